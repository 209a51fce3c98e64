/*
 * Fills one text view with a line picked by the message's runtime type: the text body, the media
 * file URL, or a call's duration; any other message gets an empty string.
 */
package com.m800.chat.message.bubble;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.sdk.chat.IM800TextChatMessage;

class TextBubble extends ChatRoomBubble {

    private TextView textView;

    TextBubble(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_content);
    }

    private String describeCall(IM800CallMessage msg) {
        // The duration is shown exactly as getDuration returns it, e.g. 42 becomes "duration: 42".
        String duration = "duration: " + msg.getDuration();

        return duration;
    }

    @Override
    public void bindView(Context context, IM800ChatMessage item) {
        super.bindView(context, item);


        // The checks run in order and the first matching type wins, so a message that is more than
        // one of these types shows its text body first.
        if (item instanceof IM800TextChatMessage) {
            textView.setText(((IM800TextChatMessage) item).getText());
        } else if (item instanceof IM800MediaChatMessage){
            textView.setText(((IM800MediaChatMessage) item).getMediaFileURL());
        } else if (item instanceof IM800CallMessage){
            textView.setText(describeCall((IM800CallMessage) item));
        } else {
            textView.setText("");
        }
    }
}
