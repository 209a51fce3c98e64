/*
 * Static helpers for the chat UI. getStatusDrawableRes maps a message's status and direction to a
 * status icon, and isInErrorState flags failed sends; setupMessageStatus combines the two to show
 * or hide a pair of image views. Other methods style chat text views, widen touch targets, tint
 * vector icons, show and hide the keyboard and show dialogs. RecyclerViewOverScrollRunnable
 * switches a list's over-scroll effect based on whether its last item is fully visible. No state
 * is shared apart from the Maps package constant.
 */
package com.m800.uikit.util.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.widget.M800ChatMessageTextView;

public class ViewHelper {

    private static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";

    /**
     * Sets the given max width, then footer padding, text size, spacing and date color from
     * resources; getDimensionPixelOffset truncates each dimension to whole pixels.
     */
    public static void applyChatMessageTextView(M800ChatMessageTextView chatMessage, int maxWidth) {
        chatMessage.setMaxWidth(maxWidth);
        Resources resources = chatMessage.getResources();
        chatMessage.setFooterPadding(resources.getDimensionPixelOffset(R.dimen.chatmessage_text_footer_padding));
        chatMessage.setFooterTextSize(resources.getDimensionPixelOffset(R.dimen.chatmessage_text_footer_size));
        chatMessage.setFooterItemSpacing(resources.getDimensionPixelOffset(R.dimen.chatmessage_text_footer_spacing));
        chatMessage.setFooterTextColor(ContextCompat.getColor(chatMessage.getContext(), R.color.chat_message_text_date_color));
    }

    /**
     * Uses the system display density rather than a Context's, and the cast truncates: 10dp at
     * density 2.75 gives 27.5, returned as 27.
     */
    public static int convertDpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Only one TouchDelegate is held per parent, so a later call on the same parent replaces the
     * previous child's enlarged area.
     */
    public static void expandTouchArea(@NonNull final View parent, @NonNull final View child) {
        parent.post(new Runnable() {

            @Override
            public void run() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
                Rect bounds = new Rect();
                child.getHitRect(bounds);
                // The 50 is raw pixels, not dp; a 100x40 hit rect becomes 200x140.
                bounds.top -= 50;
                bounds.left -= 50;
                bounds.right += 50;
                bounds.bottom += 50;
                parent.setTouchDelegate(new TouchDelegate(bounds, child));
            }
        });
    }

    /**
     * Returns the label for the action to offer, so a blocked contact gets the unblock string.
     */
    public static int getBlockRowTitle(boolean isBlocked) {
        return isBlocked ? R.string.uikit_unblock_contact : R.string.uikit_block_contact;
    }

    /**
     * Returns 0, meaning no icon, for a null message, a null status or an incoming message;
     * setupMessageStatus hides the status view on 0.
     */
    @DrawableRes
    public static int getStatusDrawableRes(IM800ChatMessage chatMessage) {
        if (chatMessage == null
                || chatMessage.getStatus() == null
                || chatMessage.getDirection() == IM800ChatMessage.Direction.Incoming) {
            return 0;
        }

        Log.d("LOL", "setupMessageStatus: " + chatMessage.getStatus().name() + chatMessage.isDisplayed());
        // Failed states share the sending icon because failure is shown separately through
        // isInErrorState. IncomingUnread is reached here only for a message whose direction is not
        // Incoming. Any unlisted status falls back to the read icon.
        switch(chatMessage.getStatus()) {
            case OutgoingServerReceived:
                return R.drawable.icon_message_status_sent;
            case OutgoingDeliveryFailed:
            case OutgoingProcessingFailed:
            case OutgoingDelivering:
            case OutgoingProcessing:
                return R.drawable.icon_message_status_sending;
            case OutgoingClientReceived:
            case IncomingUnread:
                return chatMessage.isDisplayed() ? R.drawable.icon_message_status_read : R.drawable.icon_message_status_client_received;
            default:
                return R.drawable.icon_message_status_read;

        }
    }

    /**
     * The theme is passed as null, and the result can be null if the resource cannot be inflated.
     */
    public static Drawable getVectorIcon(@NonNull View view, @DrawableRes int resId) {
        return VectorDrawableCompat.create(view.getResources(), resId, null);
    }

    /**
     * MULTIPLY combines the color with the icon's own pixels rather than replacing them; a null
     * icon is returned as is.
     */
    public static Drawable getVectorIcon(@NonNull View view, @DrawableRes int resId, int color) {
        Drawable icon = getVectorIcon(view, resId);
        try {
            icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) {
        }
        return icon;
    }

    /**
     * Nothing happens when no view has focus, because the focused view's window token is required
     * to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * True only if the package is installed and also enabled; a missing package gives false.
     */
    public static boolean isGoogleMapsInstalled(Activity activity) {
        try {
            return activity.getPackageManager().getApplicationInfo(GOOGLE_MAP_PACKAGE_NAME, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null message or null status gives false; only the two failed outgoing states give true.
     */
    public static boolean isInErrorState(IM800ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getStatus() == null) {
            return false;
        }
        switch(chatMessage.getStatus()) {
            case OutgoingDeliveryFailed:
            case OutgoingProcessingFailed:
                return true;
            default:
                return false;
        }
    }

    /**
     * A failed send shows both the sending icon and the error view. imgError may be null when the
     * layout has no error view.
     */
    public static void setupMessageStatus(@NonNull ImageView imgStatus, ImageView imgError, IM800ChatMessage chatMessage) {
        int messageStatusRes = getStatusDrawableRes(chatMessage);
        boolean error = isInErrorState(chatMessage);

        if (messageStatusRes == 0) {
            imgStatus.setVisibility(View.GONE);
        } else {
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(messageStatusRes);
        }

        if (imgError != null) {
            imgError.setVisibility(error ?  View.VISIBLE : View.GONE);
        }
    }

    /**
     * The dialog is added to the back stack, so Back pops it, and it is tagged with the activity's
     * class name.
     */
    public static void showFragmentDialog(@NonNull M800UIKitBaseActivity activity, @NonNull DialogFragment dialogFragment) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        dialogFragment.show(fragmentTransaction.addToBackStack(null), activity.getClass().getName());
    }

    /**
     * Uses the toggle call with a forced-show flag, so the result depends on whether the keyboard
     * is already showing.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Meant to be posted to run after layout. It turns off over-scroll once the last item is fully
     * visible. With 10 items and position 9 fully visible, 9 >= 9 gives NEVER. An empty list gives
     * NO_POSITION (-1) >= -1, which also gives NEVER.
     */
    public static class RecyclerViewOverScrollRunnable implements Runnable {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;

        public RecyclerViewOverScrollRunnable(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
        }

        @Override
        public void run() {
            // With no layout manager, the over-scroll mode is left unchanged.
            if (layoutManager != null) {
                boolean hasReachedLast = layoutManager.findLastCompletelyVisibleItemPosition()
                        >= (layoutManager.getItemCount() - 1);
                if (hasReachedLast) {
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                } else {
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                }
            }
        }
    }
}
