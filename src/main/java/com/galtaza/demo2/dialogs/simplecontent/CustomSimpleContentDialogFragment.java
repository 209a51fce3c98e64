/*
 * Shows a dialog whose content may contain HTML, with a fixed OK button that posts a Serializable
 * event through SimpleContentDialogPresenter. newInstance stores the title, content and event in
 * the arguments. onCreate creates the presenter and reads those values, and initView fills the
 * bound views once the layout exists. Pressing confirm dismisses the dialog and then hands the
 * event to the presenter.
 */
package com.galtaza.demo2.dialogs.simplecontent;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.utils.StringUtils;

import java.io.Serializable;

public class CustomSimpleContentDialogFragment extends ButterKnifeDialogFragment
        implements SimpleContentDialogView {

    /**
     * confirmText comes from the ok_label resource, not the arguments. cancelText is always null,
     * so the cancel button is always hidden.
     */
    private String title, content, confirmText, cancelText;
    /**
     * Read from the arguments in onCreate and passed to the presenter when confirm is pressed.
     */
    private Serializable positiveEvent;
    private SimpleContentDialogPresenter presenter;
    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;

    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            mDialogTitle.setText(title);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        // Content judged to contain HTML tags is parsed with Html.fromHtml so markup renders;
        // anything else is shown as plain text.
        if (StringUtils.containsHtmlTag(content)) {
            mDialogMessage.setText(Html.fromHtml(content));
        } else {
            mDialogMessage.setText(content);
        }

        // LinkMovementMethod makes link spans from the parsed HTML respond to taps.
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
     * Only the title, content and event go into the arguments; the button labels are set in
     * onCreate.
     */
    public static CustomSimpleContentDialogFragment newInstance(String title,
                                                                @NonNull String content, @NonNull Serializable positiveEvent) {
        CustomSimpleContentDialogFragment fragment = new CustomSimpleContentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_title", title);
        bundle.putString("extra_dialog_content", content);
        bundle.putSerializable("extra_dialog_positive_click_event", positiveEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        dismiss();
        // A null event only dismisses; nothing is posted.
        if (positiveEvent != null) {
            presenter.onOkButton(positiveEvent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The presenter is created in onCreate, before the views exist, so it is ready by the time
        // any click reaches onConfirmClick.
        presenter = new SimpleContentDialogPresenter();
        // Requires arguments from newInstance; otherwise getArguments returns null and these reads
        // throw.
        Bundle bundle = getArguments();
        title = bundle.getString("extra_dialog_title");
        content = bundle.getString("extra_dialog_content");
        positiveEvent = bundle.getSerializable("extra_dialog_positive_click_event");
        confirmText = AndroidApplication.getStringResource(R.string.ok_label);
        cancelText = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_simple_content_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
