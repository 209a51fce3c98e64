/*
 * Shows a single-title row in a profile screen and reports taps with a numeric click code.
 * RowOnlyTitle holds the title, a content type that picks one of three theme text colors, a
 * divider flag and the click code. setRowOnlyTitle stores that data and redraws at once. Both the
 * listener and the data must be set before the row is tapped, because the click handler reads them
 * without checks.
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

public class RowOnlyTitleHolder extends RecyclerView.ViewHolder {

    public static class RowOnlyTitle extends RowType {

        /**
         * The SUC codes run from 1 to 5 and the MUC codes from 11 to 16. The two sets never
         * overlap, so one listener can tell them apart by value.
         */
        public static final int ROW_CLICK_TYPE_SUC_ALBUM = 1;
        public static final int ROW_CLICK_TYPE_SUC_SHARED_FILES = 2;
        public static final int ROW_CLICK_TYPE_SUC_CLEAR_CHAT = 3;
        public static final int ROW_CLICK_TYPE_SUC_BLOCK_CONTACT = 4;
        public static final int ROW_CLICK_TYPE_SUC_REPORT_CONTACT = 5;

        public static final int ROW_CLICK_TYPE_MUC_VIEW_GROUP_PARTICIPANT_LIST = 11;
        public static final int ROW_CLICK_TYPE_MUC_ALBUM = 12;
        public static final int ROW_CLICK_TYPE_MUC_SHARED_FILES = 13;
        public static final int ROW_CLICK_TYPE_MUC_GROUP_CHAT_SETTINGS = 14;
        public static final int ROW_CLICK_TYPE_MUC_CLEAR_CHAT = 15;
        public static final int ROW_CLICK_TYPE_MUC_LEAVE_CHAT = 16;

        /**
         * Content types that select the title's text color in updateHolder.
         */
        public static final int ROW_ONLY_TITLE_NEUTRAL = 0;
        public static final int ROW_ONLY_TITLE_CONTROL = 1;
        public static final int ROW_ONLY_TITLE_OTHER = 2;

        /**
         * Source retention lets lint check the arguments but leaves nothing at runtime, so other
         * ints can still be passed in.
         */
        @IntDef({ROW_ONLY_TITLE_NEUTRAL, ROW_ONLY_TITLE_CONTROL, ROW_ONLY_TITLE_OTHER })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private int typeOfContent;
        private String title;
        private boolean showDivider;
        /**
         * Returned unchanged to the listener on tap. It plays no part in drawing.
         */
        private int rowClickType;

        public RowOnlyTitle(
                int rowClickType,
                String title,
                @Type int typeOfContent, boolean showDivider) {
            this.rowClickType = rowClickType;
            this.title = title;
            this.typeOfContent = typeOfContent;
            this.showDivider = showDivider;
        }

        public int getRowClickType() {
            return this.rowClickType;
        }

        public String getTitle() {
            return title;
        }

        public @Type int getTypeOfContent() {
            return typeOfContent;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        /**
         * A new title reaches the view only on the next setRowOnlyTitle, since nothing redraws
         * here.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getRowType() {
            return RowType.COMMON_ROW_ONLY_TITLE;
        }
    }

    public interface OnRowTitleClickListener {
        void onRowWithOnlyTitleClick(int rowClickType, View itemView);
    }

    private TextView titleView;
    private RelativeLayout dividerView;
    private LinearLayout rowView;

    private RowOnlyTitle rowOnlyTitle;
    private OnRowTitleClickListener titleClickListener;

    public RowOnlyTitleHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.profileItemOnlyTitleTitleTv);
        dividerView = view.findViewById(R.id.chatRoomItemDivider);
        rowView = view.findViewById(R.id.profile_only_title_row);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the click code from the data bound at tap time, so a recycled holder
                // reports its current row.
                titleClickListener.onRowWithOnlyTitleClick(rowOnlyTitle.getRowClickType(), v);
            }
        });
    }

    private void updateHolder() {
        titleView.setText(rowOnlyTitle.getTitle());

        // Set on every bind, so a recycled holder does not keep the previous row's divider state.
        if (rowOnlyTitle.isShowDivider())
            dividerView.setVisibility(View.VISIBLE);
        else
            dividerView.setVisibility(View.GONE);

        // Colors are fetched from the current theme on each bind. A value outside 0 to 2 matches
        // no case and leaves the color from the previous binding.
        switch (rowOnlyTitle.getTypeOfContent()) {
            case RowOnlyTitle.ROW_ONLY_TITLE_NEUTRAL:
                titleView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionContentColor());
                break;
            case RowOnlyTitle.ROW_ONLY_TITLE_CONTROL:
                titleView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionControlColor());
                break;
            case RowOnlyTitle.ROW_ONLY_TITLE_OTHER:
                titleView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionOtherColor());
                break;
        }

    }

    public void setOnRowTitleClickListener(OnRowTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setRowOnlyTitle(RowOnlyTitle rowOnlyTitle) {
        this.rowOnlyTitle = rowOnlyTitle;
        updateHolder();
    }
}
