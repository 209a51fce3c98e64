/*
 * Shows a dialog with an optional title, an HTML message and up to two buttons, and runs a
 * 30-second countdown whose remaining seconds are formatted into the message on each tick.
 * newInstance stores the texts as arguments, onCreate reads them, and onViewCreated fills the
 * views and then starts the timer. Either button stops the timer, can dismiss the dialog and
 * notifies the listener; the timer running out also notifies it. The timer is stopped when the
 * view is destroyed.
 */
package com.galtaza.demo2.dialogs.countdown;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogView;

public class CountDownDialogFragment extends ButterKnifeDialogFragment implements ConfirmDialogView {
  private static final String TAG = "AppLog";
  private static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";
  private static final String EXTRA_DIALOG_CONTENT = "extra_dialog_content";
  private static final String EXTRA_CONFIRM_BUTTON_TEXT = "extra_confirm_button_text";
  private static final String EXTRA_CANCEL_BUTTON_TEXT = "extra_cancel_button_text";

  @BindView(R.id.text_dialog_title) TextView mDialogTitle;
  @BindView(R.id.text_dialog_msg) TextView mDialogMessage;
  @BindView(R.id.btn_confirm) Button mConfirmButton;
  @BindView(R.id.btn_cancel) Button mCancelButton;

  private String title;
  private String content;
  private String confirmButtonText;
  private String cancelButtonText;
  /**
   * Optional; every call site checks it for null, so no listener simply means no callbacks.
   */
  private CountDownDialogListener listener;
  private CountDownTimer countDownTimer;
  private boolean dismissOnClick = true;

  /**
   * onCountDownCancel is called only from the confirm button; onCountDownFinish is called from the
   * cancel button and when the timer runs out.
   */
  public interface CountDownDialogListener {
    // main button click
    void onCountDownCancel();

    void onCountDownFinish();
  }

  /**
   * Hides the title and either button when its text is null or empty. The message is parsed as
   * HTML, and LinkMovementMethod makes links in it clickable.
   */
  private void initView() {
    if (!TextUtils.isEmpty(title)) {
      mDialogTitle.setText(title);
      mDialogTitle.setVisibility(View.VISIBLE);
    } else {
      mDialogTitle.setVisibility(View.GONE);
    }

    Spanned text = Html.fromHtml(content);
    mDialogMessage.setText(text);
    mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

    if (!TextUtils.isEmpty(confirmButtonText)) {
      mConfirmButton.setText(confirmButtonText);
      mConfirmButton.setVisibility(View.VISIBLE);
    } else {
      mConfirmButton.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(cancelButtonText)) {
      mCancelButton.setText(cancelButtonText);
      mCancelButton.setVisibility(View.VISIBLE);
    } else {
      mCancelButton.setVisibility(View.GONE);
    }
  }

  public static CountDownDialogFragment newInstance(String title, @NonNull String message,
                                                    @NonNull String confirmText, String cancelText) {
    CountDownDialogFragment f = new CountDownDialogFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_DIALOG_TITLE, title);
    args.putString(EXTRA_DIALOG_CONTENT, message);
    args.putString(EXTRA_CONFIRM_BUTTON_TEXT, confirmText);
    args.putString(EXTRA_CANCEL_BUTTON_TEXT, cancelText);
    f.setArguments(args);
    return f;
  }

  private void startCountDown() {
    // Stops any running timer first, so a restart never leaves two timers updating the message.
    stopCountDown();

    // Counts 30000 ms in 1000 ms ticks; integer division turns 14500 ms remaining into 14, and
    // onFinish forces the final 0.
    countDownTimer = new CountDownTimer(30000L, 1000L) {
      @Override
      public void onFinish() {
        Log.d(TAG, "Live stream extend count down, onFinish");
        // Finish
        updateCounter(0);

        if (listener != null) {
          listener.onCountDownFinish();
        }
      }

      @Override
      public void onTick(long millisUntilFinished) {
        Log.d(TAG, "Live stream extend count down, onTick: " + millisUntilFinished);
        int counter = (int) (millisUntilFinished / 1000);
        updateCounter(counter);
      }
    }.start();
  }

  private void stopCountDown() {
    Log.d(TAG, "Count down dialog fragment, stop count down timer");
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @OnClick(R.id.btn_cancel)
  public void onCancelClick() {
    Log.d(TAG, "Count down dialog fragment, on end view click");

    // Dismissal is optional (see setDismissOnClick); the timer is stopped and the listener
    // notified in either case.
    if (dismissOnClick) {
      dismiss();
    }

    stopCountDown();

    if (listener != null) {
      listener.onCountDownFinish();
    }
  }

  @OnClick(R.id.btn_confirm)
  public void onConfirmClick() {
    Log.d(TAG, "Count down dialog fragment, on continue view click");

    if (dismissOnClick) {
      dismiss();
    }

    stopCountDown();

    if (listener != null) {
      listener.onCountDownCancel();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Removes the system title bar, so only the layout's own title view is shown.
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    Bundle bundle = getArguments();
    // With no arguments all texts stay null, and initView then hides the title and both buttons.
    if (bundle != null) {
      title = bundle.getString(EXTRA_DIALOG_TITLE);
      content = bundle.getString(EXTRA_DIALOG_CONTENT);
      confirmButtonText = bundle.getString(EXTRA_CONFIRM_BUTTON_TEXT);
      cancelButtonText = bundle.getString(EXTRA_CANCEL_BUTTON_TEXT);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_live_stream_count_down_dialog, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stopping the timer here prevents ticks and the finish callback from reaching the listener
    // after the view is gone.
    stopCountDown();
  }

  @Override
  public void onStart() {
    super.onStart();

    if (getDialog() != null && getDialog().getWindow() != null) {
      // Clears the dim flag so the content behind the dialog is not darkened.
      getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView runs before the timer starts, so the views are set up before the first tick
    // rewrites the message.
    initView();
    startCountDown();
  }

  public void setCountDownDialogListener(CountDownDialogListener listener) {
    this.listener = listener;
  }

  public void setDismissOnClick(boolean dismiss) {
    this.dismissOnClick = dismiss;
  }

  /**
   * Uses content as a format string with the fixed value 5 as the first argument and the
   * plural-aware seconds text as the second. String.format ignores extra arguments, so a message
   * without placeholders is shown unchanged. Nothing is shown while mDialogMessage is null, for
   * example before the view is bound.
   */
  public void updateCounter(int counter) {
    if (mDialogMessage != null) {
      String format = AppApplication.getAppContext().getResources().getQuantityString(R.plurals.time_second_quantity,
              counter, counter);
      if (content != null) {
        String timeText = String.format(content, 5, format);
        mDialogMessage.setText(Html.fromHtml(timeText));
      }
    }
  }

  /**
   * Replaces the stored message and re-applies it; initView uses the bound views without null
   * checks, so this must be called only after the view exists. The next tick formats the new
   * content.
   */
  public void updateMessage(String msg) {
    content = msg;
    initView();
  }
}
