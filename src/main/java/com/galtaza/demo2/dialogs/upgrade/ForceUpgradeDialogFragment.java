/*
 * Shows a force-upgrade dialog built from a ForceUpgradeInfo passed through the fragment
 * arguments. newInstance stores the info and onCreate makes the presenter. onCreateDialog then
 * reads the info back, fills the layout and wires a single positive button, which hands the locale
 * and store URL to the presenter and closes the dialog.
 */
package com.galtaza.demo2.dialogs.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.ForceUpgradeInfo;

public class ForceUpgradeDialogFragment extends DialogFragment implements ForceUpgradeDialogView {
    private ForceUpgradeInfo info;
    private ForceUpgradeDialogPresenter presenter;

    /**
     * The info is stored as a Serializable under a key that onCreateDialog reads back, so both
     * places must use the same string; the arguments are kept when the fragment is recreated,
     * unlike a plain field.
     */
    public static ForceUpgradeDialogFragment newInstance(ForceUpgradeInfo upgradeInfo) {
        ForceUpgradeDialogFragment fragment = new ForceUpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_force_upgrade_info", upgradeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here because onCreate runs before onCreateDialog in the
        // fragment lifecycle, so it exists before the button listener can use it.
        presenter = new ForceUpgradeDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This needs the arguments set by newInstance; a fragment made any other way has none to
        // read.
        info = (ForceUpgradeInfo) getArguments().getSerializable("extra_force_upgrade_info");
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_force_update_layout, null);
        TextView content = view.findViewById(R.id.contentTextView);
        content.setText(info.getMessage());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                         .setView(view);
        builder.setTitle(R.string.force_dialog_title);
        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.update_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onOkButtonClick(info.getLocale(), info.getStoreUrl());
                // Dismissing with state loss allowed avoids the exception a normal dismiss throws
                // if the click comes after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
