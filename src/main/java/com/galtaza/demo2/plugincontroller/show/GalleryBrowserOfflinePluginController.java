/*
 * Shows a GalleryBrowserOfflineFragment through the offline variant of the animating controller
 * when a ShowVideoBrowserOfflineEvent arrives. It uses the gallery action bar mode and a resource
 * title, and it returns false for back stack membership.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingOfflineFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoBrowserOfflineEvent;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserOfflineFragment;

import org.greenrobot.eventbus.Subscribe;

public class GalleryBrowserOfflinePluginController extends AnimatingOfflineFragmentPluginController<
        ShowVideoBrowserOfflineEvent, GalleryBrowserOfflineFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.GALLERY_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.video_browser_title);
    }

    /**
     * The event's contents are not read, so every event produces a fresh fragment with no
     * arguments.
     */
    @Override
    protected GalleryBrowserOfflineFragment createFragment(ShowVideoBrowserOfflineEvent event) {
        return GalleryBrowserOfflineFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    /**
     * Returns false here, while the offline device screen returns true.
     */
    @Override
    protected boolean shouldBeAddedToBackStack() {
        return false;
    }

    @Override
    @Subscribe
    public void onEvent(ShowVideoBrowserOfflineEvent event) {
        super.onEvent(event);
    }
}
