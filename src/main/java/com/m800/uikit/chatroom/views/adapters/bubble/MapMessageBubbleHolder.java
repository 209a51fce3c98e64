/*
 * Shows a location message as a static map image with its time and status. onBindMessageData
 * builds a map URL from the message's latitude and longitude at MAP_ZOOM_LEVEL and hands it to the
 * image loader. A tap on the map reports the bound message to the chat room callback.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.m800.uikit.R;
import com.m800.uikit.chatroom.M800ChatRoomCallback;
import com.m800.uikit.model.chatmessage.LocationChatMessage;
import com.m800.uikit.util.M800UIKitImageLoader;
import com.m800.uikit.util.MapUtils;

public class MapMessageBubbleHolder extends MessageBubbleHolder<LocationChatMessage> implements View.OnClickListener {

    public static final int MAP_ZOOM_LEVEL = 17;

    private ImageView mapImageView;
    private TextView timeTextView;
    private ImageView statusImageView;

    private M800ChatRoomCallback chatRoomCallback;

    private M800UIKitImageLoader imageLoader;

    private MapUtils mapUtils;

    public MapMessageBubbleHolder(View itemView,
            M800ChatRoomCallback chatRoomCallback,
            MapUtils mapUtils, M800UIKitImageLoader imageLoader) {
        super(itemView);
        this.chatRoomCallback = chatRoomCallback;
        this.mapUtils = mapUtils;
        this.imageLoader = imageLoader;

        mapImageView = itemView.findViewById(R.id.chat_bubble_map_image_iv);
        // The same view ids FileTransferBubbleHolder uses for its time and status.
        timeTextView = itemView.findViewById(R.id.chat_bubble_location_time_tv);
        statusImageView = itemView.findViewById(R.id.chat_bubble_location_status_iv);
        mapImageView.setOnClickListener(this);
    }

    @Override
    protected void onBindDate(String displayDate) {
        timeTextView.setText(displayDate);
    }

    @Override
    protected void onBindStatus(@DrawableRes int statusResId) {
        statusImageView.setImageResource(statusResId);
    }

    @Override
    public void onClick(View view) {
        // The message is read at click time, so the one reported is the message now bound.
        chatRoomCallback.onLocationMessageClick(view, getChatMessage());
    }

    @Override
    protected void onBindMessageData(LocationChatMessage message) {
        double latitude = message.getM800MessageLocation().getLatitude();
        double longitude = message.getM800MessageLocation().getLongitude();

        // Only latitude and longitude vary per message; the other arguments are fixed.
        String url = mapUtils.getStaticMapUrl(
                latitude,
                longitude,
                MAP_ZOOM_LEVEL, 400, 480, 2
        );

        imageLoader.loadImagePreview(url, mapImageView, null);
    }
}
