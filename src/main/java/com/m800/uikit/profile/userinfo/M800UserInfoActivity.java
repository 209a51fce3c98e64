/*
 * Shows one user's profile (name, email, gender icon and birthday) for the JID passed in the
 * launching intent. On creation the activity binds the row views. It then either reuses the
 * presenter and model kept in RetainedData or creates new ones and asks the presenter to load. The
 * presenter draws results back through showUserProfile, part of the contract's View interface.
 * Detaching the presenter when the view is destroyed also removes its profile listener, so updates
 * stop reaching this screen.
 */
package com.m800.uikit.profile.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;
import com.m800.uikit.widget.toptoolbar.M800TopToolbarListener;

public class M800UserInfoActivity extends M800UIKitBaseActivity<M800UserInfoActivity.RetainedData> implements
        M800UserInfoContract.View,
        Toolbar.OnMenuItemClickListener,
        M800TopToolbarListener {

    public final static String EXTRA_USER_JID = "userJid";

    private String userJid;

    private M800UserInfoPresenter presenter;
    private M800TopToolbar toolbar;
    private TextView nameView;
    private TextView personalInfoTitleView;
    private TextView emailView;
    private TextView birthdayView;
    private ImageView genderIconView;
    private ToastUtils toastUtils;
    private UserInfoModel model;

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_user_profile);
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();

        // Set up top toolbar
        toolbar = (M800TopToolbar)findView(R.id.toolbar);
        // The menu is empty and onMenuItemClick returns false, so the toolbar handles no menu
        // items here.
        setUpToolbar(toolbar, R.menu.menu_empty, R.string.uikit_about);

        // The rows share child ids such as user_profile_icon_iv and user_profile_title_tv, so each
        // child is looked up inside its own row view; an activity-wide lookup would find the first
        // row's child instead.
        View nameRow = findView(R.id.user_profile_name_row);
        ((ImageView)nameRow.findViewById(R.id.user_profile_icon_iv)).setImageResource(R.drawable.user_profile_name_icon);
        nameView = nameRow.findViewById(R.id.user_profile_title_tv);

        View personalInfoTitleRow = findView(R.id.user_profile_personal_information_title_tv);
        personalInfoTitleView = personalInfoTitleRow.findViewById(R.id.profileTitleRowTv);
        personalInfoTitleView.setText(R.string.uikit_personal_info);

        View emailRow = findView(R.id.user_profile_email_row);
        ((ImageView)emailRow.findViewById(R.id.user_profile_icon_iv)).setImageResource(R.drawable.user_profile_email_icon);
        emailView = emailRow.findViewById(R.id.user_profile_title_tv);

        View genderRow = findView(R.id.user_profile_gender_row);
        ((ImageView)genderRow.findViewById(R.id.user_profile_icon_iv)).setImageResource(R.drawable.user_profile_gender_icon);
        // The gender row shows an icon rather than text, so its image view is looked up and made
        // visible here.
        genderIconView = genderRow.findViewById(R.id.user_profile_title_iv);
        genderIconView.setVisibility(View.VISIBLE);

        View birthDayRow = findView(R.id.user_profile_birthday_row);
        ((ImageView)birthDayRow.findViewById(R.id.user_profile_icon_iv)).setImageResource(R.drawable.user_profile_birthday_icon);
        birthdayView = birthDayRow.findViewById(R.id.user_profile_title_tv);

        // Get user jid from the intent extras
        if (getIntent().getStringExtra(EXTRA_USER_JID) != null) {
            // The null check on getStringExtra guarantees the extras bundle exists, so getExtras()
            // cannot be null here.
            userJid = getIntent().getExtras().getString(EXTRA_USER_JID);
        } else {
            toastUtils.showToast(getString(R.string.uikit_couldnt_open_the_profile));
            finish();
            // Returning before the presenter is built leaves presenter null, which is why
            // onM800DestroyView checks it.
            return;
        }

        // Retrieve presenter from data that survive config change
        if (getConfigChangeHelper().isDataRetained()) {
            // The reused model keeps the profile already loaded, so no new load is started; later
            // full updates still arrive through the presenter's listener after re-attaching.
            presenter = getConfigChangeHelper().getRetainedData().presenter;
            model = getConfigChangeHelper().getRetainedData().model;

            // Attaching registers the presenter's listener again, since the previous activity's
            // destroy detached it.
            presenter.attachView(this);
            // The profile may not have been loaded yet
            if (model.getUserProfile() != null) {
                showUserProfile(model.getUserProfile());
            }
        } else {
            model = new UserInfoModel(userJid);
            presenter = new M800UserInfoPresenter(getModuleManager(), model);

            // The retained pair is stored before loading so that both objects outlive this
            // activity if it is recreated.
            getConfigChangeHelper().setRetainedData(
                new RetainedData(presenter, model)
            );

            // The view must be attached before loadUserProfile, because a cache hit draws
            // immediately through getView().
            presenter.attachView(this);
            presenter.loadUserProfile();
        }
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void onM800DestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Name, email and birthday fall back to the "not set" text when null or empty, because
     * TextUtils.isEmpty treats null as empty; a profile with gender 0 gets the unisex icon.
     */
    @Override
    public void showUserProfile(final UserProfile profile) {
        // Display name
        if (!TextUtils.isEmpty(profile.getName())) {
            nameView.setText(profile.getName());
        } else {
            nameView.setText(R.string.uikit_not_set);
        }

        // Email
        if (!TextUtils.isEmpty(profile.getEmailAddress())) {
            emailView.setText(profile.getEmailAddress());
        } else {
            emailView.setText(R.string.uikit_not_set);
        }

        // Gender: 1 is male, 2 is female, anything else is unknown
        int gender = profile.getGender();
        if (gender == 1) {
            genderIconView.setImageResource(R.drawable.gender_male);
        } else if (gender == 2) {
            genderIconView.setImageResource(R.drawable.gender_female);
        } else {
            genderIconView.setImageResource(R.drawable.gender_unisex);
        }

        // Birthday
        if (!TextUtils.isEmpty(profile.getBirthday())) {
            birthdayView.setText(profile.getBirthday());
        } else {
            birthdayView.setText(R.string.uikit_not_set);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Holds the presenter and the model it writes into together, so a recreated activity redraws
     * from the same model the presenter keeps updating; the outer class reads the private fields
     * directly.
     */
    static class RetainedData {
        public RetainedData(M800UserInfoPresenter presenter, UserInfoModel model) {
            this.presenter = presenter;
            this.model = model;
        }
        private M800UserInfoPresenter presenter;
        private UserInfoModel model;
    }
}
