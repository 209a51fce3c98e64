/*
 * Row for an ephemeral message: after the shared base bind, it shows the message's time-to-live as
 * text.
 */
package com.m800.chat.message.bubble;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800EphemeralChatMessage;

class EphemeralBubble extends ChatRoomBubble {

    private TextView ttlView;

    EphemeralBubble(View itemView) {
        super(itemView);
        ttlView = itemView.findViewById(R.id.tv_ttl);
    }

    @Override
    public void bindView(Context context, IM800ChatMessage message) {
        super.bindView(context, message);

        // The cast relies on the factory pairing this class with the ephemeral bubble types.
        IM800EphemeralChatMessage ephemeralChatMessage = (IM800EphemeralChatMessage) message;
        long ttl = ephemeralChatMessage.getTTL();
        String text = "TTL: 0";
        // A non-positive TTL such as -5 is shown as "TTL: 0".
        if (ttl > 0) {
            text = "TTL: " + ttl;
        }
        ttlView.setText(text);
    }
}
