/*
 * Lays out smart devices in a RecyclerView, choosing a view-holder type from the class of each
 * SmartDeviceContext, with an add-device tile added to the list. setItems stops every current
 * context, swaps in a copy of the new list plus a fresh add-device context, reloads settings and
 * redraws. Each bind wires click callbacks to the OnClickItemListener, lets the context bind its
 * own views and then starts it. The adapter also acts as CameraPreviewProvider, handing its
 * P2pService to each CameraContext it binds. It reports the add-device tile's screen position for
 * a tutorial overlay, and camera tiles can be dragged, carrying their bound position in the drag
 * data.
 */
package com.galtaza.demo2.views.adapters;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.context.AddDeviceContext;
import com.galtaza.demo2.models.context.ApContext;
import com.galtaza.demo2.models.context.CameraContext;
import com.galtaza.demo2.models.context.DoorbellContext;
import com.galtaza.demo2.models.context.SmartDeviceContext;
import com.galtaza.demo2.models.context.SmartDeviceContextFactory;
import com.galtaza.demo2.models.context.TyDeviceContext;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.views.holder.AddDeviceViewHolder;
import com.galtaza.demo2.views.holder.ApViewHolder;
import com.galtaza.demo2.views.holder.CameraViewHolder;
import com.galtaza.demo2.views.holder.DeviceNoPreviewViewHolder;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;
import com.galtaza.demo2.views.holder.TyDeviceViewHolder;
import com.p2p.P2pService;

import java.util.ArrayList;
import java.util.List;

public class SmartDeviceAdapter extends RecyclerView.Adapter<SmartDeviceViewHolder> implements CameraContext.CameraPreviewProvider {
    /**
     * View-type ids returned by getItemViewType. ITEM_DOORBELL and ITEM_NO_PREVIEW have no case in
     * onCreateViewHolder, so they get the default no-preview holder.
     */
    private static final int ITEM_ADD_DEVICE = 1;
    private static final int ITEM_NO_PREVIEW = 2;
    private static final int ITEM_DOORBELL = 3;
    private static final int ITEM_CAMERA = 4;
    private static final int ITEM_WIFI_AP = 5;
    private static final int ITEM_TY_DEVICE = 6;

    /**
     * Loaded from settings by loadSettings, both in the constructor and on every setItems.
     */
    private boolean ignoreOfflineStatus;
    private boolean primaryVideoOnly;

    /**
     * add device as first item
     */
    private static boolean addDeviceAtTop = false;

    private OnClickItemListener clickListener;
    private OnDrawTutorialListener drawTutorialListener;
    /**
     * Created from the fragment, so image loads follow that fragment's lifecycle. It is passed to
     * the holders that load images.
     */
    private RequestManager glideManager;

    /**
     * Never null after construction: it starts as a list holding only the add-device context, and
     * setItems replaces it with a new list.
     */
    private List<SmartDeviceContext> items;
    private UserInfo currentUser;
    private SharedPreferences settings;

    private P2pService p2pService;

    public SmartDeviceAdapter(Fragment fragment) {
        // Mode 0 is MODE_PRIVATE.
        this.settings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);

        loadSettings();

        items = new ArrayList<>();
        items.add(SmartDeviceContextFactory.createAddDeviceContext());
        glideManager = Glide.with(fragment);
    }

    /**
     * Starts a system drag of v whose ClipData carries an intent with the position under the extra
     * "position". The drop target reads the position back from there.
     */
    private void startDrag(int position, View v) {
        // pass the item position through an intent
        Intent intent = new Intent();
        intent.putExtra("position", position);

        final ClipData dragData = ClipData.newIntent("dragItem", intent);
        final View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);

        // startDragAndDrop is only available from API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // flag 0: the item cannot be dropped into other applications
            v.startDragAndDrop(dragData, dragShadowBuilder, null, 0);
        } else {
            // Before API 24, the older startDrag call is used with the same arguments.
            v.startDrag(dragData, dragShadowBuilder, null, 0);
        }

    }

    private void loadSettings() {
        ignoreOfflineStatus = settings.getBoolean("boolean_ignore_offline_status", false);
        primaryVideoOnly = settings.getBoolean("boolean_primary_video_only", false);
    }

    /**
     * Changes the height in place on the inflated view's layout params. Inflating with the parent
     * present makes those params non-null.
     */
    private void setItemHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are tested in order, so a context that is an instance of several of these types
        // gets the first match. Anything else is ITEM_NO_PREVIEW.
        SmartDeviceContext context = items.get(position);

        if (context instanceof AddDeviceContext) {
            return ITEM_ADD_DEVICE;
        } else if (context instanceof DoorbellContext) {
            return ITEM_DOORBELL;
        } else if (context instanceof ApContext) {
            return ITEM_WIFI_AP;
        } else if (context instanceof CameraContext) {
            return ITEM_CAMERA;
        } else if (context instanceof TyDeviceContext) {
            return ITEM_TY_DEVICE;
        } else {
            return ITEM_NO_PREVIEW;
        }
    }

    /**
     * Returns the live list, not a copy. setItems clears it before replacing it, so a caller still
     * holding it sees it emptied.
     */
    public List<SmartDeviceContext> getItems() {
        return items;
    }

    @Override
    public P2pService getP2pService() {
        return p2pService;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Example: a list of three contexts becomes four items, with the add-device tile at index 3,
     * or at index 0 when addDeviceAtTop is set. A null list leaves only the add-device tile.
     */
    public synchronized void setItems(List<SmartDeviceContext> itemList) {

        // Stop all preview tasks
        stopPreview();

        // Clear old items
        this.items.clear();

        // Copying keeps the caller's list unchanged when the add-device tile is inserted.
        if (itemList != null) {

            // Add new item list
            this.items = new ArrayList<>(itemList);
        }

        if (addDeviceAtTop) {
            items.add(0, SmartDeviceContextFactory.createAddDeviceContext());
        } else {
            items.add(SmartDeviceContextFactory.createAddDeviceContext());
        }

        // Reload settings to pick up primary video only value
        loadSettings();

        // Redraw
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.clickListener = listener;
    }

    public void setOnDrawTutorialListener(OnDrawTutorialListener listener) {
        this.drawTutorialListener = listener;
    }

    public void setP2PService(P2pService p2PService) {
        this.p2pService = p2PService;
    }

    /**
     * This value lasts only until the next setItems, which reloads it from settings.
     */
    public void setPrimaryVideoOnly(boolean enabled) {
        this.primaryVideoOnly = enabled;
    }

    /**
     * Disables and stops every context, the add-device one included. It shares the adapter's
     * monitor with setItems, which calls it before dropping the old items.
     */
    public synchronized void stopPreview() {
        if (items == null || items.isEmpty()) return;
        for (SmartDeviceContext item : items) {
            item.setPreviewEnabled(false);
            item.stop();
        }
    }

    @Override
    public void onBindViewHolder(final SmartDeviceViewHolder holder, final int position) {

        SmartDeviceContext context = items.get(position);

        if (context == null) {
            return;
        }

        //set type specific listeners
        switch (getItemViewType(position)) {
            case ITEM_ADD_DEVICE:
                AddDeviceViewHolder addDeviceVh = (AddDeviceViewHolder) holder;

                // new Handler() uses the calling thread's looper, and posting defers the
                // measurement to a later message so the view can be laid out first.
                // addViewLocation is assigned before the check, so the location is measured only
                // on the first add-device bind. A zero coordinate then skips the tutorial for
                // good.
                if (addViewLocation == null) {
                    Handler handler = new Handler();

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            addViewLocation = new int[2];
                            addDeviceVh.mAddView1.getLocationOnScreen(addViewLocation);

                            if ((addViewLocation[0] != 0 && addViewLocation[1] != 0) &&
                                    drawTutorialListener != null) {
                                drawTutorialListener.onDrawCameraView(addViewLocation);
                            }
                        }
                    });
                }

                addDeviceVh.setItemClickListener(new AddDeviceViewHolder.OnAddDeviceClickListener() {
                    @Override
                    public void onClickAddDevice() {
                        if (clickListener != null) {
                            clickListener.onClickAddDevice();
                        }
                    }
                });

                break;
            case ITEM_CAMERA:
                CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;

                // A camera context without a device returns before the item click listener,
                // bindView and start, so that row gets no click handling and its context is not
                // started.
                if (context.getDevice() == null) {
                    return;
                }

                //inject preview provider to camera so it can get needed info for preview
                if (context instanceof CameraContext) {
                    // Each bound CameraContext gets this adapter as provider, so it reads the
                    // P2pService current at the time it asks.
                    CameraContext cameraContext = (CameraContext) context;
                    cameraContext.setPreviewProvider(SmartDeviceAdapter.this);
                }

                cameraViewHolder.setCameraItemClickListener(new CameraViewHolder.OnCameraItemClickListener() {
                    @Override
                    public void onClickBuyPlan(SmartDevice device) {
                        if (clickListener != null) {
                            clickListener.onClickBuyPlan(device);
                        }
                    }

                    @Override
                    public void onDrag(View view) {
                        // position is the value captured when this row was bound.
                        startDrag(position, view);
                    }
                });

                break;
        }

        //set click listener for all viewHolder type
        holder.setItemClickListener(new SmartDeviceViewHolder.OnItemClickListener() {
            @Override
            public void onClickDevice(SmartDevice device) {
                if (clickListener != null) {
                    clickListener.onClickDevice(device);
                }
            }

            @Override
            public void onClickDeviceSetting(SmartDevice device) {
                if (clickListener != null) {
                    clickListener.onClickDeviceSetting(device);
                }
            }
        });

        // bindView runs before start, so the context already has the holder's views when it
        // starts.
        context.bindView(holder);
        context.start();
    }

    /**
     * screen location of the add device view, used for the tutorial
     */
    int[] addViewLocation = null;

    @Override
    public SmartDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // items are square with half of the parent width
        int itemWidth = parent.getMeasuredWidth() / 2;

        SmartDeviceViewHolder vh;
        // Example: a parent measured at 1080 px wide gives itemWidth 540, and every tile's height
        // is set to 540. A width of 1081 also gives 540 because the division rounds down.
        switch (viewType) {

            case ITEM_ADD_DEVICE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device, parent, false);
                setItemHeight(v, itemWidth);
                vh = new AddDeviceViewHolder(v);
                break;
            case ITEM_CAMERA:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_camera, parent, false);
                setItemHeight(v, itemWidth);
                vh = new CameraViewHolder(v, glideManager);
                break;
            case ITEM_WIFI_AP:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_ap, parent, false);
                setItemHeight(v, itemWidth);
                vh = new ApViewHolder(v);
                break;
            case ITEM_TY_DEVICE:
                // ITEM_TY_DEVICE uses the same layout as the default case but a
                // TyDeviceViewHolder.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_device_no_preview, parent, false);
                setItemHeight(v, itemWidth);
                vh = new TyDeviceViewHolder(v, glideManager);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_device_no_preview, parent, false);
                setItemHeight(v, itemWidth);
                vh = new DeviceNoPreviewViewHolder(v, glideManager);
                break;

        }
        return vh;
    }

    /**
     * Callbacks for user actions. Each one is skipped when no listener is set.
     */
    public interface OnClickItemListener {
        void onClickDevice(SmartDevice smartDevice);

        void onClickAddDevice();

        void onClickDeviceSetting(SmartDevice smartDevice);

        void onClickBuyPlan(SmartDevice smartDevice);
    }

    /**
     * Receives the add-device view's on-screen x and y from the single measurement taken on the
     * first add-device bind, and only if both coordinates are non-zero.
     */
    public interface OnDrawTutorialListener {
        void onDrawCameraView(int[] location);
    }

}
