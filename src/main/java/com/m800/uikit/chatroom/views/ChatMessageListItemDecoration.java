/*
 * Decorates a chat message list by reserving space for, and drawing, a centered day header above
 * items whose adapter returns header text, by setting the bottom gap between messages, and by
 * drawing a selected or unselected tick icon beside selectable items. getItemOffsets makes the
 * room that onDraw then paints into, and both query the same Adapter by layout position. Until
 * setAdapter is called, both return without changing offsets or drawing. Dimensions, paint and
 * icons are loaded once from resources in the constructor.
 */
package com.m800.uikit.chatroom.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.m800.uikit.R;

public class ChatMessageListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Per-position queries used by the decoration; getDayHeader returns null for items with no
     * header, and it is also asked about position + 1, which for the last item lies past the end
     * of the list.
     */
    public static interface Adapter {
        String getDayHeader(int position);
        boolean isItemSelectable(int position);
        boolean isItemSelected(int position);
        boolean isOutgoingMessage(int position);
        boolean isNextItemUserConsecutiveMessage(int position);
    }

    private Paint textPaint;
    /**
     * Scratch rectangle reused by drawDayHeader, first for the clip bounds and then for the text
     * bounds, so no Rect is allocated per draw.
     */
    private Rect bounds = new Rect();
    private int dayHeaderHeight;
    private Adapter adapter;
    private int dayTextSize;

    private int bigSpacing;
    private int smallSpacing;

    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    private int tickImageSize;
    private int tickImageMargin;

    public ChatMessageListItemDecoration(Context context) {
        Resources resources = context.getResources();
        dayHeaderHeight = resources.getDimensionPixelOffset(R.dimen.chatmessage_day_height);
        dayTextSize =resources.getDimensionPixelOffset(R.dimen.chatmessage_day_text_size);

        bigSpacing = resources.getDimensionPixelOffset(R.dimen.chatmessage_spacing_big);
        smallSpacing = resources.getDimensionPixelOffset(R.dimen.chatmessage_spacing_small);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dayTextSize);

        selectedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_contact_selected, null);
        unselectedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_contact_not_selected, null);
        tickImageSize = resources.getDimensionPixelOffset(R.dimen.chatmessage_tick_image_size);
        tickImageMargin = resources.getDimensionPixelOffset(R.dimen.chatmessage_tick_image_margin);
    }

    private void drawDayHeader(Canvas canvas, View view, String dayHeader) {
        canvas.getClipBounds(bounds);

        int dayHeaderContainerHeight = dayHeaderHeight;
        // The width must be read here, before getTextBounds overwrites bounds with the text's
        // extent.
        int dayHeaderContainerWidth = bounds.width();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds(dayHeader, 0, dayHeader.length(), bounds);

        // Centers the text in the clip width and subtracts the glyph's left bearing; e.g. width
        // 1080, text width 200 and left 2 give x = 540 - 100 - 2 = 438.
        float x = (dayHeaderContainerWidth / 2f) - (bounds.width() / 2f) - bounds.left;
        // y is a baseline that centers the glyphs in the dayHeaderHeight gap above the view; e.g.
        // top 500, gap 60, text height 30 and bounds.bottom 6 give 500 - 15 - 6 = 479, so the
        // glyphs span 455 to 485 around the gap's center at 470.
        float y = view.getTop()
                - (dayHeaderContainerHeight / 2f - bounds.height() / 2f)
                - bounds.bottom;

        canvas.drawText(dayHeader, x, y, textPaint);
    }

    private void drawSelectionIcon(Canvas canvas, View view, boolean selected, boolean outgoing) {
        Drawable icon = selected ? selectedIcon : unselectedIcon;
        // Outgoing items are moved left by getItemOffsets, so their icon sits just past the view's
        // right edge; for other items it is drawn inside the right edge, one margin in from it.
        float x = outgoing ? view.getRight() : view.getRight() - tickImageSize - tickImageMargin;
        // Centers the square icon vertically on the view.
        float y = view.getTop() + view.getHeight() / 2f - tickImageSize / 2f;
        icon.setBounds((int) x, (int) y, (int)(x + tickImageSize), (int)(y + tickImageSize));
        icon.draw(canvas);
    }

    private void drawItemDecoration(Canvas canvas, View view, int position) {
        String dayHeader = adapter.getDayHeader(position);
        if (dayHeader != null) {
            drawDayHeader(canvas, view, dayHeader);
        }
        if (adapter.isItemSelectable(position)) {
            boolean selected = adapter.isItemSelected(position);
            drawSelectionIcon(canvas, view, selected, adapter.isOutgoingMessage(position));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        // Views with NO_POSITION get no extra offsets.
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }

        String dayHeader = adapter.getDayHeader(position);
        if (dayHeader != null) {
            outRect.top = dayHeaderHeight;
        } else if (position == 0) {
            // reserve space for the first day header
            outRect.top = dayHeaderHeight;
        }

        // The bottom gap is set only when the next item has no day header, because that item's top
        // offset already separates the two.
        boolean droppedHeader = adapter.getDayHeader(position + 1) == null;
        if (droppedHeader) {
            if (adapter.isNextItemUserConsecutiveMessage(position)) {
                outRect.bottom = smallSpacing;
            } else {
                outRect.bottom = bigSpacing;
            }
        }

        // For selectable outgoing items, a negative left and an equal positive right move the item
        // left by icon size plus margin without narrowing it, which frees the space on the right
        // where drawSelectionIcon paints.
        if (adapter.isItemSelectable(position) && adapter.isOutgoingMessage(position)) {
            outRect.right = tickImageSize + tickImageMargin;
            outRect.left = -(tickImageSize + tickImageMargin);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int childCount;
        View view;
        int position;

        if (adapter == null) {
            return;
        }

        childCount = parent.getChildCount();
        // Only attached children are visited, so decorations are drawn only for items that are
        // currently laid out.
        for (int i = 0; i < childCount; i++) {
            view = parent.getChildAt(i);
            position = parent.getChildLayoutPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            drawItemDecoration(canvas, view, position);
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }
}
