/*
 * Shows a profile row with a title above a content line and reports taps with the row's click code
 * and content text. RowTitleAndContentData carries these values plus a divider flag and a content
 * type. The holder reads the data's private fields directly, since the data class is nested inside
 * it. setRowTitleAndContentData stores the data and redraws at once, and a listener must be
 * registered before any tap.
 */
package com.m800.uikit.widget.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.theme.M800Theme;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RowTitleAndContentHolder extends RecyclerView.ViewHolder {

    public interface OnRowTitleWithContentClickListener {
        void onRowWithTitleAndContentClick(int rowClickType, String content, View v);
    }

    private OnRowTitleWithContentClickListener clickListener;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout dividerView;
    private RowTitleAndContentData titleAndContentData;
    private LinearLayout rowView;

    public RowTitleAndContentHolder(View view) {
        super(view);

        titleView = view.findViewById(R.id.profileItemTypeTwoContentTopTv);
        contentView = view.findViewById(R.id.profileItemTypeTwoContentBottomTv);
        dividerView = view.findViewById(R.id.chatRoomItemDivider);
        rowView = view.findViewById(R.id.profile_item_title_with_content_row);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the content string along with the code. For example, tapping a
                // ROW_CLICK_TYPE_EMAIL row delivers code 1 together with that row's content text.
                clickListener.onRowWithTitleAndContentClick(titleAndContentData.rowClickType, titleAndContentData.content, v);
            }
        });

        // The title color is fixed at construction from the current theme. Only the content color
        // varies per row.
        applyTitleColor();
    }

    private void applyTitleColor() {
        titleView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionTwoTitleColor());
    }

    private void updateHolder() {
        titleView.setText(titleAndContentData.title);

        if (titleAndContentData.showDivider)
            dividerView.setVisibility(View.VISIBLE);
        else
            dividerView.setVisibility(View.GONE);

        contentView.setText(titleAndContentData.content);
        // Only ROW_CONTENT_LINK gets the link color. ROW_CONTENT_NEUTRAL and any other value get
        // the normal color, and since both branches set a color, recycled rows never keep a stale
        // one.
        if (titleAndContentData.typeOfContent == RowTitleAndContentData.ROW_CONTENT_LINK)
            contentView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionTwoContentLinkColor());
        else
            contentView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionTwoContentNormalColor());
    }

    public void setRowTitleAndContentData(RowTitleAndContentData titleAndContentData) {
        this.titleAndContentData = titleAndContentData;
        updateHolder();
    }

    public void setOnRowTitleWithContentClickListener(OnRowTitleWithContentClickListener listener) {
        this.clickListener = listener;
    }

    public static class RowTitleAndContentData extends RowType {

        /**
         * These codes reuse the numbers 1 to 4 that RowOnlyTitle also uses. They reach a separate
         * listener interface, so the two sets are not confused.
         */
        public static final int ROW_CLICK_TYPE_EMAIL = 1;
        public static final int ROW_CLICK_TYPE_URL = 2;
        public static final int ROW_CLICK_TYPE_ADDRESS = 3;
        public static final int ROW_CLICK_TYPE_BIRTHDAY = 4;

        public static final int ROW_CONTENT_NEUTRAL = 0;
        public static final int ROW_CONTENT_LINK = 1;

        @IntDef({ROW_CONTENT_NEUTRAL, ROW_CONTENT_LINK})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        private int rowClickType;
        private String title;
        private String content;
        private boolean showDivider;
        private @Type int typeOfContent;


        public RowTitleAndContentData(
                int rowClickType,
                String title,
                String content,
                @Type int typeOfContent,
                boolean showDivider) {
            this.rowClickType = rowClickType;
            this.title = title;
            this.content = content;
            this.typeOfContent = typeOfContent;
            this.showDivider = showDivider;
        }

        @Override
        public int getRowType() {
            // Returns the literal 8, which is distinct from the RowType constants and from
            // GroupUserData's 3.
            return 8;
        }

    }
}
