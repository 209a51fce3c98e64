/*
 * Shows a reorderable list of smart devices under two group headers and reports the final order.
 * setItems drops devices with an empty id, wraps the rest as child items, inserts a primary header
 * and a devices header, then redraws. getItemViewType tells header rows from device rows, and both
 * device types share one row layout. In edit mode a touch on a row's container starts a drag
 * through dragStartListener. Drag callbacks reach onItemMove, which swaps rows and shifts the
 * devices header so that exactly one device sits under the primary header. getOrderItems reads the
 * child items back in their current order.
 */
package com.galtaza.demo2.fragments.deviceorder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.deviceorder.helper.ItemTouchHelperAdapter;
import com.galtaza.demo2.fragments.deviceorder.helper.OnStartDragListener;
import com.galtaza.demo2.models.device.DoorbellDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.views.holder.MainAbstractViewHolder;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceOrderAdapter extends RecyclerView.Adapter<MainAbstractViewHolder>
    implements ItemTouchHelperAdapter {
  /**
   * Expected layout: 0 primary header, 1 primary device, 2 devices header, 3 first other device;
   * onItemMove relies on these slots.
   */
  public static final int ADAPTER_POS_PRIMARY_HEADER = 0;
  public static final int ADAPTER_POS_PRIMARY_DEV = 1;
  public static final int ADAPTER_POS_DEVICES_HEADER = 2;
  public static final int ADAPTER_POS_DEVICES_TOP = 3;

  /**
   * Camera and doorbell rows differ only in type value; onCreateViewHolder builds the same
   * ItemViewHolder for both.
   */
  public static final int ITEM_TYPE_HEADER = 1;
  public static final int ITEM_TYPE_DEVICE_CAMERA = 2;
  public static final int ITEM_TYPE_DEVICE_DOORBELL = 3;

  /**
   * Mixed header and child rows in display order; drags reorder this list in place.
   */
  private List<DeviceOrderBaseItem> items;
  private RequestManager requestManager;
  private int iconSize;
  private OnStartDragListener dragStartListener;
  /**
   * When true, rows show the reorder icon and a touch on a row starts a drag.
   */
  private boolean editMode = false;

  /**
   * Init DeviceOrderAdapter
   *
   * @param requestManager - Glide request manager
   */
  public DeviceOrderAdapter(RequestManager requestManager) {
    this.requestManager = requestManager;
    items = new ArrayList<>();
    iconSize =
        AndroidApplication.getDimenPixelSize(R.dimen.device_chosen_list_camera_icon_size);
  }

  /**
   * Base device order item
   */
  public abstract class DeviceOrderBaseItem {

  }

  /**
   * Header item
   */
  public class DeviceOrderHeaderItem extends DeviceOrderBaseItem {
    String groupTitle;

    public DeviceOrderHeaderItem(String groupTitle) {
      this.groupTitle = groupTitle;
    }

    public String getGroupTitle() {
      return groupTitle;
    }
  }

  /**
   * Child item
   */
  public class DeviceOrderChildItem extends DeviceOrderBaseItem {
    private SmartDevice smartDevice;

    public DeviceOrderChildItem(SmartDevice smartDevice) {
      this.smartDevice = smartDevice;
    }

    public SmartDevice getSmartDevice() {
      return smartDevice;
    }
  }

  /**
   * Set data and notify data change
   *
   * @param items - List SmartDevice
   */
  public void setItems(List<SmartDevice> items) {
    // A null list is ignored, and the current rows stay as they are.
    if (items == null) {
      return;
    }

    this.items.clear();

    List<DeviceOrderBaseItem> DeviceOrderChildItemList = createDeviceOrderChildItem(items);
    List<DeviceOrderBaseItem> result = addDeviceOrderHeaderItem(DeviceOrderChildItemList);
    this.items = result;

    notifyDataSetChanged();
  }

  /**
   * Set edit mode
   *
   * @param isEdit - Update edit mode
   */
  public void setEditMode(boolean isEdit) {
    editMode = isEdit;
    notifyDataSetChanged();
  }

  /**
   * Get ordered device list
   *
   * @return List SmartDevice
   */
  public List<SmartDevice> getOrderItems() {
    // Returns null, not an empty list, when there are no rows; headers are skipped, so only
    // devices come back, in their on-screen order.
    List<SmartDevice> result = null;

    if (items != null && items.size() > 0) {
      result = new ArrayList<>();

      for (DeviceOrderBaseItem item : items) {
        if (item instanceof DeviceOrderChildItem) {
          DeviceOrderChildItem childItem = (DeviceOrderChildItem) item;
          SmartDevice smartDevice = childItem.getSmartDevice();
          result.add(smartDevice);
        }
      }
    }

    return result;
  }

  public List<DeviceOrderBaseItem> createDeviceOrderChildItem(List<SmartDevice> items) {
    List<DeviceOrderBaseItem> result = new ArrayList<>();

    if (items != null && !items.isEmpty()) {
      for (SmartDevice smartDevice : items) {
        // Devices with an empty id get no row, so they are also missing from getOrderItems.
        if (!TextUtils.isEmpty(smartDevice.getDeviceId())) {
          result.add(new DeviceOrderChildItem(smartDevice));
        }
      }
    }

    return result;
  }

  /**
   * Inserts into the given list and returns that same list. With devices A,B,C and A not a
   * doorbell, the result is [primary header, A, devices header, B, C]. If A is a DoorbellDevice or
   * the list is empty, both headers go first, as in [primary header, devices header, A, B, C] or
   * [primary header, devices header].
   */
  public List<DeviceOrderBaseItem> addDeviceOrderHeaderItem(List<DeviceOrderBaseItem> items) {
    if (items == null) {
      return items;
    }

    DeviceOrderBaseItem firstItem = null;

    if (items.size() > 0) {
      firstItem = items.get(0);
    }

    if (firstItem != null && firstItem instanceof DeviceOrderChildItem) {
      DeviceOrderChildItem childItem = (DeviceOrderChildItem) firstItem;
      SmartDevice smartDevice = childItem.getSmartDevice();

      if (smartDevice instanceof DoorbellDevice) {
        items.add(ADAPTER_POS_PRIMARY_HEADER, new DeviceOrderHeaderItem(
            AndroidApplication.getStringResource(R.string.device_order_primary_label)));
        items.add(ADAPTER_POS_PRIMARY_DEV, new DeviceOrderHeaderItem(
            AndroidApplication.getStringResource(R.string.device_order_devices_label)));
      } else {
        items.add(ADAPTER_POS_PRIMARY_HEADER, new DeviceOrderHeaderItem(
            AndroidApplication.getStringResource(R.string.device_order_primary_label)));
        items.add(ADAPTER_POS_DEVICES_HEADER, new DeviceOrderHeaderItem(
            AndroidApplication.getStringResource(R.string.device_order_devices_label)));
      }
    } else {
      items.add(ADAPTER_POS_PRIMARY_HEADER, new DeviceOrderHeaderItem(
          AndroidApplication.getStringResource(R.string.device_order_primary_label)));
      items.add(ADAPTER_POS_PRIMARY_DEV, new DeviceOrderHeaderItem(
          AndroidApplication.getStringResource(R.string.device_order_devices_label)));
    }

    return items;
  }

  @Override
  public void onBindViewHolder(@NonNull MainAbstractViewHolder holder, int position) {
    // The holder's view type was chosen by getItemViewType for the same position, so the casts
    // below match the item kind.
    switch (holder.getItemViewType()) {
      case ITEM_TYPE_HEADER:
        DeviceOrderHeaderItem headerItem = (DeviceOrderHeaderItem) items.get(position);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mTitleText.setText(headerItem.getGroupTitle());
        break;

      case ITEM_TYPE_DEVICE_CAMERA:
      case ITEM_TYPE_DEVICE_DOORBELL:
        DeviceOrderChildItem childItem = (DeviceOrderChildItem) items.get(position);
        SmartDevice smartDevice = childItem.getSmartDevice();

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.mTextView.setText(smartDevice.getName());
        // The default image is set first, so a recycled row does not show the previous device's
        // icon while the load runs.
        itemViewHolder.cameraIcon.setImageResource(
            LayoutUtils.getImageDefault(smartDevice.getDeviceId()));

        // Loads the icon URL when there is one, and otherwise the default resource for this device
        // id.
        if (!TextUtils.isEmpty(smartDevice.getIconUrl())) {
          AppUtils.loadImageRectFit(requestManager, smartDevice.getIconUrl(),
              itemViewHolder.cameraIcon, iconSize);
        } else {
          AppUtils.loadImageRectFit(requestManager,
              LayoutUtils.getImageDefault(smartDevice.getDeviceId()), itemViewHolder.cameraIcon,
              iconSize);
        }

        // A new listener is attached on each bind and reads editMode when touched, so toggling
        // edit mode takes effect without rebinding.
        itemViewHolder.mContainer.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            if (editMode && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
              if (dragStartListener != null) {
                dragStartListener.onStartDrag(holder);
              }
            }

            // Returning false lets the touch continue to other handlers after the drag has
            // started.
            return false;
          }
        });

        if (editMode) {
          itemViewHolder.reorderIcon.setVisibility(View.VISIBLE);
        } else {
          itemViewHolder.reorderIcon.setVisibility(View.GONE);
        }

        break;
    }
  }

  @Override
  public MainAbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    MainAbstractViewHolder viewHolder;

    // Any unknown view type falls through to the device row layout.
    switch (viewType) {
      case ITEM_TYPE_HEADER:
        View headerView = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.device_order_adapter_header_item, parent, false);

        viewHolder = new HeaderViewHolder(headerView);
        break;

      case ITEM_TYPE_DEVICE_CAMERA:
      case ITEM_TYPE_DEVICE_DOORBELL:
      default:
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.device_order_adapter_child_item, parent, false);

        viewHolder = new ItemViewHolder(itemView);
        break;
    }

    return viewHolder;
  }

  @Override
  public int getItemCount() {
    if (items == null) {
      return 0;
    }

    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    int rs;

    try {
      DeviceOrderBaseItem baseItem = items.get(position);

      if (baseItem != null) {
        if (baseItem instanceof DeviceOrderHeaderItem) {
          rs = ITEM_TYPE_HEADER;
        } else if (baseItem instanceof DeviceOrderChildItem) {
          DeviceOrderChildItem childItem = (DeviceOrderChildItem) baseItem;
          SmartDevice smartDevice = childItem.getSmartDevice();

          if (!smartDevice.hasKeepAliveCap()) {
            rs = ITEM_TYPE_DEVICE_DOORBELL;
          } else {
            rs = ITEM_TYPE_DEVICE_CAMERA;
          }
        } else {
          rs = ITEM_TYPE_DEVICE_CAMERA;
        }
      } else {
        rs = ITEM_TYPE_DEVICE_CAMERA;
      }
    } catch (Exception e) {
      rs = ITEM_TYPE_DEVICE_CAMERA;
    }

    return rs;
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    if (fromPosition < toPosition) {
      // Dragging the primary device down, for example [PH, A, DH, B, C] from 1 to 4: the first
      // loop gives [PH, A, DH, C, B], the second loop gives [PH, DH, C, B, A], and the header swap
      // gives [PH, C, DH, B, A]. So C becomes primary and A ends at 4. From 1 to 3, the result is
      // [PH, B, DH, A, C].
      if (fromPosition == ADAPTER_POS_PRIMARY_DEV) {
        // Lifts the item at toPosition up to slot 3; for a move to 3 this loop does nothing.
        for (int i = toPosition; i > fromPosition + 2; i--) {
          Collections.swap(items, i, i - 1);
          notifyItemMoved(i, i - 1);
        }

        for (int i = fromPosition; i < toPosition; i++) {
          Collections.swap(items, i, i + 1);
          notifyItemMoved(i, i + 1);
        }

        // Swap header
        Collections.swap(items, ADAPTER_POS_DEVICES_HEADER, ADAPTER_POS_PRIMARY_DEV);
        // Moves the devices header back to slot 2, which pulls the lifted item into the primary
        // slot.
        notifyItemMoved(ADAPTER_POS_DEVICES_HEADER, ADAPTER_POS_PRIMARY_DEV);
      } else {
        for (int i = fromPosition; i < toPosition; i++) {
          Collections.swap(items, i, i + 1);
          notifyItemMoved(i, i + 1);
        }
      }
    } else {
      // Moves the dragged item up one row at a time; for example, [PH, A, DH, B, C] from 3 to 1
      // gives [PH, B, A, DH, C].
      for (int i = fromPosition; i > toPosition; i--) {
        Collections.swap(items, i, i - 1);
        notifyItemMoved(i, i - 1);
      }

      // The old primary device is now at 2, so swapping 2 and 3 puts the header back at slot 2 and
      // gives [PH, B, DH, A, C].
      if (toPosition == ADAPTER_POS_PRIMARY_DEV) {
        // Swap header
        Collections.swap(items, ADAPTER_POS_DEVICES_HEADER, ADAPTER_POS_DEVICES_TOP);
        notifyItemMoved(ADAPTER_POS_DEVICES_HEADER, ADAPTER_POS_DEVICES_TOP);
      }
    }

    // The move is always reported as accepted.
    return true;
  }

  /**
   * Remove the item at the given position and notify
   *
   * @param position - Adapter position
   */
  @Override
  public void onItemDismiss(int position) {
    // Only the one row is removed; headers are not rearranged afterwards.
    items.remove(position);
    notifyItemRemoved(position);
  }

  /**
   * Set drag listener
   *
   * @param dragListener - dragListener
   */
  public void setDragStartListener(OnStartDragListener dragListener) {
    // May be null; the touch handler then starts no drag.
    this.dragStartListener = dragListener;
  }

  /**
   * View holder header item
   */
  public static class HeaderViewHolder extends MainAbstractViewHolder {
    /**
     * Filled by ButterKnife.bind in the constructor from the header item view.
     */
    @BindView(R.id.text_device_order_header) TextView mTitleText;

    HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * View holder item
   */
  public static class ItemViewHolder extends MainAbstractViewHolder {
    /**
     * Filled by ButterKnife.bind in the constructor; onBindViewHolder uses all four fields.
     */
    @BindView(R.id.relativelayout_device_chosen) View mContainer;
    @BindView(R.id.textview_device_chosen) TextView mTextView;
    @BindView(R.id.icon_camera) ImageView cameraIcon;
    @BindView(R.id.img_reorder) ImageView reorderIcon;

    ItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
