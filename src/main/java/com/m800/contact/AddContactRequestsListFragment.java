package com.m800.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.M800AddContactRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the add-contact requests of a single direction. Incoming requests can be accepted or
 * declined, and outgoing ones cancelled.
 */
public class AddContactRequestsListFragment extends Fragment implements View.OnClickListener,
        IM800UserManager.Listener
{
    public static final String EXTRA_REQUEST_DIRECTION = "request_direction";
    private static final String TAG = "AddContactRequestsListFragment";

    private RecyclerView recyclerView;
    private RequestsAdapter adapter;
    private CompositeSubscription subscriptions;
    private IM800UserManager userManager;
    private M800AddContactRequest.Direction direction;
    /**
     * Holds M800AddContactRequest items and is shared with the adapter. Every change must be
     * followed by an adapter notification.
     */
    private List requests;

    /**
     * Runs the SDK call on the io scheduler and handles the result on the main thread. Outgoing
     * requests are always cancelled, whatever accept says.
     */
    private void processRequest(final M800AddContactRequest request, final boolean accept)
    {
        Subscription subscription = Observable.fromCallable(new Callable()
        {
            @Override
            public M800PacketError call() throws Exception
            {
                String jid = request.getJID();
                M800PacketError error;
                if (request.getDirection() == M800AddContactRequest.Direction.Outgoing)
                {
                    error = userManager.cancelM800AddContactRequest(jid);
                } else
                {

                    if (accept)
                    {
                        error = userManager.acceptM800AddContactRequest(jid);
                    } else
                    {
                        error = userManager.declineM800AddContactRequest(jid);
                    }
                    Log.d(TAG, "Accept friend request? " + accept + ", jid: "
                            + jid + ", error: " + error);
                }
                return error;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<M800PacketError>()
                {
                    @Override
                    public void call(M800PacketError error)
                    {
                        if (error == M800PacketError.NO_ERROR)
                        {
                            // The index is taken before removal, because the notification needs
                            // the old position.
                            int position = requests.indexOf(request);
                            requests.remove(request);
                            adapter.notifyItemRemoved(position);
                        } else
                        {
                            Log.e(TAG, "Failed to accept/decline the request! Error: " + error.name());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches on the io scheduler, then replaces the whole list on the main thread with a full
     * refresh.
     */
    private void loadRequests()
    {
        Subscription subscription = Observable.fromCallable(new Callable()
        {
            @Override
            public List call() throws Exception
            {
                return userManager.getM800AddContactRequests(direction);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List>()
                {
                    @Override
                    public void call(List list)
                    {
                        Log.d(TAG, "On load add contacts completed, size? " + list.size());
                        requests.clear();
                        requests.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onAddContactRequestComplete(String jid, M800AddContactRequest.Direction direction,
                                            boolean success)
    {
        // Drop the completed request from the shown list
        if (direction == this.direction)
        {
            // An empty jid matches nothing and is ignored.
            if (!TextUtils.isEmpty(jid))
            {
                // Counts the index alongside the iterator so only the removed row is notified.
                // Only the first matching request is removed.
                int position = 0;
                Iterator<M800AddContactRequest> iterator = requests.iterator();
                while (iterator.hasNext())
                {
                    M800AddContactRequest request = iterator.next();
                    if (TextUtils.equals(request.getJID(), jid))
                    {
                        iterator.remove();
                        adapter.notifyItemRemoved(position);
                        break;
                    }
                    position++;
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.contact_item_container:
            {
                // The item root is a direct child of the RecyclerView, so its holder is found
                // directly.
                RequestViewHolder holder = (RequestViewHolder) recyclerView.getChildViewHolder(view);
                Intent intent = new Intent(getContext(), M800UserInfoActivity.class);
                intent.putExtra("M800_add_contact_request", holder.request);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.btn_accept_add_friend:
            {
                // getChildViewHolder needs a direct child of the RecyclerView, so the buttons must
                // sit directly inside the item root.
                RequestViewHolder holder = (RequestViewHolder) recyclerView.getChildViewHolder((View) view.getParent());
                // Disable both buttons once the user has clicked one of them
                holder.acceptButton.setEnabled(false);
                holder.declineButton.setEnabled(false);
                processRequest(holder.request, true);
                break;
            }
            case R.id.btn_decline_add_friend:
            {
                RequestViewHolder holder = (RequestViewHolder) recyclerView.getChildViewHolder((View) view.getParent());
                holder.acceptButton.setEnabled(false);
                holder.declineButton.setEnabled(false);
                processRequest(holder.request, false);
                break;
            }
        }
    }

    @Override
    public void onContactSyncCompleted(boolean succeeded)
    {
        // ignore
    }

    @Override
    public void onContactSyncError(IM800UserManager.Error error)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Defaults to Incoming when the argument is absent or not a Direction.
        direction = M800AddContactRequest.Direction.Incoming;
        if (getArguments() != null)
        {
            Serializable serializable = getArguments().getSerializable(EXTRA_REQUEST_DIRECTION);
            if (serializable instanceof M800AddContactRequest.Direction)
            {
                direction = (M800AddContactRequest.Direction) serializable;
            }
        }
        userManager = M800SDK.getInstance().getUserManager();
        requests = new ArrayList<>();
        adapter = new RequestsAdapter();
        subscriptions = new CompositeSubscription();
        // Registered here in onCreate, while it is removed in onDestroyView.
        userManager.addContactChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Stops pending loads and actions before the views go. Clearing the adapter then triggers
        // onDetachedFromRecyclerView, which stops the profile loads.
        subscriptions.clear();
        userManager.removeContactChangeListener(this);
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onNewAddContactRequest(M800AddContactRequest m800AddContactRequest)
    {
        // Only requests of this page's direction trigger a reload.
        if (m800AddContactRequest.getDirection() == direction)
        {
            loadRequests();
        }
    }

    @Override
    public void onQueryRosterStart()
    {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        loadRequests();
    }

    /**
     * Holders are recycled, so request and profileSubscription are replaced on every bind.
     */
    private class RequestViewHolder extends RecyclerView.ViewHolder
    {
        private M800AddContactRequest request;
        private Subscription profileSubscription;
        private ImageView avatarView;
        private TextView nameView;
        private TextView statusView;
        private View acceptButton;
        private View declineButton;

        public RequestViewHolder(View itemView)
        {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_profile_iamge);
            nameView = itemView.findViewById(R.id.name_textView);
            statusView = itemView.findViewById(R.id.status_textView);
            acceptButton = itemView.findViewById(R.id.btn_accept_add_friend);
            acceptButton.setOnClickListener(AddContactRequestsListFragment.this);
            declineButton = itemView.findViewById(R.id.btn_decline_add_friend);
            declineButton.setOnClickListener(AddContactRequestsListFragment.this);
            itemView.setOnClickListener(AddContactRequestsListFragment.this);
        }
    }

    private class RequestsAdapter extends RecyclerView.Adapter
    {
        private CompositeSubscription subscriptions = new CompositeSubscription();

        private void bindViewHolder(final RequestViewHolder holder, int position)
        {
            // In RxJava 1, removing from a CompositeSubscription also unsubscribes. This keeps an
            // old profile load from writing into a reused holder.
            if (holder.profileSubscription != null && !holder.profileSubscription.isUnsubscribed())
            {
                subscriptions.remove(holder.profileSubscription);
            }
            holder.request = (M800AddContactRequest) requests.get(position);

            {
                // Decline always shows and is re-enabled, because a click disables both buttons on
                // a holder that may be reused. For outgoing requests it acts as cancel.
                holder.declineButton.setVisibility(View.VISIBLE);
                holder.declineButton.setEnabled(true);
            }
            if (holder.request.getDirection() == M800AddContactRequest.Direction.Incoming)
            {
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setEnabled(true);
            } else
            {
                // Accept is hidden for outgoing requests, and its enabled state is not reset on
                // this path.
                holder.acceptButton.setVisibility(View.GONE);
            }

            final String jid = holder.request.getJID();
            holder.profileSubscription = UserProfileCache.getInstance().get(jid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<IM800UserProfile>()
                    {
                        @Override
                        public void call(IM800UserProfile profile)
                        {
                            // With no profile, the JID stands in for the name. The avatar and
                            // status keep whatever the holder showed before.
                            if (profile == null)
                            {
                                holder.nameView.setText(jid);
                            } else
                            {
                                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(AddContactRequestsListFragment.this.getContext())
                                            .load(profile.getProfileImageURL())
                                            .apply(options)
                                            .into(holder.avatarView);
                                holder.nameView.setText(profile.getName());
                                holder.statusView.setText(profile.getStatus());
                            }
                        }
                    });
            subscriptions.add(holder.profileSubscription);
        }

        @Override
        public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.messenger_contact_item,
                    parent, false);
            return new RequestViewHolder(itemView);
        }

        @Override
        public int getItemCount()
        {
            return requests.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindViewHolder((RequestViewHolder) holder, position);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView)
        {
            super.onDetachedFromRecyclerView(recyclerView);
            // Stops every profile load when the adapter leaves the RecyclerView, which happens
            // when the adapter is set to null in onDestroyView.
            subscriptions.clear();
        }
    }
}
