/*
 * Copies plain text to the system clipboard and reads it back. The clipboard service is fetched
 * from the stored context on first use and reused afterwards.
 */
package com.m800.uikit.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyPasteUtils {
    private Context context;
    private ClipboardManager clipboardManager;

    public CopyPasteUtils(Context context) {
        this.context = context;
    }

    private ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        return clipboardManager;
    }

    public void copyTextMessage(String text) {
        ClipData clipData = ClipData.newPlainText("text_message", text);
        getClipboardManager().setPrimaryClip(clipData);
    }

    public String getCopiedTextMessage() {
        ClipData clip = getClipboardManager().getPrimaryClip();
        // Returns an empty string rather than null when there is no clip, the clip has no items,
        // or its first item holds no text, such as an item that carries only a URI or an intent.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

}
