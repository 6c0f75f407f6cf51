/*
 * Stand-in for Google Play's store and its billing client library (the library version with
 * Purchase.getSku() is not on Maven Central, and the store can't be had here). The store keeps a
 * product list, empty until a run or a test lists products as a Play Console would, and the
 * purchases held until they are consumed. It answers unpaid: a purchase flow ends USER_CANCELED
 * and nothing is held. Answers come on the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
	private static final Map<String, Purchase> held = new LinkedHashMap<>();
	private static boolean paid = false;
	private static int orders = 0;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** Lists a product in the store, as a Play Console would. */
	public static void listProduct(String sku) throws JSONException {
		products.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", SkuType.INAPP).toString()));
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public void endConnection() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> found = new ArrayList<>();
		for (String sku : params.getSkusList()) {
			if (SkuType.INAPP.equals(params.getSkuType()) && products.containsKey(sku)) {
				found.add(products.get(sku));
			}
		}
		mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!paid) {
			mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
			return new BillingResult(BillingResponseCode.OK);
		}
		try {
			String token = UUID.randomUUID().toString();
			final Purchase purchase = new Purchase(new JSONObject()
					.put("orderId", "GPA.0000-" + (++orders))
					.put("productId", params.getSkuDetails().getSku())
					.put("obfuscatedAccountId", params.getObfuscatedAccountId())
					.put("purchaseToken", token)
					.put("purchaseState", Purchase.PurchaseState.PURCHASED)
					.put("purchaseTime", System.currentTimeMillis()).toString(), "");
			held.put(token, purchase);
			mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
					Collections.singletonList(purchase)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
		final String token = params.getPurchaseToken();
		final int code = held.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(code), token));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(held.values()));
	}
}
