/*
 * Renders a spacer row whose bottom gap and shadow height come from RowDividerData values in dp.
 * Setting the data with setRowDividerData applies both sizes at once by replacing the layout
 * params of the divider and shadow views.
 */
package com.m800.uikit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.util.core.ViewHelper;

public class RowDividerHolder extends RecyclerView.ViewHolder {

    public static class RowDividerData extends RowType {

        /**
         * Bottom margin under the divider, in dp. The int setters widen to float, so fractional
         * sizes can only be given through the constructors.
         */
        private float size;
        private float shadowSize;

        public RowDividerData(float size) {
            this.size = size;
            this.shadowSize = 3f; //default is 3dp.
        }

        public RowDividerData(float size, float shadowSize) {
            this.size = size;
            this.shadowSize = shadowSize;
        }

        public float getShadowSize() {
            return shadowSize;
        }

        public float getSize() {
            return size;
        }

        public void setShadowSize(int dp) {
            this.shadowSize = dp;
        }

        public void setSize(int dp) {
            this.size = dp;
        }

        @Override
        public int getRowType() {
            return RowType.COMMON_PROFILE_ROW_DIVIDER;
        }

    }

    private RelativeLayout dividerHolderView;
    private View shadowView;
    private View dividerView;

    private RowDividerData dividerData;
    private Context context;

    public RowDividerHolder(View view) {
        super(view);

        dividerHolderView = view.findViewById(R.id.chatRoomItemDividerHolder);
        shadowView = view.findViewById(R.id.chatRoomItemDividerShadow);
        dividerView = view.findViewById(R.id.chatRoomItemDivider);
        context = view.getContext();
    }

    private void updateDividerMargins() {
        RelativeLayout.LayoutParams dividerViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The fresh params carry no RelativeLayout rules or other margins, so only this bottom
        // margin applies. For example, a size of 8 gives an 8dp bottom gap converted to pixels.
        dividerViewParam.setMargins(0, 0, 0, ViewHelper.convertDpToPx(dividerData.getSize()));
        dividerView.setLayoutParams(dividerViewParam);
    }

    private void updateHolder() {
        //update divider margins
        updateDividerMargins();

        //update shadow
        RelativeLayout.LayoutParams shadowViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewHelper.convertDpToPx(dividerData.getShadowSize()));
        shadowView.setLayoutParams(shadowViewParams);
    }

    public View getView() {
        return dividerView;
    }

    public void setRowDividerData(RowDividerData rowDividerData) {
        this.dividerData = rowDividerData;
        // Applies the sizes immediately, so the views update on every bind without a separate
        // call.
        updateHolder();
    }

    public void setView(View view) {
        // Replaces the view that later margin updates target. Call it before setRowDividerData for
        // the new view to receive the margin.
        this.dividerView = view;
    }
}
