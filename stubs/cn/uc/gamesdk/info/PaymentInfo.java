/*
 * Stand-in for the UC game SDK (not the SDK): the payment that the game asks for.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	String customInfo;
	int serverId;
	String roleId;
	String roleName;
	String grade;
	String notifyUrl;
	float amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
