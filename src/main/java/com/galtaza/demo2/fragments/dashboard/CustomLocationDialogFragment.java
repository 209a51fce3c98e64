/*
 * Shows a dialog with an optional title, an HTML message with clickable links, and up to two
 * buttons. newInstance packs the texts and a serializable click event into the fragment arguments,
 * onCreate reads them back into fields, and onViewCreated renders them once the views are bound. A
 * confirm tap can dismiss the dialog, then passes the stored event to a ConfirmDialogPresenter,
 * then notifies the listener; a cancel tap skips the presenter. The listener is held only in a
 * field, never in the arguments, and is cleared in onDestroy.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogListener;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogPresenter;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogView;

import java.io.Serializable;

public class CustomLocationDialogFragment extends ButterKnifeDialogFragment implements ConfirmDialogView {
    private ConfirmDialogPresenter presenter;
    private String titleText;
    private String contentText;
    private String confirmButtonText;
    private String cancelButtonText;
    /**
     * When true, either button dismisses the dialog before any callback runs;
     * setDismissOnClick(false) keeps the dialog open after a tap.
     */
    private boolean dismissOnClick = true;
    private ConfirmDialogListener confirmDialogListener;
    /**
     * Read from the arguments in onCreate; when it is null, a confirm tap reaches only the
     * listener and the presenter is not called.
     */
    private Serializable positiveClickEvent;




    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;

    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;

    @BindView(R.id.btn_confirm)
    Button mConfirmButton;

    @BindView(R.id.btn_cancel)
    Button mCancelButton;



    /**
     * Empty or null title and button texts hide the matching view with GONE, so it takes no space;
     * for example, a null cancelButtonText leaves only the confirm button. The message is always
     * parsed as HTML, and LinkMovementMethod is needed for its links to respond to taps.
     */
    private void initView() {
        if (!TextUtils.isEmpty(titleText)) {
            mDialogTitle.setText(titleText);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        Spanned result = Html.fromHtml(contentText);

        mDialogMessage.setText(result);

        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        if (!TextUtils.isEmpty(confirmButtonText)) {
            mConfirmButton.setText(confirmButtonText);
            mConfirmButton.setVisibility(View.VISIBLE);
        }
        else {
            mConfirmButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelButtonText)) {
            mCancelButton.setText(cancelButtonText);
            mCancelButton.setVisibility(View.VISIBLE);
        }
        else {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each value goes under a fixed key that onCreate reads back, so the two sets of key strings
     * must stay identical. Keeping the values in the arguments lets a recreated fragment rebuild
     * the same dialog.
     */
    public static CustomLocationDialogFragment newInstance(String title, @NonNull String content,
                                                    @NonNull String confirmButtonText, String cancelButtonText,
                                                    @NonNull Serializable positiveClickEvent) {
        CustomLocationDialogFragment myDialogFragment = new CustomLocationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title", title);

        bundle.putString("extra_dialog_content", content);
        bundle.putString("extra_confirm_button_text", confirmButtonText);
        bundle.putString("extra_cancel_button_text", cancelButtonText);

        bundle.putSerializable("extra_dialog_positive_click_event", positiveClickEvent);
        myDialogFragment.setArguments(bundle);
        return myDialogFragment;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        if (dismissOnClick) {
            dismiss();
        }

        if (confirmDialogListener != null) {
            confirmDialogListener.onCancelClick();
        }
    }


    /**
     * Dismissal comes first, then the presenter gets the event, then the listener. The method
     * keeps running after dismiss(), so both callbacks still fire.
     */
    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if (dismissOnClick) {
            dismiss();
        }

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

        // STYLE_NO_TITLE removes the window's own title bar, leaving mDialogTitle from the layout
        // as the only title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        presenter = new ConfirmDialogPresenter();

        //get arguments
        Bundle args = getArguments();
        titleText = args.getString("extra_dialog_title");
        contentText = args.getString("extra_dialog_content");
        confirmButtonText = args.getString("extra_confirm_button_text");
        cancelButtonText = args.getString("extra_cancel_button_text");
        positiveClickEvent = args.getSerializable("extra_dialog_positive_click_event");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the fragment is recreated, clicks reach no listener until setConfirmDialogListener
        // is called again.
        confirmDialogListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void setConfirmDialogListener(ConfirmDialogListener confirmDialogListener) {
        this.confirmDialogListener = confirmDialogListener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state. Any exception is caught and ignored, so a failed show gives no signal to the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            // do not crash
        }
    }

    /**
     * Replaces the message and reruns initView, which rewrites every view, so the views must
     * already be bound.
     */
    public void updateMessage(String message) {
        this.contentText = message;
        initView();
    }

}
