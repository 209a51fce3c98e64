/*
 * Header row of a device group. bind shows the title, copies the group's two icon ids and draws
 * the collapsed icon tinted with the highlight colour. expand and collapse then switch between the
 * copied ids, so bind must run before either of them.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class GrantAccessAddDeviceGroupView extends GroupViewHolder {

    @BindView(R.id.account_setting_forward) ImageView groupRightImg;
    @BindView(R.id.account_setting_title) TextView groupTitleText;

    int expandedDrawableId;
    int collapsedDrawableId;


    public GrantAccessAddDeviceGroupView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void showCollapsedIcon() {
        groupRightImg.setImageResource(collapsedDrawableId);
    }

    private void showExpandedIcon() {
        groupRightImg.setImageResource(expandedDrawableId);
    }

    public void bind(GrantAccessAddDeviceGroupItem item) {
        groupTitleText.setText(item.getTitle());
        expandedDrawableId = item.groupRightExpandedDrawableId;
        collapsedDrawableId = item.groupRightCollapsedDrawableId;

        // The group's own flag is reset to collapsed on each bind; the adapter then calls expand
        // if the list has the group open.
        item.expanded = false;
        groupRightImg.setImageResource(item.groupRightCollapsedDrawableId);
        int colorHighlightText = AppApplication.getAppContext()
                .getResources()
                .getColor(R.color.grant_access_highlight_bar_text_color);
        // SRC_ATOP paints the colour over the icon's opaque pixels only, so the icon keeps its
        // shape.
        groupRightImg.setColorFilter(colorHighlightText, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void expand() {
        showExpandedIcon();
    }

    @Override
    public void collapse() {
        showCollapsedIcon();
    }
}
