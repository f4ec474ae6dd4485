package com.zenvarel.lbxxttxs.uc;

/**
 * The user that the game server returns for a UC sid: the role id, the nick name and the UC user
 * id.
 */
public class UcUserInfo {

	/**
	 * Plain holder. Every field is null until it is set.
	 */
	private String id;
	private String name;
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
