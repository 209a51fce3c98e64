/*
 * Shows a dialog for renaming a device. newInstance stores the model label and current name in the
 * fragment arguments, onCreate reads them back, and onViewCreated fills in the title, the old-name
 * line, the hint and the input text. A TextWatcher checks the trimmed input again after every
 * edit, which drives the clear and status icons, the constraint text and whether the confirm
 * button is enabled. Confirm and cancel both hide the keyboard, ask for the dialog to be dismissed
 * and then report to the optional ChangeDeviceNameDialogListener.
 */
package com.galtaza.demo2.dialogs.changename;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.dialogs.changeemail.ChangeEmailDialogView;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.StringUtils;

public class ChangeDeviceNameDialogFragment extends ButterKnifeDialogFragment implements ChangeEmailDialogView {
    private static final String EXTRA_DEVICE_MODEL_NAME = "extra_device_model_name";
    private static final String EXTRA_CURRENT_NAME = "extra_current_name";

    @BindView(R.id.btn_confirm) Button mSubmitButton;
    @BindView(R.id.btn_cancel) Button mCancelButton;
    @BindView(R.id.edittext_email) EditText mEmailText;
    @BindView(R.id.text_email_constraint) TextView mEmailConstraint;
    @BindView(R.id.img_email_cross) ImageView mEmailCrossImg;
    @BindView(R.id.img_email_check) ImageView mEmailCheckImg;
    @BindView(R.id.text_dialog_title) TextView mTitleText;
    @BindView(R.id.text_old_device_name) TextView mOldNameText;

    /**
     * Filled in onCreate; a missing or empty argument is replaced by a lowercased label built from
     * string resources.
     */
    private String deviceModelName;
    /**
     * May be null; initView then skips the old-name line, the hint and the prefill, and
     * isValidNewName counts any valid non-empty input as different.
     */
    private String currentName;
    /**
     * Kept only in this field, not in the arguments; while it is null the buttons just hide the
     * keyboard and dismiss.
     */
    private ChangeDeviceNameDialogListener dialogListener;

    private void initView() {
        String constraintMessage = AndroidApplication.getStringResource(R.string.device_name_constraint, Integer.valueOf(5), Integer.valueOf(30));
        mEmailConstraint.setText(constraintMessage);
        // The watcher is attached before the field is prefilled below, so setText(currentName)
        // already triggers afterTextChanged once.
        addTextWatcher();

        AndroidApplication.getStringResource(R.string.enter_new_name_msg, deviceModelName);

        String titleMessage = !TextUtils.isEmpty(deviceModelName)
                ? AndroidApplication.getStringResource(R.string.enter_new_name_msg, deviceModelName)
                : AndroidApplication.getStringResource(R.string.enter_new_camera_name);

        mTitleText.setText(titleMessage);

        // With no current name, the old-name line and hint keep whatever the layout gives them,
        // and the field starts empty.
        if (currentName != null) {
            String currentNameMessage = !TextUtils.isEmpty(deviceModelName)
                    ? AndroidApplication.getStringResource(R.string.current_name_msg, deviceModelName, currentName)
                    : AndroidApplication.getStringResource(R.string.current_camera_name_msg, currentName);
            mOldNameText.setText(currentNameMessage);

            if (!TextUtils.isEmpty(deviceModelName)){
                mEmailText.setHint(AndroidApplication.getStringResource(R.string.new_name_hint, deviceModelName));
            }else{
                mEmailText.setHint(AndroidApplication.getStringResource(R.string.new_camera_name_hint));
            }

            mEmailText.setText(currentName);
            // Moves the cursor to the end of the prefilled name, so typing continues after it.
            mEmailText.setSelection(currentName.length());
        }

        // This explicit refresh covers the null currentName case, where no setText has fired the
        // watcher; otherwise it repeats the same result.
        String newName = mEmailText.getText().toString().trim();
        updateNameStatus(newName);
        updateSubmitButton();
    }

    /**
     * The null check skips the call when mEmailText is not bound, before binding or after unbind.
     */
    private void addTextWatcher() {
        if (mEmailText != null) {
            mEmailText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Always makes the icon visible; isValid only chooses between the correct and incorrect
     * drawables. A null view is ignored.
     */
    private void setStatusIcon(ImageView imgStatus, boolean isValid) {
        if (imgStatus != null) {
            imgStatus.setVisibility(View.VISIBLE);
            if (isValid) {
                imgStatus.setImageResource(R.drawable.ic_input_correct);
            } else {
                imgStatus.setImageResource(R.drawable.ic_input_incorrect);
            }
        }
    }

    /**
     * The names go into the Bundle because arguments are kept when the fragment is recreated, and
     * plain fields are not. Either value may be null.
     */
    public static ChangeDeviceNameDialogFragment newInstance(String deviceModelName, String currentName) {
        ChangeDeviceNameDialogFragment changeDeviceNameDialogFragment = new ChangeDeviceNameDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DEVICE_MODEL_NAME, deviceModelName);
        args.putString(EXTRA_CURRENT_NAME, currentName);
        changeDeviceNameDialogFragment.setArguments(args);

        return changeDeviceNameDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: arguments must be set, as both factories do; without them getArguments()
        // returns null and this line throws.
        deviceModelName = getArguments().getString(EXTRA_DEVICE_MODEL_NAME);
        // Covers the one-argument factory, which stores no model name, and callers passing null or
        // "". The fallback is device_label inserted into device_name_label, with the whole result
        // lowercased.
        if(TextUtils.isEmpty(deviceModelName)) {
            deviceModelName = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.device_label)).toLowerCase();
        }
        currentName = getArguments().getString(EXTRA_CURRENT_NAME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view itself.
        return inflater.inflate(R.layout.fragment_change_device_name_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The cross icon and its parent container are shown only when there is text, so an empty field
     * hides the whole clear area. The status icon is always shown afterwards. When the name is
     * valid, the constraint text becomes INVISIBLE rather than GONE, so it keeps its space.
     */
    private void updateNameStatus(String deviceName) {
        if (!TextUtils.isEmpty(deviceName)) {
            mEmailCrossImg.setVisibility(View.VISIBLE);
            ((View) mEmailCrossImg.getParent()).setVisibility(View.VISIBLE);
        } else {
            mEmailCrossImg.setVisibility(View.GONE);
            ((View) mEmailCrossImg.getParent()).setVisibility(View.GONE);
        }

        boolean isValid = StringUtils.validateDeviceName(deviceName);
        setStatusIcon(mEmailCheckImg, isValid);
        if (isValid) {
            mEmailConstraint.setVisibility(View.INVISIBLE);
        } else {
            mEmailConstraint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides the confirm state: the trimmed input must be non-empty, pass validateDeviceName and
     * differ exactly from currentName. Example: currentName "Office" with input " Office " trims
     * to "Office", which is equal, so confirm stays disabled, while "office" counts as different.
     * With currentName null, equals returns false and only validity matters.
     */
    private boolean isValidNewName() {
        String newName = mEmailText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            return false;
        }
        boolean isValid = StringUtils.validateDeviceName(newName);
        boolean isDifferent = !newName.equals(currentName);

        return isValid && isDifferent;
    }

    private void updateSubmitButton() {
        setSubmitButtonEnabled(isValidNewName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The keyboard is hidden while mEmailText is still bound; the listener is told only after
     * dismissal has been requested.
     */
    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        KeyboardUtils.hideSoftInputMethod(mEmailText);
        dismissAllowingStateLoss();
        if (dialogListener != null) {
            dialogListener.onCancelClicked();
        }
    }

    /**
     * Sends the trimmed text, the same form that isValidNewName checked, together with the
     * original currentName, which may be null.
     */
    @OnClick(R.id.btn_confirm)
    public void onSubmitClick() {
        KeyboardUtils.hideSoftInputMethod(mEmailText);

        dismissAllowingStateLoss();
        String newName = mEmailText.getText().toString().trim();

        if (dialogListener != null) {
            dialogListener.onSubmitClicked(currentName, newName);
        }
    }

    @OnClick(R.id.img_email_cross)
    public void onDeviceNameClearClick() {
        if (mEmailText != null) {
            mEmailText.setText("");
            mEmailText.requestFocus();
        }
    }

    /**
     * Field initializers run at construction, so the watcher exists before addTextWatcher uses it,
     * even though it is declared further down.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Only the final text matters, so the other two callbacks are empty. Trimming here matches
        // both the validation and the submitted value.
        @Override
        public void afterTextChanged(Editable s) {
            String deviceName = s.toString().trim();

            updateNameStatus(deviceName);
            updateSubmitButton();
        }
    };

    /**
     * Not saved in the arguments, so a recreated fragment has no listener until this is called
     * again.
     */
    public void setDialogListener(ChangeDeviceNameDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Does nothing while mSubmitButton is null, that is, before binding or after unbind.
     */
    public void setSubmitButtonEnabled(boolean enabled) {
        if (mSubmitButton != null) {
            mSubmitButton.setEnabled(enabled);
        }
    }

    /**
     * Stores no model name, so onCreate falls back to the label built from resources.
     */
    public static ChangeDeviceNameDialogFragment newInstance(String currentName) {
        ChangeDeviceNameDialogFragment changeDeviceNameDialogFragment = new ChangeDeviceNameDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CURRENT_NAME, currentName);
        changeDeviceNameDialogFragment.setArguments(args);

        return changeDeviceNameDialogFragment;
    }
}
