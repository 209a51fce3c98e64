/*
 * Shows a loading dialog with one line of text that the user cannot cancel by back press or
 * outside touch. The text lives in content and is copied to tvContent whenever the view exists, so
 * updateContent works both before and after the view is created.
 */
package com.galtaza.demo2.dialogs.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

public class CustomLoadingDialogFragment extends ButterKnifeDialogFragment {
    @BindView(R.id.tvContent)
    TextView tvContent;

    private String content;

    public static CustomLoadingDialogFragment newInstance(String content) {

        CustomLoadingDialogFragment fragment = new CustomLoadingDialogFragment();


        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);

        return fragment;
    }

    /**
     * tvContent is null until the views are bound, so early calls only keep the text for
     * onViewCreated.
     */
    private void updateView() {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Runs after newInstance, so a value passed to updateContent before this point is replaced
        // by the argument; a missing or null argument yields the empty default.
        content = args.getString("content", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_loading_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateView();
    }

    public void updateContent(String content) {
        this.content = content;
        updateView();
    }
}
