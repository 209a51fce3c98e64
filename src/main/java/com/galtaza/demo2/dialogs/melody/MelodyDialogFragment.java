/*
 * Shows a picker of five melodies plus a stop entry in a dialog, with melodyNumber holding the
 * selected position. Tapping an entry other than the selected one asks MelodyDialogPresenter to
 * change the melody; the selection moves only when updateMelodyPos is called, which also reports
 * it to the MelodyCallBack. The command session can be set at any time: it is kept in a field and
 * handed to the presenter once the presenter exists. The presenter is started in onCreateDialog,
 * asked for the current melody in each onStart, and given a null session and stopped in onDismiss.
 */
package com.galtaza.demo2.dialogs.melody;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.deviceinner.MelodyCallBack;

public class MelodyDialogFragment extends DialogFragment implements MelodyDialogView {
    /**
     * Argument key for the starting selection; newInstance leaves it unset, so unless a caller
     * adds it, getInt yields 0.
     */
    public static final String NUMBER_MELODY = "number_melody";
    @BindView(R.id.layout_melody_1) MelodyItemView mMelody1Layout;
    @BindView(R.id.layout_melody_2) MelodyItemView mMelody2Layout;
    @BindView(R.id.layout_melody_3) MelodyItemView mMelody3Layout;
    @BindView(R.id.layout_melody_4) MelodyItemView mMelody4Layout;
    @BindView(R.id.layout_melody_5) MelodyItemView mMelody5Layout;
    @BindView(R.id.layout_melody_stop) MelodyItemView mMelodyStopLayout;
    @BindView(R.id.layout_melody_container) View mMelodyContainerView;
    @BindView(R.id.img_loading) View mLoadingImg;
    private Unbinder unbinder;

    private MelodyDialogPresenter presenter;
    private CommandSession commandSession;
    /**
     * Last position confirmed through updateMelodyPos, or the argument value before that; the
     * click handlers compare against it.
     */
    private int melodyNumber;
    /**
     * Optional; every use checks it for null.
     */
    MelodyCallBack callBack;

    public static MelodyDialogFragment newInstance() {
        final MelodyDialogFragment fragment = new MelodyDialogFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Re-queries the presenter with the stored position; called from onStart, so it runs each time
     * the dialog becomes visible.
     */
    private void loadSelectedMelody() {
        presenter.getMelody(melodyNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MelodyDialogPresenter();
        if (getArguments() != null) {
            this.melodyNumber = getArguments().getInt(NUMBER_MELODY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent since the AlertDialog supplies the container; binding fills the
        // @BindView fields and click handlers.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_melody, null);
        unbinder = ButterKnife.bind(this, view);

        // Started with this view before the session is passed, and the session may still be null
        // if setCommandSession has not been called yet.
        presenter.start(this);
        presenter.setCommandSession(commandSession);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AndroidApplication.getStringResource(R.string.play_melody_label))
                .setView(view)
                .setPositiveButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.onDismissMelody();
                        }
                    }
                })
                .setCancelable(false);


        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the session before stopping, so the presenter holds none after dismissal; a later
        // showing gets it back through onCreateDialog.
        presenter.setCommandSession(null);
        presenter.stop();
    }


    /**
     * Each handler skips the entry already selected: with melodyNumber at MELODY3_POS, tapping
     * entry 3 does nothing, while tapping entry 4 calls changeMelody(MELODY4_POS) and leaves
     * melodyNumber unchanged until updateMelodyPos runs.
     */
    @OnClick(R.id.layout_melody_1)
    public void onMelody1Click() {
        if (melodyNumber != MelodyDialogPresenter.MELODY1_POS) {
            presenter.changeMelody(MelodyDialogPresenter.MELODY1_POS);
        }
    }

    @OnClick(R.id.layout_melody_2)
    public void onMelody2Click() {
        if (melodyNumber != MelodyDialogPresenter.MELODY2_POS) {
            presenter.changeMelody(MelodyDialogPresenter.MELODY2_POS);
        }
    }

    @OnClick(R.id.layout_melody_3)
    public void onMelody3Click() {
        if (melodyNumber != MelodyDialogPresenter.MELODY3_POS) {
            presenter.changeMelody(MelodyDialogPresenter.MELODY3_POS);
        }
    }

    @OnClick(R.id.layout_melody_4)
    public void onMelody4Click() {
        if (melodyNumber != MelodyDialogPresenter.MELODY4_POS) {
            presenter.changeMelody(MelodyDialogPresenter.MELODY4_POS);
        }
    }

    @OnClick(R.id.layout_melody_5)
    public void onMelody5Click() {
        if (melodyNumber != MelodyDialogPresenter.MELODY5_POS) {
            presenter.changeMelody(MelodyDialogPresenter.MELODY5_POS);
        }
    }

    @OnClick(R.id.layout_melody_stop)
    public void onMelodyStopClick() {
        if (melodyNumber != MelodyDialogPresenter.MELODY_STOP_POS) {
            presenter.changeMelody(MelodyDialogPresenter.MELODY_STOP_POS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadSelectedMelody();
    }

    /**
     * Unchecks all six entries; each field stays null until onCreateDialog binds the views, hence
     * the checks.
     */
    @Override
    public void resetMelodyPos() {
        if (mMelody1Layout != null) {
            mMelody1Layout.setChecked(false);
        }
        if (mMelody2Layout != null) {
            mMelody2Layout.setChecked(false);
        }
        if (mMelody3Layout != null) {
            mMelody3Layout.setChecked(false);
        }
        if (mMelody4Layout != null) {
            mMelody4Layout.setChecked(false);
        }
        if (mMelody5Layout != null) {
            mMelody5Layout.setChecked(false);
        }
        if (mMelodyStopLayout != null) {
            mMelodyStopLayout.setChecked(false);
        }
    }

    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
        // presenter exists only after onCreate; before that the session is just stored and
        // onCreateDialog passes it on.
        if (presenter != null) {
            presenter.setCommandSession(commandSession);
        }
    }

    public void setMelodyCallBack(MelodyCallBack melodyCallBack) {
        callBack = melodyCallBack;
    }

    /**
     * Switches only the six entries; the container and loading image are left as they are.
     */
    @Override
    public void setMelodyViewEnabled(boolean enabled) {
        if (mMelody1Layout != null) {
            mMelody1Layout.setEnabled(enabled);
        }
        if (mMelody2Layout != null) {
            mMelody2Layout.setEnabled(enabled);
        }
        if (mMelody3Layout != null) {
            mMelody3Layout.setEnabled(enabled);
        }
        if (mMelody4Layout != null) {
            mMelody4Layout.setEnabled(enabled);
        }
        if (mMelody5Layout != null) {
            mMelody5Layout.setEnabled(enabled);
        }
        if (mMelodyStopLayout != null) {
            mMelodyStopLayout.setEnabled(enabled);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (mLoadingImg != null) {
            // GONE rather than INVISIBLE, so the hidden image takes no space in the layout.
            mLoadingImg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        // Without an attached activity there is no context for the toast.
        if (getActivity() == null) {
            return;
        }

        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateMelodyPos(int pos) {
        // The callback hears the new position before the views change.
        if (callBack != null) {
            callBack.updateMelody(pos);
        }
        this.melodyNumber = pos;
        MelodyItemView itemView;
        // Marks one entry and unchecks none, so clearing the previous mark is left to
        // resetMelodyPos; a position matching no constant marks the stop entry.
        switch (pos) {
            case MelodyDialogPresenter.MELODY1_POS:
                itemView = mMelody1Layout;
                break;
            case MelodyDialogPresenter.MELODY2_POS:
                itemView = mMelody2Layout;
                break;
            case MelodyDialogPresenter.MELODY3_POS:
                itemView = mMelody3Layout;
                break;
            case MelodyDialogPresenter.MELODY4_POS:
                itemView = mMelody4Layout;
                break;
            case MelodyDialogPresenter.MELODY5_POS:
                itemView = mMelody5Layout;
                break;
            case MelodyDialogPresenter.MELODY_STOP_POS:
                itemView = mMelodyStopLayout;
                break;
            default:
                itemView = mMelodyStopLayout;
        }
        if (itemView != null) {
            itemView.setChecked(true);
        }
    }
}
