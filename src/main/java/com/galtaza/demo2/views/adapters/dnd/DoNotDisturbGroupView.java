/*
 * Header row of the list: shows the group title and a tinted right-hand icon that swaps between
 * two drawables as the group opens and closes.
 */
package com.galtaza.demo2.views.adapters.dnd;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class DoNotDisturbGroupView extends GroupViewHolder {
    @BindView(R.id.account_setting_forward)
    ImageView groupRightImg;
    @BindView(R.id.account_setting_title)
    TextView groupTitleText;

    /**
     * Drawable ids copied from the bound group; expand and collapse read them, so bind must run
     * first.
     */
    int expandedDrawableId;
    int collapsedDrawableId;

    public DoNotDisturbGroupView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void expand() {
        showExpandedIcon();
    }

    private void showExpandedIcon() {
        groupRightImg.setImageResource(expandedDrawableId);
    }

    private void showCollapsedIcon() {
        groupRightImg.setImageResource(collapsedDrawableId);
    }

    @Override
    public void collapse() {
        showCollapsedIcon();
    }

    public void bind(DoNotDisturbGroupItem doNotDisturbGroupItem) {
        groupTitleText.setText(doNotDisturbGroupItem.getTitle());

        expandedDrawableId = doNotDisturbGroupItem.groupRightExpandedDrawableId;
        collapsedDrawableId = doNotDisturbGroupItem.groupRightCollapsedDrawableId;

        // Resets the item's expanded flag and shows the collapsed icon; the adapter calls expand
        // or collapse right after bind, which sets the real icon.
        doNotDisturbGroupItem.expanded = false;

        groupRightImg.setImageResource(collapsedDrawableId);

        // Tints the icon with the highlight colour; SRC_ATOP paints it only over the drawable's
        // opaque pixels, keeping its shape.
        int colorHighlightText = AppApplication.getAppContext().getResources().getColor(R.color.grant_access_highlight_bar_text_color);
        groupRightImg.setColorFilter(colorHighlightText, PorterDuff.Mode.SRC_ATOP);

    }
}
