/*
 * Shows a full-screen plan expiry warning whose OK button opens the plan purchase page through a
 * URL handler. onCreateDialog builds a plain Dialog from a layout, fills the title and message
 * from the arguments that newInstance wrote, and wires three click handlers. The close button and
 * a tap anywhere on the root view both dismiss and then call the optional dismiss listener, while
 * OK leaves the dialog open.
 */
package com.galtaza.demo2.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.UrlUtils;

/**
 * Shows a plan expiry warning with a button that opens the connection plan purchase page.
 */
public class PlanExpireDialogFragment extends DialogFragment {
  /**
   * Called only from the close-button and root-view handlers, not when the dialog closes in any
   * other way.
   */
  private PlanExpireDialogListener dismissListener;

  public interface PlanExpireDialogListener {
    void onDismiss();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_plan_expire_warning, null, false);
    final Dialog alertDialog = new Dialog(getContext(), R.style.DialogFull);
    alertDialog.setContentView(dialogView);
    // Replaces the window's default background with transparency so that only the inflated layout
    // is drawn.
    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    View closeBtn = dialogView.findViewById(R.id.btn_close);
    TextView titleText = dialogView.findViewById(R.id.text_title);
    TextView messageText = dialogView.findViewById(R.id.text_message);
    Button okButton = dialogView.findViewById(R.id.btn_ok);

    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        notifyDismiss();
      }
    });

    Bundle bundle = getArguments();

    // newInstance omits the key when the title is null, which hides the title view here.
    if (bundle.containsKey("extra_dialog_title")) {
      titleText.setText(bundle.getString("extra_dialog_title"));
    } else {
      titleText.setVisibility(View.GONE);
    }

    messageText.setText(bundle.getString("extra_dialog_message"));

    dialogView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
        notifyDismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The purchase URL is built from the current access token each time OK is pressed.
        String renewUrl = UrlUtils.getConnPlanPurchaseUrl(ServiceGenerator.getAccessToken());

        try {
          // A failure to open the URL is only printed, and the dialog stays as it was.
          SystemUtils.forwardToUrlHandler(getActivity(), renewUrl);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    return alertDialog;
  }

  private void notifyDismiss() {
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  public void setDismissListener(PlanExpireDialogListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public static PlanExpireDialogFragment newInstance(String title, String message) {
    Bundle args = new Bundle();

    if (title != null) {
      args.putString("extra_dialog_title", title);
    }

    args.putString("extra_dialog_message", message);

    PlanExpireDialogFragment fragment = new PlanExpireDialogFragment();
    fragment.setArguments(args);

    return fragment;
  }
}
