/*
 * Shows the auto-start permission page with a star image, white title and description, and a
 * visible grant button. Tapping the button asks DeviceSpecificTracker whether more permission is
 * needed and, if so, launches its settings intent, reporting launch failures to Crashlytics. As a
 * page-transformer delegate, it shifts and fades its views while its page is partly on screen.
 */
package com.galtaza.demo2.intro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.intro.support.BaseIntroFragment;
import com.galtaza.demo2.intro.support.CustomAnimationPageTransformerDelegate;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.galtaza.demo2.utils.ToastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AutoStartIntroFragment extends BaseIntroFragment implements CustomAnimationPageTransformerDelegate {
    private static final String TAG = "AutoStartIntroFragment";

    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.auto_start_intro_layout;
    }


    @Override
    protected int getResourceType() {
        return 0;
    }

    @Override
    protected int getDrawableId() {
        return 0;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.auto_start_intro_title);
    }

    @Override
    protected int getTitleColor() {
        return getResColor(R.color.white);
    }

    @Override
    protected String getDescription() {
        return getString(R.string.auto_start_intro_content);
    }

    @Override
    protected int getDescriptionColor() {
        return getResColor(R.color.white);
    }

    @Override
    public void onPageInvisible(float positionOffset) {
    }

    /**
     * Uses the absolute offset so that dragging either way animates the same. At offset 0.25 the
     * image moves a quarter of the page width and its alpha reaches 0, while the text and button
     * alpha is 1 - 0.4375 = 0.5625; the text reaches 0 at about 0.57. imageView is only set in
     * onViewCreated, so this needs the view to exist.
     */
    @Override
    public void onPageScrolled(View page, float positionOffset) {
        int pageWidth = page.getWidth();
        float absPosition = Math.abs(positionOffset);
        imageView.setTranslationX(pageWidth * absPosition);
        imageView.setAlpha(1f - (4 * absPosition));
        mTitle.setAlpha(1f - (1.75f * absPosition));
        mDescription.setAlpha(1f - (1.75f * absPosition));
        mGrantButton.setAlpha(1f - (1.75f * absPosition));
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imgAutoStart);
        imageView.setImageResource(R.drawable.ic_star_border_white_48dp);
        mGrantButton.setVisibility(View.VISIBLE);
        mGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();

                // A tap does nothing when the tracker reports that no extra permission is needed.
                if (DeviceSpecificTracker.getInstance(context).mustRequestMorePermission()) {
                    try {
                        Intent autoStartIntent = DeviceSpecificTracker.getInstance(context).getRequestPermissionIntent();
                        if (autoStartIntent != null) {
                            autoStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(autoStartIntent);
                        } else {
                            // A null intent means the tracker gave no settings screen for this
                            // device; this is only logged, and the user sees no message.
                            Log.d(TAG, "Can not define auto-start intent");
                        }
                    } catch (ActivityNotFoundException e) {
                        // This catch has to come before the general Exception catch. Only this
                        // case shows the user a short toast, with the warning text formatted with
                        // the app name.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        ToastManager.showToastSafety(Toast.makeText(context,
                                AndroidApplication.getStringResource(R.string.auto_start_permission_warning,
                                        AndroidApplication.getStringResource(R.string.app_name)), Toast.LENGTH_SHORT));
                    } catch (Exception e) {
                        // Any other failure from the tracker or the launch is only reported to
                        // Crashlytics, silently.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });
    }
}
