/*
 * Short-lived activity that receives WeChat SDK callbacks. On creation it registers the app id and
 * hands the launching intent to the SDK, which dispatches it to onReq or onResp, then finishes at
 * once. onResp turns an authorization response into a WechatAuthorizationEvent and hands it to
 * WxController, which posts it sticky so a screen subscribing later can still pick up the login
 * result. onReq ignores incoming requests.
 */
package com.galtaza.lucyconnect.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galtaza.demo2.events.WechatAuthorizationEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private WxController wxController;

	private IWXAPI wxApi;

	public static final String API_ID = "YOUR_WECHAT_APP_ID";

	public static String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxController = new WxController();
		wxApi = WXAPIFactory.createWXAPI(this, API_ID, false);
		wxApi.registerApp(API_ID);
		wxApi.handleIntent(getIntent(), this);
		finish();
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("mbp", "onResp err code? " + resp.errCode + ", errStr? " + resp.errStr);
		WechatAuthorizationEvent wechatAuthorizationEvent = new WechatAuthorizationEvent();
		// Only codes -4 and 0 produce an event; any other code is only logged above and nothing is
		// posted.
		switch (resp.errCode) {
			case -4:
				// For -4 the event reports not authorized with a null code.
				wechatAuthorizationEvent.setAuthorized(false);
				wechatAuthorizationEvent.setAuthorizationCode(null);
				wxController.sendWechatReturnLoginEvent(wechatAuthorizationEvent);
				break;
			case 0:
				try {
					// The cast assumes the successful response is a SendAuth.Resp; if it is not,
					// the ClassCastException is caught and printed and no event is posted.
					String code = ((SendAuth.Resp) resp).code;
					Log.d("mbp", "onResp auth code? " + code);
					wechatAuthorizationEvent.setAuthorized(true);
					wechatAuthorizationEvent.setAuthorizationCode(code);
					wxController.sendWechatReturnLoginEvent(wechatAuthorizationEvent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
