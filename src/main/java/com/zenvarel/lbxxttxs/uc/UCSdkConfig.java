package com.zenvarel.lbxxttxs.uc;

public class UCSdkConfig {

	//服务器地址, the system property lbxxttxs.server points it elsewhere
	public static final String SERVER_IP = System.getProperty("lbxxttxs.server", "http://203.0.113.10:8080");
	
	//UC开放平台分配的CP ID（必传）
	public static int cpId = 0;
	
	//UC开放平台分配的游戏ID（必传）
	public static int gameId = 0;
	
	//默认为0，全局（必传）
	public static int serverId = 0;
	
	//渠道id
	public static int channelId = 1;
	
	//回调接口地址
	public static String callBackUrl = SERVER_IP + "/Rank/rank/ucAction_callback.action";
	
	//调试模式
	public static boolean debugMode = false;
}
