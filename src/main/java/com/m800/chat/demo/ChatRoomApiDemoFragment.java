/*
 * Shows a list of chat-room API demos for one room and opens the matching demo screen when one is
 * tapped. newInstance packs the room ID, room type and API tag into the fragment arguments, and
 * onViewCreated reads them back, wires the click handler and, when a tag is present, starts
 * ApiItemLoadTask. The task filters ApiItem values on a background thread and hands the result to
 * ApiItemAdapter on the main thread. openItem maps the tapped item to a launch call.
 */
package com.m800.chat.demo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.widget.M800ListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomApiDemoFragment extends M800ListFragment {
    /**
     * These three stay null until onViewCreated reads the arguments. chatRoomType and apiTag drive
     * the item filter, and chatRoomId and chatRoomType are passed to each launched screen.
     */
    private String chatRoomId = null;
    private IM800ChatRoom.ChatRoomType chatRoomType = null;
    private ApiBundleField.ApiTag apiTag = null;

    /**
     * Created once with the fragment, so it lives across view recreation within the same instance
     * and keeps its last item list.
     */
    private final ApiItemAdapter adapter = new ApiItemAdapter();

    /**
     * Values are written through ApiBundleField so onViewCreated can read them back with the
     * matching getters.
     */
    public static Fragment newInstance(String roomId, IM800ChatRoom.ChatRoomType roomType, ApiBundleField.ApiTag apiTag) {
        Fragment fragment = new ChatRoomApiDemoFragment();

        Bundle arguments = new Bundle();
        ApiBundleField.setChatRoomId(arguments, roomId);
        ApiBundleField.setChatRoomType(arguments, roomType);
        ApiBundleField.setApiTag(arguments, apiTag);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Only CreateSUC and CreateMUC open a screen. Any other item, or a null one, does nothing when
     * tapped.
     */
    private void openItem(ApiItem apiItem) {
        if (apiItem != null) {
            switch (apiItem) {
                case CreateSUC: {
                    ChatRoomApiDemoCreateSUCActivity
                            .launch(getActivity(), chatRoomId, chatRoomType, apiItem);
                }
                break;
                case CreateMUC: {
                    ChatRoomApiDemoCreateMUCActivity
                            .launch(getActivity(), chatRoomId, chatRoomType, apiItem);
                }
                break;
                default: {
                }
                break;
            }
        }
    }

    public void loadApiItems() {
        // AsyncTask.execute must be called on the main thread, so the start is posted to the main
        // looper. getContext() must be non-null here, which requires the fragment to be attached.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApiItemLoadTask itemLoadTask = new ApiItemLoadTask();
                itemLoadTask.execute();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            chatRoomId = ApiBundleField.getChatRoomId(arguments);
            chatRoomType = ApiBundleField.getChatRoomType(arguments);
            apiTag = ApiBundleField.getApiTag(arguments);
        }

        AdapterView listView = getListView();
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The position indexes straight into the adapter's current list, so it matches
                    // the row that was tapped.
                    ApiItem apiItem = adapter.getItem(position);
                    openItem(apiItem);
                }
            });
        }

        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh is turned off because the item list comes only from the fixed
            // ApiItem values and is loaded once per view.
            swipeRefreshLayout.setEnabled(false);
        }

        setListAdapter(adapter);

        // Without a tag nothing is loaded and the list stays empty.
        if (apiTag != null) {
            loadApiItems();
        }
    }

    private class ApiItemLoadTask extends AsyncTask<Void, Void, List<ApiItem>> {

        @Override
        protected List<ApiItem> doInBackground(Void... params) {
            return loadFilteredItems(params);
        }

        @Override
        protected void onPostExecute(List<ApiItem> apiItems) {
            applyItems(apiItems);
        }

        protected List<ApiItem> loadFilteredItems(Void... params) {
            List<ApiItem> apiItems = new ArrayList<>();
            for (ApiItem apiItem : ApiItem.values()) {

                // && binds tighter than ||, so a null room type admits every ApiItem whatever its
                // tag. Otherwise an item must be allowed for the type and carry exactly apiTag.
                // For example, type GROUP with tag T keeps only items allowed for GROUP whose
                // getTag() is T.
                if (chatRoomType == null
                        || apiItem.allowed(chatRoomType) && (apiTag == apiItem.getTag())) {
                    apiItems.add(apiItem);
                }
            }

            return apiItems;
        }

        protected void applyItems(List<ApiItem> apiItems) {
            // Drops results that arrive after the fragment is detached, since the adapter would
            // then update a view that is no longer shown.
            if (isAdded()) {
                adapter.setItems(apiItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class ApiItemAdapter extends BaseAdapter {
        private List<ApiItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ApiItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given. Otherwise it inflates the platform
            // single-line layout, whose text1 view shows the item title.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            ApiItem item = items.get(position);

            TextView textView = convertView.findViewById(android.R.id.text1);
            String title = item.getTitle();
            textView.setText(title);

            return convertView;
        }

        /**
         * A null list empties the current items. Otherwise the adapter keeps a reference to the
         * caller's list rather than a copy.
         */
        public void setItems(List<ApiItem> apiItems) {
            if (apiItems == null) {
                items.clear();
            } else {
                items = apiItems;
            }
        }
    }
}
