/*
 * Callback interface that is handed a UcUserInfo once one has been obtained.
 */
package com.zenvarel.lbxxttxs.uc;

public interface UcUserInfoListener {
	
	public void onGotUserInfo(UcUserInfo ucUserInfo);
}
