/*
 * Thin presenter whose only job is to pass WeChat login results to its inherited postSticky; its
 * Object subscriber does nothing.
 */
package com.galtaza.lucyconnect.wxapi;

import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.events.WechatAuthorizationEvent;

import org.greenrobot.eventbus.Subscribe;

public class WxController extends EventPostingPresenter{

	public WxController(){
	}

	public void sendWechatReturnLoginEvent(WechatAuthorizationEvent wechatAuthorizationEvent) {
		postSticky(wechatAuthorizationEvent);
	}

	@Subscribe
	public void onEvent(Object event) {

	}
}
