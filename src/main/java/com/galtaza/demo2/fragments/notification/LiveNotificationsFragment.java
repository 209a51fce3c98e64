/*
 * Shows the notification list through a presenter that pushes results back into
 * updateLiveNotifications. onCreate makes the presenter and adapter once per fragment, so they
 * outlive a rebuilt view. onViewCreated wires the list, attaches the presenter, clears the unread
 * count and then asks for the list. onDestroyView detaches the list from the adapter before the
 * view goes away and stops the presenter last.
 */
package com.galtaza.demo2.fragments.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.LiveNotification;

import java.util.List;

/**
 * Lists the stored live notifications, newest first, or an empty-state view when there are none.
 * Opening the screen marks them all as read.
 */
public class LiveNotificationsFragment extends ButterKnifeFragment implements LiveNotificationsView {
    @BindView(R.id.list_notifications)
    RecyclerView mNotificationListView;
    @BindView(R.id.layout_no_notification)
    View mNoNotificationView;

    /**
     * Created in onCreate, so it lives across view rebuilds; it is attached in onViewCreated and
     * detached in onDestroyView.
     */
    private LiveNotificationsPresenter presenter;
    private LiveNotificationAdapter adapter;

    public static LiveNotificationsFragment newInstance() {
        return new LiveNotificationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LiveNotificationsPresenter();
        adapter = new LiveNotificationAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNotificationListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNotificationListView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        mNotificationListView.setAdapter(adapter);

        // The presenter needs its view before loading, since the result goes only to an attached
        // view.
        presenter.start(this);
        // Runs as soon as the screen opens, before the list arrives, so the unread count is
        // cleared even if the load returns nothing.
        presenter.clearUnreadCount();
        presenter.loadLiveNotifications();
    }

    @Override
    public void onDestroyView() {
        if (mNotificationListView != null) {
            // Unhooks the adapter so the adapter, which outlives the view, holds no reference to
            // the old RecyclerView.
            mNotificationListView.setAdapter(null);
        }

        super.onDestroyView();

        // Stopped after the view is torn down, so any result that arrives after this point is
        // dropped by the null check in updateLiveNotifications.
        presenter.stop();
    }

    @Override
    public void updateLiveNotifications(List<LiveNotification> notifs) {
        // Null while the view is unbound, so a late result is dropped.
        if (mNotificationListView == null) {
            return;
        }

        adapter.setLiveNotifications(notifs);

        // The adapter's own count decides the empty state, so a null or empty list and a list the
        // adapter filters down to nothing are all treated the same way; for example, zero items
        // shows the empty-state view and hides the list.
        boolean empty = adapter.getItemCount() == 0;
        mNoNotificationView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mNotificationListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
