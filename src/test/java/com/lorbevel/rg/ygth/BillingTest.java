/*
 * Tests the pay path from the Lua bridge through AppActivity and BillingManager to BillingClient
 * and back to sdk_onPayCallBack. A private static flag in BillingClient, set by reflection,
 * decides whether a purchase flow pays. BillingClient's product list and held purchases are
 * static, as is AppActivity.paylist. Before lists the product and clears paylist, and After
 * consumes what a test bought, so no test sees another's state.
 */
package com.lorbevel.rg.ygth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class BillingTest extends GameTest {
	/**
	 * %s is the payId; the orderId A1 must come back in the Lua result.
	 */
	private static final String PAY = "{\"serverId\":1,\"orderId\":\"A1\",\"payId\":\"%s\",\"count\":1}";

	/** The store answers unpaid; only a test sets it to paid. */
	private static void setPaid(boolean paid) throws Exception {
		Field field = BillingClient.class.getDeclaredField("paid");
		field.setAccessible(true);
		// The field is static, so the target object is null.
		field.setBoolean(null, paid);
	}

	@Before
	public void listProduct() throws Exception {
		BillingClient.listProduct("gem_100");
		// The product is listed before start() so the query that follows setup finds it.
		AppActivity.paylist.clear();
	}

	/** Consumes what a test bought, so that the store holds nothing for the next. */
	@After
	public void unpaidAndNothingHeld() throws Exception {
		setPaid(false);
		AppActivity.jniConsumeProduct("gem_100", "0.99");
		settle();
	}

	private JSONObject buy() throws Exception {
		start();
		setPaid(true);
		AppActivity.callSDKPay(String.format(PAY, "gem_100"));
		settle();
		// Exactly one callback: one paid flow gives one report.
		List<String> paid = lua("sdk_onPayCallBack");
		assertEquals(1, paid.size());
		return JSON.parseObject(paid.get(0));
	}

	@Test
	public void paidPurchaseReachesLua() throws Exception {
		JSONObject paid = buy();
		assertEquals(1, paid.getIntValue("code"));
		assertEquals("A1", paid.getString("orderid"));
		assertEquals("google_pay", paid.getString("type"));
		assertTrue(paid.getString("originaljson").contains("A1"));
	}

	@Test
	public void unpaidPurchaseSendsNothing() throws Exception {
		start();
		AppActivity.callSDKPay(String.format(PAY, "gem_100"));
		settle();
		assertTrue(lua("sdk_onPayCallBack").isEmpty());
	}

	@Test
	public void consumeEndsThePurchase() throws Exception {
		buy();
		AppActivity.jniConsumeProduct("gem_100", "0.99");
		settle();
		assertTrue(output().contains("Consumption successful."));
		AppActivity.jniqueryPurchases();
		settle();
		// After consuming, the query holds nothing new, so the callback count stays at one.
		assertEquals(1, lua("sdk_onPayCallBack").size());
	}

	@Test
	public void heldPurchaseIsReportedAgain() throws Exception {
		String token = buy().getString("token");
		AppActivity.jniqueryPurchases();
		settle();
		// The second report is for the same token, marked google_makeup; pausing and resuming
		// queries again, giving a third.
		JSONObject makeup = JSON.parseObject(lua("sdk_onPayCallBack").get(1));
		assertEquals(token, makeup.getString("token"));
		assertEquals("google_makeup", makeup.getString("type"));
		controller.pause().resume();
		settle();
		assertEquals(3, lua("sdk_onPayCallBack").size());
	}

	@Test
	public void payBeforeSetupOrForAnUnknownIdToasts() throws Exception {
		start();
		AppActivity.callSDKPay(String.format(PAY, "gem_999"));
		settle();
		assertEquals("pay id config error  gem_999", ShadowToast.getTextOfLatestToast());
		controller = Robolectric.buildActivity(AppActivity.class).create();
		controller.get().sdkPay(String.format(PAY, "gem_100"));
		// This activity is only created, not resumed or settled, so billing setup has not answered
		// and pay is refused.
		assertEquals("google not set up!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void consumeOfASkuNotHeldConsumesNothing() throws Exception {
		buy();
		AppActivity.jniConsumeProduct("gem_999", "0.99");
		settle();
		assertFalse(output().contains("Consumption finished"));
		// A SKU with no held purchase consumes nothing and leaves the one paylist entry in place.
		assertEquals(1, AppActivity.paylist.size());
	}
}
