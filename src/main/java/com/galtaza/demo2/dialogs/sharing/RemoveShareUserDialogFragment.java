/*
 * A remove-access confirmation dialog with Cancel and Remove buttons. Each click dismisses the
 * dialog first and then tells the optional RemoveShareUserListener which button was pressed. With
 * no listener set, a click only dismisses.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

public class RemoveShareUserDialogFragment extends ButterKnifeDialogFragment {
    /**
     * Held only in this field, not in the arguments, so a copy the system recreates has no
     * listener until setRemoveShareUserListener is called again.
     */
    private RemoveShareUserListener listener;

    /**
     * Carries no values, but the empty bundle means getArguments is non-null.
     */
    public static RemoveShareUserDialogFragment newInstance() {
        RemoveShareUserDialogFragment dialogFragment = new RemoveShareUserDialogFragment();

        Bundle args = new Bundle();

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_share_user_dialog, container, false);

        return view;
    }

    @OnClick(R.id.btn_remove)
    public void onRemoveClick() {
        dismiss();
        if (listener != null) {
            listener.onRemoveClick();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setRemoveShareUserListener(RemoveShareUserListener listener) {
        this.listener = listener;
    }

    public interface RemoveShareUserListener {
        void onCancelClick();

        void onRemoveClick();
    }
}
