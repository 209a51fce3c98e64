/*
 * Opens a FirmwareReleaseNoteFragment built from the event's type, device and OTA version. It is
 * the only controller here that overrides createExitAnimationResId, replacing the base class's
 * exit animation with a slide out to the left. Its other hooks return fixed values.
 */
package com.galtaza.demo2.plugincontroller.show;

import com.android.appkit.ActionBarMode;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.AnimatingFragmentPluginController;
import com.galtaza.demo2.events.show.ShowFirmwareReleaseNoteEvent;
import com.galtaza.demo2.fragments.releasenote.FirmwareReleaseNoteFragment;

import org.greenrobot.eventbus.Subscribe;

public class FirmwareReleaseNotePluginController extends AnimatingFragmentPluginController<
        ShowFirmwareReleaseNoteEvent, FirmwareReleaseNoteFragment> {
    @Override
    protected ActionBarMode createActionBarMode() {
        return ActionBarMode.OVERLAY_WITHOUT_BOTTOM_TAB_MODE;
    }

    @Override
    protected String createActionBarTitle() {
        return AndroidApplication.getStringResource(R.string.release_note_label);
    }

    /**
     * Returning R.anim.slide_out_left overrides the exit animation chosen by the base class; the
     * other controllers here keep the base class's choice.
     */
    @Override
    protected int createExitAnimationResId() {
        return R.anim.slide_out_left;
    }

    /**
     * All three values are passed from the event to the fragment in this order, with no checks, so
     * null values reach the fragment unchanged.
     */
    @Override
    protected FirmwareReleaseNoteFragment createFragment(ShowFirmwareReleaseNoteEvent event) {
        return FirmwareReleaseNoteFragment.newInstance(event.getType(), event.getDevice(), event.getOtaVersion());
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
    public void onEvent(ShowFirmwareReleaseNoteEvent event) {
        super.onEvent(event);
    }
}
