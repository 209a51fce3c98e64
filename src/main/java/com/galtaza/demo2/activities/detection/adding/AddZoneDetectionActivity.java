/*
 * Lets the user draw a rectangle on a photo and turns it into a zone bitmask that is returned to
 * the caller. onCreate reads the photo path, device and existing zone from the intent. It
 * configures a command session when a device is passed, binds the views, starts the presenter and
 * shows the photo with a default box. Each box change goes through checkZone to the presenter,
 * which toggles the warning and the save button through the AddZoneView callbacks. On save, the
 * presenter merges the box into the existing zone, and sendZoneCommand finishes the activity with
 * the result. checkZone and onSaveClicked dereference zoneModel, so the intent must carry
 * "device_zone".
 */
package com.galtaza.demo2.activities.detection.adding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.models.ZoneDetectionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import me.littlecheesecake.croplayout.EditPhotoView;
import me.littlecheesecake.croplayout.EditableImage;
import me.littlecheesecake.croplayout.handler.OnBoxChangedListener;
import me.littlecheesecake.croplayout.model.ScalableBox;

public class AddZoneDetectionActivity extends CalligraphyFontActivity implements AddZoneView {

    @BindView(R.id.txt_save)
    TextView mSaveLbl;
    @BindView(R.id.back)
    ImageView mBackBtn;
    @BindView(R.id.txt_reselect_message)
    TextView mReselectView;
    @BindView(R.id.progressbar_main)
    ProgressBar mProgressBar;

    /**
     * Created in onCreate with this activity as its view, and stopped in onDestroy.
     */
    AddZonePresenter presenter;
    private Unbinder unbinder;
    /**
     * Created only when the intent carries a device; otherwise it stays null.
     */
    private CommandSession commandSession;
    private MqttPreferences mqttPreferences;
    private SharedPreferences sharedPreferences;

    private Device device;
    private ZoneDetectionModel zoneModel;
    EditPhotoView photoView;
    EditableImage editableImage;
    private String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_zone_detection_layout);
        // Path of the photo to edit, passed straight to EditableImage below.
        String latestFromCamera = getIntent().getStringExtra("zone_photo_path");
        device = (Device) getIntent().getSerializableExtra("device");
        zoneModel = getIntent().getParcelableExtra("device_zone");
        if (device != null) {
            commandSession = new CommandSession(getApplicationContext());
            mqttPreferences = new MqttPreferences();
            sharedPreferences = getApplicationContext().getSharedPreferences("DEMO_APP_SETTINGS",
                    Context.MODE_PRIVATE);

            DeviceProfile deviceProfile = new DeviceProfile();
            deviceProfile.setRegistrationId(device.getDeviceId());

            if (device != null) {
                deviceProfile.setDeviceTopic(device.getMqttTopic());
            } else {
                Log.e(tag, "Device is NULL.");
            }

            // Client id, app topic and credentials come from the MQTT preferences, not from the
            // device.
            deviceProfile.setClientId(mqttPreferences.getMqttClientId());
            deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
            deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
            deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

            // When the setting is absent, the server location falls back to the UrlUtils default;
            // the MQTT broker URL is derived from it.
            String locationUrl = sharedPreferences.getString("String_server_location",
                    UrlUtils.getServerLocationDefault());
            String mqttServer = UrlUtils.getMqttUrl(locationUrl);
            // TLS is turned on and the port is the UrlUtils MQTTS default, with local discovery
            // skipped.
            deviceProfile.setSupportTls(true);
            deviceProfile.setSkipLocalDiscovery(true);

            deviceProfile.setMqttServer(mqttServer);

            deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

            // The profile is fully populated before it is handed to the session.
            commandSession.setDeviceProfile(deviceProfile);
        }
        // Binding comes after setContentView so the ids resolve. It also comes before checkZone
        // can reach showMessage or enableSave, which use the bound fields.
        unbinder = ButterKnife.bind(this);
        presenter = new AddZonePresenter();
        presenter.start(this);

        photoView = findViewById(R.id.editable_image);
        editableImage = new EditableImage(latestFromCamera);
        // Preselect default box
        ScalableBox defaultBox = new ScalableBox(0, 0, 600, 300);
        // The list holds a single box, which the image uses as its starting selection.
        List<ScalableBox> defaultBoxes = new ArrayList<>();
        defaultBoxes.add(defaultBox);
        editableImage.setBoxes(defaultBoxes);

        photoView.initView(this, editableImage);
        photoView.setOnBoxChangedListener(new OnBoxChangedListener() {
            @Override
            public void onChanged(int left, int top, int right, int bottom) {
                Log.e("AddZoneDetection", "box: [" + left + "," + top + "]," + "[" + right + "," + bottom + "]");
                // The listener receives (left, top, right, bottom) but checkZone takes (left,
                // right, top, bottom), so the arguments are reordered here.
                checkZone(left, right, top, bottom);
            }
        });

        // Checks the preselected box once, so the message and save button reflect it before the
        // user moves anything.
        checkZone(editableImage.getActiveBox().getX1(), editableImage.getActiveBox().getX2(), editableImage.getActiveBox().getY1(), editableImage.getActiveBox().getY2());
    }

    private void checkZone(int left, int right, int top, int bottom) {
        // With no existing zone there is nothing to overlap, so the message and save button keep
        // their current state.
        if (zoneModel.getZone() != null) {
            presenter.checkAvailableZone(zoneModel.getZone(), left, right, top, bottom);
        }
    }

    @OnClick(R.id.back)
    public void onBackClicked(View view) {
        finish();
    }

    @OnClick(R.id.txt_save)
    public void onSaveClicked(View view) {
        // The loading indicator stays visible; the activity finishes once the presenter sends the
        // zone back.
        showLoading(true);
        int left = editableImage.getActiveBox().getX1();
        int right = editableImage.getActiveBox().getX2();
        int top = editableImage.getActiveBox().getY1();
        int bottom = editableImage.getActiveBox().getY2();
        Log.e("AddZoneDetection", "box: [" + left + "," + right + "],[" + top + "," + bottom + "]");
        // The zone may be null here; the presenter then starts from an empty array of the
        // configured size.
        presenter.calculateCover(zoneModel.getZone(), left, right, top, bottom);
    }

    @Override
    public void sendZoneDataBack(byte[] zone) {
        Intent data = new Intent();
        ZoneDetectionModel model = new ZoneDetectionModel();
        model.setName("New zone");
        model.setZone(zone);
        data.putExtra("zone_data", model);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showMessage() {
        mReselectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMessage() {
        mReselectView.setVisibility(View.GONE);
    }

    @Override
    public void enableSave() {
        mSaveLbl.setEnabled(true);
    }

    @Override
    public void disableSave() {
        mSaveLbl.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
        unbinder.unbind();
    }

    @Override
    public void showLoading(boolean flag) {
        // Guards against calls after unbind, when the field has been nulled.
        if (mProgressBar != null) {
            if (flag) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void sendZoneCommand(byte[] zone) {
        sendZoneDataBack(zone);
    }
}
