/*
 * Shows the offline video browser fragment when a ShowVideoBrowserOfflineEvent arrives, using the
 * offline variant of the animating base controller. It shares the video browser title and gallery
 * action bar mode with the online controller, but builds VideoBrowserOfflineFragment instead.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingOfflineFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoBrowserOfflineEvent;
import com.galtaza.demo2.fragments.videobrowser.VideoBrowserOfflineFragment;

import org.greenrobot.eventbus.Subscribe;

public class VideoBrowserOfflinePluginController extends AnimatingOfflineFragmentPluginController<ShowVideoBrowserOfflineEvent, VideoBrowserOfflineFragment> {

    /**
     * Annotated here so EventBus delivers the event, and handling is inherited.
     */
    @Override
    @Subscribe
    public void onEvent(ShowVideoBrowserOfflineEvent event) {
        super.onEvent(event);
    }

    @Override
    protected String createActionBarTitle() {
        return AppApplication.getStringResource(R.string.video_browser_title);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        // False, so this screen is not pushed onto the back stack.
        return false;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.GALLERY_MODE;
    }

    @Override
    protected VideoBrowserOfflineFragment createFragment(ShowVideoBrowserOfflineEvent event) {
        return VideoBrowserOfflineFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
