/*
 * Measures how wide message content can be inside each of four chat bubble layouts by laying them
 * out for real. The constructor inflates each layout invisibly into the given container and adds a
 * full-width placeholder to its message container. Each placeholder's layout callback stores its
 * width by index. Once every width is non-zero, the bubbles are removed from the container and the
 * listener, if one is set, receives a MeasureResult.
 */
package com.m800.uikit.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.m800.uikit.R;

public class MessageBubbleAvailableWidthMeasurer {

    public interface OnMessageBubblesWidthAvailableListener {
        void onMessageBubblesWidthAvailable(MeasureResult result);
    }

    public static class MeasureResult {

        public MeasureResult(final int[] widths) {
            this.widths = widths;
        }

        /**
         * Finds the index of layoutId in bubbleLayoutIds and returns the width at that index; a
         * layout that is not in the list yields 0.
         */
        public int getAvailableWidth(@LayoutRes int layoutId) {
            for (int i = 0; i < bubbleLayoutIds.length; i++) {
                if (bubbleLayoutIds[i] == layoutId) {
                    return widths[i];
                }
            }
            return 0;
        }

        /**
         * The same array the measurer fills; its indices match bubbleLayoutIds.
         */
        private int[] widths;
    }
    private static final int[] bubbleLayoutIds = {
            R.layout.chat_bubble_incoming1,
            R.layout.chat_bubble_incoming2,
            R.layout.chat_bubble_outgoing1,
            R.layout.chat_bubble_outgoing2
    };

    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * A value of 0 means not measured yet, so a placeholder that lays out at zero width keeps the
     * result from being sent.
     */
    private int[] widths = new int[bubbleLayoutIds.length];
    private View[] bubbleViews = new View[bubbleLayoutIds.length];
    private OnMessageBubblesWidthAvailableListener listener;

    public MessageBubbleAvailableWidthMeasurer(final ViewGroup container) {
        this.container = container;
        inflater = LayoutInflater.from(container.getContext());

        for (int i = 0; i < bubbleLayoutIds.length; i++) {
            addMeasureView(container, i);
        }
    }

    /**
     * Widths are captured from layout events of placeholder views added to the invisible bubbles.
     * @return true if every bubble width has been captured
     */
    private boolean allWidthsMeasured() {
        for (int w : widths) {
            if (w == 0) return false;
        }
        return true;
    }

    private void addMeasureView(ViewGroup parent, final int index) {
        ViewGroup bubbleView = (ViewGroup)inflater.inflate(bubbleLayoutIds[index], parent, false);
        bubbleViews[index] = bubbleView;
        // INVISIBLE rather than GONE, so the bubble still takes part in measure and layout while
        // nothing is drawn.
        bubbleView.setVisibility(View.INVISIBLE);
        parent.addView(bubbleView);

        ViewGroup messageContainer = bubbleView.findViewById(R.id.viewgroup_message_container);
        View view = new View(parent.getContext());
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                widths[index] = right - left;
                if (allWidthsMeasured()) {
                    notifyResult();
                }
            }
        });
        // MATCH_PARENT width makes the placeholder as wide as the space the bubble gives its
        // message; the height of 50 only gives it a nonzero size.
        messageContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
    }

    private void notifyResult() {
        for (View bubbleView : bubbleViews) {
            container.removeView(bubbleView);
        }
        // The bubbles are removed even when no listener is set, so the listener must be registered
        // before the container's first layout pass or the result is lost.
        if (listener != null) {
            MeasureResult result = new MeasureResult(widths);
            listener.onMessageBubblesWidthAvailable(result);
        }
    }

    public void setOnMessageBubblesWidthAvailableListener(OnMessageBubblesWidthAvailableListener listener) {
        this.listener = listener;
    }
}
