/*
 * Shows a dialog of instructions to follow before sending feedback again. When its view is created
 * it sets the title, hides the subtitle and builds a body from five instruction strings, the last
 * four marked with bullets. SendFeedbackAgainDialogFragment_ViewBinding fills the fields, and
 * updateView needs them set before it runs. The single confirm button only dismisses the dialog.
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

public class SendFeedbackAgainDialogFragment extends ButterKnifeDialogFragment {
    @BindView(R.id.text_dialog_title)
    TextView mPrivacyModeTitleText;

    @BindView(R.id.text_subtitle)
    TextView mSubtitleText;

    @BindView(R.id.text_privacy_mode_content)
    TextView mPrivacyModeContentText;

    public SendFeedbackAgainDialogFragment() {

    }

    /**
     * The arguments bundle is empty and is never read.
     */
    public static SendFeedbackAgainDialogFragment newInstance() {
        Bundle args = new Bundle();

        SendFeedbackAgainDialogFragment fragment = new SendFeedbackAgainDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_feedback_again, container, false);
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        try {
            // Exceptions from dismissing are printed and otherwise ignored.
            dismissAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a bullet with a gap of 20, in the privacy mode dialog text colour, over indexOf up to
     * endOf (end exclusive). Any failure is printed and leaves that range without a bullet.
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
        String titleName = AndroidApplication.getStringResource(R.string.feedback_lbl);
        mPrivacyModeTitleText.setText(titleName);

        mSubtitleText.setVisibility(View.GONE);

        // The camera name is lowercased before it goes into the second and third instructions.
        String cameraName = AndroidApplication.getStringResource(R.string.camera_model_name);
        String guidance1 = AndroidApplication.getStringResource(R.string.feedback_support_better_instruction);
        String guidance2 = AndroidApplication.getStringResource(R.string.feedback_bring_camera_close_to_router, cameraName.toLowerCase());
        String guidance3 = AndroidApplication.getStringResource(R.string.feedback_switch_off_on_device, cameraName.toLowerCase());
        String guidance4 = AndroidApplication.getStringResource(R.string.feedback_wait_a_few_minutes);
        String guidance5 = AndroidApplication.getStringResource(R.string.feedback_send_again);


        StringBuilder sbAll = new StringBuilder();
        // A blank line sets the first instruction apart. Each of the next four follows a single
        // newline, so each begins its own paragraph for its bullet.
        sbAll.append(guidance1)
                .append("\n")
                .append("\n")
                .append(guidance2)
                .append("\n")
                .append(guidance3)
                .append("\n")
                .append(guidance4)
                .append("\n")
                .append(guidance5);

        SpannableString sb = new SpannableString(sbAll.toString());

        // Start offsets come from indexOf on the joined text, which returns the first match.
        // Example: if the first instruction is 30 characters and the second is 40, then start2 =
        // 32 and start3 = 32+40+1 = 73.
        int start2 = sbAll.indexOf(guidance2);
        applyBulletSpan(sb, start2, start2 + guidance2.length());

        int start3 = sbAll.indexOf(guidance3);
        applyBulletSpan(sb, start3, start3 + guidance3.length());

        int start4 = sbAll.indexOf(guidance4);
        applyBulletSpan(sb, start4, start4 + guidance4.length());

        int start5 = sbAll.indexOf(guidance5);
        applyBulletSpan(sb, start5, start5 + guidance5.length());

        mPrivacyModeContentText.setText(sb);
    }
}
