/*
 * Shows a dialog that inflates dialog_send_all and binds its text input and send button with
 * ButterKnife. The Unbinder made in onCreateView is released in onDestroyView.
 */
package com.m800.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog with a text input and a send button, bound through its ViewBinding.
 */
public class SendAllDialogFragment extends DialogFragment {

    @BindView(R.id.text_input)
    EditText mTextInput;

    @BindView(R.id.send_btn)
    ImageButton mButtonSendAll;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_send_all, container, false);
        // The Unbinder is kept so that onDestroyView can drop the view references, since the
        // fragment can outlive its view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onCreateView.
        unbinder.unbind();
    }
}
