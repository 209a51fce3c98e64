/*
 * Backs a RecyclerView timeline of device events in which only Kodak event rows can be swiped open
 * or selected, and dated header rows and a subscription footer are mixed into the list. setItems
 * copies the given events, optionally inserts a date header before each change of day, and
 * re-finds the swipe that was open before. getItemViewType maps each position to a row type, and
 * onCreateViewHolder and onBindViewHolder build and wire the matching holder. Row callbacks share
 * the selection list and the swipe-tracking fields, and forward user actions to the registered
 * listeners.
 */
package com.galtaza.demo2.views.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.timeline.FooterSubscriptionEvent;
import com.galtaza.demo2.views.adapters.timeline.GroupDeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.KodakDeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.galtaza.demo2.views.holder.DeviceEventGroupViewHolder;
import com.galtaza.demo2.views.holder.DeviceEventItemViewHolder;
import com.galtaza.demo2.views.holder.DeviceEventViewHolder;
import com.galtaza.demo2.views.holder.FooterSubscriptionViewHolder;
import com.galtaza.demo2.views.holder.GenericEventItemViewHolder;
import com.galtaza.demo2.views.holder.KodakEventItemViewHolder;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the swipe library's RecyclerView adapter, whose item manager (mItemManger) records which
 * swipe rows are open.
 */
public class DeviceEventAdapter extends RecyclerSwipeAdapter<DeviceEventViewHolder> {
    public static final int EVENT_DATA_SNAPSHOT_TYPE = 1;
    public static final int EVENT_DATA_VIDEO_TYPE = 2;
    private static final String LOG_TAG = "DeviceEventAdapter";
    private final Context context;

    Object selectionPayload;
    Object closeSwipePayload;

    /**
     * Holds the event and position of the row whose swipe is open. A position of -1 means no row
     * is open.
     */
    TimelineEvent swipingEvent = null;
    int swipingPosition = -1;
    /**
     * Set while a swipe drag is updating and cleared on hand release, so a long press during a
     * drag does not start a selection.
     */
    boolean isSwiping = false;

    /**
     * Raw list of TimelineEvent objects. Data rows take positions 0 to size-1, and the footer,
     * when shown, takes position size.
     */
    private List items;
    private List selectedItems;

    /**
     * Date key of the last header inserted during a grouping pass. It is reset to null after each
     * pass, so every call to addDeviceTimeGroupItem starts fresh.
     */
    private String lastDateKey = null;

    private OnClickItemListener clickListener;
    private OnSelectListener selectListener;
    private RequestManager requestManager;
    private OnScrollListener scrollListener;

    private Map deviceNameMap;
    boolean isAppend;
    boolean hasGroup;
    boolean hasSubscriptionFooter;

    public interface OnClickItemListener {
        void onClickSubscriptionUpgrade();

        void onClickBackToTop();

        void onClickEvent(TimelineEvent event);

        void onClickPlayButton(TimelineEvent event);

        void onDeleteEventClicked(TimelineEvent event);

        void onShareClicked(String videoFilePath, String snapshotFilePath);

        void onTodayFilterClicked();
    }

    public interface OnSelectListener {
        void onItemSelected(TimelineEvent data);
        void onItemDeselected(TimelineEvent data);
    }
    public interface OnScrollListener {
        void onReachBottom();
    }

    public DeviceEventAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        items = new ArrayList();
        selectedItems = new ArrayList();
        deviceNameMap = new HashMap();

        // Single mode lets the swipe manager keep at most one row open at a time.
        setMode(Attributes.Mode.Single);
    }

    private void removeFromSelection(TimelineEvent item) {
        if (selectedItems != null && !selectedItems.isEmpty() && selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
    }

    /**
     * Drops the event from the selection, tells the select listener, and then clears the holder's
     * selected look.
     */
    private void deselectItem(final DeviceEventItemViewHolder holder, TimelineEvent item) {
        removeFromSelection(item);

        if (selectListener != null) {
            selectListener.onItemDeselected(item);
        }

        holder.setSelected(false);
    }

    /**
     * Adds the event without checking whether it is already in the list. The tap handlers call
     * isSelected first.
     */
    private void selectItem(final DeviceEventItemViewHolder holder, TimelineEvent item) {
        selectedItems.add(item);
        holder.setSelected(true);

        if (selectListener != null) {
            selectListener.onItemSelected(item);
        }
    }

    private boolean isSelected(TimelineEvent item) {
        return (selectedItems != null && selectedItems.contains(item));
    }

    /**
     * Inserts the given list in place, putting a GroupDeviceEvent before the first event of each
     * new day, and returns that same list. The loop bound reads size() on every pass, so it grows
     * with each insert. After a header goes in at i, the next pass sees the same event again, now
     * at i+1, and its key matches, so only one header is added. For example, A(1 Mar), B(1 Mar),
     * C(2 Mar) becomes H, A, B, H, C.
     */
    public List<TimelineEvent> addDeviceTimeGroupItem(List<TimelineEvent> events) {
        if (events != null && !events.isEmpty()) {
            TimelineEvent event = null;
            String dateFormatted = null;

            for(int i = 0; i < events.size(); i++) {
                event = events.get(i);
                dateFormatted = CalendarUtils.showDateWithStringFormat(event.getCreatedDate(), "dd-MM-yyyy");

                if (lastDateKey == null || !lastDateKey.equals(dateFormatted)) {
                    lastDateKey = dateFormatted;
                    events.add(i, new GroupDeviceEvent(event.getCreatedDate()));
                }
            }

            lastDateKey = null;
        } else {
            Log.d(LOG_TAG, "Event list is empty");
        }

        return events;
    }

    /**
     * Appends without grouping. No date headers are inserted for the new events.
     */
    public void addItems(List<TimelineEvent> eventList) {
        if ((eventList == null)) {
            return;
        }

        items.addAll(eventList);
        notifyDataSetChanged();
    }

    /**
     * this method will clear all selected items.
     * should clear data and notify to update on UI
     */
    public void clearAllSelectedItem() {
        // Rebinding every row makes each Kodak holder call setSelected with the now-empty
        // selection.
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With the footer shown, 6 items give a count of 7, and the footer sits at position 6.
        int size = items.size();

        //If contains subscription upgrade, add items as @footer
        if (shouldShowFooter())  {
            size++;
        }

        return size;
    }

    // View types: 1 generic event, 2 date group, 3 Kodak event, 4 subscription footer
    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because the footer position has no entry in items.
        if (shouldShowFooter() && position == getItemCount() - 1) return 4;

        TimelineEvent event = (TimelineEvent) items.get(position);

        if (event instanceof GroupDeviceEvent) {
            return 2;
        } else if (event instanceof KodakDeviceEvent) {
            return 3;
        }

        return 1;
    }

    /**
     * Returns the adapter's own selection list, not a copy.
     */
    public List<TimelineEvent> getSelectedEvents() {
        return selectedItems;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        int viewType = getItemViewType(position);

        // Only Kodak rows have a swipe layout. Other rows return 0 and are not swipe rows.
        if (viewType == 3) {
            return R.id.swipe_layout;
        } else {
            return 0;
        }
    }

    public void removeItems(List<TimelineEvent> events) {
        if (events == null || events.isEmpty()) return;

        // Removal goes by equals, so the given events only need to match entries, not be the same
        // objects.
        items.removeAll(events);
        notifyDataSetChanged();
    }

    /**
     * Kodak holders receive the map when they are created, so holders built earlier keep the map
     * they were given.
     */
    public void setDeviceNameMap(HashMap<String, String> deviceNameMap) {
        this.deviceNameMap = deviceNameMap;
    }

    public void setHasGroup(boolean hasGroup) {
        this.hasGroup = hasGroup;
    }

    public void setHasSubscriptionFooter(boolean hasSubscriptionFooter) {
        this.hasSubscriptionFooter = hasSubscriptionFooter;
    }

    private boolean shouldShowFooter() {
        //Show the subscription footer only outside append mode and when the list has more than 5 items.
        return hasSubscriptionFooter && !isAppend && items != null && items.size() > 5;
    }

    /**
     * Keeps the current append flag.
     */
    public void setItems(List<TimelineEvent> events) {
        setItems(events, isAppend);
    }

    public void setListener(OnClickItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Matches by id. On a match it merges the new data into the stored event, refreshes that row
     * and returns false. With no match it puts the event at the top and returns true. It also
     * returns true when items is null. New events skip date grouping.
     */
    public boolean updateItem(TimelineEvent event) {
        if (items != null) {
            TimelineEvent timelineEvent = null;

            for (int index = 0; index < items.size(); index ++) {
                timelineEvent = (TimelineEvent) items.get(index);

                if (timelineEvent.getId().equals(event.getId())) {
                    timelineEvent.update(event);
                    Log.d(LOG_TAG, "Update index: " + index + ", snapshot: " + timelineEvent.getSnapshot() + ", video: " + (timelineEvent.getVideo() != null));
                    notifyItemChanged(index);

                    return false;
                }
            }
            items.add(0, event);
            notifyItemInserted(0);
        }

        return true;
    }

    @Override
    public DeviceEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new GenericEventItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false), requestManager);
            case 3:
                return new KodakEventItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false), requestManager, deviceNameMap);
            case 2:
                return new DeviceEventGroupViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list_date, parent, false));
            case 4:
                return new FooterSubscriptionViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_upgrade, parent, false));
            default:
                return new GenericEventItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false), requestManager);
        }

    }

    public void setItems(List<TimelineEvent> events, boolean isAppend) {

        if (events == null) {
            return;
        }

        // Copies first, so the grouping pass adds headers to the adapter's own list and not to the
        // caller's.
        this.items = new ArrayList(events);

        if (hasGroup) {
            items = addDeviceTimeGroupItem((List<TimelineEvent>) items);
        }
        if (items != null) {
            // Looks up the open swipe's event in the new list, because its position may have
            // moved. If the event is gone or no swipe was open, indexOf gives -1 and every swipe
            // row is closed.
            swipingPosition = items.indexOf(swipingEvent);

            if (swipingPosition < 0) {
                mItemManger.closeAllItems();
            }
        }

        // The flag is set before the notify so that getItemCount and the footer rule use the new
        // value.
        this.isAppend = isAppend;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceEventViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are compared by reference, not by equals. Only Kodak rows respond: the
        // selection payload refreshes the selected look, and the close payload closes every swipe
        // except the one at the tracked open position.
        if (payloads != null && payloads.size() > 0) {
            final TimelineEvent event = (TimelineEvent) items.get(position);

            switch (holder.getItemViewType()) {
                case 3:

                    if (payloads.get(0) == selectionPayload) {
                        ((DeviceEventItemViewHolder) holder).setSelected(isSelected(event));
                    } else if (payloads.get(0) == closeSwipePayload) {
                        if (position != swipingPosition) {
                            ((DeviceEventItemViewHolder) holder).closeSwipe();
                        }
                    }

                    break;
            }
        }

        // After the partial update, the payload list is passed on to the base adapter.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(DeviceEventViewHolder holder, final int position) {
        final int itemType = getItemViewType(position);

        TimelineEvent tempEvent = null;
        if (itemType == 4) {
            // The footer has no entry in items, so a fresh FooterSubscriptionEvent stands in for
            // bindEvent.
            tempEvent = new FooterSubscriptionEvent();
        } else {
            tempEvent = (TimelineEvent) items.get(position);
        }

        final TimelineEvent event = tempEvent;

        // Generic rows (type 1) get no listeners here, only bindEvent below.
        switch (itemType) {
            case 2:

                ((DeviceEventGroupViewHolder) holder).setGroupItemClickListener(new DeviceEventGroupViewHolder.OnGroupItemClickListener() {
                    @Override
                    public void onTodayClick() {
                        if (clickListener != null) {
                            clickListener.onTodayFilterClicked();
                        }
                    }
                });

                break;

            // Listeners are set again on every bind, so they always capture the event now shown in
            // the recycled holder.
            case 3:
                final DeviceEventItemViewHolder itemHolder = (DeviceEventItemViewHolder) holder;
                itemHolder.setSelected(isSelected(event));
                itemHolder.setItemClickListener(new DeviceEventItemViewHolder.OnItemClickListener() {
                    @Override
                    public void onDeleteClick() {
                        if (clickListener != null) {
                            clickListener.onDeleteEventClicked(event);
                        }
                    }

                    @Override
                    public void onItemClick() {
                        // Once any event is selected, a tap toggles selection. With nothing
                        // selected, a tap does nothing here.
                        if (isSelected(event)) {
                            deselectItem(itemHolder, event);
                        } else {
                            if (!selectedItems.isEmpty()) {
                                selectItem(itemHolder, event);
                            }
                        }
                    }

                    @Override
                    public boolean onItemLongClick() {
                        Log.d(LOG_TAG, "onLongClick, mIsSwiping: " + isSwiping + ", mSwipingPosition: " + swipingPosition);

                        // A long press starts selection only when no drag is in progress and no
                        // swipe row is open.
                        if (!isSwiping && swipingPosition == -1) {
                            selectItem(itemHolder, event);
                        }

                        return true;
                    }

                    @Override
                    public void onPlayClick() {
                        // Play is forwarded only when nothing is selected. Otherwise the tap
                        // toggles selection like onItemClick.
                        if (isSelected(event)) {
                            deselectItem(itemHolder, event);

                        } else {
                            if (!selectedItems.isEmpty()) {
                                selectItem(itemHolder, event);

                            } else if (clickListener != null) {
                                clickListener.onClickPlayButton(event);
                            }
                        }
                    }

                    @Override
                    public void onShareClick(String videoFilePath, String snapshotFilePath) {
                        if (clickListener != null) {
                            clickListener.onShareClicked(videoFilePath, snapshotFilePath);
                        }
                    }
                });

                itemHolder.setSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                        isSwiping = false;
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // Takes the live adapter position, and onClose compares with the live
                        // adapter position too.
                        swipingPosition = itemHolder.getAdapterPosition();
                        swipingEvent = event;
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        // Clears the state only when the closing row is the one recorded, so a
                        // different row closing does not clear the open one.
                        if (swipingPosition == itemHolder.getAdapterPosition()) {
                            swipingPosition = -1;
                            swipingEvent = null;
                        }
                    }

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // A swipe that starts while a selection is active is closed at once,
                        // without animation.
                        if (selectedItems != null && selectedItems.size() > 0) {
                            layout.close(false);
                        }
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                        isSwiping = true;
                    }
                });

                // Registers the row with the swipe manager, so Single mode can close it when
                // another row opens.
                mItemManger.bindView(itemHolder.itemView, position);
                break;

            case 4:

                ((FooterSubscriptionViewHolder) holder).setItemClickListener(new FooterSubscriptionViewHolder.OnSubscriptionClickListener() {
                    @Override
                    public void onClickBackToTop() {
                        if (clickListener != null) {
                            clickListener.onClickBackToTop();
                        }
                    }

                    @Override
                    public void onClickUpgrade() {
                        if (clickListener != null) {
                            clickListener.onClickSubscriptionUpgrade();
                        }
                    }

                });

                break;

            default:
                break;
        }

        holder.bindEvent(event);

        //Load more when the last item is bound
        if (position == items.size() - 1) {
            if (scrollListener == null) {
                return;
            }

            scrollListener.onReachBottom();
        }
    }

}
