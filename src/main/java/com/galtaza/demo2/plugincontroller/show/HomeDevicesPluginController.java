/*
 * Shows the home devices screen when a ShowHomeDevicesEvent is posted on EventBus. The base
 * controller gets an argument-free fragment, the home action bar mode and a title recased from a
 * string resource. Like the gallery browser controller, it answers false to both the add-action
 * and back-stack hooks.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowHomeDevicesEvent;
import com.galtaza.demo2.fragments.homedevice.HomeDevicesFragment;
import com.galtaza.demo2.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;

public class HomeDevicesPluginController extends AnimatingFragmentPluginController<ShowHomeDevicesEvent, HomeDevicesFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.HOME_MODE;
    }

    @Override
    protected HomeDevicesFragment createFragment(ShowHomeDevicesEvent event) {
        return HomeDevicesFragment.newInstance();
    }

    @Override
    protected String createActionBarTitle() {
        // Lowercasing before the word-capitalizing helper gives the helper the same input whatever
        // case the resource holds, so "MY DEVICES" and "My Devices" would both end up as one
        // title.
        String titleAllCap = AndroidApplication.getStringResource(R.string.home_screen_title);

        // Show the title with only the first letter of each word capitalized
        return StringUtils.capitalizeFirstLetterOfEachWord(titleAllCap.toLowerCase());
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
    public void onEvent(ShowHomeDevicesEvent event) {
        super.onEvent(event);
    }
}
