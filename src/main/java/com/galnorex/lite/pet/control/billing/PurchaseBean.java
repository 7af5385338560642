/*
 * Holds one order parsed from signed purchase data, as public mutable fields that callers read
 * directly. notificationId stays null when the order carried none, and developerPayload may also
 * be null. toString leaves out purchaseTime and developerPayload.
 */
package com.galnorex.lite.pet.control.billing;

public class PurchaseBean {
	public BillingResources.PurchaseState	purchaseState;
	public String			notificationId;
	public String			productId;

	public String			orderId;
	public long				purchaseTime;
	public String			developerPayload;

	public PurchaseBean(BillingResources.PurchaseState purchaseState, String notificationId,
			String productId, String orderId, long purchaseTime,
			String developerPayload) {
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PurchaseBean: ");
		sb.append("\tproduct id: " + productId);
		sb.append("\tnotification id: " + notificationId);
		sb.append("\torder id: " + orderId);
		sb.append("\tstate: " + purchaseState);

		return sb.toString();
	}
}
