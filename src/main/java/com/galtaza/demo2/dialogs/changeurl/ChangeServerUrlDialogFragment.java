/*
 * Shows a dialog with one text field for a new server URL. On OK it passes the text to
 * ServiceGenerator.setServerUrl, then posts a feedback event on the application event bus carrying
 * the success or the failure string, chosen by the boolean that call returns. Cancel closes the
 * dialog without any call. The text field is bound with ButterKnife in onCreateDialog and unbound
 * in onDestroy.
 */
package com.galtaza.demo2.dialogs.changeurl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;

public class ChangeServerUrlDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    /**
     * Takes no arguments, so nothing is stored in a Bundle and the field starts from whatever the
     * layout provides.
     */
    public static ChangeServerUrlDialogFragment newInstance() {
        return new ChangeServerUrlDialogFragment();
    }
    @BindView(R.id.edittext_change_server_url)EditText mEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_server_url, null);
        // The binding must happen here, before the OK listener below reads mEditText.
        unbinder = ButterKnife.bind(this, dialogView);
        return new AlertDialog.Builder(getActivity())
                .setTitle(AndroidApplication.getStringResource(R.string.change_server_url))
                .setView(dialogView)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The raw text is passed as entered, with no trimming or checks here;
                        // setServerUrl's return value alone decides which message is posted.
                        if(ServiceGenerator.setServerUrl(mEditText.getText().toString())){
                            AndroidApplication.getEvenBusController().postEvent(new ShowFeedbackMessageEvent(AndroidApplication.getStringResource(R.string.change_server_url_success)));
                        }else {
                            AndroidApplication.getEvenBusController().postEvent(new ShowFeedbackMessageEvent(AndroidApplication.getStringResource(R.string.change_server_url_failed)));
                        }
                    }
                }).setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), null)
                .create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // An IllegalStateException from unbind is caught and ignored, so destroy finishes even
            // when the bindings were already cleared.
            unbinder.unbind();
        } catch (IllegalStateException e){

        }
    }


}
