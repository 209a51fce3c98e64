/*
 * Shows a section heading in a profile list. The text color comes from the current theme once,
 * when the holder is built, and the title text is set each time setRowSectionTitleData is called.
 */
package com.m800.uikit.widget.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.theme.M800Theme;

public class RowSectionTitleHolder extends RecyclerView.ViewHolder {

    public static class RowSectionTitleData extends RowType {

        private String title;

        public RowSectionTitleData(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Takes effect only when the data is bound again.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getRowType() {
            return RowType.COMMON_ROW_TITLE;
        }

    }


    private TextView titleView;
    private RowSectionTitleData sectionTitleData;

    public RowSectionTitleHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.profileTitleRowTv);
        // Applied once here rather than on each bind, so a theme change only reaches holders
        // created afterwards.
        applyTitleColor();
    }

    private void applyTitleColor() {
        titleView.setTextColor(M800Theme.getCurrent().getProfileColumnSectionTitleColor());
    }

    private void updateHolder() {
        titleView.setText(sectionTitleData.getTitle());
    }

    public void setRowSectionTitleData(RowSectionTitleData rowSectionTitleData) {
        this.sectionTitleData = rowSectionTitleData;
        updateHolder();
    }

}
