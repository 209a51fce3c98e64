/*
 * Backs a checkbox list in which each entry of the CharSequence array becomes one row, and ticked
 * rows are tracked in a map from row position to row text. The dialog reads the selection through
 * getSelectedIndexes and getSelectedValues and can preset it with setSelectedIndexes. The listener
 * is told of each tick change so it can react straight away.
 */
package com.galtaza.demo2.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MultipleChoicesAdapter extends RecyclerView.Adapter<MultipleChoicesAdapter.ItemViewHolder> {
  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_choices_adapter_item, parent, false));
  }
  @Override
  public void onBindViewHolder(ItemViewHolder holder, final int position) {
    if (items == null || position >= items.size()) {
      return;
    }
    final MultipleChoicesAdapter.SettingItem item = items.get(position);
    holder.mCheckboxButton.setText(item.text);
    // Separate to remove old listener, set checked and add new listener
    holder.mCheckboxButton.setOnCheckedChangeListener(null);
    // A recycled holder still carries the listener of its previous position, so without clearing
    // it first, this setChecked would add or remove that old position in selectedItems.
    holder.mCheckboxButton.setChecked(selectedItems.containsKey(position));
    holder.mCheckboxButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          // The position captured at bind time is the map key, and ticking an already-selected row
          // leaves its entry as it is.
          if (!selectedItems.containsKey(position)) {
            selectedItems.put(position, item.text);
          }
        } else {
          selectedItems.remove(position);
        }

        Log.d("Lucy", "On multiple choices value changed, size? " + selectedItems.size());

        if (listener != null) {
          listener.onListItemValueChanged(position);
        }

        // Rebinding the row re-reads selectedItems, so the shown check state matches the map.
        notifyItemChanged(position);
      }
    });
  }
  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.container) View mContainer;
    @BindView(R.id.tvItemTitle) TextView mItemTitleTextView;
    @BindView(R.id.checkItem) CheckBox mCheckboxButton;

    ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  private List<MultipleChoicesAdapter.SettingItem> items = new ArrayList<>();
  private int selectedPosition = -1;
  /**
   * Keys are row positions and values are the row text. Iteration order follows the hash map, not
   * the order in which rows were ticked.
   */
  private ConcurrentMap<Integer, String> selectedItems;
  private MultipleChoicesAdapter.OnListItemValueChangedListener listener;

  /**
   * Each entry is converted with toString, so a null array or a null entry throws here.
   */
  public MultipleChoicesAdapter(CharSequence[] items) {
    for (int i = 0; i < items.length; i++) {
      this.items.add(new SettingItem(items[i].toString()));
    }

    selectedItems = new ConcurrentHashMap<>();
  }

  public List<Integer> getSelectedIndexes() {
    // Returns a fresh copy, so callers can change it without touching the selection; it is empty
    // rather than null when nothing is ticked.
    return new ArrayList<>(selectedItems.keySet());
  }

  public List<String> getSelectedValues() {
    return new ArrayList<>(selectedItems.values());
  }

  public interface OnListItemValueChangedListener {
    void onListItemValueChanged(int position);
  }

  public void setListener(OnListItemValueChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Replaces the whole selection, and null or empty input clears it. An index outside 0 to size-1
   * makes items.get throw.
   */
  public void setSelectedIndexes(List<Integer> selectedIndexes) {
    selectedItems.clear();

    if (selectedIndexes != null && !selectedIndexes.isEmpty()) {
      for (Integer index : selectedIndexes) {
        selectedItems.put(index, items.get(index).text);
      }
    }
  }

  public class SettingItem {
    String text;
    public SettingItem(String text) {
      this.text = text;
    }
  }
}
