/*
 * Shows a firmware-downloaded dialog whose message carries a bold, tappable link. newInstance
 * packs the title and button labels into arguments, onCreate reads them back, and onViewCreated
 * lays out the bound views from them. The confirm button, the cancel button and the link each
 * dismiss the dialog first when dismissOnClick is set, then report to the listener through one of
 * three callbacks. The listener and the dismiss flag are plain fields set after creation, not
 * arguments.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

public class PuFwDownloadDoneDialogFragment extends ButterKnifeDialogFragment {
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;

    private String dialogTitle;
    private String confirmButtonText;
    private String cancelButtonText;
    /**
     * Defaults to true, so every click dismisses unless the owner turns this off.
     */
    private boolean dismissOnClick = true;
    private PuFwDownloadDoneDialogListener confirmDialogListener;

    private void initView() {
        // A null or empty title hides the title view instead of leaving a blank line, and both
        // buttons below follow the same rule.
        if (!TextUtils.isEmpty(dialogTitle)) {
            mDialogTitle.setText(dialogTitle);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        String linkText = AndroidApplication.getStringResource(R.string.pw_fw_upgrade_tips_link_label);
        // The link label is formatted into the message, then searched for again to find where the
        // bold and clickable spans go.
        String textWithLink = AndroidApplication.getStringResource(R.string.pu_fw_download_done_msg, linkText);
        SpannableString ss = new SpannableString(textWithLink);
        // Example: with a 12-character label found at offset 30, the spans cover 30 to 42; if the
        // label is not found, start is -1 and no span is added.
        int start = textWithLink.indexOf(linkText);
        int end = start + linkText.length();

        if (start >= 0 && end >= 0) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the link behaves like the buttons: an optional dismiss, then
                    // onShowDetailSteps.
                    if (dismissOnClick) dismiss();
                    if (confirmDialogListener != null) {
                        confirmDialogListener.onShowDetailSteps();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mDialogMessage.setText(ss);
        mDialogMessage.setClickable(true);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the link
        // does not respond.
        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());


        if (!TextUtils.isEmpty(confirmButtonText)) {
            mConfirmButton.setText(confirmButtonText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            mCancelButton.setText(cancelButtonText);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
    }


    /**
     * confirmButtonText is marked non-null, but the other two may be null, and a null or empty
     * value ends up hiding its view.
     */
    public static PuFwDownloadDoneDialogFragment newInstance(String dialogTitle,
                                                             @NonNull String confirmButtonText,
                                                             String cancelButtonText) {
        PuFwDownloadDoneDialogFragment dialogFragment = new PuFwDownloadDoneDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_dialog_title", dialogTitle);
        args.putString("extra_confirm_button_text", confirmButtonText);
        args.putString("extra_cancel_button_text", cancelButtonText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        if (dismissOnClick) dismiss();
        if (confirmDialogListener != null) {
            confirmDialogListener.onCancelClick();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if (dismissOnClick) dismiss();
        if (confirmDialogListener != null) {
            confirmDialogListener.onConfirmClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform title bar, and the layout shows its own title view
        // instead.
        setStyle(STYLE_NO_TITLE, 0);
        // The arguments must come from newInstance, because the keys read here must match the ones
        // it writes.
        Bundle bundle = getArguments();
        dialogTitle = bundle.getString("extra_dialog_title");
        confirmButtonText = bundle.getString("extra_confirm_button_text");
        cancelButtonText = bundle.getString("extra_cancel_button_text");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pu_fw_download_done_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the inflated layout, so it runs here, after onCreateView.
        initView();
    }

    /**
     * The listener is not kept in the arguments, so it must be set again if the fragment is
     * recreated.
     */
    public void setConfirmDialogListener(PuFwDownloadDoneDialogListener confirmDialogListener) {
        this.confirmDialogListener = confirmDialogListener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }


    /**
     * Receives the three user actions; each is called only when a listener has been set.
     */
    public interface PuFwDownloadDoneDialogListener {
        void onConfirmClick();

        void onCancelClick();

        void onShowDetailSteps();
    }
}
