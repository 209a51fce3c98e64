/*
 * Dialog for creating or editing a camera preset's stop duration, which the user picks on a seek
 * bar in 5-second steps. A factory method packs the mode, any existing duration and the preset
 * event into the arguments. onViewCreated reads them back to set the title, the remove button's
 * visibility and the starting seek position, then passes button clicks to an
 * EditPresetDialogPresenter. The presenter calls back through EditPresetView to show or hide a
 * progress dialog, show toasts and close. The command session can be supplied before or after
 * onCreate, and it reaches the presenter either way.
 */
package com.galtaza.demo2.dialogs.ptzpreset;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.events.PresetSavedEvent;

public class EditPresetDialogFragment extends ButterKnifeDialogFragment implements EditPresetView {

    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;

    @BindView(R.id.text_duration)
    TextView mPresetDuration;

    @BindView(R.id.btn_remove)
    Button mRemoveButton;

    @BindView(R.id.seekbar_duration)
    SeekBar mSeekBar;

    /**
     * Milliseconds per seek-bar step. Progress 0 still counts as one step, so the shortest
     * duration is 5000 ms.
     */
    final int stepMillis = 5000;

    private EditPresetDialogPresenter presenter;
    /**
     * Supplies the preset position for save and remove. It stays null until onViewCreated reads
     * it, and the click handlers do nothing while it is null.
     */
    private PresetSavedEvent presetEvent;

    /**
     * Kept here so setCommandSession can be called before the presenter exists; onViewCreated
     * forwards it.
     */
    CommandSession commandSession;
    boolean createMode;
    /**
     * Created on the first showProgressDialog call and reused for later messages.
     */
    ProgressDialog progressDialog;

    public EditPresetDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a dialog in create mode. No duration is stored, so the seek bar keeps its layout
     * progress and the remove button is hidden.
     */
    public static EditPresetDialogFragment addPreset(@NonNull PresetSavedEvent event) {
        EditPresetDialogFragment fragment = new EditPresetDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_preset_create", true);
        bundle.putSerializable("extra_dialog_positive_click_event", event);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a dialog in edit mode with the duration in milliseconds. onViewCreated turns it back
     * into progress by integer division, so 12000 becomes progress 1, which shows 10000 ms.
     */
    public static EditPresetDialogFragment editPreset(int duration, @NonNull PresetSavedEvent event) {
        EditPresetDialogFragment fragment = new EditPresetDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_preset_create", false);
        bundle.putInt("extra_preset_duration", duration);
        bundle.putSerializable("extra_dialog_positive_click_event", event);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        updateDurationView();

        mSeekBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);

        // Every progress change, whether from the user or from code, refreshes the duration label.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDurationView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Converts progress to milliseconds: progress 0 gives 5000, and progress 3 gives (3+1)*5000 =
     * 20000.
     */
    private int getPresetDuration() {
        return (mSeekBar.getProgress() + 1) * stepMillis;
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);
        // The presenter is created before the views exist. It receives this fragment as its view
        // in onViewCreated and drops it in onDestroyView.
        presenter = new EditPresetDialogPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_create_edit_ptz_preset, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the view makes the presenter's posted result blocks skip their UI work once
        // the dialog's views are gone.
        presenter.stop();
    }

    @OnClick(R.id.btn_remove)
    public void onRemoveClick() {
        if (presetEvent != null) {
            presenter.removePreset(presetEvent.getPosition());
        }
    }

    @OnClick(R.id.btn_save)
    public void onSaveClick() {
        if (presetEvent != null) {
            presenter.savePreset(presetEvent.getPosition(), getPresetDuration());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the presenter before any click can reach it. The session is re-sent in case
        // setCommandSession ran before onCreate created the presenter.
        presenter.start(this);
        presenter.setCommandSession(commandSession);

        Bundle bundle = getArguments();

        // The arguments must come from addPreset or editPreset; a fragment built with the bare
        // constructor has none.
        presetEvent = (PresetSavedEvent) bundle.getSerializable("extra_dialog_positive_click_event");

        createMode = bundle.getBoolean("extra_preset_create");

        if (createMode) {
            mRemoveButton.setVisibility(View.GONE);
            mDialogTitle.setText(R.string.preset_create);
        } else {
            mRemoveButton.setVisibility(View.VISIBLE);
            int duration = bundle.getInt("extra_preset_duration");
            // Inverse of getPresetDuration: 20000 ms gives 20000/5000 - 1 = progress 3.
            mSeekBar.setProgress((duration / stepMillis) - 1);
            mDialogTitle.setText(R.string.preset_edit);
        }

        // Called after setProgress so the label shows the restored duration. The listener is
        // attached only inside initView.
        initView();
    }

    /**
     * May be called before or after onCreate. The presenter exists only after onCreate, so the
     * session is also kept in a field for onViewCreated.
     */
    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
        if (presenter != null) {
            presenter.setCommandSession(commandSession);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        // Built once and made non-cancelable, so the user cannot dismiss it while a command is
        // pending. Later calls only change the message and show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }

        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void showToast(String message) {
        // Presenter results arrive through a posted handler and can land after the fragment is
        // detached, when no activity is there to host a toast.
        if (getActivity() == null) {
            return;
        }

        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows the duration in whole seconds: progress 3 gives 20000 ms, which is shown as 20.
     */
    public void updateDurationView() {
        String times = AndroidApplication.getStringResource(R.string.preset_duration, ((mSeekBar.getProgress() + 1) * stepMillis) / 1000);
        mPresetDuration.setText(times);
    }
}
