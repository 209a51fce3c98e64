/*
 * Shows a confirmation dialog whose message is rendered from HTML with clickable links, and whose
 * confirm and cancel buttons appear only when given text. newInstance packs its inputs into the
 * argument bundle, onCreate reads them back into fields, and onViewCreated renders them through
 * initView. A confirm click dismisses the dialog if dismissOnClick is set, hands any stored
 * positive-click event to the ConfirmDialogPresenter, then calls the optional listener. A cancel
 * click dismisses and calls the listener in the same way.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogPresenter;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogView;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;

import java.io.Serializable;

import lombok.NonNull;

public class CustomConfigScheduleAPDialogFragment extends ButterKnifeDialogFragment implements ConfirmDialogView {
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    /**
     * When true, initView centers the message text; it is set from the extra_check_text argument.
     */
    boolean checkText = false;

    private ConfirmDialogPresenter presenter;
    private CustomConfirmDialogFragment.CustomConfirmDialogListener confirmDialogListener;
    /**
     * Defaults to true, so both buttons close the dialog before their callbacks run unless
     * setDismissOnClick(false) is called.
     */
    private boolean dismissOnClick = true;

    private String dialogTitle;
    private String dialogMessage;
    private String confirmButtonText;
    private String cancelButtonText;
    private Serializable positiveClickEvent;


    private void initView() {
        // The message is parsed as HTML, and LinkMovementMethod makes any links in it clickable.
        Spanned sp = Html.fromHtml(dialogMessage);
        mDialogMessage.setText(sp);
        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // TextUtils.isEmpty treats null and empty text alike, so either one hides the button with
        // GONE, which also frees its layout space.
        if (!TextUtils.isEmpty(confirmButtonText)) {
            mConfirmButton.setText(confirmButtonText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.GONE);
        }

        // For example, newInstance(title, msg, "OK", null, false, null) leaves this text null, so
        // only the confirm button is shown.
        if (!TextUtils.isEmpty(cancelButtonText)) {
            mCancelButton.setText(cancelButtonText);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }

        if (checkText) {
            mDialogMessage.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Constructor
     */
    public CustomConfigScheduleAPDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * content and confirmButtonText must be non-null, or a NullPointerException is thrown before
     * any fragment is made; the other values may be null. The bundle keys here must match those
     * read back in onCreate.
     */
    public static CustomConfigScheduleAPDialogFragment newInstance(String dialogTitle, @NonNull String content,
                                                               @NonNull String confirmButtonText, String cancelButtonText,
                                                               boolean checkText, Serializable event) {
        if (content == null) {
            throw new NullPointerException("content is marked non-null but is null");
        }

        if (confirmButtonText == null) {
            throw new NullPointerException("confirmButtonText is marked non-null but is null");
        }

        CustomConfigScheduleAPDialogFragment frag = new CustomConfigScheduleAPDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_dialog_title", dialogTitle);
        args.putString("extra_dialog_content", content);
        args.putString("extra_confirm_button_text", confirmButtonText);
        args.putString("extra_cancel_button_text", cancelButtonText);
        args.putBoolean("extra_check_text", checkText);
        args.putSerializable("extra_dialog_positive_click_event", event);

        frag.setArguments(args);
        return frag;
    }
    /**
     * Needs the view bound, since initView writes to mDialogMessage; before onViewCreated that
     * field is still null.
     */
    public void updateMessage(String newMessage) {
        dialogMessage = newMessage;

        initView();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        // Dismissal is requested before the listener runs.
        if (dismissOnClick) {
            dismiss();
        }

        if (confirmDialogListener != null) {
            confirmDialogListener.onCancelClick();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if (dismissOnClick) {
            dismiss();
        }
        // The presenter receives the event only when one was passed to newInstance.
        if (positiveClickEvent != null) {
            presenter.onPositiveButtonClick(positiveClickEvent);
        }

        if (confirmDialogListener != null) {
            confirmDialogListener.onConfirmClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog style
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The presenter is created here, so onConfirmClick relies on onCreate having run.
        presenter = new ConfirmDialogPresenter();

        // Arguments are expected from newInstance; a fragment built only with the constructor has
        // none, and the reads below would fail.
        Bundle args = getArguments();

        dialogTitle = args.getString("extra_dialog_title");
        dialogMessage = args.getString("extra_dialog_content");
        confirmButtonText = args.getString("extra_confirm_button_text");
        cancelButtonText = args.getString("extra_cancel_button_text");
        checkText = args.getBoolean("extra_check_text");
        positiveClickEvent = args.getSerializable("extra_dialog_positive_click_event");
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config_schedule_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the listener on destroy keeps the fragment from holding its host past its
        // lifetime.
        confirmDialogListener = null;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields filled in onCreate are rendered now that the views exist.
        initView();
    }

    public void setConfirmDialogListener(CustomConfirmDialogFragment.CustomConfirmDialogListener confirmDialogListener) {
        this.confirmDialogListener = confirmDialogListener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // The fragment is added with the given tag and committed with commitAllowingStateLoss,
            // which does not throw if the host state is already saved. Exceptions from the
            // transaction are caught, and show then simply returns.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
