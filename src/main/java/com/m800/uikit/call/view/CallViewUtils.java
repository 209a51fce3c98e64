package com.m800.uikit.call.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.m800.uikit.R;
import com.m800.uikit.call.presentation.CallScreenContract;

public final class CallViewUtils
{
    /**
     * The dialog reports the user's choice only through the presenter and keeps only a note of
     * whether a button was clicked.
     */
    public static AlertDialog createVideoRequestDialog(Context context, final CallScreenContract.Presenter presenter, String name)
    {
        // A null name gives an empty message instead of formatting the text "null" into the
        // template.
        String dialogMessage = "";
        if (name != null)
        {
            dialogMessage = String.format(context.getString(R.string.uikit_param_invites_you_to_join_a_video_call_join),
                    name);
        }
        final boolean[] buttonClicked = {false};
        return new AlertDialog.Builder(context)
                .setTitle(R.string.uikit_video_call_request)
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.uikit_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        buttonClicked[0] = true;
                        presenter.acceptVideoCallRequest();
                    }
                }).setNegativeButton(R.string.uikit_CANCEL, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        buttonClicked[0] = true;
                        presenter.rejectVideoCallRequest();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    // An AlertDialog also dismisses after either button is clicked. So this runs
                    // after accept and after cancel, as well as on back or an outside touch. It
                    // only rejects when no button was clicked.
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (buttonClicked[0])
                        {
                            return;
                        }
                        presenter.rejectVideoCallRequest();
                    }
                })
                .create();
    }
}
