/*
 * Wraps runtime permission requests for either an Activity or a Fragment owner, whichever
 * constructor built it. Both request methods first drop permissions already granted, and answer
 * the callback at once when none remain. Otherwise the callback is stored in pendingCallbacks
 * under the request code and the system dialog is shown. The answer comes back through
 * onRequestPermissionsResult, where the stored callback is taken out and told granted or denied.
 */
package com.m800.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.m800.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests of an activity or a fragment. The owner hands its
 * onRequestPermissionsResult to this helper, which answers the callback given with the request.
 */
public class M800AppPermissionHelper {

    public interface Callback {
        void onPermissionsDenied(int requestCode);

        void onPermissionsGranted(int requestCode);
    }

    /**
     * Exactly one of activity and fragment is non-null, set by the constructor used. getContext,
     * getActivity and requestPermissions choose the path by testing them.
     */
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Callbacks waiting for a system answer, keyed by request code. A second request with the same
     * code replaces the first one's callback.
     */
    private final SparseArray<Callback> pendingCallbacks = new SparseArray<>();

    public M800AppPermissionHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public M800AppPermissionHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Context getContext() {
        // For a fragment this is read at call time, so it follows the fragment's current
        // attachment rather than the state at construction.
        return activity != null ? activity : fragment.getContext();
    }

    private Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    /**
     * The given permissions that are not granted yet; empty when all are.
     */
    public String[] getMissingPermissions(String[] permissions) {
        // Example: with CAMERA granted and RECORD_AUDIO not, {CAMERA, RECORD_AUDIO} gives
        // {RECORD_AUDIO}. An empty input gives an empty array.
        List<String> missing = new ArrayList<>();
        Context context = getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Asks for the missing permissions; the callback is answered at once when none is missing.
     */
    public void requestPermissions(int requestCode, @NonNull Callback callback, String... permissions) {
        String[] missing = getMissingPermissions(permissions);
        if (missing.length == 0) {
            callback.onPermissionsGranted(requestCode);
            return;
        }
        // Stored before the request, so the answer arriving through onRequestPermissionsResult can
        // find it.
        pendingCallbacks.put(requestCode, callback);
        if (fragment != null) {
            // A fragment asks through Fragment.requestPermissions, so the result comes to the
            // fragment's own onRequestPermissionsResult, which must forward it here.
            fragment.requestPermissions(missing, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
    }

    /**
     * Like requestPermissions, but first shows the explanation when the system asks for one
     * (a permission refused before). Dismissing the explanation counts as a refusal.
     */
    public void requestPermissionsWithExplanations(final int requestCode, @NonNull final Callback callback,
                                                   @NonNull String rationaleTitle,
                                                   @NonNull String rationaleMessage,
                                                   @NonNull final String... permissions) {
        String[] missing = getMissingPermissions(permissions);
        if (missing.length == 0) {
            callback.onPermissionsGranted(requestCode);
            return;
        }
        boolean showRationale = false;
        for (String permission : missing) {
            // The explanation is shown if any missing permission needs one. |= keeps true once it
            // is set, so false, true, false gives true.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        }
        if (!showRationale) {
            // Only the missing permissions are passed on. requestPermissions checks them again and
            // finds the same set.
            requestPermissions(requestCode, callback, missing);
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(rationaleTitle)
                .setMessage(rationaleMessage)
                .setPositiveButton(R.string.uikit_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the full original list. requestPermissions narrows it to the
                        // missing ones again, so the request is the same.
                        requestPermissions(requestCode, callback, permissions);
                    }
                })
                .setNegativeButton(R.string.uikit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel answers denied directly, with no system dialog and no pending
                        // entry. As the dialog is not cancelable, Back or a tap outside cannot
                        // close it without an answer.
                        callback.onPermissionsDenied(requestCode);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Callback callback = pendingCallbacks.get(requestCode);
        // Request codes not stored here, such as requests made elsewhere by the owner, are
        // ignored.
        if (callback == null) {
            return;
        }
        // Removed before answering, so each stored request is answered once and a later result
        // with that code is ignored.
        pendingCallbacks.remove(requestCode);
        // An empty result array counts as denied, as Android reports it when the request was
        // cancelled. Otherwise one non-granted entry is enough: {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionsGranted(requestCode);
        } else {
            callback.onPermissionsDenied(requestCode);
        }
    }
}
