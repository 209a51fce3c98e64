package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Top-level row of the account settings menu: its icon, title and, for an expandable group, the
 * arrow that shows whether the group is open.
 */
public class AccountSettingGroupView extends GroupViewHolder {
    @BindView(R.id.account_setting_img)
    ImageView groupImg;
    @BindView(R.id.account_setting_title)
    TextView groupTitleText;
    @BindView(R.id.account_setting_forward)
    ImageView groupRightImg;

    private int expandedIconResId;
    private int collapsedIconResId;

    public AccountSettingGroupView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(AccountSettingGroupItem item) {
        itemView.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        groupTitleText.setText(item.getTitle());
        groupImg.setImageResource(item.iconResId);
        expandedIconResId = item.expandedIconResId;
        collapsedIconResId = item.collapsedIconResId;
        groupRightImg.setVisibility(item.expandable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void expand() {
        groupRightImg.setImageResource(expandedIconResId);
    }

    @Override
    public void collapse() {
        groupRightImg.setImageResource(collapsedIconResId);
    }
}
