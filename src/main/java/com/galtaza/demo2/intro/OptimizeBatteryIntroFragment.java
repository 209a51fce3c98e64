/*
 * Shows the battery-optimization page with a battery image, a white title, a description formatted
 * with the app name, and a visible grant button. Tapping the button opens the system request to
 * exempt this package from battery optimizations. Once that exemption holds, AppIntroActivity's
 * onResume closes the intro. Its scroll animation matches AutoStartIntroFragment's.
 */
package com.galtaza.demo2.intro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.intro.support.BaseIntroFragment;
import com.galtaza.demo2.intro.support.CustomAnimationPageTransformerDelegate;

public class OptimizeBatteryIntroFragment extends BaseIntroFragment implements CustomAnimationPageTransformerDelegate {
    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.optimize_battery_intro_layout;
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
        return getString(R.string.optimize_battery_intro_title);
    }

    @Override
    protected int getTitleColor() {
        return getResColor(R.color.white);
    }

    @Override
    protected String getDescription() {
        return AndroidApplication.getStringResource(R.string.optimize_battery_intro_content,
                AndroidApplication.getStringResource(R.string.app_name));
    }

    @Override
    protected int getDescriptionColor() {
        return getResColor(R.color.white);
    }

    @Override
    public void onPageInvisible(float positionOffset) {
    }

    @Override
    public void onPageScrolled(View page, float positionOffset) {
        // Example at offset -0.5: absPosition is 0.5, so the image moves half a page width and the
        // text and button alpha becomes 1 - 0.875 = 0.125. The image alpha term has already
        // crossed 0 at 0.25.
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
        imageView = view.findViewById(R.id.imgOptimizeBattery);
        imageView.setImageResource(R.drawable.ic_battery_charging_full_white_48dp);
        mGrantButton.setVisibility(View.VISIBLE);
        mGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The data URI is "package:" followed by this app's package name, which tells the
                // settings screen which app the request is for.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                try {
                    // When this fails, the tap has no visible effect and nothing is recorded.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No settings screen for this action on this device.
                }
            }
        });
    }
}
