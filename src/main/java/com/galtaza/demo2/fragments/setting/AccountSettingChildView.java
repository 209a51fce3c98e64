/*
 * Displays one child row: the constructor binds three views by id, then bind() sets the title and
 * shows either the forward icon or the switch.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class AccountSettingChildView extends ChildViewHolder {
    @BindView(R.id.account_setting_title)
    TextView childTitleText;

    @BindView(R.id.account_setting_forward)
    ImageView childRightImg;

    @BindView(R.id.account_setting_switch)
    Switch childRightSwitch;

    public AccountSettingChildView(View itemView) {
        super(itemView);

        // Must run before bind(), since the view fields stay null until it does.
        ButterKnife.bind(this, itemView);
    }

    public void bind(AccountSettingChildItem item) {
        childTitleText.setText(item.title);
        if (item.hasRightSwitch) {
            // Switch rows hide the icon, so iconRes is not shown for them.
            childRightImg.setVisibility(View.GONE);
            childRightSwitch.setVisibility(View.VISIBLE);
            childRightSwitch.setEnabled(true);
        } else {
            childRightImg.setVisibility(View.VISIBLE);
            childRightImg.setImageResource(item.iconRes);
            childRightSwitch.setVisibility(View.GONE);
            // The hidden switch is also disabled, so it does not respond to input.
            childRightSwitch.setEnabled(false);
        }
    }
}
