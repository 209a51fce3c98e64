/*
 * Lets the user pick one of three modes, auto, sleep or manual, stored as codes 1 to 3, and
 * highlights the chosen label. The starting mode comes from the arguments set by newInstance; it
 * is read in onCreate and shown by initView once the views are bound. Each layout click updates
 * modeType and the highlight. Confirm reports the chosen code to the listener only when a mode is
 * set, while cancel either notifies the listener or removes this fragment itself.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class ModeApDialog extends ButterKnifeFragment implements View.OnClickListener {
    @BindView(R.id.layout_auto)
    ViewGroup mLayoutAuto;
    @BindView(R.id.layout_sleep)
    ViewGroup mLayoutSleep;
    @BindView(R.id.layout_manual)
    ViewGroup mLayoutManual;
    @BindView(R.id.txt_automode)
    TextView mTextAutomode;
    @BindView(R.id.txt_sleepmode)
    TextView mTextSleepmode;
    @BindView(R.id.txt_manualmode)
    TextView mTextManualmode;
    // 0 = none selected, 1 = auto, 2 = sleep, 3 = manual
    private int modeType = 0;

    private ModeApDialogListener listener;

    public static ModeApDialog newInstance(int modeType) {
        ModeApDialog frag = new ModeApDialog();
        Bundle args = new Bundle();
        args.putInt("mode_type", modeType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Resets all three labels to the normal message color before highlighting the given one, so at
     * most one label is highlighted after each call.
     */
    public void choseBackgroundMode(TextView textView) {
        mTextAutomode.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));
        mTextSleepmode.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));
        mTextManualmode.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));

        textView.setTextColor(getResources().getColor(R.color.ap_schedule_dialog_highlight_color));
    }

    @OnClick(R.id.layout_auto)
    public void clicAuto() {
        choseBackgroundMode(mTextAutomode);
        modeType = 1;
    }

    @OnClick(R.id.layout_sleep)
    public void clicSleep() {
        choseBackgroundMode(mTextSleepmode);
        modeType = 2;
    }

    @OnClick(R.id.layout_manual)
    public void clicManual() {
        choseBackgroundMode(mTextManualmode);
        modeType = 3;
    }

    /**
     * Without a listener the fragment removes itself; commitAllowingStateLoss lets this run even
     * after the host has saved its state.
     */
    @OnClick(R.id.btn_cancel)
    public void clickCancel() {
        if (listener != null) {
            listener.onCancelListener();
        } else {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Nothing happens when no listener is set or no mode is chosen yet. For example,
     * newInstance(0) followed by confirm without a layout click sends nothing, while a click on
     * the sleep layout first sends 2.
     */
    @OnClick(R.id.btn_confirm)
    public void clickConfig() {
        if (listener != null) {
            if (modeType != 0) {
                listener.onClickListener(modeType);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    public ModeApDialog() {
    }

    /**
     * Restores the highlight for the mode from the arguments; a value other than 1, 2 or 3 leaves
     * all labels in their layout colors.
     */
    public void initView() {
        switch (modeType) {
            case 1:
                choseBackgroundMode(mTextAutomode);
                modeType = 1;
                break;
            case 2:
                choseBackgroundMode(mTextSleepmode);
                modeType = 2;
                break;
            case 3:
                choseBackgroundMode(mTextManualmode);
                modeType = 3;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle from newInstance; a missing mode_type key reads as 0, meaning no
        // selection.
        Bundle args = getArguments();
        modeType = args.getInt("mode_type");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode_ap_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    public void setListener(ModeApDialogListener listener) {
        this.listener = listener;
    }

    public interface ModeApDialogListener {
        void onClickListener(int modeType);

        void onCancelListener();
    }

}
