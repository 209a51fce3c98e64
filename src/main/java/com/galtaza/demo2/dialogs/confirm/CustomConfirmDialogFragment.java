/*
 * Shows a confirmation dialog with an optional title, a message and up to two buttons. newInstance
 * packs the texts and a Serializable click event into fragment arguments, onCreate reads them back
 * into fields and creates the presenter, and onViewCreated fills the bound views through initView.
 * A confirm click optionally dismisses, hands the stored event to the presenter, then notifies the
 * listener; a cancel click optionally dismisses and notifies the listener.
 */
package com.galtaza.demo2.dialogs.confirm;

import android.os.Bundle;
import android.text.Html;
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
import com.galtaza.demo2.utils.StringUtils;

import java.io.Serializable;

public class CustomConfirmDialogFragment extends ButterKnifeDialogFragment implements ConfirmDialogView {

    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;

    private String title;
    private String message;
    private String confirmText;
    private String cancelText;

    /**
     * Read back from the arguments in onCreate, so it is restored whenever the fragment is rebuilt
     * from its arguments.
     */
    private Serializable positiveClickEvent;

    /**
     * Both flags live only in fields, not in the arguments, so a recreated fragment falls back to
     * these defaults.
     */
    private boolean dismissOnClick = true;
    private boolean useHtmlText = false;

    private ConfirmDialogPresenter presenter;
    private CustomConfirmDialogListener listener;

    public CustomConfirmDialogFragment() {

    }
    /**
     * The title and each button are shown only when their text is non-empty, so passing null or an
     * empty cancelText leaves a single confirm button.
     */
    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            mDialogTitle.setText(title);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        // The message is parsed as HTML when HTML mode is on or StringUtils reports a tag in it;
        // otherwise it is set as plain text. The movement method below lets links in either form
        // respond to taps.
        if (useHtmlText || StringUtils.containsHtmlTag(message)) {
            mDialogMessage.setText(Html.fromHtml(message));
        } else {
            mDialogMessage.setText(message);
        }

        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        if (!TextUtils.isEmpty(confirmText)) {
            mConfirmButton.setText(confirmText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            mCancelButton.setText(cancelText);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores values in the argument bundle; nothing is shown until show is called and the
     * lifecycle reaches onCreate and onViewCreated.
     */
    public static CustomConfirmDialogFragment newInstance(String title, @NonNull String message, @NonNull String confirmText,
                                                    String cancelText, @NonNull Serializable positiveClickEvent) {

        CustomConfirmDialogFragment dialog = new CustomConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title", title);
        bundle.putString("extra_dialog_content", message);
        bundle.putString("extra_confirm_button_text", confirmText);
        bundle.putString("extra_cancel_button_text", cancelText);
        bundle.putSerializable("extra_dialog_positive_click_event", positiveClickEvent);

        dialog.setArguments(bundle);

        return dialog;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        if (dismissOnClick) {
            dismiss();
        }

        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // Dismissal is requested before the event and listener callback, so those run with the
        // dialog already on its way out.
        if (dismissOnClick) {
            dismiss();
        }

        // Without an event only the listener hears about the click.
        if (positiveClickEvent != null) {
            presenter.onPositiveButtonClick(positiveClickEvent);
        }

        if (listener != null) {
            listener.onConfirmClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        presenter = new ConfirmDialogPresenter();

        Bundle bundle = getArguments();
        title = bundle.getString("extra_dialog_title");
        message = bundle.getString("extra_dialog_content");
        confirmText = bundle.getString("extra_confirm_button_text");
        cancelText = bundle.getString("extra_cancel_button_text");

        positiveClickEvent = bundle.getSerializable("extra_dialog_positive_click_event");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_confirm_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the caller's listener so the destroyed fragment keeps no reference to it.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Replaces the message and reruns initView, which reads the bound views, so it relies on those
     * views already being bound.
     */
    public void updateMessage(String message) {
        this.message = message;
        initView();
    }

    public void setConfirmDialogListener(CustomConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setUseHtmlText(boolean useHtmlText) {
        this.useHtmlText = useHtmlText;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment by hand and commits with commitAllowingStateLoss, so showing after the
        // host saved its state does not throw; any exception while building or committing the
        // transaction is caught and ignored.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
    }

    /**
     * Lets a caller react to either button after the optional dismiss.
     */
    public interface CustomConfirmDialogListener {
        void onConfirmClick();
        void onCancelClick();
    }
}
