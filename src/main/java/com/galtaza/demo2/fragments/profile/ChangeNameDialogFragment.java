/*
 * Shows a dialog for editing a name, prefilled from fragment arguments, and reports the submitted
 * value to an optional listener. onCreateDialog reads the arguments, binds the inflated layout's
 * views through ButterKnife, and wires a text watcher and two button listeners. The watcher and
 * the Change handler both use isValidName, so the button's enabled state and the final check
 * follow the same rule. On a valid submit the listener receives the original name and the trimmed
 * new one, and then the dialog dismisses. onDestroy detaches the watcher and releases the view
 * bindings.
 */
package com.galtaza.demo2.fragments.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.changeemail.ChangeEmailDialogView;

public class ChangeNameDialogFragment extends DialogFragment implements ChangeEmailDialogView {
	@BindView(R.id.text_new_email)
	EditText mNameEditText;
	@BindView(R.id.btn_change)
	Button mChangeButton;
	@BindView(R.id.btn_cancel)
	Button mCancelButton;
	Unbinder unbinder;
	/**
	 * Optional; when unset, a valid submit still hides the keyboard and dismisses the dialog but
	 * reports nothing.
	 */
	private ChangeDialogListener dialogListener;
	private AlertDialog alertDialog;
	/**
	 * Read from the arguments in onCreateDialog and handed back unchanged as the first listener
	 * argument, so the receiver can compare the old name with the new one.
	 */
	private String currentName;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mChangeButton != null) {
				String value = s.toString();
				if (isValidName(value)) {
					mChangeButton.setEnabled(true);
				}
				else {
					mChangeButton.setEnabled(false);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void hideSoftKeyboard() {
		// Does nothing once the bindings are cleared, because the window token is read from this
		// field.
		if (mNameEditText != null) {
			InputMethodManager imm = (InputMethodManager) mNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), 0);
		}
	}

	/**
	 * The second argument is stored under the current-name key that onCreateDialog reads back;
	 * call setDialogListener on the result to receive submits.
	 */
	public static ChangeNameDialogFragment newInstance(String title, String currentEmail) {
		ChangeNameDialogFragment dialogFragment = new ChangeNameDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("extra_title", title);
		bundle.putString("extra_current_name", currentEmail);

		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	private boolean isValidName(String name) {
		// Trims before both checks, so "  Ann  " counts as 3 characters and passes, a blank "   "
		// fails as empty, and 31 non-space characters fail the length limit.
		return !TextUtils.isEmpty(name.trim()) && name.trim().length() <= 30;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		String extra_title = bundle.getString("extra_title");
		currentName = bundle.getString("extra_current_name");

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_change_name, null);
		// Must happen before any field access below, since it fills the three view fields from
		// customView.
		unbinder = ButterKnife.bind(this, customView);
		mNameEditText.setHint(AndroidApplication.getStringResource(R.string.new_name_hint, extra_title));

		if (!TextUtils.isEmpty(currentName)) {
			mNameEditText.setText(currentName);
			// Puts the cursor after the prefilled text, so typing appends to it.
			mNameEditText.setSelection(currentName.length());
			// The initial enabled state is set here because the watcher is added only afterwards,
			// so the prefill itself triggers no callback.
			mChangeButton.setEnabled(true);
		} else {
			mChangeButton.setEnabled(false);
		}

		mNameEditText.addTextChangedListener(textWatcher);
		alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(AndroidApplication.getStringResource(R.string.change_setting_label, extra_title))
				.setView(customView)
				.create();

		// The buttons live inside the custom view rather than being the AlertDialog's own buttons,
		// so each handler must dismiss explicitly.
		mChangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mNameEditText.getText().toString();

				// Checks the text again even though the watcher already disables the button for
				// invalid input.
				if (isValidName(name)) {
					if (mNameEditText != null) {
						mNameEditText.setError(null);
					}
					hideSoftKeyboard();
					if (dialogListener != null) {
						// The trimmed value is sent, so surrounding spaces never reach the
						// listener.
						dialogListener.onSubmitClicked(currentName, name.trim());
					}
					dismiss();
				}
				else {
					if (mNameEditText != null) {
						mNameEditText.setError(AndroidApplication.getStringResource(R.string.error_valid_name_changed));
					}
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				dismiss();
			}
		});

		return alertDialog;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removed before unbinding, while the field still holds the view.
		mNameEditText.removeTextChangedListener(textWatcher);
		try {
			// A second unbind on the same binding throws IllegalStateException, which is swallowed
			// here.
			unbinder.unbind();
		} catch (IllegalStateException ise) {

		}
	}

	public interface ChangeDialogListener {
		/**
		 * Receives the name passed to newInstance and the trimmed, validated new value.
		 */
		void onSubmitClicked(String currentName,  String newEmail);
	}

	public void setDialogListener(ChangeDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
}
