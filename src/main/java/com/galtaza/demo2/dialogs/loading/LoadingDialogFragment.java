/*
 * Shows a plain AlertDialog containing one line of text taken from the "extra_dialog_content"
 * argument, with no title or buttons. The text is set once when the dialog is built, and a
 * LoadingDialogPresenter is created in onCreate.
 */
package com.galtaza.demo2.dialogs.loading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;

public class LoadingDialogFragment extends DialogFragment implements LoadingDialogView {
    private LoadingDialogPresenter presenter;
    /**
     * The content is stored in the arguments, so the same text is shown again when the fragment is
     * recreated.
     */
    public static LoadingDialogFragment newInstance(String content) {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_content", content);

        loadingDialogFragment.setArguments(bundle);

        return loadingDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LoadingDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();

        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_content, null);
        TextView loadingContentTextView = dialogView.findViewById(R.id.contentTextView);
        // If the argument is missing, getString returns null and the TextView shows no text.
        loadingContentTextView.setText(arguments.getString("extra_dialog_content"));

        // Create the AlertDialog object and return it

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
