/*
 * Checks how the WeChat entry activity turns a sign-in reply into a sticky authorization event on
 * the app's event bus. The helper clears any earlier sticky event, builds the activity and feeds
 * it one reply. It then reads back what was posted, so each reply is checked on its own.
 */
package com.galtaza.lucyconnect.wxapi;

import com.android.appkit.AndroidApplication;
import com.android.appkit.eventbus.EventBusController;
import com.galtaza.demo2.events.WechatAuthorizationEvent;
import com.galtaza.demo2.host.HostTestRunner;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * WeChat's sign-in reply comes back to the entry activity, which hands it on to the login screen
 * as a sticky event (the login screen may start listening after the entry has finished).
 */
@RunWith(HostTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Returns the sticky event posted for one reply, or null if the reply posted none.
     */
    private static WechatAuthorizationEvent replyWith(int errCode, String code) {
        EventBusController bus = AndroidApplication.getEvenBusController();
        // Removing the previous sticky event keeps one call's result from being read as the next
        // one's.
        bus.removeStickyEvent(WechatAuthorizationEvent.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // The entry finishes as soon as it is created, and still takes the reply afterwards.
        assertTrue(entry.isFinishing());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return bus.getStickyEvent(WechatAuthorizationEvent.class);
    }

    @Test
    public void grantedCodeAndDenialReachTheLoginScreenACancelDoesNot() {
        WechatAuthorizationEvent granted = replyWith(0, "wx-code");
        assertTrue(granted.isAuthorized());
        assertEquals("wx-code", granted.getAuthorizationCode());

        // Error code -4 still posts an event, marked not authorized and carrying no code even
        // though one was supplied.
        WechatAuthorizationEvent denied = replyWith(-4, "ignored");
        assertFalse(denied.isAuthorized());
        assertNull(denied.getAuthorizationCode());

        // Error code -2 posts nothing, so the read returns null.
        assertNull(replyWith(-2, null));
    }
}
