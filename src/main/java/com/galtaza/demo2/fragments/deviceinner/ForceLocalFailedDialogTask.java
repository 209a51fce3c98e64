/*
 * Shows a non-cancelable confirm dialog built from the stored title, message and button texts,
 * first dismissing any dialog already shown under the same tag. The dialog's buttons are handled
 * by ForceLocalFailedDialogListener. As a Runnable, the task can be posted and run later, and the
 * fragment's activity and fragment manager are read only when run executes.
 */
package com.galtaza.demo2.fragments.deviceinner;

import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

class ForceLocalFailedDialogTask implements Runnable {
    final DeviceInnerFragment fragment;
    final String title;
    final String message;
    final String confirmText;
    final String cancelText;
    final String deviceUid;

    ForceLocalFailedDialogTask(DeviceInnerFragment fragment, String title, String message, String confirmText, String cancelText, String deviceUid) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.deviceUid = deviceUid;
    }

    @Override
    public void run() {
        AndroidFrameworkUtils.dismissDialogByTag(fragment.getActivity(), "force_local_failed_dialog");
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(title, message, confirmText, cancelText, null);
        confirmDialog.setConfirmDialogListener(new ForceLocalFailedDialogListener(this));
        confirmDialog.setCancelable(false);

        // Any exception from show, such as a null fragment manager or an already saved state, is
        // swallowed. In that case no dialog appears and neither session method runs.
        try {
            confirmDialog.show(fragment.getFragmentManager(), "force_local_failed_dialog");
            //Ignore if cannot show.
        } catch (Exception e) {
        }
    }
}
