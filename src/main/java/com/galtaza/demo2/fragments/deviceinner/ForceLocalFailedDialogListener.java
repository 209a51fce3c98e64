/*
 * Sends the confirm dialog's two buttons back to the task's fragment for the task's device uid:
 * confirm calls initP2pSessionRemote and cancel calls initP2pSessionLocal.
 */
package com.galtaza.demo2.fragments.deviceinner;

import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;

class ForceLocalFailedDialogListener implements CustomConfirmDialogFragment.CustomConfirmDialogListener {
    final ForceLocalFailedDialogTask task;

    ForceLocalFailedDialogListener(ForceLocalFailedDialogTask task) {
        this.task = task;
    }

    @Override
    public void onConfirmClick() {
        task.fragment.initP2pSessionRemote(task.deviceUid);
    }

    @Override
    public void onCancelClick() {
        task.fragment.initP2pSessionLocal(task.deviceUid);
    }
}
