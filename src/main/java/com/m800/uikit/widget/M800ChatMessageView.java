/*
 * Places a message TextView and a date/status view, both found by ids from XML attributes, so the
 * status sits at the bottom-right and shares the message's last line when there is room. onMeasure
 * lets RelativeLayout measure the children, then picks this view's size from the last line's width
 * and the status size including margins, and measures again at exactly that size. onLayout then
 * pins the message to the top-left padding and the status to the bottom-right. With the
 * one-argument constructor the ids stay NO_ID and the custom sizing and placement are skipped.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m800.uikit.R;

/**
 * M800ChatMessageView shows a multi-line message with the date and status view
 * placed at the bottom right, sharing the last line when there is room for it.
 */
public class M800ChatMessageView extends RelativeLayout {

    /**
     * Sizes include margins; set in onMeasure and read by onLayout for the status position.
     */
    private int messageWidth = 0;
    private int messageHeight = 0;
    private int statusWidth = 0;
    private int statusHeight = 0;

    private TypedArray attributes;
    private int messageViewId = View.NO_ID;
    private int dateAndStatusViewId = View.NO_ID;
    private RelativeLayout.LayoutParams messageLayoutParams;
    private RelativeLayout.LayoutParams statusLayoutParams;

    private TextView messageView;
    private View dateAndStatusView;

    public M800ChatMessageView(Context context) {
        super(context);
    }

    public M800ChatMessageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        attributes =
                context.obtainStyledAttributes(attributeSet, R.styleable.M800ChatMessageView, 0, 0);
        messageViewId =
                attributes.getResourceId(R.styleable.M800ChatMessageView_message_view, View.NO_ID);
        dateAndStatusViewId = attributes.getResourceId(
                R.styleable.M800ChatMessageView_date_and_status_view, View.NO_ID);
        attributes.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Looked up on attach, when inflated children exist; both views must be descendants of
            // this layout.
            messageView = findViewById(messageViewId);
            dateAndStatusView = findViewById(dateAndStatusViewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Without both views the RelativeLayout positions from super stay in place.
        if (messageView == null || dateAndStatusView == null) {
            return;
        }

        int actualMessageWidth = messageView.getWidth();

        messageView.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + actualMessageWidth, getPaddingTop() + messageView.getHeight());

        // Coordinates are relative to this view, so r - l is its own width; statusWidth includes
        // margins, so the view's right margin is kept clear.
        dateAndStatusView.layout(r - l - statusWidth - getPaddingRight(),
                (b - t) - getPaddingBottom() - statusHeight, (r - l - getPaddingRight()),
                (b - t) - getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size, so an unspecified spec of size 0 skips the custom sizing.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (messageView == null || dateAndStatusView == null || measuredWidth <= 0) {
            return;
        }

        final int layoutWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        messageLayoutParams = (LayoutParams) messageView.getLayoutParams();
        messageWidth = messageView.getMeasuredWidth()
                + messageLayoutParams.leftMargin
                + messageLayoutParams.rightMargin;
        messageHeight = messageView.getMeasuredHeight()
                + messageLayoutParams.topMargin
                + messageLayoutParams.bottomMargin;

        statusLayoutParams = (LayoutParams) dateAndStatusView.getLayoutParams();
        statusWidth = dateAndStatusView.getMeasuredWidth()
                + statusLayoutParams.leftMargin
                + statusLayoutParams.rightMargin;
        statusHeight = dateAndStatusView.getMeasuredHeight()
                + statusLayoutParams.topMargin
                + statusLayoutParams.bottomMargin;

        int lineCount = messageView.getLineCount();
        float lineWidth =
                lineCount > 0 ? messageView.getLayout().getLineWidth(lineCount - 1) : 0.0f;

        int width = 0;
        int height = 0;

        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();

        // Multi-line with room on the last line keeps the message size; no room even in the full
        // width stacks the status below; a single line too wide also stacks; everything else sits
        // side by side, e.g. width 300, message 150 plus status 60 gives 210 plus padding.
        if (lineCount > 1 && (lineWidth + statusWidth) < messageView.getMeasuredWidth()) {
            width = paddingW + messageWidth;
            height = paddingH + messageHeight;
        } else if (lineCount > 1 && (lineWidth + statusWidth) >= layoutWidth) {
            width = paddingW + messageWidth;
            height = paddingH + messageHeight + statusHeight;
        } else if (lineCount == 1 && (messageWidth + statusWidth) >= layoutWidth) {
            width = paddingW + messageView.getMeasuredWidth();
            height = paddingH + messageHeight + statusHeight;
        } else {
            width = paddingW + messageWidth + statusWidth;
            height = paddingH + messageHeight;
        }

        setMeasuredDimension(width, height);
        // Measuring again with EXACTLY makes RelativeLayout re-measure the children against the
        // chosen size and set exactly that size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
