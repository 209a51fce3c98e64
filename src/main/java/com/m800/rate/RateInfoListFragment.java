/*
 * Lists country rate info for one charging rate type, loading it off the main thread and reloading
 * when the rate table changes. The type travels as its enum name in the "type" argument and is
 * read back in onViewCreated. onViewCreated also registers the fragment as a rate table listener
 * and starts the first load. loadCountryRateInfo starts a RateInfoLoadTask unless an earlier one
 * has not yet delivered its result. The task fetches the list, filtered by filterText when set,
 * and hands it to RateInfoAdapter, which renders one card per country.
 */
package com.m800.rate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;
import com.m800.sdk.M800SDK;
import com.m800.sdk.rate.IM800CountryRateInfo;
import com.m800.sdk.rate.IM800RateInfoItem;
import com.m800.sdk.rate.IM800RateManager;
import com.m800.widget.M800ListFragment;

import java.util.ArrayList;
import java.util.List;

public class RateInfoListFragment extends M800ListFragment
        implements IM800RateManager.IM800RateTableListener {

    private IM800RateManager.ChargingRateType rateType = null;
    private final RateInfoAdapter rateAdapter = new RateInfoAdapter();
    private RateInfoLoadTask loadTask = null;
    private SwipeRefreshLayout swipeRefresh;
    private IM800RateManager rateManager = null;
    private String filterText = null;

    /**
     * A null type falls back to OFFNET_CALL; the type is stored by name so it can be rebuilt from
     * the argument bundle.
     */
    public static Fragment newInstance(IM800RateManager.ChargingRateType rateType) {
        if (rateType == null) {
            rateType = IM800RateManager.ChargingRateType.OFFNET_CALL;
        }

        RateInfoListFragment fragment = new RateInfoListFragment();
        Bundle args = new Bundle();

        args.putString("type", rateType.name());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's refresh and search menu items are never created or
        // dispatched.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.rate_info_list_menu, menu);
    }

    /**
     * Refresh and search count as handled even when skipped because the manager is null or already
     * updating.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh) {
            handled = true;
            if (rateManager != null && !rateManager.isDataUpdating()) {
                rateManager.update(getContext());
            }
        } else if (itemId == R.id.action_search) {
            handled = true;
            if (rateManager != null && !rateManager.isDataUpdating()) {
                showFilterDialog();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to OFFNET_CALL, and a name with no matching constant makes
            // valueOf throw. With no arguments at all rateType stays null and loadCountryRateInfo
            // never loads.
            rateType = IM800RateManager.ChargingRateType.valueOf(
                    args.getString("type", IM800RateManager.ChargingRateType.OFFNET_CALL.name()));
        }

        getListView().setDividerHeight(0);

        swipeRefresh = getSwipeRefreshLayout();
        if (swipeRefresh != null) {
            // Pull-to-refresh is turned off, but the load task still drives the spinner through
            // setRefreshing.
            swipeRefresh.setEnabled(false);
        }

        setListAdapter(rateAdapter);

        rateManager = M800SDK.getInstance().getRateManager();
        if (rateManager != null) {
            // Paired with removal in onDestroyView, so table updates stop reaching a fragment
            // without views.
            rateManager.addRateTableListener(this);
            loadCountryRateInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rateManager != null) {
            rateManager.removeRateTableListener(this);
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Reloads with the current type and filter, subject to the same running-task guard as any
     * other load.
     */
    @Override
    public void onRateTableUpdated(IM800RateManager im800RateManager) {
        loadCountryRateInfo();
    }

    private void showFilterDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle("Enter filter text");

        final EditText editText = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        editText.setLayoutParams(lp);
        // Pre-filled with the current filter; a null filter shows an empty field.
        editText.setText(filterText);
        alertDialog.setView(editText);

        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the text removes the filter, because loadRateInfos treats an empty
                // string like null and loads the full list.
                filterText = editText.getText().toString();
                // While an update runs, the new filter is only stored and applies to the next
                // load, such as one started by onRateTableUpdated.
                if (!rateManager.isDataUpdating()) {
                    loadCountryRateInfo();
                }
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    public void loadCountryRateInfo() {
        // A request made while a task is still pending or running is dropped, not queued.
        if (rateType != null && (loadTask == null || loadTask.isFinished())) {
            // Posting to the main looper creates and executes the task on the main thread,
            // whatever thread calls this method; AsyncTask.execute must run on the main thread.
            Handler mainHandler = new Handler(getContext().getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadTask = new RateInfoLoadTask();
                    loadTask.execute();
                }
            });
        }
    }

    private class RateInfoAdapter extends BaseAdapter {

        private List<IM800CountryRateInfo> rateInfos = new ArrayList<IM800CountryRateInfo>();

        @Override
        public int getCount() {
            return rateInfos.size();
        }

        @Override
        public IM800CountryRateInfo getItem(int position) {
            return rateInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Null clears the current list; a non-null list replaces the reference, so the adapter
         * shares that list object with the caller.
         */
        public void setRateInfos(List<IM800CountryRateInfo> rateInfos) {
            if (rateInfos == null) {
                this.rateInfos.clear();
            } else {
                this.rateInfos = rateInfos;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when there is no recycled view. The child views are stored as tags,
            // but binding below still looks them up with findViewById.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rate_info_item,
                        parent, false);

                // Stores view holders.
                view.setTag(R.id.item_card_view, view.findViewById(R.id.item_card_view));
                view.setTag(R.id.item_title, view.findViewById(R.id.item_title));
                view.setTag(R.id.item_content, view.findViewById(R.id.item_content));
            }

            IM800CountryRateInfo item = rateInfos.get(position);

            TextView titleView = view.findViewById(R.id.item_title);
            TextView contentView = view.findViewById(R.id.item_content);

            if (titleView != null) {
                titleView.setText(item.getCountryName() + " (" + item.getCountryCode() + ")");
            }
            if (contentView != null) {
                // Built as a leading newline, then for each rate item its title, each message on
                // its own line, and a data line with rate and connection fee followed by a blank
                // line.
                String content = "\n";

                IM800RateInfoItem[] rateInfoItems = item.getRateInfoItems();
                for (IM800RateInfoItem rateItem : rateInfoItems) {
                    content += rateItem.getTitle() + "\n";
                    String[] messages = rateItem.getMessages();

                    for (String message : messages) {
                        content += message + "\n";
                    }

                    content += "data{" +
                            "rate: " + rateItem.getRate() + ", " +
                            "connectionFee: " + rateItem.getConnectionFee() + "}\n\n";
                }
                contentView.setText(content);
            }

            return view;
        }
    }

    private class RateInfoLoadTask extends AsyncTask<Void, Void, List<IM800CountryRateInfo>> {

        /**
         * Set only in deliverResult, so a task counts as busy from creation until its result is
         * delivered.
         */
        private boolean finished = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // isAdded keeps the task from touching the views of a detached fragment.
            if (isAdded() && swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
        }

        @Override
        protected List<IM800CountryRateInfo> doInBackground(Void... args) {
            // Runs on a background thread, so the manager is queried off the main thread.
            return loadRateInfos(args);
        }

        @Override
        protected void onPostExecute(List<IM800CountryRateInfo> rateInfos) {
            deliverResult(rateInfos);
        }

        protected List<IM800CountryRateInfo> loadRateInfos(Void... args) {
            List<IM800CountryRateInfo> countryRateInfo;

            if (TextUtils.isEmpty(filterText)) {
                // Both branches pass the fixed string "zh_cn"; the filter branch is used only for
                // non-empty filterText.
                countryRateInfo = rateManager.getRateInfoItems(rateType, "zh_cn");
            } else {
                countryRateInfo =
                        rateManager.filterRateInfoItems(filterText, rateType, "zh_cn");
            }
            return countryRateInfo;
        }

        public boolean isFinished() {
            return finished;
        }

        protected void deliverResult(List<IM800CountryRateInfo> rateInfos) {
            // If the fragment is no longer added, the result is discarded. finished is still set
            // so later loads are not blocked.
            if (isAdded()) {
                rateAdapter.setRateInfos(rateInfos);
                rateAdapter.notifyDataSetChanged();

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            finished = true;
        }
    }
}
