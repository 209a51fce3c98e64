/*
 * Base for per-brand handling of an extra auto-start permission. Subclasses supply prefixes, a
 * target component and string resources, and this class turns them into a detection check and a
 * ready-made AlertDialog. Detection compares the lowercased Build.MANUFACTURER and Build.DISPLAY
 * with the subclass prefixes. The dialog's OK button opens the subclass's auto-start activity,
 * while Cancel posts an event instead.
 */
package com.galtaza.demo2.push.permission.manufacture;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.CheckToShowTutorEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.Logger;
import com.utils.AppUtils;

public abstract class DeviceManufacture {

    /**
     * Lowercased before matching in mustDisplayRequestAdditionalPermission, so the case of this
     * value does not matter.
     */
    abstract String getBrandPrefix();

    /**
     * Matched as is against getDisplayVersion, which is lowercased by default, so a prefix
     * containing capitals would not match there.
     */
    abstract String getRomPrefix();

    public abstract String getAutoStartActivityName();

    public abstract String getAutoStartPackage();

    /**
     * Default get the version name in ROM
     *
     * @return the version name in ROM
     */
    String getDisplayVersion() {
        return Build.DISPLAY.toLowerCase();
    }

    public abstract Intent getRequestPermissionIntent();

    String getManufacturerName() {
        return Build.MANUFACTURER.toLowerCase();
    }

    public abstract int getDialogContentResId();

    public abstract int getDialogTitleResId();

    /**
     * Returns the dialog without showing it, so the caller must call show(). Resources come from
     * the given context, so its theme and locale apply.
     */
    public AlertDialog buildPermissionDialog(Context context) {

        Resources resources = context.getResources();
        String appName = AppUtils.getAppName();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(resources.getString(getDialogTitleResId()));
        // The content string is formatted with the app name as its first argument, so every
        // content resource a subclass returns must accept that argument.
        builder.setMessage(resources.getString(getDialogContentResId(), appName));
        // Back presses and outside taps do not dismiss it, so the user leaves only through OK or
        // Cancel.
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(new ComponentName(getAutoStartPackage(), getAutoStartActivityName()));
                    context.startActivity(intent);
                }catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    String errorMsg = AndroidApplication.getStringResource(R.string.auto_start_permission_warning, AndroidApplication.getStringResource(R.string.app_name));
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    Logger.e("DeviceManufacture", "Failed to launch AutoStart Permission dialog ", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only Cancel posts this event; OK does not.
                AndroidApplication.getEvenBusController().postEvent(new CheckToShowTutorEvent(true));
            }
        });
        return builder.create();
    }

    public boolean isAsusDevice() {
        // instanceof also matches any subclass of the brand class.
        return this instanceof AsusManufacture;
    }

    public boolean isHuaweiDevice() {
        return this instanceof HuaweiManufacture;
    }

    public boolean isXiaomiDevice() {
        return this instanceof XiaomiManufacture;
    }

    /**
     * Check if the device need to request permission in device specific permission center
     *
     * @return true if device need to request permission and vice-versa
     */
    public boolean mustDisplayRequestAdditionalPermission() {
        // Example: with Build.MANUFACTURER "Abc Corp" and a brand prefix "ABC", "abc
        // corp".contains("abc") is true, so the result then depends only on whether the display
        // version contains the ROM prefix.
        return getManufacturerName().contains(getBrandPrefix().toLowerCase()) && getDisplayVersion().contains(getRomPrefix());
    }
}
