/*
 * Shows parent units as header rows, each followed by its baby units as checkable rows, and tracks
 * which baby units the user picked. setItems copies the given list, flattens it into display rows
 * and clears the selection. The selection map holds, for each parent, a copy whose unit list
 * contains only the chosen units. updateSelection changes that map, isSelected reads it while
 * binding, and getSelectedItems hands it out. Because setItems clears the selection and new
 * parents are looked up in the stored items, setItems has to run before setSelectedItems.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.views.holder.MainAbstractViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepeaterDeviceSelectionAdapter extends RecyclerView.Adapter<MainAbstractViewHolder> {
    private Context context;
    /**
     * Told about each row click after the selection map has been updated.
     */
    private OnBabyUnitItemClickListener babyUnitClickListener;
    /**
     * Holds the copy made by the last setItems call; updateSelection searches it by MAC to build a
     * selection entry the first time a parent's unit is picked.
     */
    private List items; //list of puData entry
    /**
     * Holds one group item per parent followed by one child item per baby unit; RecyclerView
     * positions index into this list.
     */
    private List displayItems;
    /**
     * Keyed by the parent device id taken from each baby unit. A key whose unit list becomes empty
     * is removed, so every stored value has at least one selected unit.
     */
    private Map<String, PuDataEntry> selectedEntries;
    /**
     * When false, row clicks are ignored and checkboxes are disabled.
     */
    private boolean selectedEnabled = true;

    /**
     * Both lists start empty, so the list shows zero rows until setItems is called.
     */
    public RepeaterDeviceSelectionAdapter(Context context) {
        this.context = context;
        this.displayItems = new ArrayList();
        this.items = new ArrayList();
        this.selectedEntries = new HashMap();
    }

    /**
     * For example, parent A with units a1 and a2 plus parent B with no units gives [group A, child
     * a1, child a2, group B]. A parent without units still gets its header row, and null or empty
     * input gives an empty list.
     */
    private List flattenItems(List items) {
        List flattenedItems = new ArrayList();
        if (items == null || items.isEmpty()) {
            return flattenedItems;
        }

        for (Object o : items) {
            PuDataEntry puDataEntry = (PuDataEntry) o;
            // add parent entry
            flattenedItems.add(new RepeaterDevSelectionGroupItem(puDataEntry));

            List<BuDataEntry> buList = puDataEntry.getBuList();
            if (buList == null || buList.isEmpty()) {
                continue;
            }

            // add all children entry
            for(BuDataEntry buDataEntry : buList) {
                flattenedItems.add(new RepeaterDevSelectionChildItem(buDataEntry));
            }
        }

        return flattenedItems;
    }

    /**
     * A baby unit with repeater data is treated as already paired, and its row is locked as
     * checked.
     */
    private boolean hasRepeaterData(BuDataEntry buDataEntry) {
        return buDataEntry != null && buDataEntry.getRepeaterData() != null;
    }

    /**
     * Returns true only when the map has an entry for the unit's parent and that entry's list
     * contains the unit. The match uses List.contains, so it follows BuDataEntry's equals.
     */
    private boolean isSelected(BuDataEntry buDataEntry) {
        boolean selected = false;

        // try to search and see if device has been selected by the user
        if (selectedEntries.containsKey(buDataEntry.getPuDeviceId())) {
            PuDataEntry puDataEntry = selectedEntries.get(buDataEntry.getPuDeviceId());
            if (puDataEntry != null) {
                List<BuDataEntry> buList = puDataEntry.getBuList();
                if (buList != null && buList.contains(buDataEntry)) {
                    selected = true;
                }
            }
        }

        return selected;
    }

    /**
     * For example, selecting a1 while parent A is absent stores a copy of A holding only [a1].
     * Selecting a2 then gives [a1, a2], and deselecting both removes A's key. Deselecting a unit
     * whose parent is absent does nothing, and so does selecting one whose parent is not found in
     * items.
     */
    private void updateSelection(BuDataEntry buDataEntry, boolean isSelected) {
        if (selectedEntries.containsKey(buDataEntry.getPuDeviceId())) {
            // entry of this parent unit already selected
            PuDataEntry puDataEntry = selectedEntries.get(buDataEntry.getPuDeviceId());

            // add or remove repeater entry in it, store back
            if (isSelected) {
                puDataEntry.addBu(buDataEntry);
            } else {
                puDataEntry.removeBu(buDataEntry);
            }

            // store to map
            List<BuDataEntry> buList = puDataEntry.getBuList();
            if (buList == null || buList.isEmpty()) {
                // just remove entry if it contains no baby unit
                selectedEntries.remove(buDataEntry.getPuDeviceId());
            } else {
                selectedEntries.put(buDataEntry.getPuDeviceId(), puDataEntry);
            }
        } else {
            // just add new one to selection map
            if (isSelected) {
                for (Object obj : items) {
                    PuDataEntry puDataEntry = (PuDataEntry) obj;
                    // The parent's MAC is compared to the unit's parent device id, ignoring case.
                    if (puDataEntry.getMac().equalsIgnoreCase(buDataEntry.getPuDeviceId())) {
                        // copy a new puDataEntry, clear other list, just add ones which is selecting
                        PuDataEntry newPuDataEntry = puDataEntry.copy();
                        // Drops the copied unit list so the selection entry starts with just the
                        // unit being selected.
                        newPuDataEntry.setBuList(null);
                        newPuDataEntry.addBu(buDataEntry);

                        // store to map
                        selectedEntries.put(buDataEntry.getPuDeviceId(), newPuDataEntry);

                        break;
                    }
                }
            }

            // nothing to do when currently unselected already
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder treat 1 as a header row and 2 as a device row.
        // Group items must report 1 and child items 2, or the casts in onBindViewHolder fail.
        return ((BuSelectionListItem)displayItems.get(position)).getViewType();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PuDataEntry> getItems() {
        return items;
    }

    /**
     * The list is new, but its elements are the map's own entries, so changing them changes the
     * selection.
     */
    public List<PuDataEntry> getSelectedItems() {
        return new ArrayList(selectedEntries.values());
    }

    public void setBabyUnitClickListener(OnBabyUnitItemClickListener listener) {
        this.babyUnitClickListener = listener;
    }

    /**
     * A null list is ignored and leaves the previous rows and selection in place. Otherwise the
     * list is copied, so later changes the caller makes to its list do not affect the adapter.
     */
    public void setItems(List<PuDataEntry> list) {
        if (list == null) {
            return;
        }

        // reset all
        displayItems.clear();
        selectedEntries.clear();

        List listOfPuDataEntry = new ArrayList(list);
        this.items = listOfPuDataEntry; // store original version
        this.displayItems = flattenItems(listOfPuDataEntry); // store a version which support double layers for displaying

        notifyDataSetChanged();
    }

    public void setSelectedEnabled(boolean selectedEnabled) {
        this.selectedEnabled = selectedEnabled;

        // Rebinds every row so the checkboxes' enabled state follows the new flag.
        notifyDataSetChanged();
    }

    /**
     * Applies updateSelection to every unit of every given parent. Parents with a unit count of
     * zero or less are skipped, and the rows are redrawn even when the input is null or empty.
     */
    public void setSelectedItems(List<PuDataEntry> items, boolean isSelected) {
        if (items == null || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        for (PuDataEntry puDataEntry : items) {
            if (puDataEntry.getBuCount() <= 0) {
                continue;
            }

            for (BuDataEntry buDataEntry : puDataEntry.getBuList()) {
                updateSelection(buDataEntry, isSelected);
            }

        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayItems == null ? 0 : displayItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MainAbstractViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        switch (type) {
            // Header row: shows the group name of the flattened group item.
            case 1: {
                BuSelectionListItem buSelectionListItem = (BuSelectionListItem) displayItems.get(position);
                RepeaterDevSelectionGroupItem devSelectionGroupItem = (RepeaterDevSelectionGroupItem) buSelectionListItem;
                ((HeaderViewHolder) holder).mHeaderTitleText.setText(devSelectionGroupItem.getGroupName());
                break;
            }
            case 2: {
                BuSelectionListItem buSelectionListItem = (BuSelectionListItem) displayItems.get(position);
                RepeaterDevSelectionChildItem devSelectionChildItem = (RepeaterDevSelectionChildItem) buSelectionListItem;
                final BuDataEntry dataEntry = devSelectionChildItem.getDataEntry();
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.mTextView.setText(dataEntry.getName());
                // LayoutUtils picks the camera image from the unit's device id.
                viewHolder.cameraIcon.setImageResource(LayoutUtils.getImageDefault((dataEntry.getDeviceId())));
                // Returning false consumes no touch, so events still reach the row's click
                // handling.
                viewHolder.mContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // check for the repeater information to decide the behavior of the selection logic
                boolean hasRepeaterInfosData = hasRepeaterData(dataEntry);
                boolean isSelected = isSelected(dataEntry);

                // display checkbox / mini repeater icon properly
                int checkboxColor;
                // Paired units get a different checkbox tint from selectable ones.
                if (hasRepeaterInfosData) {
                    checkboxColor = AndroidApplication.getIntColor(viewHolder.cbDeviceSelected.getContext(), R.color.repeater_cam_paired_checkbox_color);
                } else {
                    checkboxColor = AndroidApplication.getIntColor(viewHolder.cbDeviceSelected.getContext(), R.color.repeater_cam_checkbox_color);
                }
                viewHolder.cbDeviceSelected.setButtonTintList(ColorStateList.valueOf(checkboxColor));
                // The checkbox is enabled only when selection is allowed and the unit is not
                // already paired.
                viewHolder.cbDeviceSelected.setEnabled(selectedEnabled && !hasRepeaterInfosData);
                // A paired unit always shows as checked, whatever the selection map holds.
                viewHolder.cbDeviceSelected.setChecked(hasRepeaterInfosData || isSelected);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectedEnabled) {
                            return;
                        }
                        // The new state is the opposite of what the checkbox currently shows,
                        // which bind set from the map.
                        boolean isSelected = !viewHolder.cbDeviceSelected.isChecked();

                        updateSelection(dataEntry, isSelected);

                        if (babyUnitClickListener != null) {
                            babyUnitClickListener.onBabyUnitItemClick(dataEntry);
                        }

                        // Rebinding just this row redraws its checkbox from the updated map.
                        notifyItemChanged(position);
                    }
                });

                // if device is a baby unit already belong to a repeater first, it's not allowed to select
                viewHolder.cbDeviceSelected.setVisibility(hasRepeaterInfosData ? View.GONE : View.VISIBLE);
                // INVISIBLE keeps the icon's space in the layout for unpaired rows, whereas the
                // checkbox uses GONE when hidden.
                viewHolder.imgRepeaterMini.setVisibility(hasRepeaterInfosData ? View.VISIBLE : View.INVISIBLE);
                break;
            }

            default:
                break;
        }

    }

    @Override
    public MainAbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MainAbstractViewHolder viewHolder;
        // Any view type other than 1 gets the device row layout.
        switch (viewType) {
            case 1:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.repeater_device_selection_header_item, parent, false));
                break;
            case 2:
            default:
                viewHolder = new ItemViewHolder((LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.repeater_device_selection_child_item, parent, false)));
        }
        return viewHolder;
    }

    public interface OnBabyUnitItemClickListener {
        void onBabyUnitItemClick(BuDataEntry buDataEntry);
    }

    public interface OnClickItemListener {
        void onClick(BuSelectionListItem buSelectionListItem);
    }

    public static class HeaderViewHolder extends MainAbstractViewHolder {
        /**
         * ButterKnife.bind in the constructor fills this field from the header row's view.
         */
        @BindView(R.id.text_header_title)
        TextView mHeaderTitleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ItemViewHolder extends MainAbstractViewHolder {
        @BindView(R.id.relativelayout_device_chosen)
        View mContainer;
        @BindView(R.id.textview_device_chosen)
        TextView mTextView;
        @BindView(R.id.icon_camera)
        ImageView cameraIcon;
        @BindView(R.id.checkbox_device_chosen)
        CheckBox cbDeviceSelected;
        @BindView(R.id.img_repeater)
        ImageView imgRepeaterMini;

        /**
         * The constructor binds every annotated field at once, so the views are ready before
         * onBindViewHolder uses them.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
