package com.quarara.zzanggu.skylink;

import org.json.JSONObject;

/**
 * One request to the game server: where it goes, the form body it posts and how its answer is read.
 */
public abstract class Protocol {

	public abstract String getUrl();

	public abstract String getParams();

	/**
	 * Receives the server's answer already parsed as JSON.
	 */
	public abstract void parseResponse(JSONObject response);
}
