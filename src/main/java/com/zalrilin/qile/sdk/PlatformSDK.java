/*
 * Connects the game to Google sign-in, Facebook login, Google Play in-app billing, AppsFlyer
 * attribution and Facebook app events, on top of the base platform SDK. init must run first: it
 * loads the price-to-SKU map from assets and builds the sign-in client, billing client and
 * Facebook callback manager that login, recharge and onActivityResult later rely on. A recharge
 * looks up the SKU for the current price and launches the billing flow. Purchase updates then
 * consume each item and post its details to the server for verification on a pool thread, retrying
 * on failure. Login results from either provider land in the shared sdkOpenid, sdkToken and
 * sdkTimeStamp fields, and the suffix after '#' in sdkTimeStamp later tells verification which
 * provider was used.
 */
package com.zalrilin.qile.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ScreenUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends AbsPlatformSDK {

	private static String TAG = "PlatformSDK";
	
	private GoogleSignInClient mGoogleSignInClient;

	/**
	 * Maps store price strings to Play SKU ids; filled by parseJSON and read by recharge, which
	 * shows a not-found toast while it is null or lacks the price.
	 */
	private static Map<String, String> pointMap;

	/**
	 * Request code for the Google sign-in activity; onActivityResult compares against it to send
	 * the result to Google handling, and every other code goes to Facebook.
	 */
	private static final int RC_SIGN_IN = 9001;


	//FaceBook
	CallbackManager callbackManager;
	//按钮
	Button bt_google,bt_facebook;
	/**
	 * Turns message codes into user feedback so background work such as handlePurchase can report
	 * results: 1 login error, 2 login success, 3 only logs a payment failure, 4 pay success, 5 pay
	 * error.
	 */
	public static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					MakeText.toast(GameActivity.gameActivity,"login error");
					break;
				case 2:
					MakeText.toast(GameActivity.gameActivity,"login success");
					break;
				case 3:
					LogUtil.i(TAG,"支付失败");
					break;
				case 4:
					MakeText.toast(GameActivity.gameActivity,"pay success");
					break;
				case 5:
					MakeText.toast(GameActivity.gameActivity,"pay error");
					break;
			}
		};
	};

	//支付点代码
	public static String payPoint;

	/**
	 * Read from config in init and passed to requestIdToken, so the Google account returned at
	 * sign-in carries an ID token.
	 */
	private String app_client_id;

	@Override
	public void init(InitListener initListener) {
		super.init(initListener);
		// Success is reported before the Google, billing and Facebook setup below, so the listener
		// fires before the billing connection has finished.
		initListener.initSuccess();

		app_client_id = ConfigPublic.getParam("app_client_id");
		// Must run before any recharge, since recharge depends on pointMap being filled.
		readPayPoint();
		AppsFlyerLib.getInstance().sendDeepLinkData(GameActivity.gameActivity);

		//Appsflyer初始化
		AppsFlyerLib.getInstance().registerConversionListener(GameActivity.gameActivity, new AppsFlyerConversionListener() {
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					LogUtil.i(TAG, "执行了conversion_attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onInstallConversionFailure(String s) {
				LogUtil.i(TAG, "执行了error onAttributionFailure : " + s);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					LogUtil.i(TAG, "执行了onAppOpen_attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String s) {
				LogUtil.i(TAG, "执行了error onAttributionFailure : " + s);
			}
		});



		//构造GoogleSignInOptions.所需参数，指定所需用户数据的GoogleSignInOptions对象
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
								  .requestEmail()
								 .requestId()
								 .requestIdToken(app_client_id)
								 .build();

		//构造GoogleSignInClient,选项可传递给getClient()
		mGoogleSignInClient = GoogleSignIn.getClient(GameActivity.gameActivity,gso);

		// On OK each purchase is consumed, sent for verification and reported as a success; a user
		// cancel is only logged, and any other code shows the pay error toast.
		mBillingClient = BillingClient.newBuilder(GameActivity.gameActivity)
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
						if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
							LogUtil.i(TAG,"google支付成功");
							for (Purchase purchase : purchases) {
								// One instance counter serves every purchase, and it is reset to 0
								// before each purchase starts its verification attempts.
								sendAgain = 0;
								consumePay(purchase.getPurchaseToken());//消耗商品
								handlePurchase(purchase);//验证订单
								paySuccess();
							}
						} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) { //取消支付
							LogUtil.i(TAG, "google支付取消");
						} else {
							LogUtil.i(TAG, "google支付失败responseCode = " + responseCode);
							handler.sendEmptyMessage(5);
						}
					}
				}).build();

		// Once connected, already-owned in-app purchases are consumed so those items can be bought
		// again; nothing is retried if setup fails or the service disconnects.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@BillingClient.BillingResponseCode int billingResponseCode) {
				if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
					Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
					List<Purchase> purchaseList = purchasesResult.getPurchasesList();
					for (Purchase pu : purchaseList) {
						LogUtil.i(TAG, "缓存的订单order = " + pu.getOrderId());
						consumePay(pu.getPurchaseToken());//消耗商品
					}
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
			}
		});

		//创建CallbackManager
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				LogUtil.i(TAG,"facebook登录成功getApplicationId = " + loginResult.getAccessToken().getApplicationId());
				LogUtil.i(TAG,"facebook登录成功getUserId = " + loginResult.getAccessToken().getUserId());
				// The Facebook user id becomes the openid and the access token string becomes the
				// token.
				sdkOpenid = loginResult.getAccessToken().getUserId();
				sdkToken = loginResult.getAccessToken().getToken();
				// For an application id of "123" this stores "123#facebook"; handlePurchase looks
				// for the "facebook" suffix to set userType.
				sdkTimeStamp = loginResult.getAccessToken().getApplicationId() + "#" + "facebook";

				saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onCancel() {
				LogUtil.i(TAG,"facebook登录取消");
			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.i(TAG,"facebook登录错误");
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Created during construction, so GameActivity.gameActivity must already exist when this SDK
	 * object is built.
	 */
	AppEventsLogger logger = AppEventsLogger.newLogger(GameActivity.gameActivity);

	/**
	 * 读取支付点
	 */
	private void readPayPoint() {
		try {
			// An IOException is only printed, leaving pointMap as it was; empty file content skips
			// parsing.
			InputStream is = GameActivity.gameActivity.getResources().getAssets().open("paypoint.json");
			String result = new IOUtil().readInputStream(is);
			if(!IsEmtry.isEmtry(result)) {
				parseJSON(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析json文件
	 */
	private void parseJSON(String result) {
		try {
			JSONObject json = new JSONObject(result);
			Iterator<String> keys = json.keys(); //通过keys()方法和迭代器，把json文件的key值遍历出来
			// A fresh map replaces the old one on each parse. Values are read with getString, so
			// {"0.99":"sku_a"} gives key "0.99" and value "sku_a"; if the JSON itself fails to
			// parse, pointMap is left unchanged.
			pointMap = new HashMap<String, String>(); //map集合，用来存放key和value，以便后面用key取到value
			while (keys.hasNext()) { //通过hasNext()方法来进行迭代，如果next的值不为空，那么继续循环
				String key = keys.next(); //用next方法遍历key值，并把遍历出来的key值保存到改变量中
				String value = json.getString(key); //根据遍历出来的key值，取出json文件中对应的value值，并把它保存到该变量中
				pointMap.put(key, value); //用map集合保存keys文件的值
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private BillingClient mBillingClient;

	/**
	 * 消耗google商品
	 */
	private void consumePay(String purchaseToken) {
		LogUtil.i(TAG,"消耗商品purchaseToken = " + purchaseToken);
		// The consume result is only logged; a failed consume is not retried here.
		mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String purchaseToken) {
				LogUtil.i(TAG,"消耗商品onConsumeResponse: code = " + responseCode + " ,purchaseToken = " + purchaseToken);
			}
		});
	}

	private static String link = HttpURL.BASE_URL + "/service/confirm/google";

	/**
	 * Counts verification retries for the purchase currently being checked.
	 */
	public int sendAgain = 0; // 订单验证重试次数
	/**
	 * 校验订单
	 */
	public void handlePurchase(final Purchase purchase) {
		// The network post runs on a pooled thread; server, channel, price and openid are read
		// when the task runs, so they reflect whatever recharge state is current at that moment.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String originalJson = purchase.getOriginalJson();
				String orderId = purchase.getOrderId();
				String packageName = purchase.getPackageName();
				String purchaseTime = purchase.getPurchaseTime() + "";
				String purchaseToken = purchase.getPurchaseToken();
				String signature = purchase.getSignature();
				String sku = purchase.getSku();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("originalJson", originalJson);
					jsonObject.put("orderId", orderId);
					jsonObject.put("packageName", packageName);
					jsonObject.put("purchaseTime", purchaseTime);
					jsonObject.put("purchaseToken", purchaseToken);
					jsonObject.put("signature", signature);
					jsonObject.put("sku", sku);
					jsonObject.put("server", m_serverId);
					jsonObject.put("channel", m_channel);
					jsonObject.put("money", m_storePrice);
					jsonObject.put("openid", sdkOpenid);//用户登录标识
					// The provider is taken from the sdkTimeStamp suffix: "abc#google" gives
					// "google", and a value containing neither name sends an empty userType.
					if(sdkTimeStamp.contains("facebook")) {
						jsonObject.put("userType", "facebook");
					} else if(sdkTimeStamp.contains("google")) {
						jsonObject.put("userType", "google");
					} else {
						jsonObject.put("userType", "");
					}
					String params = jsonObject.toString();
					LogUtil.i(TAG,"支付请求参数params = " + params);
					HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
					String result = httpManager.httpPost(link, params,"json");
					LogUtil.i(TAG,"支付验证result = " + result);
					// Only the exact body "success" counts as verified; any other response
					// triggers the retry path.
					if("success".equals(result)) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(3);
						// Starting from 0, failures seen at counts 0, 1 and 2 each schedule
						// another attempt, so up to three retries follow the first post.
						if(sendAgain < 3) {
							handlePurchase(purchase);
							sendAgain++;
						}
					}
				} catch (JSONException e) {
					// A failure while building the JSON is handled the same way as a rejected
					// verification.
					handler.sendEmptyMessage(3);
					if(sendAgain < 3) {
						handlePurchase(purchase);
						sendAgain++;
					}
				}
			}
		});
	}



	@Override
	public boolean userSDK() {
		// The SDK login is used for every login type except "1".
		return !"1".equals(PlatformApplication.app_login_type) ? true : false;
	}

	@Override
	public void login(boolean b) {
		super.login(b);
		// Type "1" does nothing here and "2" opens Google sign-in directly; any other value first
		// logs out a live Facebook session and clears the saved login, then shows the provider
		// chooser.
		if(!"1".equals(PlatformApplication.app_login_type)) {
			if("2".equals(PlatformApplication.app_login_type)) {
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				GameActivity.gameActivity.startActivityForResult(signInIntent,RC_SIGN_IN);
			} else {
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
				if(isLoggedIn) {
					LoginManager.getInstance().logOut();
					saveLoginInfo("", "", "");
				}
				setLoginView();
			}
		}
	}

	@Override
	public void recharge(String param) {
		super.recharge(param);
		LogUtil.i(TAG, "open pay success");
		// The current store price is the lookup key, so a price missing from paypoint.json blocks
		// the purchase.
		if (pointMap != null && pointMap.containsKey(m_storePrice)) {
			payPoint = pointMap.get(m_storePrice);
			LogUtil.i(TAG, "当前计费点代码payPoint = " + payPoint);
			// Builds the extra and order string from server, openid, channel and the current
			// millis, e.g. "s1_u2_c3_<millis>".
			m_extra = m_serverId + "_" + sdkOpenid + "_" + m_channel + "_" + System.currentTimeMillis();
			m_order = m_extra;
			LogUtil.i(TAG, "充值sdkOpenid ＝ " + sdkOpenid + " ," +
				"m_serverId = " + m_serverId + " ,extra = " + m_extra + " ,skuid = " + payPoint);
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSku(payPoint).setType(BillingClient.SkuType.INAPP)
				.build();
			// The returned code is only logged; the outcome of the purchase arrives later in
			// onPurchasesUpdated.
			int responseCode = mBillingClient.launchBillingFlow(GameActivity.gameActivity, billingFlowParams);
			LogUtil.i(TAG, "pay responseCode = " + responseCode);
		} else {
			MakeText.toast(GameActivity.gameActivity, "商品ID不存在");
		}
	}

	/**
	 * google和FB登陆回调onActivityResult
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  //判断RC_SIGN_IN与google的请求码
		if (requestCode == RC_SIGN_IN) {
			// Reads the sign-in account from the returned intent; handleSignInResult throws and
			// reports on failure.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		} else {
			// Facebook's callback manager passes its results to the callback registered in init.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * google登陆回调
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed, which leads to the login error
			// toast.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			sdkOpenid = account.getId();
			sdkToken = account.getIdToken();
			sdkTimeStamp = account.getEmail() + "#" + "google";

			saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
			handler.sendEmptyMessage(2);
		} catch (ApiException e) {
			LogUtil.i(TAG, "signInResult:failed code=" + e.getStatusCode()
				+ ", msg = " + e.getLocalizedMessage() + ", cause = " + e.getCause());
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void changeAccount() {
		super.changeAccount();
		// Signs out first and revokes access only after the sign-out completes; the outcome of the
		// revoke is ignored and Facebook is not logged out.
		mGoogleSignInClient
				.signOut()
				.addOnCompleteListener(GameActivity.gameActivity,
						new OnCompleteListener<Void>() {
							@Override
							public void onComplete(@NonNull Task<Void> task) {
								mGoogleSignInClient.revokeAccess()
										.addOnCompleteListener(GameActivity.gameActivity,
												new OnCompleteListener<Void>() {
													@Override
													public void onComplete(
															@NonNull Task<Void> task) {
													}
												});
							}
						});
	}

	@Override
	public void uploadGameData(int dataType) {
		super.uploadGameData(dataType);
		// Type 1 reports registration, 2 a login, 3 a tutorial completion only when the role
		// reaches level "5", and 5 a purchase; other types only reach the base class.
		switch (dataType) {
			case 1:
				Map<String, Object> regist = new HashMap<String, Object>();
				regist.put("af_registration_method", "qile");
				afEvents("af_complete_registration", regist);
				break;

			case 2:
				Map<String, Object> login = new HashMap<String, Object>();
				afEvents("af_login", login);
				break;

			case 3:

				if("5".equals(m_roleLevel)) {
					Map<String, Object> level = new HashMap<String, Object>();
					level.put("af_success", true);
					level.put("af_content_id", m_roleLevel);
					level.put("af_content", "level");
					afEvents("af_tutorial_completion", level);
				}
				break;

			case 5:

				fb_paysuccess(true);

				Map<String, Object> eventValue = new HashMap<String, Object>();
				// The store price is used as revenue, price and content id, with the currency
				// fixed to USD.
				eventValue.put("af_revenue", m_storePrice);
				eventValue.put("af_price", m_storePrice);
				eventValue.put("af_content_type", m_storeName);
				eventValue.put("af_content_id", m_storePrice);
				eventValue.put("af_currency", "USD");
				afEvents("af_purchase", eventValue);
				break;
		}
	}


	/**
	 *设置登陆框
	 */
	private void setLoginView() {
		//实例化dialog
		final Dialog dialog = new Dialog(GameActivity.gameActivity, GetResource.getResourceStyleID(GameActivity.gameActivity, "twzwDialog"));
		dialog.setContentView(GetResource.getResourceLayoutID(GameActivity.gameActivity, "google_fb_login"));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Half the screen width and the full height, centered with a 0.5 dim; the dialog cannot be
		// cancelled, so the player has to pick a provider.
		lp.width = ScreenUtil.getInstance(GameActivity.gameActivity).getScreenWidth()/2;
		lp.height = ScreenUtil.getInstance(GameActivity.gameActivity).getScreenHeight();
		dialogWindow.setAttributes(lp);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setDimAmount(0.5f);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 初始化控件
		bt_google = dialog.findViewById(GetResource.getResourceID(GameActivity.gameActivity, "button_google"));
		bt_facebook = dialog.findViewById(GetResource.getResourceID(GameActivity.gameActivity, "button_fb"));
		bt_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.i(TAG,"执行google登陆");
				dialog.dismiss();
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				GameActivity.gameActivity.startActivityForResult(signInIntent,RC_SIGN_IN);
			}
		});

		bt_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.i(TAG,"执行facebook登陆");
				dialog.dismiss();
				// Requests only public_profile; the result comes back through onActivityResult to
				// the callback registered in init.
				LoginManager.getInstance().logInWithReadPermissions(GameActivity.gameActivity, Arrays.asList("public_profile"));
			}
		});
	}

	// AF事件
	private void afEvents(String strEventName, Map<String, Object> mEventValue) {
		AppsFlyerLib.getInstance().trackEvent(GameActivity.gameActivity.getApplicationContext(), strEventName, mEventValue);
	}

	@Override
	public void loginServer(String params) {
		super.loginServer(params);
		// Ties later AppsFlyer events to the role id once the game server login is done.
		AppsFlyerLib.getInstance().setCustomerUserId(m_roleId);
	}


	/**
	 * Sends a Facebook payment event; check becomes 1 or 0, and the store price fills both the
	 * item count and the content id.
	 */
	public void fb_paysuccess(boolean check) {
		Bundle params = new Bundle();
		params.putInt("fb_success", check ? 1 : 0);
		params.putString("fb_num_items",m_storePrice);
		params.putString("fb_content_type",m_storeName);
		params.putString("fb_content_id",m_storePrice);
		params.putString("fb_currency","USD");
		logger.logEvent("fb_mobile_add_payment_info",params);
	}
}
