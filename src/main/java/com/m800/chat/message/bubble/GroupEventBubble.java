/*
 * Row for a group event message. The message text is parsed as a JSON array of user IDs. Each ID
 * is resolved to a profile name through UserProfileCache, the names are joined with commas, and
 * the result is formatted into a localized sentence chosen by the content type. The finished text
 * is cached by message ID in a static LRU shared by every instance, so rebinding the same message
 * skips the lookup. The lookup runs on the computation scheduler and sets the text on the main
 * thread.
 */
package com.m800.chat.message.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.contact.UserProfileCache;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.sdk.user.IM800UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

class GroupEventBubble extends ChatRoomBubble {

    private static final String TAG = "b";
    /**
     * With each entry sized 1, the capacity counts entries: at most 50 message texts are kept.
     */
    private static final LruCache<String, String> textCache = new LruCache<String, String>(50) {
        @Override
        protected int sizeOf(String key, String value) {
            return 1;
        }
    };

    private TextView contentView;

    GroupEventBubble(View itemView) {
        super(itemView);
        // Clears the container's click handlers set up in the base constructor path. A later call
        // to setOnClickListener can still attach new ones.
        bubbleContainer.setOnClickListener(null);
        bubbleContainer.setOnLongClickListener(null);
        contentView = itemView.findViewById(R.id.tv_content);
    }

    /**
     * Returns null for any content type without a case.
     */
    private String getGroupEventText(Context context,
                                     IM800ChatMessage.ContentType contentType,
                                     String name) {
        String text = null;
        switch (contentType) {
            case GroupChatSubject: {
                text = context.getString(R.string.group_name, name);
                break;
            }
            case GroupChatImage: {
                text = context.getString(R.string.group_image, name);
                break;
            }
            case GroupChatTheme: {
                text = context.getString(R.string.group_theme, name);
                break;
            }
            case GroupChatRoleMember: {
                text = context.getString(R.string.group_member, name);
                break;
            }
            case GroupChatJoined: {
                text = context.getString(R.string.group_join, name);
                break;
            }
            case GroupChatLeft: {
                text = context.getString(R.string.group_left, name);
                break;
            }
            case GroupChatRoleAdmin: {
                text = context.getString(R.string.group_admin, name);
                break;
            }
        }
        return text;
    }

    @Override
    public void bindView(final Context context, final IM800ChatMessage message) {
        super.bindView(context, message);

        // A cache hit sets the text synchronously and returns, so subscription keeps whatever the
        // base bind stored.
        String eventText = textCache.get(message.getMessageID());
        if (null != eventText) {
            contentView.setText(eventText);
            return;
        }

        // The cast assumes every group event message is a text message.
        IM800TextChatMessage chatMessage = (IM800TextChatMessage) message;
        subscription = Observable.just(chatMessage.getText())
                .map(new Func1<String, JSONArray>() {
                    @Override
                    public JSONArray call(String s) {
                        JSONArray list = null;
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                list = new JSONArray(s);
                            } catch (JSONException e) {
                                Log.e(TAG, s, e);
                            }
                        }
                        return list;
                    }
                })
                .concatMap(new Func1<JSONArray, Observable<String>>() {
                    @Override
                    public Observable<String> call(JSONArray array) {
                        // A null or empty array emits a null name, which later produces empty
                        // text.
                        if (array == null || array.length() < 1) {
                            return Observable.just(null);
                        }

                        try {
                            List<Observable<IM800UserProfile>> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(UserProfileCache.getInstance().get(array.getString(i)));
                            }

                            // Zip combines one result from each profile lookup, in array order.
                            // Arguments that are not profiles are skipped. Example: IDs ["a","b"]
                            // resolving to Ann and Bob give "Ann,Bob".
                            return Observable.zip(list, new FuncN<String>() {
                                @Override
                                public String call(Object... args) {
                                    List<String> names = new ArrayList<>();
                                    for (Object arg : args) {
                                        if (arg instanceof IM800UserProfile) {
                                            names.add(((IM800UserProfile) arg).getName());
                                        }
                                    }

                                    return TextUtils.join(",", names);
                                }
                            });
                        } catch (JSONException e) {
                            Log.e(TAG, array.toString(), e);
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String name) {
                        // A null name yields empty text. That empty text is also cached, so later
                        // binds of the same message show it without retrying.
                        String text = "";
                        if (name != null) {
                            text = getGroupEventText(context,
                                    message.getContentType(),
                                    name);
                        }
                        textCache.put(message.getMessageID(), text);
                        GroupEventBubble.this.contentView.setText(text);
                    }
                });
    }
}
