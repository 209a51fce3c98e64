/*
 * Shows a device camera snapshot and lets the user draw, edit, delete and save detection zones
 * over it. On view creation it binds P2pService. Once connected, GetP2pClientTask polls for a
 * valid P2pClient on a background thread, and the client's last image is decoded to a cache file.
 * That image is scaled into ZoneConfig at display width, and the zones are then fetched with the
 * "get_zone_detection" command. The presenter is handed this fragment as its ZoneDetectionView in
 * presenter.start, and the overridden view methods (drawCover, updateZone, showEditableView,
 * addZone and others) are its side of that contract. Saving ends in a "set_zone_detection" command
 * sent through a CommandSession set up in onCreate. The mode flags, selectedZone and deletedZone
 * coordinate the row clicks, dialogs and back press.
 */
package com.galtaza.demo2.fragments.zonedetection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.obdavio.multimedia.capture.image.ImageConverter;
import com.obdavio.multimedia.capture.image.ImageConverterCallback;
import com.obdavio.multimedia.capture.image.ImagePacket;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomThreeButtonDialogFragment;
import com.galtaza.demo2.events.DeleteZoneEvent;
import com.galtaza.demo2.models.ZoneDetectionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.customs.DrawCanvasRectangle;
import com.galtaza.demo2.views.customs.EditableBoxView;
import com.melretro.P2pClient;
import com.p2p.P2pManager;
import com.p2p.P2pService;
import com.p2p.capture.image.P2pImage;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class ZoneDetectionFragment extends ButterKnifeFragment implements ZoneDetectionView {
    public static final String KEY_ALL_ZONES = "key_all_zones";
    public static final String ZONE_DATA = "zone_data";
    /**
     * Number of one-second polls GetP2pClientTask makes for a valid client, so it waits roughly
     * ten seconds at most.
     */
    public static final int TIME_OUT_P2P = 10;
    public static final String KEY_ZONE_PHOTO_PATH = "zone_photo_path";
    public static final String KEY_DEVICE_ZONE = "device_zone";
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String KEY_DEVICE = "device";

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.zone_img)
    ImageView mZoneImg;

    /**
     * Container that receives one DrawCanvasRectangle overlay per zone, each tagged with its zone
     * id so it can be found and removed later; resizeImageLayout sizes it to 16:9.
     */
    @BindView(R.id.zone_img_container)
    FrameLayout layout;
    /**
     * Holds at most one EditableBoxView, because showEditableView empties it before adding a new
     * one.
     */
    @BindView(R.id.editable_image_container)
    LinearLayout editableContainer;
    @BindView(R.id.zone_list)
    RecyclerView mActiveZones;
    @BindView(R.id.txt_active_zone)
    TextView mActiveTxt;
    @BindView(R.id.add_first_zone_message)
    TextView mNoZoneTxt;

    ZoneDetectionPresenter presenter;

    SetupCameraPreferences setupCameraPreferences;

    private ZoneAdapter zoneAdapter;

    /**
     * Zone currently being added or edited; updateByteZone writes new bounds and mask into it, and
     * onSaveZonesClicked clears it.
     */
    private ZoneDetectionModel selectedZone;
    /**
     * Set when a row's delete is clicked; handleDeletedZone consumes it and sets it back to null.
     */
    private ZoneDetectionModel deletedZone;

    private MqttPreferences mqttPreferences;

    private CommandSession commandSession;

    private Handler handler;

    Device device;

    /**
     * Stays null until showEditableView first runs; hideEditView checks for that.
     */
    private EditableBoxView editableBoxView;

    private boolean addingMode = false;
    /**
     * Set true by any drag of the editable box or by deleting a stored zone; together with a temp
     * zone in the adapter it makes onBackPressed show the save dialog.
     */
    private boolean isChanged = false;
    private boolean editingMode = false;
    /**
     * True after a delete click, false after an edit click.
     */
    private boolean deleteRequested = false;

    /**
     * Set only when an image file loads; the file lives in the app cache.
     */
    private String imagePath;
    private int imageWidth;

    private P2pClient p2pClient;

    private P2pService p2pService;

    /**
     * Only the most recent task is kept, so onDestroyView cancels that one.
     */
    private GetP2pClientTask p2pClientTask;

    private SharedPreferences sharedPreferences;

    /**
     * Receives delete and edit clicks from ZoneAdapter rows; the single edit action commits a new
     * box, opens the editor or commits an edited box, depending on the mode.
     */
    private ZoneAdapter.ZoneClickedListener zoneClickListener = new ZoneAdapter.ZoneClickedListener() {

        @Override
        public void onZoneDeleteClicked(ZoneDetectionModel zone) {
            // Removal is deferred: handleDeletedZone, reached through deleteZone, deleteTempZone
            // or a successful save, reads this field.
            deletedZone = zone;
            deleteRequested = true;

            // The DeleteZoneEvent carries whether the zone is still temporary, so the confirm
            // result can tell the two kinds of delete apart.
            CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(
                    AndroidApplication.getStringResource(R.string.warning_title),
                    AndroidApplication.getStringResource(R.string.delete_zone_message, zone.getName()),
                    getString(R.string.ok_label), getString(R.string.cancel_label), new DeleteZoneEvent(zone.isTemp()));
            dialogFragment.show(getActivity().getSupportFragmentManager(), "");
        }

        @Override
        public void onZoneEditClicked(ZoneDetectionModel zone, int position) {
            deleteRequested = false;
            selectedZone = zone;
            Log.d("Tessa", "onZoneEditClicked, mAddingMode: " + addingMode + ", editing: " + zone.isEditing() + ", isChanged: " + isChanged);
            // Adding branch: the box drawn for the new zone is adjusted by correctZone, checked
            // for overlap and turned into a cover. addingMode stays true only when the presenter
            // reports a duplicate, so the user can move the box and press again.
            if (addingMode) {
                Rect box = editableBoxView.getBox();
                presenter.correctZone(editableBoxView.getBox());
                editableBoxView.invalidate();
                int startX = box.left;
                int endX = box.right;
                int startY = box.top;
                int endY = box.bottom;
                // A fresh zero-filled array of ZoneConfig's mask size is passed here, unlike the
                // commit-edit branch, which passes the zone's own stored mask.
                byte[] byteZone = new byte[ZoneConfig.getInstance().getSizeArray()];
                presenter.checkAvailable(byteZone, startX, endX, startY, endY);
                presenter.calculateCover(zone, position, startX, endX, startY, endY,
                        ZoneConfig.getColorResourceId(getActivity(), zone.getId()));
                // isDuplicated is read as a presenter field straight after checkAvailable and
                // calculateCover, so it reflects the box just checked.
                if (!presenter.isDuplicated) {
                    addingMode = false;
                } else {
                    addingMode = true;
                }
            } else if (zone.isEditing()) {
                View view = layout.findViewWithTag(zone.getId());
                if (view != null) {
                    layout.removeView(view);
                }

                editingMode = true;
                showEditableView(zone.getStartX(), zone.getStartY(), zone.getEndX(), zone.getEndY(), zone.getColor());

            } else {
                Rect box = editableBoxView.getBox();
                // The Rect is passed to correctZone before its edges are read, so any change
                // correctZone makes to this object is what the checks and the stored zone use.
                presenter.correctZone(box);
                editableBoxView.invalidate();
                int startX = box.left;
                int endX = box.right;
                int startY = box.top;
                int endY = box.bottom;

                presenter.checkAvailable(selectedZone.getZone(), startX, endX, startY, endY);
                // Without overlap the new bounds are stored through editZone. With overlap the
                // edit is dropped and the adapter's stored bounds at this position are redrawn.
                // Either way editing ends and the editor is hidden.
                if (!presenter.isDuplicated) {
                    presenter.editZone(selectedZone, position, startX, endX, startY, endY, ZoneConfig.getColorResourceId(getActivity(), selectedZone.getId()));
                    editingMode = false;
                } else {
                    ZoneDetectionModel zoneModel = zoneAdapter.getZoneAt(position);
                    drawCover(zoneModel, zoneModel.getStartX(), zoneModel.getStartY(), zoneModel.getEndX(), zoneModel.getEndY(), zoneModel.getColor());
                    editingMode = false;
                }
                hideEditView();
            }

        }
    };

    // service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            P2pService.P2pServiceBinder binder = (P2pService.P2pServiceBinder) service;
            p2pService = binder.getService();
            startP2pClientTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            p2pService = null;
        }
    };

    /**
     * With flags 0 (no BIND_AUTO_CREATE) bindService does not create P2pService;
     * onServiceConnected fires only once the service exists.
     */
    private void bindP2pService() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), P2pService.class);
            getActivity().bindService(intent, serviceConnection, 0);
        }
    }


    private void clearZoneAdapter() {
        zoneAdapter.clearData();
    }

    /**
     * Returns early once the view is gone. Otherwise it leaves adding and editing mode, hides the
     * editor, strips every zone overlay and clears ZoneConfig's zones, so a fresh fetch starts
     * from an empty picture.
     */
    private void resetZoneState() {
        if (getView() == null) {
            return;
        }
        addingMode = false;
        editingMode = false;
        isChanged = false;

        hideEditView();

        // Iterating from the last child down means removeViewAt does not shift the indices still
        // to be visited.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View view = layout.getChildAt(i);
            if (view instanceof DrawCanvasRectangle) {
                layout.removeViewAt(i);
            }
        }
        ZoneConfig.clearZones();
    }

    /**
     * Reached from the image converter callback and from the task's post-execute path, so the
     * decode and all view work are posted with runOnUiThread.
     */
    private void onImageLoaded(boolean loaded, final String filePath) {
        if (loaded) {
            imagePath = filePath;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // decodeFile returns null for a missing or unreadable file, which lands in
                        // the snackbar branch instead of a crash.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        if (bitmap != null) {
                            imageWidth = bitmap.getWidth();
                            // Scale the zone bounds to the display width
                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            display.getMetrics(outMetrics);
                            int displayWidth = outMetrics.widthPixels;
                            // Height keeps the bitmap's aspect ratio at display width. For a
                            // 1280x720 bitmap on a 1080-pixel-wide display it gives 720*1080/1280
                            // = 607 after integer truncation; multiplying before dividing keeps
                            // that precision.
                            int displayHeight = bitmap.getHeight() * displayWidth / bitmap.getWidth();
                            // ZoneConfig receives the scaled display size rather than the bitmap's
                            // own pixel size.
                            ZoneConfig.getInstance().setZoneSize(displayWidth, displayHeight);
                            if (mZoneImg != null) {
                                mZoneImg.setImageBitmap(bitmap);
                            }
                            // Zones are requested only after the size is set, so the presenter
                            // draws the response against the current dimensions.
                            getZones();
                            Log.d("Tessa", "image size w: " + bitmap.getWidth() + " h: " + bitmap.getHeight());
                        } else {
                            showSnackBar(getString(R.string.canot_get_photo_from_cam));
                        }
                    }
                });
            }
        } else {
            // Conversion failed: the same message shows, and no zones are fetched.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSnackBar(getString(R.string.canot_get_photo_from_cam));
                    }
                });
            }
        }
    }

    /**
     * Decodes the client's last frame into a PNG in the cache directory named after the device id,
     * replacing the file each time. The converter callback then passes the path to onImageLoaded.
     * With no frame available nothing changes on screen; the event is only logged.
     */
    private void cacheLastImage(P2pClient p2pClient) {
        if (p2pClient == null) {
            return;
        }
        P2pImage p2pImage = p2pClient.getLastImage();
        if (p2pImage != null) {
            ImagePacket imagePacket = new ImagePacket(p2pImage.getImgData(), p2pImage.getImgSize());
            File cacheDir = CaptureUtils.getCacheDir(AppApplication.getAppContext());
            final File outFile = new File(cacheDir, device.getDeviceId() + "_zone_out_file.png");
            ImageConverter.decodeImageToFile(imagePacket, outFile.getAbsolutePath(), new ImageConverterCallback() {
                @Override
                public void onConvertCompleted(boolean success) {
                    Log.d("Tessa", "ZoneSetting, get P2P caching image, path: " + outFile.getAbsolutePath() + ", success: " + success);
                    onImageLoaded(success, outFile.getAbsolutePath());
                }
            });
        } else {
            Log.d("Tessa", "getLastImageOfCamera: no image found");
        }
    }


    /**
     * Runs on THREAD_POOL_EXECUTOR so it does not queue behind other AsyncTasks on the default
     * serial executor. Also called from the refresh menu item, each time with a new task.
     */
    private void startP2pClientTask() {
        p2pClientTask = new GetP2pClientTask(this);
        p2pClientTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, device.getDeviceId());
    }

    /**
     * Does nothing when no deletion is pending; otherwise it removes the zone from the presenter,
     * the adapter and the overlay layer, then clears deletedZone.
     */
    private void handleDeletedZone() {
        Log.d("Tessa", "handleDelete, mDeletedZone " + deletedZone + ", isTemp: " + (deletedZone != null ? deletedZone.isTemp() : "null")
                + ", isEditing: " + (deletedZone != null ? deletedZone.isEditing() : "null"));
        if (deletedZone == null) {
            return;
        }
        presenter.removeZone(deletedZone);
        zoneAdapter.removeZone(deletedZone);

        // A temp zone or one under edit still owns the editable box, so the box is hidden and both
        // modes are left.
        if (deletedZone.isTemp() || deletedZone.isEditing()) {
            hideEditView();
            editingMode = false;
            addingMode = false;
        }

        // Deleting a temp zone leaves isChanged as it was. Deleting a stored zone sets it true, so
        // back will prompt to save.
        if (!deletedZone.isTemp()) {
            isChanged = true;
        }
        View view = layout.findViewWithTag(deletedZone.getId());
        if (view != null) {
            layout.removeView(view);
        }
        // Clearing the field turns later calls, such as the one after a successful save, into
        // no-ops.
        deletedZone = null;

        Log.d("Tessa", "isChanged: " + isChanged + ", mEdtingMode: " + editingMode + ", mAddingMode: " + addingMode);
    }

    /**
     * Shows the last saved snapshot at once through Glide, capped at three quarters of screen
     * width (1080 gives 810). It neither sizes ZoneConfig nor fetches zones; that waits for
     * onImageLoaded.
     */
    private void loadCachedImage() {
        String deviceCacheImagePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), device.getDeviceId());
        File snapshot = new File(deviceCacheImagePath);
        if (snapshot.exists() && mZoneImg != null) {
            int maxWidth = AndroidApplication.getDeviceSize().x * 3 / 4;
            AppUtils.loadImageRectFit(Glide.with(this), snapshot, mZoneImg, maxWidth);
        }
    }

    /**
     * A null client falls back to the per-device cached snapshot through onImageLoaded(true, ...).
     * If that file is missing, the decode there returns null and the error snackbar shows.
     */
    private void onP2pClientReady(P2pClient p2pClient) {
        this.p2pClient = p2pClient;
        if (p2pClient != null) {
            try {
                cacheLastImage(p2pClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("Tessa", "Get P2P client task, active P2P client is null");
            onImageLoaded(true, CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), device.getDeviceId()));
        }
    }

    /**
     * Makes the image container full screen width at a 16:9 height, for example 1080 wide gives
     * 1080/16*9 = 607.5, cast to 607. The cast requires the container's parent to be a
     * RelativeLayout.
     */
    private void resizeImageLayout() {
        int screenWidth = AndroidApplication.getDeviceSize().x;
        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        containerLp.width = screenWidth;
        containerLp.height = (int) (screenWidth / 16f * 9f);

        layout.setLayoutParams(containerLp);
    }

    /**
     * Three choices on back with unsaved work: save (the same path as the save button), discard
     * (closeScreen without sending), or cancel to stay on the screen.
     */
    private void showSaveOrderDialog() {
        CustomThreeButtonDialogFragment dialogFragment = CustomThreeButtonDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.set_zone_label),
                AndroidApplication.getStringResource(R.string.save_device_order_message,
                        AndroidApplication.getStringResource(R.string.zone_definition)),
                AndroidApplication.getStringResource(R.string.save_device_order_confirm),
                AndroidApplication.getStringResource(R.string.save_device_order_not_confirm),
                AndroidApplication.getStringResource(R.string.cancel_label)
        );
        dialogFragment.setDialogListener(new CustomThreeButtonDialogFragment.CustomThreeButtonDialogListener() {
            @Override
            public void onConfirmClick() {
                onSaveZonesClicked();
            }

            @Override
            public void onNeutralClick() {
                presenter.closeScreen();
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialogFragment.setCancelable(true);
        // show can throw, for example once the activity state has been saved; the exception is
        // caught and no dialog appears then.
        try {
            dialogFragment.show(getFragmentManager(), "save_order_warning_dialog");
        } catch (Exception ex) {
        }
    }

    private void unbindP2pService() {
        if (getActivity() != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    public static ZoneDetectionFragment newInstance(Device device) {
        Bundle args = new Bundle();
        ZoneDetectionFragment fragment = new ZoneDetectionFragment();
        args.putSerializable(KEY_DEVICE, device);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends "set_zone_detection" with the presenter-built value, for example "abc" becomes
     * "&value=abc". Success clears any pending deletion, hides loading, toasts and closes the
     * screen. Failure only toasts and hides loading, so the zones stay on screen for another try.
     * Both callbacks stop if the fragment is no longer attached.
     */
    @Override
    public void addZone(final String value) {
        Log.d("Tessa", "addZone: " + value);
        if (device == null) {
            return;
        }

        String params = String.format(Locale.US, "&value=%s", value);

        CommandRequest request = new CommandRequest();
        request.setRegistrationId(device.getDeviceId());
        request.setCommand("set_zone_detection");
        request.setCommandParams(params);
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d("Tessa", "SetZoneDetection onCommandFailed");
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // handler was created in onCreate on the main thread, so posting through it moves
                // the toast and progress-bar changes onto the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.update_zone_failed));
                        showLoading(false);
                    }
                });
            }

            @Override
            public void onCommandResponse(String response, String resultCode) {
                Log.d("Tessa", "SetZoneDetection onCommandResponse");
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                handleDeletedZone();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        showToast(getString(R.string.update_zone_success));
                        presenter.closeScreen();
                    }
                });
            }
        });
        commandSession.sendCommandRequest(request);
    }

    /**
     * Shows the tutorial only until SettingPreferences records it as shown, unless the help menu
     * forces it.
     */
    public void checkToShowTutor(boolean showForce) {
        SettingPreferences settingPreferences = new SettingPreferences();
        boolean isNotShownYet = !settingPreferences.isShowcaseZoneShown();
        if (isNotShownYet || showForce) {
            presenter.showTutor();
        }
    }

    @Override
    public void deleteTempZone() {
        handleDeletedZone();
    }

    /**
     * The zone is copied first because handleDeletedZone sets deletedZone to null before
     * startDeleteZone needs it.
     */
    @Override
    public void deleteZone() {
        ZoneDetectionModel zone = deletedZone;
        handleDeletedZone();
        presenter.startDeleteZone(zone);
    }

    /**
     * The overlay reuses the image view's layout params so it covers the same area. While a
     * selected zone is being edited, the overlay is tagged with that zone's id and any overlay
     * already holding the tag is replaced. Otherwise it takes the passed zone's id and is simply
     * added.
     */
    @Override
    public void drawCover(ZoneDetectionModel zone, int startX, int startY, int endX, int endY, int color) {
        Log.d("Tessa", "drawCover box1 : [" + startX + "," + startY + "][ " + endX + " , " + endY);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mZoneImg.getLayoutParams();

        DrawCanvasRectangle canvasRectangle = new DrawCanvasRectangle(getActivity(), startX, endX, startY, endY, color);
        canvasRectangle.setLayoutParams(lp);
        int tag;
        if (selectedZone != null && editingMode) {
            tag = selectedZone.getId();
            View view = layout.findViewWithTag(tag);
            if (view != null) {
                layout.removeView(view);
            }
        } else {
            tag = zone.getId();
        }
        canvasRectangle.setTag(tag);
        layout.addView(canvasRectangle);
    }

    /**
     * On response the local state is reset and the adapter emptied before presenter.draw rebuilds
     * both from the device's data, so any unsaved local changes are discarded. The second callback
     * argument, not the first, is handed to the presenter.
     */
    @Override
    public void getZones() {
        Log.d("Tessa", "getZones");
        if (device == null) {
            return;
        }
        showLoading(true);
        CommandRequest request = new CommandRequest();
        request.setRegistrationId(device.getDeviceId());
        request.setCommand("get_zone_detection");
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d("Tessa", "GetZoneDetection onCommandFailed");
                String title = AndroidApplication.getStringResource(R.string.zone);
                showToast(AndroidApplication.getStringResource(R.string.get_command_failed, title));
                showLoading(false);
            }

            @Override
            public void onCommandResponse(String result, String response) {
                Log.d("Tessa", "GetZoneDetection onCommandResponse");
                showLoading(false);
                if (getActivity() == null) {
                    return;
                }
                resetZoneState();
                clearZoneAdapter();
                presenter.draw(response);
            }
        });
        commandSession.sendCommandRequest(request);
    }

    @Override
    public void hideEditView() {
        if (editableBoxView != null) {
            editableBoxView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks in order: an open add or edit shows a save-first warning; a full first zone shows the
     * full-zone warning; reaching ZoneConfig.getZoneMax() rows shows the limit message. Only when
     * all pass does adding mode start. If getZoneMax returned 4 and there were 4 rows, the limit
     * message would show.
     */
    @OnClick(R.id.btn_add_zone)
    public void onAddZoneClicked() {
        if (zoneAdapter != null) {
            int zoneCount = zoneAdapter.getItemCount();
            Log.d("Tessa", "On add zone clicked, zoneCount? " + zoneCount + ", editMode? " + editingMode + ", addMode? " + addingMode);
            boolean needEditAll = false;
            if (editingMode || addingMode) {
                showWarningMessage(
                        AndroidApplication.getStringResource(R.string.warning_title),
                        AndroidApplication.getStringResource(R.string.need_save_zone_message, selectedZone.getName()));
            } else {
                // Only the first row is checked for isFullZone.
                if (zoneCount > 0 && zoneAdapter.getZoneAt(0).isFullZone()) {
                    needEditAll = true;
                    showWarningMessage(
                            AndroidApplication.getStringResource(R.string.warning_title),
                            AndroidApplication.getStringResource(R.string.zone_full_warning));
                }

                // check add limit
                if (!needEditAll && zoneCount >= ZoneConfig.getZoneMax()) {
                    showWarningMessage("",
                            AndroidApplication.getStringResource(R.string.limited_zone_message, ZoneConfig.getZoneMax()));
                } else if (!needEditAll) {
                    addingMode = true;
                    selectedZone = null;
                    presenter.addNewZone(zoneAdapter.getData());
                }
            }

        } else {
            Log.d("Tessa", "On add zone clicked, zone adapter is null");
        }
    }

    /**
     * Returns true when it handled the back press by showing the save dialog; false lets the
     * caller carry on with normal back handling.
     */
    public boolean onBackPressed() {
        Log.d("Tessa", "onBackPressed, tempZoneExist: " + zoneAdapter.isTempZoneExist() + ", isChanged: " + isChanged + ", mEdtingMode: " + editingMode + ", mAddingMode: " + addingMode);
        if (isChanged || zoneAdapter.isTempZoneExist()) {
            showSaveOrderDialog();
            return true;
        }
        return false;
    }

    /**
     * Needs arguments holding KEY_DEVICE, as newInstance provides. The CommandSession gets a
     * device profile only when a device is present; without one, addZone and getZones return
     * before sending anything.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        handler = new Handler();
        device = (Device) getArguments().getSerializable(KEY_DEVICE);
        presenter = new ZoneDetectionPresenter();
        setupCameraPreferences = new SetupCameraPreferences();
        commandSession = new CommandSession(AppApplication.getAppContext());
        mqttPreferences = new MqttPreferences();
        // Server location comes from the "DEMO_APP_SETTINGS" preferences, falling back to
        // UrlUtils' default when unset.
        sharedPreferences = getActivity().getSharedPreferences("DEMO_APP_SETTINGS",
                Context.MODE_PRIVATE);

        if (device != null) {
            DeviceProfile deviceProfile = new DeviceProfile();
            deviceProfile.setRegistrationId(device.getDeviceId());
            deviceProfile.setDeviceTopic(device.getMqttTopic());
            deviceProfile.setClientId(mqttPreferences.getMqttClientId());
            deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
            deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
            // MQTT identity and credentials are copied from MqttPreferences into the profile.
            deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

            String userServerLocation = sharedPreferences.getString("String_server_location", UrlUtils.getServerLocationDefault());
            String mqttUrl = UrlUtils.getMqttUrl(userServerLocation);
            deviceProfile.setSupportTls(DeviceCap.supportTls());
            // Commands go through the configured MQTT server, with local discovery skipped and TLS
            // set by DeviceCap.
            deviceProfile.setSkipLocalDiscovery(true);
            deviceProfile.setMqttServer(mqttUrl);
            deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

            commandSession.setDeviceProfile(deviceProfile);
        }

        zoneAdapter = new ZoneAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.zone_setting_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zone_detection_layout, container, false);
    }

    /**
     * Dropping pending handler posts stops queued toasts or screen closes from running after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Detaches the adapter and click listener and cancels the client task with interruption, which
     * wakes its sleep. Then it stops the presenter and unbinds the service.
     */
    @Override
    public void onDestroyView() {
        if (mActiveZones != null) {
            mActiveZones.setAdapter(null);
        }
        zoneAdapter.setZoneClickListener(null);
        if (p2pClientTask != null) {
            p2pClientTask.cancel(true);
        }
        super.onDestroyView();
        presenter.stop();
        unbindP2pService();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_help:
                checkToShowTutor(true);
                return true;
            case R.id.menu_refresh:
                // Refresh reruns the whole chain: a new client lookup, a new image, then a new
                // zone fetch.
                startP2pClientTask();
                return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as current each time it comes to the foreground.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    /**
     * Refused while a box is open for adding or editing; the user must first commit it with the
     * row's edit action. Otherwise the editor and selection are cleared before presenter.saveZones
     * runs.
     */
    @OnClick(R.id.btn_save_zone)
    public void onSaveZonesClicked() {
        zoneAdapter.getItemCount();
        Log.d("Tessa", "tempZoneExist: " + zoneAdapter.isTempZoneExist() + ", isChanged: " + isChanged
                + ", mEdtingMode: " + editingMode + ", mAddingMode: " + addingMode);
        if (editingMode || addingMode) {
            Log.d("Tessa", "onSaveZonesClicked, need save the current zone before update, editMode? " + editingMode + ", addingMode? " + addingMode);
            showEditZoneInProgressError();
        } else {
            Log.d("Tessa", "onSaveZonesClicked, start updating zone to camera");
            showLoading(true);
            hideEditView();
            selectedZone = null;
            presenter.saveZones();
        }
    }


    /**
     * The container is sized first and the cached snapshot shown at once. The click listener is
     * set before the adapter is attached. The presenter is started with this view before binding,
     * so it is running by the time a P2P image leads to getZones and presenter.draw.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resizeImageLayout();
        loadCachedImage();
        zoneAdapter.setZoneClickListener(zoneClickListener);
        mActiveZones.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mActiveZones.setAdapter(zoneAdapter);
        presenter.start(this);
        bindP2pService();
    }


    @Override
    public void showDuplicateMessage() {
        showWarningMessage("", AndroidApplication.getStringResource(R.string.reselect_zone));
    }

    @Override
    public void showEditZoneInProgressError() {
        showWarningMessage("", AndroidApplication.getStringResource(R.string.save_zone_first));
    }

    /**
     * Replaces any earlier editor with a new box at the given bounds. The border keeps the fill's
     * RGB with full alpha, so 0x40FF0000 gives 0xFFFF0000. Any drag marks the screen as changed.
     */
    @Override
    public void showEditableView(int startX, int startY, int endX, int endY, int color) {
        editableContainer.removeAllViews();

        // Inflated with a null parent, so the layout root's XML layout params are not applied;
        // addView gives it the container's defaults.
        editableBoxView = (EditableBoxView) LayoutInflater.from(getActivity()).inflate(R.layout.editable_view_layout, null);
        editableBoxView.setBackgroundColor(color);
        editableBoxView.setBorderColor((color | 0xff000000));
        editableBoxView.setRatio(1f);
        editableBoxView.setBox(startX, startY, endX, endY);
        editableBoxView.setOnBoxChangedListener(new EditableBoxView.OnBoxChangedListener() {
            @Override
            public void onChanged(int left, int top, int right, int bottom) {
                isChanged = true;
            }
        });
        editableContainer.addView(editableBoxView);
    }

    /**
     * Skipped when the fragment is detached or its view is gone, so late command callbacks cannot
     * touch a released progress bar.
     */
    @Override
    public void showLoading(boolean isShown) {
        if (getActivity() != null && isAdded() && mProgressBar != null) {
            if (isShown) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNoZoneError() {
        showWarningMessage("", AndroidApplication.getStringResource(R.string.add_zone_first));
    }

    /**
     * Single-button dialog: no negative label and no event are passed.
     */
    public void showWarningMessage(String title, String message) {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(
                title, message,
                getString(R.string.ok_label),
                null, null);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "");
    }


    /**
     * Writes the new mask and bounds into selectedZone and pushes it to the adapter under the
     * given id; it is ignored when nothing is selected.
     */
    @Override
    public void updateByteZone(int id, byte[] zone, int startX, int endX, int startY, int endY) {
        if (selectedZone != null) {
            selectedZone.setZone(zone);
            selectedZone.setStartX(startX);
            selectedZone.setEndX(endX);
            selectedZone.setStartY(startY);
            selectedZone.setEndY(endY);
            zoneAdapter.updateZone(id, selectedZone);
        }
    }

    /**
     * In adding mode the presenter's new model becomes selectedZone, which later calls such as
     * updateByteZone write into.
     */
    @Override
    public void updateZone(ZoneDetectionModel zoneModel) {
        if (addingMode) {
            selectedZone = zoneModel;
        }
        zoneAdapter.setData(zoneModel);
    }

    @Override
    public void updateZone(ZoneDetectionModel zone, int position) {
        zoneAdapter.updateZone(position, zone);
    }

    /**
     * Static, with only a WeakReference to the fragment, so a running task does not keep the
     * fragment alive. The client is passed out through the p2pClient field, and the String result
     * is always null.
     */
    private static class GetP2pClientTask extends AsyncTask<String, Void, String> {
        private WeakReference fragmentRef;
        private P2pClient p2pClient;

        public GetP2pClientTask(ZoneDetectionFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        private P2pService getP2pService() {
            P2pService p2pService = null;
            if (fragmentRef.get() != null) {
                p2pService = ((ZoneDetectionFragment) fragmentRef.get()).p2pService;
            }
            return p2pService;
        }

        @Override
        protected String doInBackground(String... params) {
            String deviceId = params[0];
            Log.d("Tessa", "Get P2P client task running..." + deviceId);
            P2pService p2pService = getP2pService();

            // Without a P2P device record the task ends at once; post-execute then passes a null
            // client, which falls back to the cached snapshot.
            if (P2pManager.getInstance(AppApplication.getAppContext()).getP2pDevice(deviceId) == null) {
                Log.d("Tessa", "P2P device not found: " + deviceId);
                return null;
            }

            p2pService = getP2pService();
            P2pClient tmpP2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(deviceId);
            int timeOut = TIME_OUT_P2P;

            // Polls once a second while the client is missing or invalid and the service is still
            // bound. Example: null at first, still null after one sleep (timeOut 9), valid after
            // the second (timeOut 8), so the loop exits after about two seconds.
            while ((tmpP2pClient == null || !tmpP2pClient.isValid()) && p2pService != null) {
                if (timeOut <= 0 || isCancelled()) {
                    break;

                } else {
                    Log.d("Tessa", "Waiting P2P client connected, deviceId: " + deviceId);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    timeOut--;
                }
                if (isCancelled()) {
                    break;
                }
                p2pService = getP2pService();
                if (p2pService != null) {
                    tmpP2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(deviceId);
                }
            }

            if (isCancelled()) {
                return null;
            }

            // After a timeout this can be a non-null client that never became valid;
            // onP2pClientReady checks only for null.
            p2pClient = tmpP2pClient;

            return null;
        }

        @Override
        protected void onPreExecute() {
            if (fragmentRef.get() != null) {
                ((ZoneDetectionFragment) fragmentRef.get()).showLoading(true);
            }
            Log.d("Tessa", "Get P2P client task, onPreExecute");
        }

        /**
         * Runs on the UI thread and only when the task was not cancelled; cancelled tasks go to
         * onCancelled instead.
         */
        @Override
        protected void onPostExecute(String resultUrl) {
            if (fragmentRef.get() != null) {
                ((ZoneDetectionFragment) fragmentRef.get()).showLoading(false);
                ((ZoneDetectionFragment) fragmentRef.get()).onP2pClientReady(p2pClient);
            }
        }

        /**
         * Only hides the progress bar; no image is loaded after a cancel.
         */
        @Override
        protected void onCancelled(String s) {
            Log.d("Tessa", "Get P2P client task, on cancelled");
            if (fragmentRef.get() != null) {
                ((ZoneDetectionFragment) fragmentRef.get()).showLoading(false);
            }
        }
    }

}
