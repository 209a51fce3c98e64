package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Top-level row of the account settings menu: icon, title and a right icon that follows the
 * group's expanded or collapsed state.
 */
public class AccountSettingGroupView extends GroupViewHolder {
    @BindView(R.id.account_setting_img)
    ImageView groupImg;

    @BindView(R.id.account_setting_title)
    TextView groupTitleText;

    @BindView(R.id.account_setting_forward)
    ImageView groupRightImg;

    private AccountSettingGroupItem item;

    public AccountSettingGroupView(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    public void bind(AccountSettingGroupItem item) {
        this.item = item;

        groupTitleText.setText(item.getTitle());
        // Icon 0 (no drawable in the menu array) leaves the image empty.
        groupImg.setImageResource(item.iconResId);
        groupRightImg.setImageResource(item.collapsedIconResId);
    }

    @Override
    public void expand() {
        if (item != null) {
            groupRightImg.setImageResource(item.expandedIconResId);
        }
    }

    @Override
    public void collapse() {
        if (item != null) {
            groupRightImg.setImageResource(item.collapsedIconResId);
        }
    }
}
