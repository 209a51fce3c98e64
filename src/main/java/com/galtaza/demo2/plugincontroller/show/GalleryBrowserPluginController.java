/*
 * Opens the gallery browser screen when a ShowVideoBrowserEvent is posted on EventBus. It gives
 * the shared animating base controller an argument-free fragment, the gallery action bar mode and
 * a title from a string resource, and answers false to both the add-action and back-stack hooks.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoBrowserEvent;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserFragment;

import org.greenrobot.eventbus.Subscribe;

public class GalleryBrowserPluginController extends AnimatingFragmentPluginController<ShowVideoBrowserEvent, GalleryBrowserFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.GALLERY_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.video_browser_title);
    }

    @Override
    protected GalleryBrowserFragment createFragment(ShowVideoBrowserEvent event) {
        // The event is not read, so every post builds an identical fresh fragment.
        return GalleryBrowserFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return false;
    }

    @Override
    @Subscribe
    public void onEvent(ShowVideoBrowserEvent event) {
        super.onEvent(event);
    }
}
