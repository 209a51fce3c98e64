/*
 * Maps the running app build and the device kind to drawable resources, and wraps small window,
 * view and dialog tasks. The image lookups ask AppUtils which app build is running and DeviceCap
 * what model a udid belongs to. The checks run in a fixed order and fall back to a default model
 * image. Most helpers return null or zero for a null Context, or skip work for a null Activity or
 * View, instead of throwing.
 */
package com.galtaza.demo2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LayoutUtils {
    public static List<Integer> getHandResource() {
        // A new list is built on each call, with the frames in the order added.
        List<Integer> resources = new ArrayList<>();
        resources.add(R.drawable.ic_hand);
        resources.add(R.drawable.ic_hand_slice);
        return resources;
    }

    public static List<Integer> getSetupLoadingWifiResource() {
        List<Integer> resources = new ArrayList<>();
        resources.add(R.drawable.loading_wifi1);
        resources.add(R.drawable.loading_wifi2);

        // When either of the two AppUtils checks is true the list has two frames; otherwise it has
        // three.
        if (!AppUtils.isKodakApp()
                && !AppUtils.isAlectoApp()) {
            resources.add(R.drawable.loading_wifi3);
        }

        return resources;
    }

    /**
     * This method and the two after it return one drawable for doorbell udids and another for
     * every other device.
     */
    public static int getImageResourceDefault(String udid) {
        if (DeviceCap.isDoorBellCamera(udid)) {
            return R.drawable.ic_ciao_default;
        } else {
            return R.drawable.ic_cherish_default;
        }
    }

    public static int getImageResourceFront(String udid) {
        if (DeviceCap.isDoorBellCamera(udid)) {
            return R.drawable.ciao_front;
        } else {
            return R.drawable.cherish_front;
        }
    }

    public static int getEventBackgroundResourceDefault(String udid) {
        if (DeviceCap.isDoorBellCamera(udid)) {
            return R.drawable.event_bg_default_ciao;
        } else {
            return R.drawable.event_bg_default_cherish;
        }
    }

    public static int getImageDefault(String udid) {
        // The isPsApp check runs first, so it wins when more than one app check is true. Within
        // each branch, the first DeviceCap test that matches decides, and an unmatched udid gets
        // the branch's last drawable.
        if (AppUtils.isPsApp()) {
            if(DeviceCap.isDoorBellCamera(udid)){
                return R.drawable.ic_cam_hp_v820;
            } else if (DeviceCap.isX25Device(udid)){
                return R.drawable.ic_cam_hp_b225;
            } else if(DeviceCap.isF680Device(udid)){
                return R.drawable.ic_cam_hp_f680;
            } else if(DeviceCap.isF685Device(udid)){
                return R.drawable.ic_cam_hp_f685;
            } else if(DeviceCap.isF670Device(udid)){
                return R.drawable.ic_cam_hp_f670;
            }else {
                return R.drawable.ic_cam_hp_b220;
            }

        }
        if (AppUtils.isKodakApp() || AppUtils.isAlectoApp()) {

            if (DeviceCap.isDoorBellCamera(udid)) {
                return R.drawable.ic_cam_kodak_d820;
            } else if (DeviceCap.isX25Device(udid)){
                return R.drawable.ic_cam_kodak_c225;
            } else if(DeviceCap.isF680Device(udid)){
                return R.drawable.ic_cam_kodak_f680;
            } else if(DeviceCap.isF685Device(udid)){
                return R.drawable.ic_cam_kodak_f685;
            } else if(DeviceCap.isF670Device(udid)){
                return R.drawable.ic_cam_kodak_f670;}
            else if(DeviceCap.isApDevice(udid)){
                return R.drawable.ap_model;
            }
            else {
                return R.drawable.ic_cam_kodak_c220;
            }
        } else {
            if (DeviceCap.isDoorBellCamera(udid)) {
                return R.drawable.ic_cam_ciao820;
            }else if (DeviceCap.isX25Device(udid)){
                return R.drawable.ic_cam_cherish225;
            }else if (DeviceCap.isF680Device(udid)){
                return R.drawable.ic_cam_frontier680;
            }else if (DeviceCap.isF685Device(udid)){
                return R.drawable.ic_cam_frontier685;
            }else if (DeviceCap.isF670Device(udid)) {
                return R.drawable.ic_cam_frontier670;
            }else{
                return R.drawable.ic_cam_cherish220;
            }
        }
    }
    public static void bringViewToFront(View view){
        if (view != null){
            view.bringToFront();
        }
    }

    public static boolean isLeftToRight(){
        // The direction comes from the default locale, not from a view or the current
        // configuration, so a right-to-left default locale returns false.
        final int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_LTR;
    }

    public static Drawable getDrawable(Context context, int resId){
        if(context == null){
            return null;
        }

        // Context.getDrawable resolves the resource against the context's current theme.
        return  context.getDrawable(resId);
    }

    public static int getButtonHeightMin(Context context){
        if(context == null){
            return 0;
        }
        // getDimension returns pixels as a float, and the cast truncates; for example, 42.7
        // becomes 42.
        return (int) context.getResources().getDimension(R.dimen.Android_Design_rhythmTwoThirds);
    }

    public static void setActivityFullScreen(Activity activity) {
        if (activity != null) {
            // requestWindowFeature throws once content has been added, so this has to run before
            // the activity sets its content view.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (activity != null) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the status bar is not translucent, so both flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AndroidApplication.getIntColor(activity, colorResId));
        }
    }

    public static Dialog showLowBatteryWarningDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Because the dialog is not cancelable, back and outside touches do nothing, and only the
        // OK button, which calls onClickListener, dismisses it.
        alertDialogBuilder.setTitle(AndroidApplication.getStringResource(R.string.setup_low_battery_detected_title))
                .setMessage(message)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label),
                        onClickListener)
                .setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();
        try {
            // show throws when the context can no longer host a window, for example a finishing
            // activity.
            alertDialog.show();
        } catch (Exception e) {
            // Failure to show is ignored; the dialog is still returned
        }
        return alertDialog;
    }

    public static ViewTreeObserver getDecorViewTreeObserver(Activity activity) {
        if (activity == null) {
            return null;
        }

        // Returns the observer of the window's root view, so listeners see layout changes anywhere
        // in the window.
        return activity.getWindow().getDecorView().getViewTreeObserver();
    }

    /**
     * udid is ignored; this returns the same drawable as getImageResourceTyDefault.
     */
    public static int getEventBackgroundResourceTyDefault(String udid){
        return R.drawable.ic_ty_default;
    }
    /**
     * Takes no udid and returns the same drawable on every call.
     */
    public static int getImageResourceTyDefault(){
        return R.drawable.ic_ty_default;
    }

}
