/*
 * Header row for a device group: shows the title and a tinted right-hand icon. bind copies the
 * group's two drawable ids and shows the collapsed one; the adapter then calls expand or collapse
 * to pick the correct icon.
 */
package com.galtaza.demo2.views.adapters.device;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class DeviceChosenListGroupView extends GroupViewHolder {
    @BindView(R.id.account_setting_title)
    TextView groupTitleText;
    @BindView(R.id.account_setting_forward)
    ImageView groupRightImg;

    /**
     * Copied from the bound group because expand and collapse take no item and need to know which
     * drawable to show.
     */
    int expandedIconRes;
    int collapsedIconRes;

    public DeviceChosenListGroupView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void expand() {
        showExpandedIcon();
    }

    @Override
    public void collapse() {
        showCollapsedIcon();
    }

    private void showCollapsedIcon() {
        groupRightImg.setImageResource(collapsedIconRes);
    }

    private void showExpandedIcon() {
        groupRightImg.setImageResource(expandedIconRes);
    }

    public void bind(DeviceChosenListGroupItem item) {
        groupTitleText.setText(item.getTitle());

        expandedIconRes = item.groupRightExpandedDrawableId;
        collapsedIconRes = item.groupRightCollapsedDrawableId;

        // Clears the group's own flag on each bind; the icon shown afterwards follows the
        // adapter's expansion state, not this flag.
        item.expanded = false;
        groupRightImg.setImageResource(collapsedIconRes);

        int highlightBarTextColor = AppApplication.getAppContext().getResources().getColor(R.color.grant_access_highlight_bar_text_color);
        groupRightImg.setColorFilter(highlightBarTextColor, PorterDuff.Mode.SRC_ATOP);
    }
}
