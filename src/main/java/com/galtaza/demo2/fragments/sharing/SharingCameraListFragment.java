/*
 * Shows the shared cameras by combining presenter results, a list adapter and a bound P2P service.
 * The presenter delivers devices to showDevices, which creates one preview context per device and
 * hands both lists to the adapter. The service binds in onStart and unbinds in onStop; when it
 * connects, it is passed to the adapter. Every time the list is replaced, and when the view is
 * destroyed, the old previews are stopped first.
 */
package com.galtaza.demo2.fragments.sharing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.CameraPreviewContext;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.views.adapters.ShareDeviceAdapter;
import com.p2p.P2pService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cameras shared with the user, each with its last snapshot and live preview; a tap
 * opens the camera's screen.
 */
public class SharingCameraListFragment extends ButterKnifeFragment implements SharingCameraView {
    @BindView(R.id.sharing_list)
    RecyclerView mRecyclerView;

    private SharingCameraPresenter presenter;
    private ShareDeviceAdapter adapter;
    /**
     * One context per shown device, in the same order; replaced on every showDevices and stopped
     * through stopPreviews.
     */
    private List<CameraPreviewContext> previewContexts = new ArrayList<>();

    private P2pService p2pService;
    /**
     * Set to the result of bindService and again when the service connects; onStop only unbinds
     * when it is true.
     */
    private boolean serviceBound;

    public static SharingCameraListFragment newInstance() {
        return new SharingCameraListFragment();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceBound = true;
            // The adapter may not exist yet if the service connects before the view is created;
            // onViewCreated then passes in the stored service.
            p2pService = ((P2pService.P2pServiceBinder) binder).getService();
            if (adapter != null) {
                adapter.setP2PService(p2pService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays until onStop unbinds it.
            p2pService = null;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SharingCameraPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sharing_camera_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ShareDeviceAdapter(getActivity());
        // The adapter counts its devices, so it starts with an empty list.
        adapter.setDevices(new ArrayList<Device>());
        // Passes the service in case it connected before the view was created; it may still be
        // null here.
        adapter.setP2PService(p2pService);
        adapter.setClickListener(new ShareDeviceAdapter.OnClickListener() {
            @Override
            public void onCameraClicked(Device device) {
                presenter.showDetail(device);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        presenter.start(this);
        presenter.loadSharingDevices();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flags 0: binds only to a running P2P service, as the device list does.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), P2pService.class);
            // bindService returns false when the binding cannot be made, and then onStop skips the
            // unbind.
            serviceBound = getActivity().bindService(intent, serviceConnection, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (serviceBound && getActivity() != null) {
            try {
                getActivity().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both are reset even when unbinding threw, so the next onStart starts from a clean state.
        serviceBound = false;
        p2pService = null;
    }

    @Override
    public void onDestroyView() {
        // Previews are stopped while the adapter still exists, so it can cancel its own tasks
        // before it is dropped.
        stopPreviews();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        // A null adapter makes a late showDevices return early instead of filling a list that is
        // gone.
        adapter = null;

        super.onDestroyView();

        presenter.stop();
    }

    @Override
    public void showDevices(List<Device> deviceList) {
        if (adapter == null) {
            return;
        }

        // The previous previews are stopped before their contexts are replaced, so none of them
        // keeps running without a row.
        stopPreviews();
        previewContexts = new ArrayList<>();
        for (Device device : deviceList) {
            previewContexts.add(new CameraPreviewContext(device));
        }
        adapter.setDevices(deviceList);
        adapter.setItems(previewContexts);
    }

    private void stopPreviews() {
        for (CameraPreviewContext context : previewContexts) {
            // Once the view is gone the adapter is null, but each context's own preview is still
            // stopped.
            if (adapter != null) {
                adapter.stopPreviewTask(context);
            }
            context.stopPreview();
        }
    }
}
