/*
 * Lets the user pick media in a chat room and hands it to a MediaPanelPresenter. Each button
 * starts the camera or a content picker, or asks the fused location provider for the last
 * location. onActivityResult maps each request code back to the matching presenter send call. The
 * presenter answers through onSendMediaSuccess or onSendMediaFailed. The camera target file is
 * held in imageFile from takePhoto until the result arrives, and it is stored in the saved state.
 */
package com.m800.chat.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.m800.chat.ChatRoomPresenter;
import com.m800.sdk.chat.M800ChatRoomError;

import java.io.File;

/**
 * Panel of the chat room for sending media: a photo from the camera, a file, the current
 * location or an ephemeral image. The panel closes after a successful send.
 */
public class MediaPanelFragment extends Fragment implements MediaPanelPresenter.View, View.OnClickListener {

    /**
     * onCreate reads the arguments without a null check, so the fragment must be created through
     * newInstance.
     */
    private static final String ARG_ROOM_ID = "roomId";
    private static final String STATE_IMAGE_FILE = "imageFile";

    /**
     * Request codes that onActivityResult maps back to the matching send call.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_FILE = 2;
    private static final int REQUEST_PICK_EPHEMERAL_IMAGE = 3;

    private MediaPanelPresenter presenter;
    /**
     * Target file of the pending camera shot: set by takePhoto, read when the result arrives, and
     * kept in the saved state so that a recreated fragment still has it.
     */
    private File imageFile;

    public static MediaPanelFragment newInstance(String roomId) {
        MediaPanelFragment fragment = new MediaPanelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from here until onDestroy.
        presenter = new MediaPanelPresenterImpl(this, getArguments().getString(ARG_ROOM_ID));
        presenter.onCreate();
        // Restores the pending camera file when the fragment is recreated.
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable(STATE_IMAGE_FILE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_media_panel, container, false);
        view.findViewById(R.id.btn_media_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_media_file).setOnClickListener(this);
        view.findViewById(R.id.btn_media_location).setOnClickListener(this);
        view.findViewById(R.id.btn_media_ephemeral).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_IMAGE_FILE, imageFile);
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_media_camera) {
            takePhoto();
        } else if (id == R.id.btn_media_file) {
            pickContent("*/*", REQUEST_PICK_FILE);
        } else if (id == R.id.btn_media_location) {
            sendCurrentLocation();
        } else if (id == R.id.btn_media_ephemeral) {
            pickContent("image/*", REQUEST_PICK_EPHEMERAL_IMAGE);
        }
    }

    private void takePhoto() {
        // The presenter supplies the file; null means none was made, and the user sees an error
        // instead of the camera.
        imageFile = presenter.createTemporaryImageFile();
        if (imageFile == null) {
            Toast.makeText(getContext(), R.string.uikit_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A content URI from the app's FileProvider, together with the write grant below, lets the
        // camera app write the shot into the file.
        Uri output = FileProvider.getUriForFile(requireContext(),
                getString(R.string.file_provider_authority), imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private void pickContent(String mimeType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        // Limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    private void sendCurrentLocation() {
        // Only checks the permission and does not request it; without the permission the user is
        // asked to enable it, and nothing is sent.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), R.string.uikit_enable_location_permission_manually,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The last known location can be null; the user then gets a message
                        // instead of a send.
                        if (location == null) {
                            Toast.makeText(getContext(), R.string.uikit_cannot_obtain_current_location,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            presenter.sendLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The camera wrote into imageFile, so the result intent's data is not needed here.
                if (imageFile != null) {
                    presenter.sendImage(getContext(), imageFile);
                }
                break;
            case REQUEST_PICK_FILE:
                // The chosen item's URI comes back as the intent's data.
                if (data != null && data.getData() != null) {
                    presenter.sendFile(getContext(), data.getData());
                }
                break;
            case REQUEST_PICK_EPHEMERAL_IMAGE:
                if (data != null && data.getData() != null) {
                    presenter.sendEphemeralImage(getContext(), data.getData());
                }
                break;
        }
    }

    @Override
    public void onSendMediaSuccess() {
        // Hides the panel through the hosting activity, but only when that activity implements
        // ChatRoomPresenter.View.
        if (getActivity() instanceof ChatRoomPresenter.View) {
            ((ChatRoomPresenter.View) getActivity()).setMediaPanelVisible(false);
        }
    }

    @Override
    public void onSendMediaFailed(@NonNull M800ChatRoomError error) {
        // Shows the error constant's name after the generic error text.
        Toast.makeText(getContext(), getString(R.string.uikit_error) + ": " + error.name(),
                Toast.LENGTH_SHORT).show();
    }
}
