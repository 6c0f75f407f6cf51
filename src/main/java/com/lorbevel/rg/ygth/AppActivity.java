/*
 * Runs a Cocos2d-x game activity and connects the game's Lua side to Google Play billing, Facebook
 * login, Adjust tracking and the one-time unpacking of an expansion (OBB) archive. Static entry
 * points post Message codes to sdkHandler, so the billing, login and exit work runs on the thread
 * that created the handler in onCreate. Results go back to Lua through runOnGLThread and
 * Cocos2dxLuaJavaBridge global functions such as sdk_onPayCallBack, sdk_onloginCallBack and
 * sdk_linkCallBack. Static fields (orderid, payState, paylist, fbLink, linkData) carry state
 * between a request and its later asynchronous callback. onCreate must run first, because every
 * static sender uses sdkHandler and mActivity.
 */
package com.lorbevel.rg.ygth;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorbevel.rg.ygth.billing.BillingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * One activity instance owns all SDK state; many members are static so the static bridge methods
 * can reach the live instance through mActivity, mcontext and sdkHandler.
 */
public class AppActivity extends Cocos2dxActivity {
	public static final String TAG_SDK = "GAME_SDK";
	public static final String TAG_OBB = "OBB_LOG";
	public static final String TAG_ADJUST="Adjust";
	/**
	 * Fixed absolute target folder for OBB extraction inside the app's private data; unZipObb
	 * creates it when it is missing.
	 */
	private final String GAME_MEMORY_PATH = "/data/data/com.lorbevel.rg.ygth/files/Download/update_Branch_360/internal_600";
	/**
	 * Marker file in the app's files directory; checkOBB treats a readable file as proof that
	 * extraction already finished.
	 */
	private final String GAME_MEMORY_FILE = "memory_message.txt";

	/**
	 * Message codes switched on in sdkHandler.handleMessage; each static call or jni method sends
	 * exactly one of them.
	 */
	private final static int SDK_PAY = 10001;
	private final static int SDK_LOGIN = 10002;
	private final static int SDK_LOGOUT = 10003;
	private final static int OBB_SHOW_MSG_FAIL = 10004;
	private final static int OBB_SHOW_MSG_UP = 10005;
	private final static int SDK_LINK = 10006;
	private final static int sdk_consume = 10007;
	private final static int sdk_query= 10008;

	/**
	 * Created in onCreate on the main thread; the static senders may only be called after that,
	 * since they call sendMessage on it directly.
	 */
	private static Handler sdkHandler;
	public static Activity mActivity;
	public static Cocos2dxActivity mcontext;
	public CallbackManager callbackManager = null;
    /**
     * Game-side order id from the most recent sdkPay call; every PURCHASED callback copies it into
     * its payload, including purchases that are delivered later by queryPurchases.
     */
    public static String orderid = "";
	/**
	 * When true, getObbFilePath returns a fixed internal path, the failure toast does not close
	 * the app, and no success marker is written.
	 */
	private static boolean text_obb = false;
	/**
	 * Chooses the Adjust production environment when true and the sandbox environment when false.
	 */
	private static boolean text_adjust_sdk=true;
	/**
	 * checkOBB only starts the splash image and the extraction when this is true.
	 */
	private static boolean sdk_big_package = true;

	private static String deviceID = "";
	/**
	 * True from fbLink() until linkCallLua has delivered the result, so that a login result is
	 * stored as link data and not reported as a normal login.
	 */
	private static boolean fbLink = false;
	private static ImageView m_splash_image;
	private static Handler mUIHandler;
	BillingManager mBillingManager;
	/**
	 * SKU details keyed by product id; sdkPay fills it with the single item being bought.
	 */
	private HashMap<String, SkuDetails> payMap = new HashMap<>();//商品数据
	private List<String> skuList = new ArrayList<>();//商品id
	/**
	 * Purchases received from Google and not yet consumed; consumeProduct removes matching entries
	 * once it starts consuming them.
	 */
	public static List<Purchase> paylist = new ArrayList<>();//支付
	/**
	 * "google_pay" for purchases started by sdkPay, "google_makeup" after queryPurchase; its value
	 * is copied into the "type" field of each payment payload.
	 */
	public static String payState = "google_pay";
	/**
	 * JSON login payload from a link login, held until linkCallLua sends it on the next resume.
	 */
	private String linkData = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity must be set before sdkInitHandleMessage, which creates no handler while
		// mActivity is null.
		mActivity = this;
		mcontext = this;
		// Bound to the main thread; removeLaunchImage uses it because it can be called from the GL
		// thread.
		mUIHandler = new Handler();
		sdkInitHandleMessage();
		// The id is computed once here and cached for luaTojavaGetDeviceID.
		deviceID = GetDeviceID();
		// checkOBB can send failure messages through sdkHandler, so it runs after the handler has
		// been created.
		checkOBB();
		sdkInit();
		fbInit();
		Log.d(TAG_SDK, "AppActivity sdk onCreate(s)");
		setFullScreenMode();

		//adjust
		String environment=text_adjust_sdk?AdjustConfig.ENVIRONMENT_PRODUCTION:AdjustConfig.ENVIRONMENT_SANDBOX;
		AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
		config.setLogLevel(LogLevel.VERBOSE);
		// Starts Adjust with this config; onResume and onPause pass the later lifecycle changes on
		// to Adjust.
		Adjust.onCreate(config);
	}

	void sdkInit() {
		// The listener is the only path by which purchases reach the game: each update calls
		// onPurchasesUpdated, and consume results only reach the log.
		mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
			@Override
			public void onBillingClientSetupFinished() {
				System.out.println("google支付初始化完成 onBillingClientSetupFinished");
			}

			@Override
			public void onConsumeFinished(BillingResult result, String purchaseToken) {
				System.out.println("Consumption finished. Purchase token: %s+purchaseToken+result:" + result.getResponseCode());
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					System.out.println("Consumption successful. Provisioning.");
				} else {
					System.out.println("Error while consuming: %1$s:" + result.getResponseCode());

				}
				System.out.println("End consumption flow.");
			}

			//支付回调
			@Override
			public void onPurchasesUpdated(List<Purchase> purchases) {
				System.out.println("支付成功回调 Appactivity:");
				// Every purchase is appended to paylist whatever its state, so pending purchases
				// also wait there until the game asks to consume them.
				for (Purchase purchase : purchases) {
					paylist.add(purchase);
					//支付完成,不代表完成,需要消耗后才算完成
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						SkuDetails skuDetails;
						if (payState.equals("google_pay")) {
							String productId = purchase.getSku();
							skuDetails = payMap.get(productId);
						}
						//上报状态
						JSONObject ret = new JSONObject();
						try {
							ret.put("code", 1);
							//谷歌订单号
							ret.put("googleorderid", purchase.getOrderId());
							//游戏中订单号
							ret.put("orderid", orderid);
							ret.put("token", purchase.getPurchaseToken());
							// URL-encoding in UTF-8 turns characters such as '=', '+' and '"' into
							// %3D, %2B and %22, so Lua receives both strings percent-encoded.
							String purchaseJson = URLEncoder.encode(purchase.getOriginalJson(), "UTF-8");
							ret.put("originaljson", purchaseJson);

							//签名内容
							String signature = URLEncoder.encode(purchase.getSignature(), "UTF-8");
							ret.put("signature", signature);
							ret.put("type", payState);
							//透传参数--签名
							System.out.println("支付成功回调 Appactivity 透传参数---:"+purchase.getDeveloperPayload()
									+purchase.getSignature()+ "### " +signature);

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// If encoding throws, the object is still sent, carrying only the fields
						// that were put before the exception.
						sdk_onPayCallBack(ret.toString());

						System.out.println("onPurchasesUpdated PurchaseState.PURCHASED :" + purchase.getSku());
					} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
						System.out.println("onPurchasesUpdated PurchaseState.PENDING :" + purchase.getSku());
					}
				}
			}
		});
	}

	/**
	 * Queries details for the given type and ids, then replaces payMap with the results and shows
	 * the concatenated SKU ids in a toast.
	 */
	private void handleManagerAndUiReady(final String billingType, final List<String> skuList) {
		mBillingManager.querySkuDetailsAsync(billingType, skuList,
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult result,List<SkuDetails> skuDetailsList) {
						System.out.println("获取计费点回调----:" + skuDetailsList.size());
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							System.out.println("Unsuccessful query for type: %s "+billingType);
							System.out.println("Unsuccessful query for Error code: %s" + result.getResponseCode());
						} else if (skuDetailsList != null && skuDetailsList.size() > 0) {
							// payMap is cleared only on a successful non-empty result, so a failed
							// query keeps the earlier entries.
							payMap.clear();
							StringBuilder sb = new StringBuilder();
							for (SkuDetails details : skuDetailsList) {
								System.out.println("获取到了计费点信息---:" + details.getSku());
								payMap.put(details.getSku(), details);
								sb.append(details.getSku());
							}
							if (!sb.equals("")) {
								Toast.makeText(AppActivity.mActivity, sb, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	//facebook------------------------------
	void fbInit() {
		// These callbacks only fire because onActivityResult forwards each result to
		// callbackManager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				String token = loginResult.getAccessToken().getToken();
				String uid = loginResult.getAccessToken().getUserId();
				Log.d(TAG_SDK, "fb登录成功getToken");
				Log.d(TAG_SDK, "fb登录成功getApplicationId: " + loginResult.getAccessToken().getApplicationId());
				Log.d(TAG_SDK, "fb登录成功getUserId: " + uid);
				loginParam(uid, token);
			}

			@Override
			public void onCancel() {
				// Cancel and error both report sdk_fbLoginFail with an empty string, on the GL
				// thread where Lua runs.
				if (null != mcontext) {
					mcontext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_fbLoginFail", "");
						}
					});
				}
				Log.e(TAG_SDK, "fb登录取消");
			}

			@Override
			public void onError(FacebookException exception) {
				if (null != mcontext) {
					mcontext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_fbLoginFail", "");
						}
					});
				}
				Toast.makeText(AppActivity.mActivity, "login facebook error!", Toast.LENGTH_SHORT).show();
				Log.e(TAG_SDK, "facebook login error!" + exception);
			}
		});
	}

	/**
	 * With an active stored token, reuses it without showing any UI; otherwise logs out and starts
	 * a web-only login whose result arrives in the registered callback.
	 */
	public void fbLogin() {
		// Cleared so that the result is reported as a normal login even if an earlier link never
		// completed.
		fbLink = false;
		if (!AccessToken.isCurrentAccessTokenActive()) {
			Log.d(TAG_SDK, "fbLogin(1): ");
			// Clears any stored session before the new login starts.
			LoginManager.getInstance().logOut();
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
			LoginManager.getInstance().logInWithReadPermissions(mcontext, Arrays.asList("public_profile"));
		} else {
			Log.d(TAG_SDK, "fbLogin(2): ");
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			String token = accessToken.getToken();
			Log.d(TAG_SDK, "fb登录原始accessToken");
			loginParam(accessToken.getUserId(), token);
		}
	}

	/**
	 * Always logs out and runs a fresh web-only login; setting fbLink makes sdk_onloginCallBack
	 * store the result in linkData.
	 */
	public void fbLink() {
		Log.d(TAG_SDK, "fbLink(): ");
		LoginManager.getInstance().logOut();
		fbLink = true;
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		LoginManager.getInstance().logInWithReadPermissions(mcontext, Arrays.asList("public_profile"));
	}

	public void sdkStartLogin() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook login screen returns here; without the forward below the login callbacks
		// would never run.
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		Log.d(TAG_SDK, "requestCode -> " + requestCode + "\nresultCode -> " + resultCode + "\ndata -> " + data);
	}

	/**
	 * Returns the id cached in onCreate, or an empty string before onCreate has run.
	 */
	public static String luaTojavaGetDeviceID() {
		Log.d(TAG_SDK, "id -> " + deviceID);
		return deviceID;
	}
	//官网支付
	public void officialPay(int serverId, String orderId, String payId, String payname) {
		Log.d(TAG_SDK, "officialPay()");
	}

	public void googlePay(int serverId, String orderId, String payId) {
	}

	public void sdkCBCheck() {
	}

	/**
	 * The argument is the whole JSON request that sdkPay parses, not just an order id; it is
	 * posted so billing starts on the handler's thread.
	 */
	public static void callSDKPay(final String orderId) {
		System.out.println("callSDKPay-----:" + orderId);
		Message msg = new Message();
		msg.what = SDK_PAY;
		msg.obj = orderId;
		Log.d(TAG_SDK, "msg = " + msg.obj);
		sdkHandler.sendMessage(msg);
	}

	/**
	 * Reads the request fields with String.valueOf, so a missing key becomes the text "null".
	 * Example: {"orderId":"A1","payId":"gem_100"} stores orderid "A1", queries the single SKU
	 * gem_100 and opens its purchase flow with order A1.
	 */
	void sdkPay(String msgJson) {
		Map map = JSON.parseObject(msgJson);
		String serverId = String.valueOf(map.get("serverId"));
		String itemId = String.valueOf(map.get("itemid"));
		String orderId = String.valueOf(map.get("orderId"));
		String roleId = String.valueOf(map.get("roleId"));
		String roleName = String.valueOf(map.get("roleName"));
		final String payId = String.valueOf(map.get("payId"));
		String count = String.valueOf(map.get("count"));
		Log.d(TAG_SDK, "TAG_SDK serverId = " + serverId);
		Log.d(TAG_SDK, "TAG_SDK itemId = " + itemId);
		Log.d(TAG_SDK, "TAG_SDK orderId = " + orderId);

		Log.d(TAG_SDK, "TAG_SDK roleId = " + roleId);
		Log.d(TAG_SDK, "TAG_SDK roleName = " + roleName);
		Log.d(TAG_SDK, "TAG_SDK payId = " + payId);
		Log.d(TAG_SDK, "TAG_SDK count = " + count);
		// Stored before the setup check, so a rejected request still replaces the order id used by
		// later callbacks.
		orderid = orderId;
		// Any response code above -1 counts as a billing client that has been set up.
		if (!(mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1)) {
			Toast.makeText(AppActivity.mActivity, "google not set up!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both collections are reset so that the query and the map cover only this payId.
		skuList.clear();
		skuList.add(payId);
		payMap.clear();
		// Query item details.
		mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
						System.out.println("获取计费点回调列表大小----:" + skuDetailsList.size());
						if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							System.out.println("Unsuccessful query for Error code: %s" + billingResult.getResponseCode());
						} else if (skuDetailsList != null) {
							if (skuDetailsList.size() > 0) {
								// One id is queried, so normally one detail comes back; the flow
								// is launched for each detail returned, and payMap is keyed by the
								// requested payId.
								for (SkuDetails productDetails : skuDetailsList) {
									payState = "google_pay";
									payMap.put(payId, productDetails);
									System.out.println("获取计费点回调id----:"+productDetails.getSku()+" 订单号:"+orderId);
									mBillingManager.initiatePurchaseFlow(productDetails, orderId);
								}
							} else {
								// An OK response with no details means Google knows no product
								// with this id.
								Toast.makeText(AppActivity.mActivity, "pay id config error  " + payId, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}


    //消耗商品
	void consumeProduct(String productId) {
        System.out.println("consumeProduct--1111-:"+productId);
		if (!(mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1)) {
			Toast.makeText(AppActivity.mActivity, "google not set up!", Toast.LENGTH_SHORT).show();
			return;
		}
		System.out.println("consumeProduct--2222-:"+productId);
		if (paylist.size()<=0){
			return;
		}
		System.out.println("consumeProduct--3333-:"+paylist.size());
		// Walking backwards keeps remove(i) from shifting unvisited entries. Example: [A,B,A] with
		// productId A: i=2 removes A giving [A,B], i=1 skips B, i=0 removes A giving [B].
		for (int i = paylist.size()-1; i >=0 ; i--) {
			Purchase purchase = paylist.get(i);
			if(purchase.getSku().equals(productId)){
				System.out.println("开始消耗商品----:"+i+purchase.getSku());
				mBillingManager.consumeAsync(purchase);
				// Removed as soon as the asynchronous consume starts, whatever its result turns
				// out to be.
				paylist.remove(i);
			}
		}
	}

	/**
	 * Asks Google again for owned purchases; they come back through onPurchasesUpdated and are
	 * reported to Lua like new ones.
	 */
	void queryPurchase() {
		System.out.println("queryPurchase------:"+mBillingManager.getBillingClientResponseCode());
		if (!(mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1)) {
			Toast.makeText(AppActivity.mActivity, "google not set up!", Toast.LENGTH_SHORT).show();
			return;
		}
		System.out.println("queryPurchase------请求漏单-:");
		// Set before the query so redelivered purchases carry type "google_makeup"; the value
		// stays until sdkPay gets a successful detail response.
		payState = "google_makeup";
		mBillingManager.queryPurchases();
	}
    //消耗商品
	public static void jniConsumeProduct(String sku,String amount) {
		System.out.println("jniConsumeProduct-------"+sku+" "+amount);
		Message msg=new Message();
		msg.what=sdk_consume;
		msg.obj=sku;
		sdkHandler.sendMessage(msg);
		adjustPayEvent(amount);
	}

	//查询补单
	public static void jniqueryPurchases() {
		// Posts sdk_query so queryPurchase runs on the handler thread.
		Message msg=new Message();
		msg.what=sdk_query;
		sdkHandler.sendMessage(msg);

	}

	public void sdkInitHandleMessage() {
		if (null != mActivity) {
			// A Handler built with no arguments binds to the looper of the creating thread, which
			// is the main thread when called from onCreate.
			sdkHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						//支付
						case SDK_PAY:
							Log.d(TAG_SDK, "TAG_SDK msg.obj = " + msg.obj);
							Log.d(TAG_SDK, "TAG_SDK msg.obj = " + msg.obj);
							if (msg.obj != null) {
								sdkPay((String) msg.obj);
							}
							break;
						case SDK_LOGIN:
							Log.d(TAG_SDK, "AppActivity sdk 客户端请求 SDK_LOGIN ");
							fbLogin();
							break;
						case SDK_LOGOUT:
							Log.d(TAG_SDK, "AppActivity sdk 客户端请求 SDK_LOGOUT ");
							LoginManager.getInstance().logOut();
							break;
						case OBB_SHOW_MSG_FAIL:
							Log.d(TAG_OBB, "AppActivity obb OBB_SHOW_MSG_FAIL ");
							Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
							// Unless text_obb is set, the app finishes and exits 3.5 seconds
							// later, which leaves time for the toast to be read.
							if (!text_obb) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mActivity.finish();
										System.exit(0);
									}
								}, 3500);
							}
							break;
						case OBB_SHOW_MSG_UP:
							Log.d(TAG_OBB, "AppActivity obb OBB_SHOW_MSG_UP ");
							Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
							break;
						case SDK_LINK:
							Log.d(TAG_SDK, "AppActivity sdk 客户端请求 SDK_LINK ");
							fbLink();
							break;
						case sdk_consume:
							if (msg.obj != null) {
								Log.d(TAG_OBB, "AppActivity obb OBB_SHOW_MSG_UP 10007");
								consumeProduct((String) msg.obj);
							}
							break;
						case sdk_query:
							queryPurchase();
							break;
						default:
							break;
					}
				}
			};
		}
	}

	/**
	 * Posts SDK_LOGIN; the handler then calls fbLogin on its own thread.
	 */
	public static void callSDKLogin(boolean islogout) {
		Message msg = new Message();
		msg.what = SDK_LOGIN;
		msg.obj = islogout;
		sdkHandler.sendMessage(msg);
	}

	public static void callSDKLink() {
		Message msg = new Message();
		msg.what = SDK_LINK;
		sdkHandler.sendMessage(msg);
	}

	public static void callSdkLogout() {
		System.out.println("sdk callSdkLogoutLon:");
		Message msg = new Message();
		msg.what = SDK_LOGOUT;

		sdkHandler.sendMessage(msg);
	}

	/**
	 * Builds the login payload: uid, Facebook token, code 1, a freshly computed device id, and
	 * fixed "0" values for phoneNumber and phoneName.
	 */
	public void loginParam(String uid, String token) {
		Log.d(TAG_SDK, "loginParam:");
		JSONObject ret = new JSONObject();
		try {
			ret.put("uid", uid);
			ret.put("loginToken", token);
			ret.put("code", 1);
			ret.put("deviceId", GetDeviceID());
			ret.put("phoneNumber", "0");
			ret.put("phoneName", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sdk_onloginCallBack(ret.toString());
	}

	/**
	 * In link mode the payload waits in linkData, because the web login returns through
	 * onActivityResult and onResume then calls linkCallLua; otherwise it goes to Lua at once.
	 */
	public void sdk_onloginCallBack(final String resp) {
		if (fbLink) {
	        Log.d(TAG_SDK, "sdk_onloginCallBack: 1");
            linkData = resp;
		} else {
			Log.d(TAG_SDK, "sdk_onloginCallBack: 2");
			mcontext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_onloginCallBack", resp);
				}
			});
		}
	}

	public void sdk_onPayCallBack(final String resp) {
		// Lua functions must run on the GL thread, so the payment result is queued there.
		mcontext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_onPayCallBack", resp);
			}
		});
	}

	public static void setMenuVisible(boolean paramBoolean) {
	}

	private void UseGameLanguage(String userID, String roleID, String roleName, String server) {


	}

	public static void callAskApp() {

	}

	public static void callCrashReport() {

	}

	public static void callCheckUpdate() {

	}

	public static void callFCM() {

	}

	//切换语言
	public static void callSdkLanguage(final String pLan) {
	}


	/**
	 * level and severid must be integer text, otherwise Integer.parseInt throws before any UI work
	 * is posted.
	 */
	public static void callSendBaseData(final String strjson) {
		System.out.println("callSendData:" + strjson);
		Map map = JSON.parseObject(strjson);
		final String actionid = String.valueOf(map.get("actionid"));
		final int level = Integer.parseInt(String.valueOf(map.get("level")));
		String username = String.valueOf(map.get("username"));
		final int severid = Integer.parseInt(String.valueOf(map.get("severid")));
		final String roleid = String.valueOf(map.get("roleid"));

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (actionid.equals("200")) {
				} else if (actionid.equals("210")) {
				} else if (actionid.equals("220")) {
				}

			}
		});
	}

	/**
	 * amount must be integer text; the parsed values are only read into locals.
	 */
	public static void callSendDataGetMoney(String strjson) {
		System.out.println("callSendDataGetMoney:" + strjson);
		Map map = JSON.parseObject(strjson);
		String currency = String.valueOf(map.get("currency"));
		int amount = Integer.parseInt(String.valueOf(map.get("amount")));
		String srcItemType = String.valueOf(map.get("srcItemType"));
		String srcItemName = String.valueOf(map.get("srcItemName"));
	}


	public static void callSendDataBuyItem(String strjson) {
		System.out.println("callSendDataGetMoney:" + strjson);
		Map map = JSON.parseObject(strjson);
		String currency = String.valueOf(map.get("currency"));
		int cost = Integer.parseInt(String.valueOf(map.get("cost")));
		String itemType = String.valueOf(map.get("itemType"));
		String itemName = String.valueOf(map.get("itemName"));
	}

	public static void callSendDataGameProgress(String strjson) {
		System.out.println("callSendDataGetMoney:" + strjson);
	}

	//adjust---------------------
	public static void callSendDataCustomevent(String strjson) {
		System.out.println("callSendDataCustomevent:" + strjson);
		Log.d(TAG_ADJUST,"adjust-event-参数为"+strjson);
		if(strjson==null){
			Log.d(TAG_ADJUST,"adjust-event-参数为null");
			return;
		}
		Log.d(TAG_ADJUST,"adjust-event-"+strjson);
		AdjustEvent adjust_event = new AdjustEvent(strjson);
		Adjust.trackEvent(adjust_event);
	}

	/**
	 * 消耗品支付上传
	 * price 单位是美元
	 */
	public static void adjustPayEvent(String price){
		if(price==null){
			Log.d(TAG_ADJUST,"adjustPayEvent-参数为null");
			return;
		}
		Log.d(TAG_ADJUST,"adjustPayEvent-参数为"+price);
		AdjustEvent pay_event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
		pay_event.setRevenue(Double.parseDouble(price), "$");
		Adjust.trackEvent(pay_event);
	}

	/**
	 * Joins the telephony id, a digit string from build fields, ANDROID_ID, the Wi-Fi MAC and
	 * bluemac, hashes the result with MD5 and returns 32 uppercase hex characters.
	 */
	private String GetDeviceID() {
		// 得到设备的唯一编号
		String deviceID = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Without phone permission getDeviceId throws SecurityException, and the id part is
			// then left empty.
			deviceID = tm.getDeviceId();
			if (null == deviceID || "".equals(deviceID)) {
				deviceID = "";
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			deviceID = "";
		}

		// 由设备构建信息长度拼出的数字串
		String SerialID = "" + Build.CPU_ABI.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.ID.length() % 10
				+ Build.BOARD.length() % 10 + Build.PRODUCT.length() % 10 + Build.USER.length() % 10;

		String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		String wlan = "";
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		try {
			wlan = wifiManager.getConnectionInfo().getMacAddress();
			if (null == wlan || "".equals(wlan)) {
				wlan = "";
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			wlan = "";
		}

		String bluemac = "";
		try {
			BluetoothAdapter.getDefaultAdapter();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		String str = deviceID + SerialID + ANDROID_ID + wlan + bluemac;
		Log.e("GetDeviceID(1)", deviceID);
		Log.e("GetDeviceID(2)", SerialID);
		Log.e("GetDeviceID(3)", ANDROID_ID);
		Log.e("GetDeviceID(4)", wlan);
		Log.e("GetDeviceID(5)", bluemac);
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		md5.update(str.getBytes(), 0, str.length());
		byte[] data = md5.digest();
		String md5str = "";
		// Values 0 to 15 get a leading zero so that each byte gives two digits: 0x0A gives "0a"
		// and 0xF3 gives "f3", so 16 bytes give 32 characters.
		for (int i = 0; i < data.length; i++) {
			int v = data[i] & 0xFF;
			if (v <= 0xF)
				md5str += "0";
			md5str += Integer.toHexString(v);
		}
		return md5str.toUpperCase();
	}

	/**
	 * Finishes the activity and ends the process on the UI thread.
	 */
	public static void jniExitGame () {
		System.out.println("jniExitGame0  :");
		showExitDialog();
		System.out.println("jniExitGame1  :");
	}

	/**
	 * 是否开启多点触摸
	 * @param setting 1为开启多点触摸，其他为关闭多点触摸
	 */
	public static void jniSetMultipleTouch(String setting) {
		if (setting == null) {
			return;
		}

        int m = Integer.parseInt(setting);
        System.out.println("jniSetMultipleTouch---1111---:"+m);
        boolean enabled = m == 1;
        System.out.println("jniSetMultipleTouch----22222--:"+enabled);
		Cocos2dxGLSurfaceView surface = ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView();
		surface.setMultipleTouchEnabled(enabled);
    }

	private static void showExitDialog () {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("showExitDialog0  :");
				mActivity.finish();
				System.exit(0);
			}
		});

	}

	/**
	 * Hides the navigation and status bars with immersive mode and hides any action bar; it is
	 * applied once, from onCreate.
	 */
	private void setFullScreenMode() {
		View decorView = this.getWindow().getDecorView();
		if (null != decorView) {
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE;

			decorView.setSystemUiVisibility(uiOptions);
		}
		ActionBar actionBar = this.getActionBar();
		if (null != actionBar) {
			actionBar.hide();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {

				@Override
				public void run() {
					System.out.println("onKeyDown  :100");
					mcontext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("java_onKeyBackDownCallBack", "100");
						}
					});
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Adjust.onResume();//adjust

		System.out.println("onResume -------------");
		Cocos2dxHelper.resumeBackgroundMusic();
        linkCallLua();
		if(mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK){
			mBillingManager.queryPurchases();
		}
	}
	
    /**
     * Sends the stored link payload once, then clears fbLink and linkData on the GL thread, so
     * later resumes send nothing.
     */
    protected void linkCallLua(){
        if (fbLink && linkData != "") {
			System.out.println("link fb ------------1-" + fbLink);
			System.out.println("link fb ------------2-" + linkData);
            mcontext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
					System.out.println("link fb ------------3-" + linkData);
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_linkCallBack",linkData);
                    fbLink = false;
                    linkData="";
                }
            });
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		Adjust.onPause();//adjust

		System.out.println("onPause -------------");
		Cocos2dxHelper.pauseBackgroundMusic();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mBillingManager != null) {
			mBillingManager.destroy();
		}
		super.onDestroy();
		if(null!=m_splash_image)
		{
			m_splash_image.setImageBitmap(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    /**
     * Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb; for
     * versionCode 12 the file is main.12.<package>.obb. Returns null if the package info lookup
     * fails.
     */
    public String getObbFilePath(Context context)
    {
    	Log.d(TAG_OBB, "AppActivity OBB getObbFilePath");  
    	if (!text_obb)
    	{
    		try {
    			return Environment.getExternalStorageDirectory().getAbsolutePath() + 
    			        "/Android/obb/" + context.getPackageName() + File.separator + "main."
        				+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
        				+ "." + context.getPackageName() + ".obb";
    		} catch (PackageManager.NameNotFoundException e) {
    			e.printStackTrace();
    		} 	
    	}
    	else
    	{
    		return "/data/data/com.lorbevel.rg.ygth/files/Download/update_Branch_360/internal_600/main.2.com.nuevo.rg.ygth.obb";
    	}
    	return null;    	
    }
    
    /**
     * A null path or a missing file sends OBB_SHOW_MSG_FAIL, which closes the app; extraction
     * errors only show a toast and write no marker, so the next launch tries again.
     */
    public void unZipObb(Context context)
    {	
    	Log.d(TAG_OBB, "AppActivity OBB unZipObb");
    	String path = getObbFilePath(context);
    	Log.d(TAG_OBB, "AppActivity OBB path = " + path);
    	
    	if (path == null)
		{
    		Log.d(TAG_OBB, "AppActivity OBB 下载obb文件获取路径失败 提示重新下载APK");
			Message msg = new Message();
			msg.what = OBB_SHOW_MSG_FAIL;
			msg.obj = "路径错误重新下载游戏!";
			sdkHandler.sendMessage(msg);
		}
		else
		{
			File zipFile = new File(path);
			if (!zipFile.exists()) {
				Log.d(TAG_OBB, "AppActivity OBB 下载obb文件失败 提示重新下载APK");
				Message msg = new Message();
				msg.what = OBB_SHOW_MSG_FAIL;
				msg.obj = "下载错误重新下载游戏!";
				sdkHandler.sendMessage(msg);				
			}
			else
			{
				// Both branches extract the same way; the only difference is that a missing folder
				// is created first.
				File fileobb = new File(GAME_MEMORY_PATH);
				if (!fileobb.exists()) {
					Log.d(TAG_OBB, "AppActivity OBB 目录未创建");
					fileobb.mkdirs();
					try {
						unZip(zipFile, fileobb.getAbsolutePath());
					} catch (FileNotFoundException e) {
						sdkHandler.sendMessage(sdkHandler.obtainMessage(OBB_SHOW_MSG_UP, "解压失败!"));
						e.printStackTrace();
					} catch (IOException e) {
						sdkHandler.sendMessage(sdkHandler.obtainMessage(OBB_SHOW_MSG_UP, "解压失败!"));
						e.printStackTrace();
					}
				}
				else
				{
					Log.d(TAG_OBB, "AppActivity OBB 目录已创建");
					try {
						unZip(zipFile, fileobb.getAbsolutePath());
					} catch (FileNotFoundException e) {
						sdkHandler.sendMessage(sdkHandler.obtainMessage(OBB_SHOW_MSG_UP, "解压失败!"));
						e.printStackTrace();
					} catch (IOException e) {
						sdkHandler.sendMessage(sdkHandler.obtainMessage(OBB_SHOW_MSG_UP, "解压失败!"));
						e.printStackTrace();
					}
				}
			}
		}   	
    }

    /**
     * Extracts every entry into folderPath, writes the success marker and then hides the splash
     * image; an IOException leaves both of those steps out.
     */
    public void unZip(File zipFile, String folderPath) throws IOException 
	{
    	Log.d(TAG_OBB, "AppActivity OBB unZip1 = " + folderPath);
    	Log.d(TAG_OBB, "AppActivity OBB unZip2 = " + zipFile);
    	
    	createDirectoryIfNeeded(folderPath);
		// The trailing separator keeps a sibling folder such as internal_6000 from passing the
		// prefix check for internal_600.
		String rootPath = new File(folderPath).getCanonicalPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry zipEntry = null;

		try {
			while ((zipEntry = inZip.getNextEntry()) != null) 
			{
				String szName = zipEntry.getName();
				// skip entries that would be written outside the target folder
				if (!new File(folderPath + File.separator + szName).getCanonicalPath().startsWith(rootPath))
				{
					continue;
				}
				if (zipEntry.isDirectory()) 
				{
					Log.d(TAG_OBB, "AppActivity zipEntry.isDirectory()");
					// Directory entry names end with '/', which is stripped before the folders are
					// created.
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(folderPath + File.separator + szName);
					folder.mkdirs();
				} 
				else 
				{
					Log.d(TAG_OBB, "AppActivity Zip()  " + folderPath + File.separator + szName);
					File file = new File(folderPath + File.separator + szName);
					// Parent folders are created here because an archive may list files without
					// separate directory entries.
					createDirectoryIfNeeded(file.getParent());

					// FileOutputStream truncates an existing file, so a repeated extraction
					// overwrites earlier output.
					file.createNewFile();
					FileOutputStream outZip = new FileOutputStream(file);
					try {
						int len;
						byte[] buffer = new byte[2048];
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so each file gets only its own bytes.
						while ((len = inZip.read(buffer)) != -1) 
						{
							outZip.write(buffer, 0, len);
							outZip.flush();
						}
					} finally {
						outZip.close();
					}
					Log.d(TAG_OBB, "AppActivity Zip() 单个文件完成");
				}
			}		
		} finally {
			inZip.close();
		}
		// The marker is written once the whole archive has been extracted, so a start after a
		// failed extraction unpacks it again.
		if (!text_obb)
		{
			memoryWrite("obb_success");
		}
		// unZip runs on the GL thread, so removeLaunchImage posts the view change to the main
		// thread.
		removeLaunchImage();
	}
	
    /**
     * Creates the folder and any missing parents when the path is not an existing directory, and
     * returns the path unchanged.
     */
    public static String createDirectoryIfNeeded(String path) 
	{
    	Log.d(TAG_OBB, "AppActivity createDirectoryIfNeeded");
    	File file = new File(path);
		if (!file.exists() || !file.isDirectory()) 
		{
			file.mkdirs();
		}
		return path;
	}
    
    /**
     * Reads the whole marker file in 1024-byte chunks using the default charset; any exception,
     * including a missing file, returns null, while an empty file returns "" and checkOBB counts
     * that as present.
     */
    public String memoryRead()
	{   	
		try {   			
			FileInputStream fileInput= openFileInput(GAME_MEMORY_FILE);
			
	        byte[] inByte = new byte[1024];
	        int inLength = -1;  
	        StringBuilder sb = new StringBuilder();  
	          
	        while((inLength = fileInput.read(inByte)) != -1)
	        	sb.append(new String(inByte,0,inLength));
	        
	        fileInput.close();
	        
			return sb.toString();

		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * MODE_APPEND adds the text to any existing content; null is ignored and write errors are only
     * printed.
     */
    public void memoryWrite(String text){
		Log.d(TAG_OBB, "AppActivity OBB memoryWrite");

		if (null == text)
			return;

		FileOutputStream fileOutput = null;
		try{
			fileOutput = openFileOutput(GAME_MEMORY_FILE,Context.MODE_APPEND);
			fileOutput.write(text.getBytes());
			fileOutput.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * With the marker present nothing happens; otherwise, when sdk_big_package is set, the splash
     * image is shown and extraction starts one second later.
     */
    public void checkOBB ()
    {
		if (memoryRead() != null)
		{
			Log.d(TAG_OBB, "AppActivity OBB 文件存在");
		}
		else
		{
			Log.d(TAG_OBB, "AppActivity OBB 文件不存在");
			if (sdk_big_package) {
				createObbBGImage();
				// The delay is timed on the main thread, after which the extraction itself is
				// handed to the GL thread, so the splash image stays up while the UI thread stays
				// free.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mcontext.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								unZipObb(Cocos2dxActivity.getContext());
							}
						});
					}
				}, 1000);
			}
		}
    }

	/**
	 * Does nothing when no splash image was created, and hides it only if it is not already GONE.
	 */
	public static void removeLaunchImage() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if(null!=m_splash_image) {
					if (m_splash_image.getVisibility() != View.GONE) {
						m_splash_image.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Shows asset res/obb_bg.png as a full-screen overlay above the game view; on an IOException
	 * it returns null while m_splash_image still holds the view that was never added.
	 */
	protected ImageView createObbBGImage(){
		m_splash_image = new ImageView(this);
		try {
			InputStream obbBg = getContext().getAssets().open("res/obb_bg.png");
			m_splash_image.setImageBitmap(BitmapFactory.decodeStream(obbBg));
			obbBg.close();
			m_splash_image.setVisibility(View.VISIBLE);
			m_splash_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(m_splash_image !=null){
				addContentView(m_splash_image, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
			}
			return m_splash_image;
		}catch (IOException e){
			e.printStackTrace();
		}
		return null;
	}

	public void askPermission() {
	}

	public void askPermission1() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

}
