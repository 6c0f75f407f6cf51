/* Stand-in for Google Play billing's product details, read from the store's JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final JSONObject parsedJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		parsedJson = new JSONObject(jsonSkuDetails);
	}

	public String getSku() {
		return parsedJson.optString("productId");
	}
}
