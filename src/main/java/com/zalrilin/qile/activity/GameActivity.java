/*
 * Starts the platform layer when the game screen is created: it publishes itself and a new
 * PlatformSDK through static fields, loads sdk.txt, starts the push service, registers the alarm
 * receiver, then runs the SDK's init with a listener that only logs. Activity results are passed
 * on to that SDK.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.service.PushService;
import com.zalrilin.qile.util.LogUtil;

/**
 * 游戏主界面，游戏通过 sdk 调用平台接口
 */
public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";

	public static GameActivity gameActivity;

	public static PlatformSDK sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before sdk.init, because AbsPlatformSDK reads its saved login through this
		// static reference.
		gameActivity = this;
		ReadFileSDKTxt.readSDKTxt(this);
		PushService.startPushService(this);
		AlarmReceiver.registAlarmReceiver(this);
		sdk = new PlatformSDK();
		sdk.init(new InitListener() {
			@Override
			public void initSuccess() {
				LogUtil.i(TAG, "sdk初始化成功");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
