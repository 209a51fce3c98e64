/*
 * Shows firmware release notes for a ShowTyFirmwareReleaseNoteEvent, passing the event's type,
 * device id and OTA version to the fragment under a fixed release_note_label title and the overlay
 * action-bar mode.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowTyFirmwareReleaseNoteEvent;
import com.galtaza.demo2.fragments.releasenote.TyFirmwareReleaseNoteFragment;

import org.greenrobot.eventbus.Subscribe;

public class TyFirmwareReleaseNotePluginController extends AnimatingFragmentPluginController<ShowTyFirmwareReleaseNoteEvent, TyFirmwareReleaseNoteFragment> {

    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.release_note_label);
    }

    @Override
    protected TyFirmwareReleaseNoteFragment createFragment(ShowTyFirmwareReleaseNoteEvent event) {
        // The three event values are forwarded in the order type, device id, OTA version, which
        // has to match the parameter order of newInstance.
        return TyFirmwareReleaseNoteFragment.newInstance(event.getType(), event.getDevId(), event.getOtaVersion());
    }

    @Subscribe
    @Override
    public void onEvent(ShowTyFirmwareReleaseNoteEvent event) {
        super.onEvent(event);
    }

    @Override
    protected boolean shouldBeAddedToBackStack() {
        return true;
    }

    /**
     * Among these controllers only this one overrides the exit animation, replacing the base value
     * with slide_out_left.
     */
    @Override
    protected int createExitAnimationResId() {
        return R.anim.slide_out_left;
    }

    @Override
    protected boolean doAddAction() {
        return false;
    }
}
