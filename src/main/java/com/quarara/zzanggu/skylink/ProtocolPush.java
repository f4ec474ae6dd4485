/*
 * Describes the push-message request. The body is "uid=" plus the player index set beforehand, or
 * 0 if it was never set, and it is posted to the server base address plus a fixed action path.
 */
package com.quarara.zzanggu.skylink;

import com.zenvarel.lbxxttxs.uc.UCSdkConfig;

import org.json.JSONObject;

public class ProtocolPush extends Protocol {
	private int mPlayerIndex = 0;

	public void setPlayerIndex(int aPlayerIndex) {
		mPlayerIndex = aPlayerIndex;
	}
	
	@Override
	public String getParams() {
		return "uid="+mPlayerIndex;
	}
	
	@Override
	public String getUrl() {
		return UCSdkConfig.SERVER_IP + "/NBXiaoXin/xiaoxin/pushmsgAction_gmsg.action";
	}

	@Override
	public void parseResponse(JSONObject response) {
	}
	
}
