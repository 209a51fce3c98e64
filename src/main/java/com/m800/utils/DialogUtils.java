/*
 * Shows an alert dialog with one text field for editing a value, limiting its length and input
 * type, and passes the trimmed text to a callback when OK is pressed. A text watcher enables or
 * disables OK as the user types. It decides by whether empty text is allowed and, for email input,
 * by whether the text matches Android's email pattern.
 */
package com.m800.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtaza.demo2.R;

public class DialogUtils {

    public enum TextInputType {
        Text,
        Email
    }

    public interface EditTextDialogCallback {
        void onPositiveButtonClicked(String inputText);
    }

    /**
     * A maxLength of zero or less leaves the length unlimited; the neutral Cancel button has no
     * listener and only closes the dialog.
     */
    public static void launchEditTextDialog(final Context context, String title, String text, int maxLength, final boolean canEmptyText, final TextInputType inputType, final EditTextDialogCallback callback) {
        View dialogView = View.inflate(context, R.layout.profile_alert_dialog, null);

        final EditText editText = dialogView.findViewById(R.id.input_editText);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (inputType == TextInputType.Text) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (inputType == TextInputType.Email) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        editText.setText(text);
        editText.setSelection(editText.getText().length());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        AlertDialog dialog = dialogBuilder
                .setTitle(title)
                .setCancelable(true)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed the same way as in the watcher, so the text checked for
                        // emptiness is the text the callback receives.
                        String inputText = editText.getText().toString().trim();
                        callback.onPositiveButtonClicked(inputText);
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .show();

        // The buttons exist only once the dialog is shown, which is why this lookup follows
        // show().
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The initial state checks only emptiness; the email pattern is first applied on the first
        // edit, so a prefilled invalid address starts with OK enabled.
        if (TextUtils.isEmpty(text) && !canEmptyText) {
            positiveButton.setEnabled(false);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (!canEmptyText) {
                    if (TextUtils.isEmpty(text)) {
                        positiveButton.setEnabled(false);
                    } else {
                        positiveButton.setEnabled(true);
                    }
                }
                if (inputType == TextInputType.Email) {
                    if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                        positiveButton.setEnabled(true);
                    } else {
                        positiveButton.setEnabled(false);
                    }
                }
                if (canEmptyText) {
                    if (TextUtils.isEmpty(text)) {
                        positiveButton.setEnabled(true);
                    }
                }
            }
        });
    }

}
