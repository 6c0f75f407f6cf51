/* Stand-in for Google Play billing's purchase, read from the store's JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
	/**
	 * Only two states here; the library's PurchaseState also has UNSPECIFIED_STATE, 0.
	 */
	public interface PurchaseState {
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject parsedJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.parsedJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId() {
		return parsedJson.optString("orderId");
	}

	public String getSku() {
		return parsedJson.optString("productId");
	}

	public String getPurchaseToken() {
		return parsedJson.optString("purchaseToken");
	}

	public int getPurchaseState() {
		return parsedJson.optInt("purchaseState");
	}

	public String getDeveloperPayload() {
		return parsedJson.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchaseList;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
			this.billingResult = billingResult;
			this.purchaseList = purchaseList;
		}

		public int getResponseCode() {
			return billingResult.getResponseCode();
		}

		public List<Purchase> getPurchasesList() {
			return purchaseList;
		}
	}
}
