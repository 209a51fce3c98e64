/*
 * Shows a user's login access history in a swipe-to-refresh list, newest entry first, under a
 * message whose change-password label is in bold. The presenter and adapter are built in onCreate.
 * The views are wired in onViewCreated, which then asks the presenter to load. The presenter
 * answers through the view callbacks showRefreshing, showLoginAccessHistory and
 * onGetLoginAccessHistoryFailed. A pull on the list repeats the same request, and the
 * change-password button hands the stored UserInfo to the presenter. Views are detached in
 * onDestroyView and the adapter is dropped in onDestroy.
 */
package com.galtaza.demo2.fragments.loginaccess;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.LoginAccessInfo;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.LoginAccessHistoryAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoginAccessHistoryFragment extends ButterKnifeFragment implements LoginAccessHistoryView {
    @BindView(R.id.layout_swipe_refresh_device)
    SwipeRefreshLayout mSwipeRefreshDeviceLayout;
    @BindView(R.id.layout_login_access_history_title)
    LinearLayout mLoginAccessHistoryTitleLayout;
    @BindView(R.id.text_login_access_history_title)
    TextView mLoginAccessHistoryTitleText;
    @BindView(R.id.recyclerview_login_access_history)
    RecyclerView mLoginAccessHistoryRecyclerview;

    private LoginAccessHistoryAdapter adapter;
    private LoginAccessHistoryPresenter presenter;
    private UserInfo userInfo;

    /**
     * Pull-to-refresh runs the same request path as the first load in onViewCreated.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestLoginAccessHistory();
        }
    };

    /**
     * Raw Comparator, so each element is cast to LoginAccessInfo and its login date string is
     * parsed on every comparison.
     */
    private Comparator loginDateComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareLoginDates((LoginAccessInfo) lhs, (LoginAccessInfo) rhs);
        }

        public int compareLoginDates(LoginAccessInfo lhs, LoginAccessInfo rhs) {
            Calendar lhsLoginDate = CalendarUtils.getDateWithStringFormat(lhs.getLoginDate(),
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            Calendar rhsLoginDate = CalendarUtils.getDateWithStringFormat(rhs.getLoginDate(),
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");

            // Newest login first
            int result = 0;
            // If either date string fails to parse into a Calendar, result stays 0 and the pair is
            // treated as equal.
            if (lhsLoginDate != null && rhsLoginDate != null) {
                // Example: lhs at 2000 ms and rhs at 1000 ms gives -1, so the later login sorts
                // ahead; equal times fall through and return 0.
                if (lhsLoginDate.getTimeInMillis() > rhsLoginDate.getTimeInMillis()) {
                    result = -1;
                } else if (lhsLoginDate.getTimeInMillis() < rhsLoginDate.getTimeInMillis()) {
                    result = 1;
                }
            }

            return result;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_access_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is started with this fragment before the first request, since
        // loadLoginAccessHistory only shows the spinner and posts when it has a non-null view.
        presenter.start(this);

        // The adapter and refresh listener are attached before the request goes out, so a reply
        // has a list to fill.
        initView();

        requestLoginAccessHistory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments come from newInstance; a fragment created without them has a null Bundle here,
        // and the next line throws.
        Bundle data = getArguments();
        userInfo = (UserInfo) data.getSerializable("extra_user_profile");

        // Presenter and adapter are created once per fragment instance, so they outlive view
        // recreation and onViewCreated reattaches the same adapter.
        presenter = new LoginAccessHistoryPresenter();
        adapter = new LoginAccessHistoryAdapter();
    }

    @Override
    public void onDestroyView() {
        // This is done before super.onDestroyView, while the bound view fields are still set; the
        // null checks cover a view that was never bound.
        if (mLoginAccessHistoryRecyclerview != null) {
            mLoginAccessHistoryRecyclerview.setAdapter(null);
        }

        if (mSwipeRefreshDeviceLayout != null) {
            mSwipeRefreshDeviceLayout.setOnRefreshListener(null);
        }

        super.onDestroyView();

        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With the adapter null, showLoginAccessHistory ignores any list that arrives after
        // destruction.
        adapter = null;
    }

    @OnClick(R.id.btn_change_password)
    public void onChangePasswordClick() {
        // Without a UserInfo from the arguments, the click only logs and no password change is
        // requested.
        if (userInfo != null) {
            Log.d("Dana", "Login access history, on change password click");

            presenter.changePassword(userInfo);
        } else {
            Log.d("Dana", "Login access history, on change password click, no user info");
        }
    }

    private void initView() {
        String changePasswordText = AndroidApplication.getStringResource(R.string.login_access_history_change_password_label);
        // The day count and the label text are both format arguments of the full message string.
        final int dayToStoreHistory = 5;
        String labelWholeText = AndroidApplication.getStringResource(R.string.login_access_history_message,
                dayToStoreHistory, changePasswordText);
        SpannableString labelWholeTextHightlighted = new SpannableString(labelWholeText);

        // Bolds the change-password label inside the full message. If the translation does not
        // contain the label, boldStart is -1 and the text stays plain.
        int boldStart = labelWholeText.indexOf(changePasswordText);
        // Example: a 15-character label found at index 40 gives a bold span from 40 to 55, end
        // exclusive.
        int boldEnd = boldStart + changePasswordText.length();

        if (boldStart >= 0 && boldEnd >= 0) {
            labelWholeTextHightlighted.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mLoginAccessHistoryTitleText.setText(labelWholeTextHightlighted);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mLoginAccessHistoryRecyclerview.setLayoutManager(layoutManager);

        mLoginAccessHistoryRecyclerview.setAdapter(adapter);

        mLoginAccessHistoryRecyclerview.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));

        mSwipeRefreshDeviceLayout.setOnRefreshListener(refreshListener);
    }

    private void requestLoginAccessHistory() {
        presenter.loadLoginAccessHistory();
    }

    @Override
    public void onGetLoginAccessHistoryFailed(String errorMessage) {
        showGetHistoryFailedDialog(errorMessage);
    }

    @Override
    public void showLoginAccessHistory(List<LoginAccessInfo> loginAccessInfos) {
        if (adapter != null) {
            // Sorts the caller's list in place, so the list passed in is reordered too.
            Collections.sort(loginAccessInfos, loginDateComparator);
            adapter.setItems(loginAccessInfos);
        }
    }

    @Override
    public void showRefreshing(boolean show) {
        // Null-checked so a refresh callback after the views are released does nothing.
        if (mSwipeRefreshDeviceLayout != null) {
            mSwipeRefreshDeviceLayout.setRefreshing(show);
        }
    }

    private void showGetHistoryFailedDialog(String message) {
        // The title inserts the screen title into the get_command_failed string, and the body is
        // the presenter's error text. There is a single OK button, and the last two arguments are
        // null.
        CustomConfirmDialogFragment infoConfirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.get_command_failed,
                        AndroidApplication.getStringResource(R.string.login_access_history_screen_title)),
                message,
                AndroidApplication.getStringResource(R.string.ok_label), null, null);
        // Back presses and outside taps do not dismiss the dialog.
        infoConfirmDialogFragment.setCancelable(false);

        infoConfirmDialogFragment.show(getFragmentManager(), "get_login_access_history_failed_dialog");
    }

    /**
     * Stores the UserInfo under the key that onCreate reads back; creating the fragment here
     * guarantees those arguments exist.
     */
    public static LoginAccessHistoryFragment newInstance(UserInfo userInfo) {
        Bundle data = new Bundle();
        LoginAccessHistoryFragment loginAccessHistoryFragment = new LoginAccessHistoryFragment();

        data.putSerializable("extra_user_profile", userInfo);
        loginAccessHistoryFragment.setArguments(data);

        return loginAccessHistoryFragment;
    }
}
