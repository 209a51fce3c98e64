/*
 * Adds short and long message helpers on top of the no-network dialog base, and they act only
 * inside a MainActivity or MainOfflineActivity host. Snack bars go to the host's own showSnackBar
 * with the matching Snackbar length, while toasts are built here. When
 * isNotificationSettingEnabled returns false for the application context, each toast method falls
 * back to the snack bar of the same length. Any other host, or no host, makes each method a no-op.
 */
package com.galtaza.demo2.base.fragment;

import android.widget.Toast;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarSupportFragment extends NetworkHandlingFragment {
    public void showLongSnackBar(String message) {
        if (getActivity() == null) return;
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showSnackBar(message, Snackbar.LENGTH_LONG);
        } else if (getActivity() instanceof MainOfflineActivity) {
            ((MainOfflineActivity) getActivity()).showSnackBar(message, Snackbar.LENGTH_LONG);
        }
    }

    public void showLongToast(String message) {
        // The notification check runs before the activity null check; showLongSnackBar repeats
        // that null check itself.
        if (!AndroidFrameworkUtils.isNotificationSettingEnabled(AppApplication.getAppContext())) {
            showLongSnackBar(message);
            return;
        }
        if (getActivity() == null) return;
        // Toasts are limited to the same two host types as snack bars, so other hosts get nothing
        // on either path.
        if (getActivity() instanceof MainActivity || getActivity() instanceof MainOfflineActivity) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void showSnackBar(String message) {
        if (getActivity() == null) return;
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showSnackBar(message, Snackbar.LENGTH_SHORT);
        } else if (getActivity() instanceof MainOfflineActivity) {
            ((MainOfflineActivity) getActivity()).showSnackBar(message, Snackbar.LENGTH_SHORT);
        }
    }

    public void showToast(String message) {
        if (!AndroidFrameworkUtils.isNotificationSettingEnabled(AppApplication.getAppContext())) {
            showSnackBar(message);
            return;
        }
        if (getActivity() == null) return;
        if (getActivity() instanceof MainActivity || getActivity() instanceof MainOfflineActivity) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
