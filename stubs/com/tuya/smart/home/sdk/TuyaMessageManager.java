// Stand-in for the device vendor's cloud SDK, which is not served: the account's message centre, kept in memory; no cloud sends messages here, so it holds those put in it (none at the start).
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TuyaMessageManager {
    private final List<MessageBean> messages = new CopyOnWriteArrayList<>();

    /** A message the cloud would send the account (a device's alarm, say). */
    public void putMessage(MessageBean message) {
        messages.add(message);
    }

    /** The page of the stored messages from offset, at most limit of them; none before the first. */
    public void getMessageList(final int offset, final int limit, final ITuyaDataCallback<MessageListBean> callback) {
        final MessageListBean page = new MessageListBean();
        List<MessageBean> all = new ArrayList<>(messages);
        page.setTotalCount(all.size());
        if (offset >= 0 && offset < all.size()) {
            page.setDatas(new ArrayList<>(all.subList(offset, Math.min(offset + limit, all.size()))));
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    public void deleteMessages(List<String> ids, final IBooleanCallback callback) {
        for (MessageBean message : messages) {
            if (ids.contains(message.getId())) {
                messages.remove(message);
            }
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
