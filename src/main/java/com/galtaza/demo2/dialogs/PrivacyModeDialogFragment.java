/*
 * Shows a dialog explaining privacy mode. When its view is created it sets a title from a string
 * resource, hides the subtitle, and builds one body text from five formatted string resources, two
 * of which get bullet marks. The TextView fields and the two buttons are wired by
 * PrivacyModeDialogFragment_ViewBinding, and updateView needs those fields to be set before it
 * runs. The confirm button only dismisses the dialog. The more-info button dismisses it and then
 * opens a support web page in a browser.
 */
package com.galtaza.demo2.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

public class PrivacyModeDialogFragment extends ButterKnifeDialogFragment {
    @BindView(R.id.text_dialog_title)
    TextView mPrivacyModeTitleText;

    @BindView(R.id.text_subtitle)
    TextView mSubtitleText;

    @BindView(R.id.text_privacy_mode_content)
    TextView mPrivacyModeContentText;

    public PrivacyModeDialogFragment() {

    }

    /**
     * The arguments bundle is empty and nothing in this class reads it, so every instance shows
     * the same fixed content.
     */
    public static PrivacyModeDialogFragment newInstance() {
        Bundle args = new Bundle();

        PrivacyModeDialogFragment fragment = new PrivacyModeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated. updateView dereferences the bound TextViews, so they
        // must already be set here.
        updateView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_mode, container, false);
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // An exception from dismissing is only printed, and the dialog may stay open in that case.
        try {
            dismissAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_more_info)
    public void onMoreInfoClick() {
        try {
            dismissAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the browser still opens even if dismissing threw.
        AndroidFrameworkUtils.showWebBrowser(getActivity(),
                "https://support.camera-vendor.example/hc/en-us/articles/360011009617-Privacy-Mode-New-Feature-What-and-How");
    }

    /**
     * Marks the characters from indexOf (inclusive) to endOf (exclusive) with a bullet, using a
     * gap of 20 and the dialog text colour. Any exception while building or setting the span is
     * printed and swallowed, so that range shows without a bullet and the rest of the view still
     * fills.
     */
    private void applyBulletSpan(SpannableString sb, int indexOf, int endOf) {
        try {
            // On API 28 and later the span comes from the BulletSpan constructor that also takes
            // a bullet radius of 5. Older versions use the two-argument BulletSpan constructor.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                sb.setSpan(new BulletSpan(20,
                        AndroidApplication.getIntColor(getActivity(), R.color.privacy_mode_dialog_text_color), 5),
                        indexOf,
                        endOf,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                sb.setSpan(new BulletSpan(20,
                                AndroidApplication.getIntColor(getActivity(), R.color.privacy_mode_dialog_text_color)),
                        indexOf,
                        endOf,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateView() {
        mPrivacyModeTitleText.setVisibility(View.VISIBLE);
        String titleName = AndroidApplication.getStringResource(R.string.home_mode_label);
        mPrivacyModeTitleText.setText(titleName);

        mSubtitleText.setVisibility(View.GONE);

        String cameraName = AndroidApplication.getStringResource(R.string.camera_model_name);
        String parentUnitName = AndroidApplication.getStringResource(R.string.parent_unit_label);
        String appName = AndroidApplication.getStringResource(R.string.mobile_app);

        // The camera and parent unit names are lowercased before they go into the messages, while
        // the title and app name keep their case.
        String privacyModeMsg = AndroidApplication.getStringResource(R.string.device_in_privacy_mode_message,
                cameraName.toLowerCase(),
                titleName);


        String viewOnlyMsg = AndroidApplication.getStringResource(R.string.privacy_mode_pu_view_only,
                cameraName.toLowerCase(),
                parentUnitName.toLowerCase());


        String disablePrivacyModeMsg = AndroidApplication.getStringResource(R.string.disable_privacy_mode_message, titleName);


        String guidanceMsg = AndroidApplication.getStringResource(R.string.disable_privacy_mode_in_pu,
                parentUnitName.toLowerCase(),
                titleName);

        String appGuidanceMsg = AndroidApplication.getStringResource(R.string.repair_with_mobile_app,
                cameraName.toLowerCase(),
                appName);

        // The first two messages share a line, joined by a space, and the disable message goes on
        // the next line. A blank line follows, then the two guidance lines, each after a newline
        // so that each starts its own paragraph where its bullet is drawn.
        StringBuilder sbAll = new StringBuilder();
        sbAll.append(privacyModeMsg)
                .append(" ")
                .append(viewOnlyMsg)
                .append("\n")
                .append(disablePrivacyModeMsg)
                .append("\n")
                .append("\n")
                .append(guidanceMsg)
                .append("\n")
                .append(appGuidanceMsg);

        SpannableString sb = new SpannableString(sbAll.toString());

        // Offsets come from indexOf on the joined text, which returns the first match. Example: if
        // the first three messages are 10, 8 and 6 characters long, guidance starts at
        // 10+1+8+1+6+2 = 28.
        int startGuidance = sbAll.indexOf(guidanceMsg);
        applyBulletSpan(sb, startGuidance, startGuidance + guidanceMsg.length());

        int startAppGuidance = sbAll.indexOf(appGuidanceMsg);
        applyBulletSpan(sb, startAppGuidance, startAppGuidance + appGuidanceMsg.length());

        mPrivacyModeContentText.setText(sb);
    }
}
