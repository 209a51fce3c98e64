/*
 * Sign-up step for the display name. The Next button trims the input and rejects an empty name
 * with an error on the field. Otherwise it sends the name through M800SDK's account manager. Both
 * the success and the error callback call openWelcome, which starts WelcomeActivity as the root of
 * a new task.
 */
package com.m800.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800AccountManager;

/**
 * Sign-up page for the display name. Whether the name is saved or not, the user goes on to the
 * welcome screen.
 */
public class SignUpUserNameFragment extends Fragment {

    /**
     * Set in onCreateView before the click listener exists, so setDisplayName always finds it.
     */
    private EditText displayNameInput;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_user_name, container, false);
        displayNameInput = view.findViewById(R.id.et_display_name);
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayName();
            }
        });
        return view;
    }

    private void setDisplayName() {
        // Trimmed so that a name of only spaces counts as empty: "   " becomes "" and shows the
        // error instead of being sent.
        String name = displayNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            displayNameInput.setError(getString(R.string.verification_failed_empty_display_name));
            return;
        }
        M800SDK.getInstance().getAccountManager().setName(name, new IM800AccountManager.UpdateUserProfileCallback() {
            @Override
            public void complete() {
                openWelcome();
            }

            @Override
            public void error(M800PacketError error, String message) {
                openWelcome();
            }
        });
    }

    private void openWelcome() {
        // The callback can come after the fragment has been detached. getContext() is then null,
        // and no screen is opened.
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes the sign-up activities from the back stack, so Back
        // from Welcome does not return to this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
