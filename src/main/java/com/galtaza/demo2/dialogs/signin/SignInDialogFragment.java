/*
 * Shows a sign-in prompt with an optional title, a message and up to two buttons, and reports
 * which button was pressed. newInstance packs the four strings into the fragment arguments, and
 * onCreate reads them back into fields. After the layout is inflated, onViewCreated calls initView
 * to fill the bound views and show or hide them. Each click first dismisses the dialog and then
 * calls the listener, if one was set.
 */
package com.galtaza.demo2.dialogs.signin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

public class SignInDialogFragment extends ButterKnifeDialogFragment {

    /**
     * Filled in onCreate from the arguments; for title, confirmText and cancelText, a null or
     * empty value hides the matching view.
     */
    private String title, message, confirmText, cancelText;

    @BindView(R.id.text_dialog_title)
    TextView mDialogTitleText;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessageText;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    /**
     * Optional callback; clicks still dismiss the dialog when it is null. It lives in a plain
     * field rather than the arguments, so a recreated fragment needs it set again.
     */
    private SignInDialogListener listener;

    /**
     * Must run after the views are bound. TextUtils.isEmpty treats null and "" alike, so
     * cancelText "" with confirmText "Sign in" shows only the confirm button.
     */
    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            mDialogTitleText.setText(title);
            mDialogTitleText.setVisibility(View.VISIBLE);
        } else {
            mDialogTitleText.setVisibility(View.GONE);
        }

        // The message has no empty check, so a null message leaves the text view blank.
        mDialogMessageText.setText(message);

        if (!TextUtils.isEmpty(confirmText)) {
            mConfirmButton.setText(confirmText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            mCancelButton.setText(cancelText);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * These keys must match the ones read in onCreate; keeping the values in the arguments lets
     * them survive recreation.
     */
    public static SignInDialogFragment newInstance(String title, String message, String confirmText, String cancelText) {
        SignInDialogFragment fragment = new SignInDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putString("extra_message", message);
        bundle.putString("extra_confirm_button_text", confirmText);
        bundle.putString("extra_cancel_button_text", cancelText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.btn_confirm)
    public void oConfirmClick() {
        dismiss();
        if (listener != null) {
            listener.onConfirmClick();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    /**
     * Requires arguments from newInstance; without them getArguments returns null and the reads
     * below throw. STYLE_NO_TITLE removes the window title because the layout has its own title
     * view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle bundle = getArguments();
        title = bundle.getString("extra_title");
        message = bundle.getString("extra_message");
        confirmText = bundle.getString("extra_confirm_button_text");
        cancelText = bundle.getString("extra_cancel_button_text");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void setSignInDialogListener(SignInDialogListener listener) {
        this.listener = listener;
    }

    public interface SignInDialogListener {
        void onConfirmClick();
        void onCancelClick();
    }
}
