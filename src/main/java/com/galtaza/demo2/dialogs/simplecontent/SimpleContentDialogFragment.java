/*
 * Shows a standard AlertDialog with a title, a message and one OK button whose click posts a
 * Serializable event through SimpleContentDialogPresenter. newInstance stores all three values in
 * the arguments, onCreate creates the presenter, and onCreateDialog builds the dialog from the
 * arguments. No custom layout or view binding is involved.
 */
package com.galtaza.demo2.dialogs.simplecontent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.io.Serializable;

public class SimpleContentDialogFragment extends DialogFragment implements SimpleContentDialogView{
    private SimpleContentDialogPresenter presenter;

    public static SimpleContentDialogFragment newInstance(String title, @NonNull String content, @NonNull Serializable positiveEvent) {
        SimpleContentDialogFragment fragment = new SimpleContentDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title", title);
        bundle.putString("extra_dialog_content", content);
        bundle.putSerializable("extra_dialog_positive_click_event", positiveEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SimpleContentDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments from newInstance. The bundle is final so the click listener can read
        // the event from it when OK is pressed.
        final Bundle bundle = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Simple_Theme);
        builder.setTitle(bundle.getString("extra_dialog_title"));
        builder.setMessage(bundle.getString("extra_dialog_content"));
        // AlertDialog closes itself after a positive-button click, so no dismiss call is made. The
        // event is fetched and posted without a null check.
        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onOkButton(bundle.getSerializable("extra_dialog_positive_click_event"));
            }
        });

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to DialogFragment, so the content view comes from the AlertDialog built in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
