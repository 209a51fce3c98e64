/*
 * Dialog form for entering a Wi-Fi network name, password and security type, built as an
 * AlertDialog around an inflated layout. Spinner and checkbox changes go to an AddWifiPresenter.
 * The presenter calls back through the AddWifiView methods to hide or show the password section
 * and to switch the password between masked and visible. Connect hands the typed values to the
 * target fragment as a ManualConnectListener, so the caller must set a target that implements it.
 * Both buttons then hide the keyboard and dismiss.
 */
package com.galtaza.demo2.dialogs.addwifi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.NameAndSecurity;

import java.util.Arrays;

public class AddWifiDialogFragment extends DialogFragment implements AddWifiView {

    private Unbinder unbinder;

    @BindView(R.id.edt_add_wifi_network_name)
    EditText mSSIDEdt;

    @BindView(R.id.edt_add_wifi_password)
    EditText mPasswordEdt;

    @BindView(R.id.chk_add_wifi_show_password)
    CheckBox mShowPWChk;

    @BindView(R.id.spn_add_wifi_security_type)
    Spinner mSecuritySpinner;

    @BindView(R.id.txt_add_wifi_connect)
    TextView mConnectBtn;

    @BindView(R.id.txt_add_wifi_cancel)
    TextView mCancelBtn;

    @BindView(R.id.add_wifi_security_container)
    RelativeLayout mSercurityContainer;

    private AddWifiPresenter presenter;

    /**
     * Any exception is swallowed, for example when getCurrentFocus returns null, so hiding the
     * keyboard can't stop the dialog from closing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    public AddWifiDialogFragment() {
    }

    public static AddWifiDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        AddWifiDialogFragment fragment = new AddWifiDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.txt_add_wifi_cancel)
    public void cancel() {
        hideKeyboard();
        this.dismiss();
    }

    @OnClick(R.id.txt_add_wifi_connect)
    public void onConnectClicked() {
        // The cast throws ClassCastException if the target doesn't implement
        // ManualConnectListener; with no target, nothing is sent but the dialog still closes.
        ManualConnectListener listener = (ManualConnectListener) getTargetFragment();
        if (listener != null) {
            // The spinner label itself becomes the security type, and isWEP is true only for the
            // exact text "WEP".
            String securityType = mSecuritySpinner.getSelectedItem().toString();
            boolean isWEP = securityType.equals("WEP");
            listener.onConnectClicked(new NameAndSecurity(
                            mSSIDEdt.getText().toString(),
                            securityType,
                            null),
                    mPasswordEdt.getText().toString(),
                    isWEP);
        }

        hideKeyboard();
        this.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and given this view here, before onCreateDialog attaches the
        // listeners that call it.
        presenter = new AddWifiPresenter();
        presenter.start(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_add_wifi, null);
        // Binding happens here because the form layout lives inside the AlertDialog; onDestroyView
        // releases the unbinder.
        unbinder = ButterKnife.bind(this, view);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.security_type)));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSecuritySpinner.setAdapter(dataAdapter);
        mSecuritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.e("add_wifi", "type: " + parent.getItemAtPosition(position).toString());
                // Each selected label goes to the presenter, which shows or hides the security
                // section.
                presenter.onWifiItemSelected(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mShowPWChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.showPassword(isChecked);
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to the superclass; the form layout reaches the dialog only through
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onCreateDialog, so this call relies on that method having run.
        unbinder.unbind();
    }

    @Override
    public void onNoneTypeSelected() {
        mSercurityContainer.setVisibility(View.GONE);
    }

    @Override
    public void onSecuritySelected() {
        mSercurityContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowPasswordSelected(boolean shouldShow) {
        if (shouldShow) {
            mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // After each input-type change, the cursor is put after the last character so typing
            // continues at the end.
            mPasswordEdt.setSelection(mPasswordEdt.getText().length());
        } else {
            mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordEdt.setSelection(mPasswordEdt.getText().length());
        }

    }

    /**
     * Implemented by whatever fragment is set as this dialog's target; isUseWEP mirrors the
     * spinner's "WEP" choice.
     */
    public interface ManualConnectListener {
        void onConnectClicked(NameAndSecurity SSIDInfo, String password, boolean isUseWEP);
    }

}
