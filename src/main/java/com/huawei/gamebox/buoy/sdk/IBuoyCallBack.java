package com.huawei.gamebox.buoy.sdk;

/**
 * The callback that InitParams holds for the buoy SDK.
 */
public interface IBuoyCallBack {
}
