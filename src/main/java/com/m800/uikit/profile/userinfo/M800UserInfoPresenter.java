/*
 * Loads one user's profile for an attached view. It first reads the profile manager's cache, then
 * requests fresh data and a server sync. It applies later full updates that arrive through a
 * listener. The listener is added in attachView and removed in detachView. Each profile shown is
 * also stored in the shared UserInfoModel, so a recreated view can redraw it.
 */
package com.m800.uikit.profile.userinfo;

import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

public class M800UserInfoPresenter extends UIKitBasePresenter<M800UserInfoContract.View> implements
        M800UserInfoContract.Presenter {
    private M800UserProfileManager userProfileManager;
    private UserInfoModel model;
    /**
     * One listener instance is kept per presenter, so the object removed in unregisterListener is
     * the same one that was added.
     */
    private M800UserProfileManager.UserProfileListener userProfileListener = new M800UserProfileManager.UserProfileListener() {
        @Override
        public void onUserProfile(UserProfile userProfile, int changes) {
            // The listener hears updates for every user, so only a full profile change (CHANGE_ALL)
            // for this screen's JID is applied.
            if (userProfile.getJID().equals(model.getUserJid()) &&
                    changes == M800UserProfileManager.CHANGE_ALL) {
                    model.setUserProfile(userProfile);
                    getView().showUserProfile(userProfile);
            }
        }

        @Override
        public void onStatus(String s, int i, long l) {

        }
    };

    public M800UserInfoPresenter(ModuleManager moduleManager, UserInfoModel model) {
        super(moduleManager);
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        this.model = model;
    }

    private void registerListener() {
        userProfileManager.addUserProfileListener(userProfileListener);
    }

    private void unregisterListener() {
        userProfileManager.removeUserProfileListener(userProfileListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        unregisterListener();
    }

    @Override
    public void loadUserProfile() {
        // Try to load user profile from cache
        final String userJid = model.getUserJid();
        // The cache result is stored even when null, so the model reflects the cache; the activity
        // draws nothing from a null profile.
        UserProfile userProfile = userProfileManager.getUserProfile(userJid);
        model.setUserProfile(userProfile);
        if (userProfile != null) {
            getView().showUserProfile(userProfile);
        }

        // Fresh data is requested even after a cache hit; an update delivered to onUserProfile as
        // CHANGE_ALL for this JID replaces the shown profile.
        userProfileManager.requestUserProfile(userJid);
        userProfileManager.syncUserProfileFromServer(userJid);
    }

    @Override
    public void attachView(M800UserInfoContract.View view) {
        super.attachView(view);
        // The listener is added after super.attachView, so a callback from it finds a view for
        // getView().
        registerListener();
    }
}
