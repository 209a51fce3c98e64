/*
 * Loads the sender's profile for an image preview and keeps it current while a view is attached.
 * Attaching registers a listener with the profile manager, and detaching unregisters it.
 * loadUserProfile first shows whatever profile the manager already holds, then asks for a fresh
 * one, and matching updates arrive through the listener. The model is the shared state: both paths
 * store the profile there before asking the view to redraw.
 */
package com.m800.uikit.widget.previewimage;

import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

public class M800PreviewImagePresenter extends UIKitBasePresenter<M800PreviewImageContract.View> implements M800PreviewImageContract.Presenter {

    private M800PreviewImageModel model;

    private M800UserProfileManager profileManager;

    private ProfileListener profileListener;

    public M800PreviewImagePresenter(ModuleManager manager, M800PreviewImageModel m800PreviewImageModel) {
        super(manager);
        this.profileListener = new ProfileListener(this);
        this.profileManager = manager.getContactModule().getUserProfileManager();
        this.model = m800PreviewImageModel;
    }

    @Override
    public void detachView() {
        profileManager.removeUserProfileListener(profileListener);
        super.detachView();
    }

    @Override
    public void loadUserProfile() {

        String jid = model.getUserJid();

        // Whatever the manager returns for this jid is set and shown before requestUserProfile
        // runs, so the view is drawn from the held value first.
        UserProfile stored = profileManager.getUserProfile(jid);
        model.setUserProfile(stored);
        getView().showUserProfile();

        profileManager.requestUserProfile(jid);
    }

    @Override
    public void attachView(M800PreviewImageContract.View view) {
        super.attachView(view);
        profileManager.addUserProfileListener(profileListener);
    }

    private static class ProfileListener implements M800UserProfileManager.UserProfileListener {

        private M800PreviewImagePresenter presenter;

        public ProfileListener(M800PreviewImagePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onStatus(String jid, int status, long lastSeenTime) {

        }

        @Override
        public void onUserProfile(UserProfile userProfile, int changes) {

            M800PreviewImageModel model = presenter.model;
            String jid = model.getUserJid();

            // Updates for other users are ignored, and a null jid in the model means no update
            // ever matches.
            if (jid != null && jid.equals(userProfile.getJID())) {
                model.setUserProfile(userProfile);
                presenter.getView().showUserProfile();
            }
        }

    }

}
