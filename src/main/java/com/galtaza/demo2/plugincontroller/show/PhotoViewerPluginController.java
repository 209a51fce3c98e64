/*
 * Shows a single photo when a ShowPhotoViewerEvent is posted on EventBus. The action bar title
 * comes from the event rather than a resource. It is stashed in a field by createFragment and read
 * back by createActionBarTitle, so the title is only valid after a fragment has been created.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowPhotoViewerEvent;
import com.galtaza.demo2.fragments.videobrowser.PhotoViewerFragment;

import org.greenrobot.eventbus.Subscribe;

public class PhotoViewerPluginController extends AnimatingFragmentPluginController<ShowPhotoViewerEvent, PhotoViewerFragment> {
    /**
     * Holds the title of the latest event passed to createFragment; it stays null until the first
     * call and is overwritten by each later event.
     */
    private String photoTitle;

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        // Returns whatever createFragment stored last, so calling this before createFragment
        // yields null.
        return photoTitle;
    }

    @Override
    protected PhotoViewerFragment createFragment(ShowPhotoViewerEvent event) {
        // Stored before the fragment is built so the title hook can read it later; the photo URL
        // itself goes only to the fragment.
        photoTitle = event.getTitle();
        return PhotoViewerFragment.newInstance(event.getPhotoUrl());
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ShowPhotoViewerEvent event) {
        super.onEvent(event);
    }
}
