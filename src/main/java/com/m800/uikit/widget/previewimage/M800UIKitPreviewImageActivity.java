/*
 * Shows one image full screen and lets the user swap it for a gallery pick or a camera shot,
 * returning the chosen image's path to the caller. onM800Created reads the M800PreviewImageInfo
 * extra, seeds the model's result source from the picture's file or URI, attaches the presenter
 * and loads the preview. The toolbar menu opens a gallery/camera dialog; the camera path first
 * asks for permission, and both paths end in onActivityResult, which stores the new source in the
 * model and reloads the preview. Pressing the FAB returns whatever result source the model holds
 * and finishes.
 */
package com.m800.uikit.widget.previewimage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.util.ApplicationUtils;
import com.m800.uikit.util.CameraHelper;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.M800UIKitImageLoader;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.chat.outgoing.file.M800UriSource;
import com.elvavo.utils.M800BitmapHelper;

public class M800UIKitPreviewImageActivity extends M800UIKitBaseActivity implements Toolbar.OnMenuItemClickListener,M800PreviewImageContract.View,View.OnClickListener  {

    /**
     * Key of the parcelable preview info; the launching intent must carry it, since onM800Created
     * dereferences it and its picture directly.
     */
    public static final String EXTRA_PREVIEW_IMAGE_INFO = "com.m800.uikit.widget.previewimage.EXTRA_PREVIEW_IMAGE_INFO";
    /**
     * Key of the result extra holding the path of the model's result image source; it is set only
     * when the FAB is pressed and a source exists.
     */
    public static final String EXTRA_RESULT_IMAGE_FILE_PATH = "com.m800.uikit.widget.previewimage.EXTRA_RESULT_IMAGE_FILE_PATH";

    /**
     * Row positions in the source dialog, reused as request codes for the gallery and camera
     * activities so onActivityResult can switch on them.
     */
    public static final int ROW_CHOOSE_GALLERY = 0;
    public static final int ROW_CHOOSE_CAMERA = 1;

    private M800PreviewImagePresenter presenter;
    private M800PreviewImageModel model;
    private M800PreviewImageInfo previewInfo;

    private RelativeLayout previewHolder;
    private RelativeLayout bottomHolder;

    private LinearLayout messageInfoLayout;

    private FloatingActionButton changeImageFab;

    private ImageView previewImageView;
    private ProgressBar progressBar;
    private M800ProfileImageView profileImageView;
    private TextView usernameText;
    private TextView dateText;

    private M800TopToolbar toolbar;

    private M800UIKitImageLoader imageLoader;
    private ToastUtils toastUtils;
    private CameraHelper cameraHelper;
    private M800BitmapHelper bitmapHelper = new M800BitmapHelper();

    /**
     * Starts true because the bottom bar starts opaque; each tap on the preview flips it together
     * with the fade direction.
     */
    private boolean bottomVisible = true;

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_uikit_preview_image);

        toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        imageLoader = new M800UIKitImageLoader(this);
        cameraHelper = new CameraHelper(this);

        previewHolder = (RelativeLayout) findView(R.id.rl_preview_image_holder);
        previewImageView = (ImageView) findView(R.id.preview_image_iv);
        progressBar = (ProgressBar) findView(R.id.preview_image_progress_bar);
        bottomHolder = (RelativeLayout) findView(R.id.preview_image_bottom_holder);
        messageInfoLayout = (LinearLayout) findView(R.id.preview_image_message_info_ll);
        profileImageView = (M800ProfileImageView) findView(R.id.preview_image_profile_iv);
        usernameText = (TextView) findView(R.id.preview_image_username_tv);
        dateText = (TextView) findView(R.id.preview_image_date_tv);
        changeImageFab = (FloatingActionButton) findView(R.id.preview_image_change_image_fab);
        changeImageFab.setOnClickListener(this);

        previewInfo = (M800PreviewImageInfo) getIntent().getParcelableExtra(EXTRA_PREVIEW_IMAGE_INFO);

        model = new M800PreviewImageModel(getModuleManager().getUtilsModule().getDateUtils(), previewInfo);

        // The picture's file takes priority over its URI; if it has neither, no result source is
        // set here and the FAB returns RESULT_CANCELED until a new image is picked.
        M800PreviewImageInfo.Picture picture = previewInfo.getPicture();

        if (picture.getFile() != null) {
            model.setResultImageSource(new M800FileSource(picture.getFile()));
        } else if (picture.getUri() != null) {
            model.setResultImageSource(new M800UriSource(getApplicationContext(), picture.getUri()));
        }

        presenter = new M800PreviewImagePresenter(getModuleManager(), model);
        // Attached before loadUserProfile is called below, so the presenter has a view to report
        // to.
        presenter.attachView(this);

        //click event to show hide bottom view
        previewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only alpha is animated, so the bar stays laid out and keeps its space; a tap
                // during a fade starts a new fade toward the opposite value.
                bottomHolder.animate()
                        .alpha(bottomVisible ? 0.0f : 1.0f)
                        .setDuration(250);

                bottomVisible = !bottomVisible;
            }
        });

        // With no profile the bar is GONE; later taps still toggle its alpha, with no visible
        // effect.
        if (model.shouldShowProfile()) {
            presenter.loadUserProfile();
        } else {
            bottomHolder.setVisibility(View.GONE);
        }

        if (model.isSendEnabled()) {
            showChangeImageButton();
        }

        initToolbar();

        // The first preview comes from model.getImage(), not from the result source set above.
        imageLoader.loadImagePreview(model.getImage(), previewImageView, progressBar);
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void showUserProfile() {
        UserProfile userProfile = model.getUserProfile();
        // Returns without touching the views when the model has no profile yet.
        if (userProfile == null) {
            return;
        }
        profileImageView.setUpProfilePicture(
                userProfile.getProfileImageURL(),
                userProfile.getName(),
                2,
                userProfile.isBlocked());

        usernameText.setText(userProfile.getName());
        dateText.setText(model.getFormattedDateForPreview());
    }

    @Override
    public void onM800DestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void initToolbar() {
        // Only an editable preview gets the menu with the change-picture item; otherwise the menu
        // is empty and onMenuItemClick never sees that item.
        int toolbarMenu = (model.isEditable()) ? R.menu.menu_change_profile_activity_admin : R.menu.menu_empty;
        toolbar = (M800TopToolbar) findView(R.id.preview_image_toolbar);
        setUpToolbar(toolbar, toolbarMenu, model.getToolbarTitle());
    }

    private void showChangeImageButton() {
        changeImageFab.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_change_profile_picture) {
            showImageSourceDialog();
            return true;
        }
        return false;
    }

    private void showImageSourceDialog() {
        DialogUtils dialogUtils = new DialogUtils(this);
        // The row order must match ROW_CHOOSE_GALLERY (0) and ROW_CHOOSE_CAMERA (1), because
        // `which` is the tapped row index.
        dialogUtils.showSingleLevelMenuDialog(null, new String[]{
                getString(R.string.uikit_photo_gallery),
                getString(R.string.uikit_camera)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case ROW_CHOOSE_GALLERY:
                        // Choose photo from gallery
                        getNavigationHelper().launchGalleryActivityForResult(M800UIKitPreviewImageActivity.this,
                                ROW_CHOOSE_GALLERY,
                                new String[] {"image/*"});
                        break;
                    case ROW_CHOOSE_CAMERA:
                        // Take a photo
                        requestCameraPermission();
                        break;
                }
            }
        });
    }

    private void launchCamera() {
        // The camera starts only if a capture file could be prepared; otherwise nothing happens
        // and no message is shown. That file is read back through getCapturedImageFile in
        // onActivityResult.
        if (cameraHelper.prepareCaptureImageFile() != null) {
            Intent cameraIntent = cameraHelper.getCameraIntent();
            startActivityForResult(cameraIntent, ROW_CHOOSE_CAMERA);
        }
    }

    private void requestCameraPermission() {
        // 999 is the request code matched in onPermissionsGranted and onPermissionsDenied; all
        // three places must change together.
        requestPermissionsWithExplanations(999,
                getString(R.string.uikit_param_would_like_to_access_param,
                        ApplicationUtils.getApplicationName(this),
                        getString(R.string.uikit_camera)),
                getString(R.string.uikit_take_photo_permission_explanation, ApplicationUtils.getApplicationName(this)),
                Manifest.permission.CAMERA);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 999:
                launchCamera();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        switch (requestCode) {
            case 999:
                showDisabledCameraPermissionToast();
                break;
        }
    }

    protected void showDisabledCameraPermissionToast() {
        toastUtils.showToast("Cannot proceed to camera without permission");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, keeping the current preview and result source.
        if (resultCode == RESULT_OK) {
            M800Source previewSource = null;

            // Any successful return retitles the toolbar and shows the FAB, even when the gallery
            // result then fails below.
            toolbar.setTitle(R.string.uikit_preview);
            showChangeImageButton();

            switch (requestCode) {
                case ROW_CHOOSE_GALLERY: {
                    if (data.getData() != null) {
                        previewSource = new M800UriSource(this, data.getData());
                    } else {
                        toastUtils.showToast(R.string.uikit_error);
                    }
                    break;
                }
                case ROW_CHOOSE_CAMERA: {
                    previewSource = new M800FileSource(cameraHelper.getCapturedImageFile());
                    model.setResultImageSource(previewSource);
                    break;
                }
            }

            // A gallery result without data leaves previewSource null, so the earlier result
            // source and preview stay in place.
            if (previewSource != null) {
                model.setResultImageSource(previewSource);
                imageLoader.loadImagePreview(previewSource.getFile(), previewImageView, progressBar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == changeImageFab.getId()) {
            // If the user never picked a new image, this returns the path of the initial source
            // seeded in onM800Created.
            if (model.getResultImageSource() != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_RESULT_IMAGE_FILE_PATH, model.getResultImageSource().getPath());
                setResult(RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_CANCELED, null);
            }
            finish();
        }
    }
}
