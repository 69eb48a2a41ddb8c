package webservice;

/**
 * Stand-in for the payment provider (WeChat Pay, bank card, Alipay) that ToPay charges, which can't be
 * reached here. It answers every charge unpaid, so orders stay unpaid; only test code switches it to paid.
 */
public class Billing {
	private static boolean paid;

	/** For tests only: whether charges are answered paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Charges an order the amount by a pay way (1 WeChat, 2 bank card, 3 Alipay): whether it was paid. */
	static boolean charge(int orderId, double amount, int payWay) {
		System.out.println("billing: order " + orderId + " ￥" + amount + " by way " + payWay + ": " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}
