/*
 * Shows a dialog with an optional title, an optional message, an editable field pre-filled with a
 * starting value, and up to two buttons. newInstance stores all texts in fragment arguments,
 * onCreate reads them into fields, and onViewCreated fills the bound views through initView.
 * Either button first hides the soft keyboard for the field and, unless dismissOnClick was turned
 * off, dismisses with state loss allowed before notifying the listener. On confirm the listener
 * receives both the starting value and the field's current text.
 */
package com.galtaza.demo2.dialogs.confirm;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.StringUtils;

public class CustomEditTextDialogFragment extends ButterKnifeDialogFragment implements ConfirmDialogView {

    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;
    @BindView(R.id.edittext_dialog_value)
    EditText mDialogEditText;

    private String title;
    private String message;
    private String editTextContent;
    private String confirmText;
    private String cancelText;

    /**
     * Kept only in this field, so a recreated fragment returns to dismissing on click.
     */
    private boolean dismissOnClick = true;

    private CustomEditTextDialogListener listener;

    public CustomEditTextDialogFragment() {

    }
    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            mDialogTitle.setText(title);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        // Unlike the title, an empty but non-null message still leaves the message view visible;
        // only null hides it.
        if (message != null) {
            mDialogMessage.setVisibility(View.VISIBLE);

            if (StringUtils.containsHtmlTag(message)) {
                mDialogMessage.setText(Html.fromHtml(message));
            } else {
                mDialogMessage.setText(message);
            }
            mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mDialogMessage.setVisibility(View.GONE);
        }

        // setSelection puts the cursor after the last character, e.g. a starting value of "host"
        // (length 4) places it at index 4; a null value skips this.
        mDialogEditText.setText(editTextContent);
        if(editTextContent != null) {
            mDialogEditText.setSelection(editTextContent.length());
        }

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
     * There is no event argument here, so results reach the caller only through the listener set
     * with setConfirmDialogListener.
     */
    public static CustomEditTextDialogFragment newInstance(String title, String message, String editTextContent,
                                                           @NonNull String confirmText, String cancelText) {

        CustomEditTextDialogFragment dialog = new CustomEditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title", title);
        bundle.putString("extra_dialog_content", message);
        bundle.putString("extra_dialog_edit_text_content", editTextContent);
        bundle.putString("extra_confirm_button_text", confirmText);
        bundle.putString("extra_cancel_button_text", cancelText);

        dialog.setArguments(bundle);

        return dialog;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        // The keyboard is hidden first, whether or not the dialog is then dismissed.
        KeyboardUtils.hideSoftInputMethod(mDialogEditText);

        if (dismissOnClick) {
            this.dismissAllowingStateLoss();
        }

        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        KeyboardUtils.hideSoftInputMethod(mDialogEditText);

        // dismissAllowingStateLoss avoids an exception when the click lands after the host has
        // saved its state.
        if (dismissOnClick) {
            this.dismissAllowingStateLoss();
        }

        // This local shadows the field: the listener gets this.editTextContent, the value from the
        // arguments, and this local, the text now typed. E.g. starting "abc", typed "abcd" gives
        // onConfirmClick("abc", "abcd").
        String editTextContent = mDialogEditText.getText().toString();

        if (listener != null) {
            listener.onConfirmClick(this.editTextContent, editTextContent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle bundle = getArguments();
        title = bundle.getString("extra_dialog_title");
        message = bundle.getString("extra_dialog_content");
        editTextContent = bundle.getString("extra_dialog_edit_text_content");
        confirmText = bundle.getString("extra_confirm_button_text");
        cancelText = bundle.getString("extra_cancel_button_text");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_edit_text_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the caller's listener so the destroyed fragment keeps no reference to it.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Passing null hides the message view when initView reruns, and that rerun also resets the
     * edit text to its starting value, discarding what was typed.
     */
    public void updateMessage(String message) {
        this.message = message;
        initView();
    }

    public void setConfirmDialogListener(CustomEditTextDialogListener listener) {
        this.listener = listener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Manual add with commitAllowingStateLoss lets the dialog be shown after the host saved
        // its state; any exception from the transaction is caught and ignored.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
    }

    /**
     * Confirm carries the starting and current field text so the caller can compare them.
     */
    public interface CustomEditTextDialogListener {
        void onConfirmClick(String oldEditTextContent, String newEditTextContent);
        void onCancelClick();
    }
}
