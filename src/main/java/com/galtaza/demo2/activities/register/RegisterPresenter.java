/*
 * Handles registration for a RegisterView: it fetches the terms and conditions, posts the register
 * request, and turns the event replies into view updates. Replies arrive through @Subscribe
 * methods. registerFlowStarted marks a pending register() call, so only replies to that request
 * are reported as success or failure.
 */
package com.galtaza.demo2.activities.register;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetTncInfoEvent;
import com.galtaza.demo2.events.GetTncInfoReturnEvent;
import com.galtaza.demo2.events.UserDoRegisterEvent;
import com.galtaza.demo2.events.UserDoRegisterReturnedEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.models.responses.RegisterResponse;
import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.utils.UrlUtils;

import org.greenrobot.eventbus.Subscribe;

public class RegisterPresenter extends EventListeningPresenter<RegisterView> {
  private static final String tag = "RegisterPresenter";

  /**
   * Cleared by both reply handlers, even when no view is attached.
   */
  private boolean registerFlowStarted = false;
  private TncInfo tncInfo;

  public RegisterPresenter() {
    super();
  }

  public void getTncInfo() {
    this.post(new GetTncInfoEvent());
  }

  @Subscribe
  public void onEvent(UserDoRegisterReturnedEvent event) {
    // A reply with no pending request changes nothing, not even the loading state.
    if (!registerFlowStarted) {
      Log.d(tag, "Register acc flow not started, ignore");
      return;
    }

    if (view != null) {
      view.showLoading(false);
      view.setEnableCreateButton(true);
      RegisterResponse response = event.getRegisterResponse();

      // A null response counts as a failure with no reason.
      if (response != null) {
        Log.d(tag, "Register account success, username: " +
            response.getUser_name() + ", email: " + response.getEmail());
        view.onRegisterSuccess(response);
      } else {
        view.onRegisterFailed(null);
      }
    }

    registerFlowStarted = false;
  }

  @Subscribe
  public void onShowFeedbackMessageEvent(ShowFeedbackMessageEvent event) {
    if (view != null) {
      view.showLoading(false);
      view.setEnableCreateButton(true);

      // Loading and the button are reset for any feedback message, but the message counts as a
      // registration failure only while a request is pending.
      if (registerFlowStarted) {
        view.onRegisterFailed(event.getMessage());
      }
    }

    registerFlowStarted = false;
  }

  private void onGetTncInfoDone() {
    if (view != null) {
      view.onGetTncInfoDone();
    }
  }

  public void register(String username, String firstName, String
      lastName, String email, String password, String passwordConfirm, boolean marketingContent, boolean inputtedRecommending) {
    registerFlowStarted = true;
    // The view is used without a null check here, so it must be attached when register is called.
    view.showLoading(true);
    view.setEnableCreateButton(false);
    // The T&C id is null until a GetTncInfoReturnEvent arrives, and client_id is always "1".
    String id = tncInfo != null ? String.valueOf(tncInfo.getTandcId()) : null;
    String client_id = String.valueOf(1);
    post(new UserDoRegisterEvent(username, firstName, lastName, email, password, passwordConfirm, id, client_id, marketingContent, inputtedRecommending));
  }

  @Subscribe
  public void onEvent(GetTncInfoReturnEvent event) {
    TncInfo tncInfo = event.getTncInfo();
    Log.d(tag, "On get tnc done, tncInfo: " + tncInfo);

    if (tncInfo != null) {
      this.tncInfo = tncInfo;

      if (view != null) {
        view.setAgreeTncEnabled(true);
      }
    } else {
      Log.d(tag, "On get tnc error");
      // Fall back to the default terms of service
      this.tncInfo = new TncInfo();
      this.tncInfo.setTandcId(4);
      this.tncInfo.setLink(UrlUtils.getTosUrl());

      if (view != null) {
        view.setAgreeTncEnabled(true);
      }
    }

    this.onGetTncInfoDone();
  }
}
