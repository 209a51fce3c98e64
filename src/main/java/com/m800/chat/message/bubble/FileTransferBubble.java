/*
 * Shows a media message's file URL and, while an outgoing message is still delivering, a progress
 * bar driven by the SDK's file-transfer callbacks. bindView records the bound message, creates a
 * main-looper Handler once, and registers an anonymous listener that forwards each callback to
 * this holder's own transfer methods only while the holder still shows that same message. Those
 * methods post their view changes through the Handler, so the bar is touched on the main looper
 * whatever thread the callback arrives on. boundItem is the state shared between binding and the
 * callbacks; it is volatile because it is written on bind and read from the callbacks.
 */
package com.m800.chat.message.bubble;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.sdk.common.IM800FileTransferListener;

class FileTransferBubble extends ChatRoomBubble implements IM800FileTransferListener {

    private TextView textView;
    private ProgressBar progressBar;
    private Handler uiHandler;
    // Message this holder currently shows. Transfer callbacks for any other message are dropped.
    private volatile IM800ChatMessage boundItem;

    FileTransferBubble(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_content);
        progressBar = itemView.findViewById(R.id.transfer_progressBar);
    }



    @Override
    public void bindView(Context context, IM800ChatMessage item) {
        super.bindView(context, item);
        boundItem = item;

        // The Handler is built once, on the first bind, and reused on later binds; the transfer
        // methods post through it, so they depend on bindView having run first.
        if (uiHandler == null) {
            uiHandler = new Handler(context.getMainLooper());
        }

        IM800MediaChatMessage message = (IM800MediaChatMessage) item;
        textView.setText(message.getMediaFileURL());
        // Only outgoing messages still being delivered get a listener and a visible bar reset to
        // zero; every other status hides the bar, which clears any bar left over from an earlier
        // message this holder showed.
        if (message.getStatus() == IM800ChatMessage.Status.OutgoingDelivering) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            M800SDK.getInstance().getChatMessageManager().setMediaFileTransferListener(item, new IM800FileTransferListener() {
                @Override
                public void transferFailed(int errorCode, String errorString) {
                    // The check compares by reference with the message captured at registration,
                    // so callbacks from a transfer whose message has since been replaced by a
                    // rebind are dropped instead of moving this holder's bar.
                    if (boundItem == item) FileTransferBubble.this.transferFailed(errorCode, errorString);
                }

                @Override
                public void transferFinished(int resultCode, String description, String filePath) {
                    if (boundItem == item) FileTransferBubble.this.transferFinished(resultCode, description, filePath);
                }

                @Override
                public void transferStarted(String filePath, long totalBytes) {
                    if (boundItem == item) FileTransferBubble.this.transferStarted(filePath, totalBytes);
                }

                @Override
                public void transferred(long bytesSent, long totalBytes) {
                    if (boundItem == item) FileTransferBubble.this.transferred(bytesSent, totalBytes);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void transferFailed(int errorCode, String errorString) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failure and completion both end with the bar hidden; the error code and text
                // play no part in the display.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void transferFinished(int resultCode, String description, String filePath) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void transferStarted(String filePath, long totalBytes) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(0);
            }
        });
    }

    @Override
    public void transferred(long bytesSent, long totalBytes) {
        // The percentage is worked out on the calling thread and truncated toward zero, e.g. 250
        // of 1000 bytes gives 0.25 * 100 = 25, and 999 of 1000 gives 99.
        int progress = (int) (((double) bytesSent / (double) totalBytes)*100);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

}
