/*
 * Callback handed to the SDK's init; GameActivity's version only logs success.
 */
package com.zalrilin.qile.listener;

/**
 * sdk 初始化回调
 */
public interface InitListener {

	void initSuccess();
}
