/*
 * Stand-in for the UC game SDK (not the SDK): the order that a paid payment made.
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
	/** The only way that the stand-in takes payment. */
	public static final int PAY_WAY_STAND_IN = 1;

	private final String orderId;
	private final float orderAmount;

	public OrderInfo(String orderId, PaymentInfo payment) {
		this.orderId = orderId;
		this.orderAmount = payment.amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return PAY_WAY_STAND_IN;
	}

	public String getPayWayName() {
		return "stand-in";
	}
}
