/*
 * Fills the login screen's fields on a LoginActivity from its layout and wires that screen's
 * interactive views to the activity's handler methods. Some views serve as both a field and a
 * click target. Each of these is found once, cast to its field type, stored on the activity and
 * given a debounced listener. The show-password box instead gets a checked-change listener. Each
 * view with a listener is also kept in a field here, so that unbind() can null every activity
 * field, detach each listener and then refuse a second call.
 */
package com.galtaza.demo2.activities.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind(), and unbind() uses it as its "already cleared"
   * marker.
   */
  private LoginActivity target;

  /**
   * Each of these private views holds the view that received a listener, kept only so that
   * unbind() can remove that listener.
   */
  private View backView;

  private View demoStreamingView;

  private View loginButtonView;

  private View usernameCrossView;

  private View showPasswordView;

  private View serverLocationView;

  private View serviceLocationView;

  private View wechatLoginView;

  private View forgotPassView;

  private View facebookLoginView;

  private View googleLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so the activity's layout must be inflated before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view is not an EditText, and the message then
    // names mUserNameEditText.
    target.mUserNameEditText = Utils.findRequiredViewAsType(source, R.id.username_login, "field 'mUserNameEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_login, "field 'mPasswordEditText'", EditText.class);
    // An untyped lookup leaves mContainer as a plain View, so it accepts any view class in the
    // layout.
    target.mContainer = Utils.findRequiredView(source, R.id.container_login, "field 'mContainer'");
    // The description names both the field and the method, so a missing view is reported against
    // both bindings. The view is then cast separately instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.imageview_login_back, "field 'mBackImageView' and method 'onBackClick'");
    target.mBackImageView = Utils.castView(view, R.id.imageview_login_back, "field 'mBackImageView'", ImageView.class);
    backView = view;
    // Debounced, so rapid repeat taps on the back image call onBackClick only once until the main
    // thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_login, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.text_demo_streaming, "field 'mTextDemoStreaming' and method 'onDemoStreamingClick'");
    target.mTextDemoStreaming = Utils.castView(view, R.id.text_demo_streaming, "field 'mTextDemoStreaming'", TextView.class);
    demoStreamingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDemoStreamingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "field 'mLoginButton' and method 'onLoginClick'");
    target.mLoginButton = Utils.castView(view, R.id.button_login, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick();
      }
    });
    // These four are plain View fields found by the *_login_view ids. The social click handlers
    // further down attach to the separate img_*_login ids.
    target.mFacebookImg = Utils.findRequiredView(source, R.id.facebook_login_view, "field 'mFacebookImg'");
    target.mGoogleImg = Utils.findRequiredView(source, R.id.google_login_view, "field 'mGoogleImg'");
    target.mWechatImg = Utils.findRequiredView(source, R.id.wechat_login_view, "field 'mWechatImg'");
    target.mTwitterImg = Utils.findRequiredView(source, R.id.twitter_login_view, "field 'mTwitterImg'");
    // A cast failure here reports mShowPasswordCheckbox, while a missing view reports both the
    // field and onShowPasswordCheckedChanged.
    view = Utils.findRequiredView(source, R.id.ic_show_password, "field 'mShowPasswordCheckbox' and method 'onShowPasswordCheckedChanged'");
    target.mShowPasswordCheckbox = Utils.castView(view, R.id.ic_show_password, "field 'mShowPasswordCheckbox'", CheckBox.class);
    showPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is discarded, so onShowPasswordCheckedChanged must read the checkbox state
        // itself, for example through mShowPasswordCheckbox.
        target.onShowPasswordCheckedChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_username_cross, "field 'mUsernameCrossImg' and method 'onUsernameClearClick'");
    target.mUsernameCrossImg = Utils.castView(view, R.id.img_username_cross, "field 'mUsernameCrossImg'", ImageView.class);
    usernameCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsernameClearClick();
      }
    });
    // The check images and constraint texts take no listeners and are only assigned, so unbind()
    // simply nulls them.
    target.mUsernameCheckImg = Utils.findRequiredViewAsType(source, R.id.img_username_check, "field 'mUsernameCheckImg'", ImageView.class);
    target.mUsernameConstraintText = Utils.findRequiredViewAsType(source, R.id.text_username_constraint, "field 'mUsernameConstraintText'", TextView.class);
    target.mPasswordCheckImg = Utils.findRequiredViewAsType(source, R.id.img_password_check, "field 'mPasswordCheckImg'", ImageView.class);
    target.mPasswordConstraintText = Utils.findRequiredViewAsType(source, R.id.text_password_constraint, "field 'mPasswordConstraintText'", TextView.class);
    target.mCurrServerLayout = Utils.findRequiredView(source, R.id.layout_current_server, "field 'mCurrServerLayout'");
    view = Utils.findRequiredView(source, R.id.text_server_location, "field 'mTextServerLocation' and method 'onServerLocationClick'");
    target.mTextServerLocation = Utils.castView(view, R.id.text_server_location, "field 'mTextServerLocation'", TextView.class);
    serverLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onServerLocationClick();
      }
    });
    target.mCurrServiceLocationLayout = Utils.findRequiredView(source, R.id.layout_current_service_location, "field 'mCurrServiceLocationLayout'");
    view = Utils.findRequiredView(source, R.id.text_service_location, "field 'mTextServiceLocation' and method 'onGlobalServiceLocationClick'");
    target.mTextServiceLocation = Utils.castView(view, R.id.text_service_location, "field 'mTextServiceLocation'", TextView.class);
    serviceLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGlobalServiceLocationClick();
      }
    });
    target.mAppVersionText = Utils.findRequiredViewAsType(source, R.id.text_app_version, "field 'mAppVersionText'", TextView.class);
    target.mWarningEcommerce = Utils.findRequiredViewAsType(source, R.id.text_warning_ecommerce, "field 'mWarningEcommerce'", TextView.class);
    // A method-only binding stores nothing on the activity. The view lives only in forgotPassView
    // so that its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.forgot_pass_login, "method 'onForgetPassClick'");
    forgotPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetPassClick();
      }
    });
    // The Facebook, Google and WeChat images follow the same pattern, each tapping into its own
    // handler. No click binding exists for Twitter.
    view = Utils.findRequiredView(source, R.id.img_facebook_login, "method 'onFacebookClicked'");
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_google_login, "method 'onGoogleClicked'");
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_wechat_login, "method 'onWechatClicked'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Reading the target into a local before nulling the field lets the rest of the method clear
    // the activity's fields while marking this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity must not use any of
    // them after unbind().
    target.mUserNameEditText = null;
    target.mPasswordEditText = null;
    target.mContainer = null;
    target.mBackImageView = null;
    target.mProgressBar = null;
    target.mTextDemoStreaming = null;
    target.mLoginButton = null;
    target.mFacebookImg = null;
    target.mGoogleImg = null;
    target.mWechatImg = null;
    target.mTwitterImg = null;
    target.mShowPasswordCheckbox = null;
    target.mUsernameCrossImg = null;
    target.mUsernameCheckImg = null;
    target.mUsernameConstraintText = null;
    target.mPasswordCheckImg = null;
    target.mPasswordConstraintText = null;
    target.mCurrServerLayout = null;
    target.mTextServerLocation = null;
    target.mCurrServiceLocationLayout = null;
    target.mTextServiceLocation = null;
    target.mAppVersionText = null;
    target.mWarningEcommerce = null;

    // The listeners are removed in the same order they were attached. Each stored view is then
    // nulled so that the binding keeps no views alive.
    backView.setOnClickListener(null);
    backView = null;
    demoStreamingView.setOnClickListener(null);
    demoStreamingView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    ((CompoundButton) showPasswordView).setOnCheckedChangeListener(null);
    showPasswordView = null;
    usernameCrossView.setOnClickListener(null);
    usernameCrossView = null;
    serverLocationView.setOnClickListener(null);
    serverLocationView = null;
    serviceLocationView.setOnClickListener(null);
    serviceLocationView = null;
    forgotPassView.setOnClickListener(null);
    forgotPassView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
  }
}
