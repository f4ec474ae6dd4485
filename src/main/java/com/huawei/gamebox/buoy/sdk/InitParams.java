/*
 * Bundles an app id, a cp id, a private key and a buoy callback given to the constructor, and
 * hands them back through getters. There are no setters, so the values are fixed once the object
 * is built.
 */
package com.huawei.gamebox.buoy.sdk;

public class InitParams {
    private IBuoyCallBack callBack;
    private String appId;
    private String cpId;
    private String privateKey;

    public InitParams(String appId, String cpId, String privateKey,
            IBuoyCallBack callBack) {
        this.appId = appId;
        this.cpId = cpId;
        this.privateKey = privateKey;
        this.callBack = callBack;
    }

    public String getAppid() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }
    
    public String getPrivateKey() {
        return privateKey;
    }

    public IBuoyCallBack getCallBack() {
        return callBack;
    }

}
