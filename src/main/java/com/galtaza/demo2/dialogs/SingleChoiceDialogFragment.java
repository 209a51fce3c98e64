/*
 * Dialog that lists options as single-choice rows and returns the chosen index when its submit
 * button is pressed. newInstance packs the options, title and button label into arguments, and
 * onCreate reads them back. onViewCreated then builds the adapter from them, so the arguments must
 * exist before the view is created. The adapter's click callback updates selectedIndex and enables
 * submit. Submit passes selectedIndex to the registered OnValueCheckedChange, if any, and
 * dismisses the dialog.
 */
package com.galtaza.demo2.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

public class SingleChoiceDialogFragment extends ButterKnifeDialogFragment {
    @BindView(R.id.rcv_multiple_opts)
    RecyclerView mMultipleOpts;

    @BindView(R.id.btn_submit)
    Button mSubmitBtn;

    @BindView(R.id.tv_title)
    TextView mTitleText;

    private CharSequence[] options;
    private String title;
    private String buttonText;
    /**
     * Starts at -1, which keeps submit disabled; initView hands this value to the adapter, so no
     * row starts checked.
     */
    private int selectedIndex = -1;
    private OnValueCheckedChange valueChangeListener;

    public SingleChoiceDialogFragment() {
    }

    private void initView() {
        mTitleText.setText(title);
        mSubmitBtn.setText(buttonText);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        SingleChoiceAdapter adapter = new SingleChoiceAdapter(options, selectedIndex);
        adapter.setListener(new SingleChoiceAdapter.OnListItemClickListener() {
            @Override
            public void onListItemClicked(int selectedPosition) {
                selectedIndex = selectedPosition;
                updateSubmitButton();
            }
        });

        mMultipleOpts.setLayoutManager(manager);
        mMultipleOpts.setAdapter(adapter);

        // Run once before any click so the button matches the starting selection; with -1 it
        // starts disabled.
        updateSubmitButton();
    }

    public static SingleChoiceDialogFragment newInstance(CharSequence[] summaries, String title, String button) {
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArray("summaries", summaries);
        bundle.putString("title", title);
        bundle.putString("button", button);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateSubmitButton() {
        // The button is enabled only for index 0 or higher, so a tap on it can't submit -1.
        mSubmitBtn.setEnabled(selectedIndex > -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance or otherwise be given arguments.
        options = getArguments().getCharSequenceArray("summaries");
        title = getArguments().getString("title");
        buttonText = getArguments().getString("button");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_single_choices_dialog_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter before the view is torn down drops the RecyclerView's hold on the
        // adapter and its rows.
        mMultipleOpts.setAdapter(null);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(selectedIndex);
        }
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public interface OnValueCheckedChange {
        void onValueChange(int position);
    }

    public void setOnValueChangeListener(OnValueCheckedChange listener) {
        this.valueChangeListener = listener;
    }
}
