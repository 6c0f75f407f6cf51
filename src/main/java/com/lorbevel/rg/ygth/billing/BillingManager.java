/*
 * Wraps a Play BillingClient that starts connecting as soon as the manager is built, and tells the
 * BillingUpdatesListener once setup answers OK. After that the listener can query products, launch
 * a purchase flow, consume purchases or re-read held purchases through this class. Purchases
 * arrive by two paths. A flow's results come back to onPurchasesUpdated, since this object is the
 * client's purchase listener. queryPurchases reads held in-app purchases synchronously. Both paths
 * hand the list to the same listener method. Consume results go to onConsumeFinished with their
 * token, and destroy ends the connection.
 */
package com.lorbevel.rg.ygth.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Google Play billing for AppActivity: it connects at once, and passes purchases, consumes and
 * the end of setup on to the BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener {
	private static final String TAG = "BillingManager";

	private final Activity mActivity;
	private final BillingUpdatesListener mBillingUpdatesListener;
	private final BillingClient mBillingClient;
	// -1 until setup has finished, then setup's response code.
	private int mBillingClientResponseCode = -1;

	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onConsumeFinished(BillingResult result, String purchaseToken);

		void onPurchasesUpdated(List<Purchase> purchases);
	}

	public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
		mActivity = activity;
		mBillingUpdatesListener = updatesListener;
		// Registering this object as the listener routes every purchase flow's result through
		// onPurchasesUpdated below; the library requires enablePendingPurchases before build.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// The code is stored whether setup succeeded or not, so a caller can tell a failed
				// setup (non-zero) from one still pending (-1); only OK notifies the listener.
				mBillingClientResponseCode = billingResult.getResponseCode();
				Log.d(TAG, "Setup finished. Response code: " + mBillingClientResponseCode);
				if (mBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
					mBillingUpdatesListener.onBillingClientSetupFinished();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// No reconnect is attempted here, and the stored response code keeps the value
				// setup gave it.
				Log.w(TAG, "Billing service disconnected");
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// OK with a null list falls through to the warning branch; cancels and other codes are
		// only logged and never reach the listener.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			mBillingUpdatesListener.onPurchasesUpdated(purchases);
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
		} else {
			Log.w(TAG, "onPurchasesUpdated() got unknown response code: " + billingResult.getResponseCode());
		}
	}

	/**
	 * The listener is called by the client with the products it found for skuList, for example
	 * skuType BillingClient.SkuType.INAPP.
	 */
	public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
		mBillingClient.querySkuDetailsAsync(params, listener);
	}

	/** Starts the purchase flow for skuDetails; the game's orderId comes back in the purchase's JSON. */
	public void initiatePurchaseFlow(SkuDetails skuDetails, String orderId) {
		BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
				.setObfuscatedAccountId(orderId).build();
		mBillingClient.launchBillingFlow(mActivity, params);
	}

	/**
	 * The listener hears every consume result, failures included, together with the token it
	 * applied to.
	 */
	public void consumeAsync(Purchase purchase) {
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				mBillingUpdatesListener.onConsumeFinished(billingResult, purchaseToken);
			}
		});
	}

	public void queryPurchases() {
		// Only in-app products are read, not subscriptions, and the result is returned at once
		// rather than through a callback.
		Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			// The same listener method as for new purchases gets this list, so the listener cannot
			// tell a re-read from a fresh flow result.
			mBillingUpdatesListener.onPurchasesUpdated(result.getPurchasesList());
		} else {
			Log.w(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
		}
	}

	public int getBillingClientResponseCode() {
		return mBillingClientResponseCode;
	}

	public void destroy() {
		// The client is final and startConnection is never called again, so this manager is not
		// reusable after destroy.
		mBillingClient.endConnection();
	}
}
