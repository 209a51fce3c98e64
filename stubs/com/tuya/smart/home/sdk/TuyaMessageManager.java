// Stand-in for the device vendor's cloud SDK, which is not served: the account's message centre; no cloud sends messages here, so the list is empty.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageListBean;

import java.util.List;

public class TuyaMessageManager {
    public void getMessageList(final int offset, final int limit, final ITuyaDataCallback<MessageListBean> callback) {
        final MessageListBean page = new MessageListBean();
        page.setTotalCount(0);
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    /** There are no stored messages, so deleting any is done at once. */
    public void deleteMessages(List<String> ids, final IBooleanCallback callback) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
