/*
 * Shows one image, given by a URI string, in a zoomable PhotoView built in code rather than from a
 * layout. While the view exists the activity may rotate freely, and leaving locks it back to
 * portrait. On each orientation change the window's full-screen flags are switched and the
 * presenter posts a matching event: full screen in landscape, normal in portrait.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewerFragment extends ButterKnifeFragment {
    PhotoViewerPresenter presenter;

    /**
     * Sets one of the two flags and clears the other so they never both apply; does nothing once
     * detached from the activity.
     */
    private void applyFullScreen(boolean isFullScreen) {
        if (getActivity() != null) {
            if (isFullScreen) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static PhotoViewerFragment newInstance(String fileUri) {
        Bundle bundle = new Bundle();
        // onCreateView reads this key back, so the fragment must be created through this method to
        // have its image URI.
        bundle.putString("EXTRA_URL", fileUri);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("PhotoViewerFragment", "On configuration changed");

        // Other orientation values leave both the window and the presenter unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                presenter.showFullScreen(false);
                applyFullScreen(false);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                applyFullScreen(true);
                presenter.showFullScreen(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment has no options menu
        setHasOptionsMenu(false);
        presenter = new PhotoViewerPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String fileUrl = bundle.getString("EXTRA_URL");

        RelativeLayout relativeLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which centers the view; FIT_CENTER keeps the whole image
        // visible at its aspect ratio.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        PhotoView photoView = new PhotoView(getContext());
        photoView.setImageURI(Uri.parse(fileUrl));
        photoView.setLayoutParams(params);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relativeLayout.addView(photoView);

        return relativeLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with onViewCreated: restores the portrait lock once the viewer's view is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the sensor choose any orientation while the image is shown, so the user can turn to
        // landscape for full screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
