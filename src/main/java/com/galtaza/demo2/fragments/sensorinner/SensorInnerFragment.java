/*
 * Drives one sensor's screen through a presenter that calls back showSwipeTimeList and
 * showTimeLineList. onViewCreated sets up a horizontal day strip and a vertical timeline, attaches
 * the presenter and asks for the days. When the days arrive, the last one is scrolled into view
 * and its timeline is requested; later taps on a day request that day's timeline. Both timeline
 * requests carry the sensor type read from the fragment arguments. onDestroyView stops the
 * presenter and drops the view references that the callbacks check for null.
 */
package com.galtaza.demo2.fragments.sensorinner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.SensorTimelineListItem;
import com.galtaza.demo2.models.SwipeTimeListItem;
import com.galtaza.demo2.views.adapters.SwipeTimeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One sensor's screen: a strip of days (the last two months up to today) and, for the chosen day,
 * the sensor's timeline. The latest day is chosen when the screen opens.
 */
public class SensorInnerFragment extends ButterKnifeFragment implements SensorInnerView {
    /**
     * Argument key under which newInstance stores the sensor type that every timeline request
     * passes to the presenter.
     */
    private static final String EXTRA_SENSOR_TYPE = "extra_sensor_type";

    private RecyclerView mSwipeTimeList;
    private RecyclerView mTimelineList;
    private View mEmptyTimelineView;

    private SensorInnerPresenter presenter;
    private SwipeTimeListAdapter swipeTimeAdapter;
    private TimelineAdapter timelineAdapter;
    private int sensorType;

    public static SensorInnerFragment newInstance(int type) {
        SensorInnerFragment fragment = new SensorInnerFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SENSOR_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the type falls back to 0, and that value is passed along with every
        // timeline request.
        sensorType = getArguments() != null ? getArguments().getInt(EXTRA_SENSOR_TYPE) : 0;
        presenter = new SensorInnerPresenter();
        swipeTimeAdapter = new SwipeTimeListAdapter();
        timelineAdapter = new TimelineAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sensor_inner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeTimeList = view.findViewById(R.id.recyclerview_swipe_time);
        mTimelineList = view.findViewById(R.id.recyclerview_sensor_timeline);
        mEmptyTimelineView = view.findViewById(R.id.text_sensor_timeline_empty);

        mSwipeTimeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mSwipeTimeList.setAdapter(swipeTimeAdapter);
        // A tap on a day loads that day's timeline for this screen's sensor type; the result comes
        // back through showTimeLineList.
        swipeTimeAdapter.setListener(new SwipeTimeListAdapter.OnClickItemListener() {
            @Override
            public void onChoseDateEvent(SwipeTimeListItem item) {
                presenter.loadTimeline(item.getDate(), sensorType);
            }
        });

        mTimelineList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTimelineList.setAdapter(timelineAdapter);

        presenter.start(this);
        presenter.loadSwipeTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is stopped before the references are cleared, and the show methods check
        // those references for null, so a late callback does not touch a destroyed view.
        presenter.stop();
        mSwipeTimeList.setAdapter(null);
        mTimelineList.setAdapter(null);
        mSwipeTimeList = null;
        mTimelineList = null;
        mEmptyTimelineView = null;
    }

    @Override
    public void showSwipeTimeList(List<SwipeTimeListItem> swipeTimeList) {
        // The adapter is updated even after the view is gone; only the scrolling below needs the
        // RecyclerView.
        swipeTimeAdapter.setItems(swipeTimeList);
        swipeTimeAdapter.notifyDataSetChanged();

        // The adapter selects the last day (today), so its timeline is loaded first.
        if (swipeTimeList != null && !swipeTimeList.isEmpty()) {
            // With 60 days, for example, last is 59: the strip scrolls to index 59 and that day's
            // date is sent to loadTimeline.
            int last = swipeTimeList.size() - 1;
            if (mSwipeTimeList != null) {
                mSwipeTimeList.scrollToPosition(last);
            }
            presenter.loadTimeline(swipeTimeList.get(last).getDate(), sensorType);
        }
    }

    @Override
    public void showTimeLineList(List<SensorTimelineListItem> timelineList) {
        timelineAdapter.setItems(timelineList);
        // The empty-state text shows when the adapter ends up with no rows, which includes a null
        // list passed in by the presenter.
        if (mEmptyTimelineView != null) {
            mEmptyTimelineView.setVisibility(timelineAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rows of the chosen day's timeline, one line per sensor event with its time.
     */
    private static class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ItemViewHolder> {
        private List<SensorTimelineListItem> items = new ArrayList<>();

        void setItems(List<SensorTimelineListItem> items) {
            // A null list becomes an empty one, so getItemCount and onBindViewHolder never see
            // null.
            this.items = items != null ? items : new ArrayList<SensorTimelineListItem>();
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform's one-line list row, so the holder below finds its only text view
            // at android.R.id.text1.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Only the item's time is displayed; the rest of the item is not used in this row.
            holder.timeText.setText(items.get(position).getTime());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView timeText;

            ItemViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
