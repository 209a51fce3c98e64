/*
 * View holder for a group header row. bind shows the title, copies the group's expanded and
 * collapsed drawable ids and shows the collapsed one tinted; expand and collapse then swap the
 * icon. bind has to run before expand or collapse, because until then both drawable ids are still
 * 0.
 */
package com.galtaza.demo2.views.adapters.feedback;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class DeviceFeedbackGroupView extends GroupViewHolder {
    @BindView(R.id.account_setting_forward)
    ImageView groupRightImg;

    @BindView(R.id.account_setting_title)
    TextView groupTitleText;

    int expandedDrawableId;
    int collapsedDrawableId;

    /**
     * Default constructor.
     *
     * @param itemView The {@link View} being hosted in this ViewHolder
     */
    public DeviceFeedbackGroupView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * onBindGroupViewHolder calls this or expand right after bind.
     */
    @Override
    public void collapse() {
        showCollapsedIcon();
    }

    @Override
    public void expand() {
        showExpandedIcon();

    }

    private void showCollapsedIcon () {
        groupRightImg.setImageResource(collapsedDrawableId);
    }

    private void showExpandedIcon () {
        groupRightImg.setImageResource(expandedDrawableId);
    }

    public void bind (DeviceFeedbackGroupItem item){
        groupTitleText.setText(item.getTitle());

        expandedDrawableId = item.groupRightExpandedDrawableId;
        collapsedDrawableId = item.groupRightCollapsedDrawableId;

        // Resets the model's flag on every bind; the icon afterwards follows the adapter's expand
        // or collapse call, not this flag.
        item.expanded = false;

        groupRightImg.setImageResource(collapsedDrawableId);

        // Set tint color for ImageView
        int color = AppApplication.getAppContext().getResources().getColor(R.color.grant_access_highlight_bar_text_color);
        // SRC_ATOP paints the color over the arrow's drawn pixels and leaves transparent areas
        // clear.
        groupRightImg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
