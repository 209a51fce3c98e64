/*
 * Shows the video browser fragment when a ShowVideoBrowserEvent is posted, with the video browser
 * title, gallery action bar mode and no back-stack entry. The event's content is ignored and a new
 * fragment is created each time.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowVideoBrowserEvent;
import com.galtaza.demo2.fragments.videobrowser.VideoBrowserFragment;

import org.greenrobot.eventbus.Subscribe;

public class VideoBrowserPluginController extends AnimatingFragmentPluginController<ShowVideoBrowserEvent, VideoBrowserFragment> {

    @Override
    @Subscribe
    public void onEvent(ShowVideoBrowserEvent event) {
        // Carries @Subscribe so EventBus routes the event here before the base class handles it.
        super.onEvent(event);
    }

    @Override
    protected String createActionBarTitle() {
        return AppApplication.getStringResource(R.string.video_browser_title);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return false;
    }

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.GALLERY_MODE;
    }

    @Override
    protected VideoBrowserFragment createFragment(ShowVideoBrowserEvent event) {
        return VideoBrowserFragment.newInstance();
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
