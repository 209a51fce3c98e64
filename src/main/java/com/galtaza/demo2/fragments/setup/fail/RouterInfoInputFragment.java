/*
 * Collects the router brand, model and an optional photo after a failed setup, and passes them to
 * RouterInfoInputPresenter for feedback. newInstance stores the setup error code in the arguments
 * and onCreate builds the presenter from it. onViewCreated starts the presenter, asks it for the
 * Wi-Fi vendor and wires the listeners; onDestroyView stops it. The view callbacks fill the brand,
 * feed model suggestions to the inner SuggestionAdapter and show a dialog about a missing model.
 * The photo path runs from the permission check to the camera app to onActivityResult, which
 * scales the capture and saves it as the URI sent on Proceed.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.custom.SimpleTextWatcher;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.ImagePickerUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.TrackUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RouterInfoInputFragment extends ButterKnifeFragment implements RouterInfoInputView {
    private static final String LOG_TAG = "RouterInfoInputFragment";
    public static final String EXTRA_SETUP_ERROR_CODE = "extra_setup_error_code";
    private String setupErrorCode;
    private Handler handler;
    private SetupCameraPreferences preferences;
    private RouterInfoInputPresenter presenter;
    private SuggestionAdapter suggestionAdapter;
    @BindView(R.id.imageview_router)
    ImageView mRouterImageView;
    @BindView(R.id.model_edittext)
    EditText mModelEditText;
    @BindView(R.id.brand_edittext)
    EditText mBrandEditText;
    @BindView(R.id.suggestedListView)
    ListView mSuggestionListView;
    @BindView(R.id.model_sample_text)
    TextView mModelSampleTextView;
    /**
     * Plain file URI of the temp capture, read back after the camera returns. It differs from the
     * provider URI handed to the camera.
     */
    private Uri tempPhotoUri;
    /**
     * URI of the saved, compressed photo. It stays null until a capture is saved and is passed
     * unchanged on Proceed.
     */
    private Uri routerPhotoUri;
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult.
     */
    int REQUEST_PERMISSIONS = 100;
    int REQUEST_PICK_IMAGE = 101;
    int REQUEST_CAMERA_CAPTURE = 102;

    /**
     * Creates a new temp JPEG in the external cache on each call. It keeps the file URI for
     * reading back and returns a provider URI for the camera app.
     */
    private Uri createTempImageUri() throws IOException {
        File imagePath = File.createTempFile("router", ".jpg", getContext().getExternalCacheDir());
        tempPhotoUri = Uri.fromFile(imagePath.getAbsoluteFile());
        return AndroidFrameworkUtils.getFileUri(getContext(), AndroidFrameworkUtils.getFileProvider(), imagePath);
    }

    public static RouterInfoInputFragment newInstance(String setupErrorCode) {
        RouterInfoInputFragment fragment = new RouterInfoInputFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SETUP_ERROR_CODE, setupErrorCode);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests both permissions when either one is missing and returns false. The camera then
     * opens from onRequestPermissionsResult instead.
     */
    boolean checkCameraPermissions() {
        if ((ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first result decides whether the camera opens; CAMERA is first in the
            // requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Log.i(LOG_TAG, "Permissions not granted for camera");
            }
        }
    }

    /**
     * Uses the bound views and the presenter, so it runs from onViewCreated after both exist.
     */
    void setupListeners() {
        suggestionAdapter = new SuggestionAdapter(getActivity());
        mSuggestionListView.setAdapter(suggestionAdapter);
        mSuggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String model = (String) suggestionAdapter.getItem(position);
                selectModel(model);
            }
        });

        mModelEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased here because filterModels compares the query with lowercased model
                // names.
                suggestionAdapter.filterModels(s.toString().toLowerCase());
                mSuggestionListView.setVisibility(View.VISIBLE);
            }
        });

        mBrandEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every brand edit is forwarded to the presenter, including text set by
                // updateRouterBrand.
                presenter.setBrand(s.toString());
            }
        });

        mModelEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(mSuggestionListView == null) {
                    return;
                }

                if(hasFocus) {
                    mSuggestionListView.setVisibility(View.VISIBLE);
                    // Force update listview height when view is rendered
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            setListViewHeightBasedOnChildren(mSuggestionListView);
                        }
                    });
                } else {
                    mSuggestionListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(LOG_TAG, "onActivityResult: " + requestCode);
        if (requestCode == REQUEST_CAMERA_CAPTURE && resultCode == Activity.RESULT_OK) {
            // Reads the capture back through the plain temp URI, scaled with 1500 by 1500 targets,
            // before saving it.
            Bitmap bitmap = ImagePickerUtils.getScaleImage(getContext(), tempPhotoUri, 1500, 1500);
            saveRouterPhoto(bitmap);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The error code comes from the arguments set by newInstance.
        setupErrorCode = getArguments().getString(EXTRA_SETUP_ERROR_CODE);
        presenter = new RouterInfoInputPresenter(setupErrorCode);
        handler = new Handler();
        preferences = new SetupCameraPreferences();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_router_info_input, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending callbacks on this fragment's handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with presenter.start in onViewCreated, so the presenter is attached only while the
        // view exists.
        presenter.stop();
    }

    @OnClick(R.id.btn_proceed)
    public void onProceed() {
        String brand = mBrandEditText.getText().toString();
        String model = mModelEditText.getText().toString();
        // routerPhotoUri is null when no photo was saved.
        presenter.submitFeedback(brand, model, routerPhotoUri);
    }

    @OnClick(R.id.btn_take_photo)
    public void onTakePhoto() {
        if (checkCameraPermissions()) {
            launchCamera();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RouterInfoInputFragment.class);
        presenter.start(this);
        presenter.loadWifiVendor();
        setupListeners();
    }

    /**
     * Setting the text also runs the model watcher, which filters and shows the list, so the list
     * is hidden again right after.
     */
    void selectModel(String model) {
        mModelEditText.setText(model);
        mSuggestionListView.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInputMethod(mModelSampleTextView);
    }

    /**
     * The bitmap is shown even if saving fails, and routerPhotoUri is set only after a successful
     * write. Each capture overwrites the same router.jpg at JPEG quality 40.
     */
    void saveRouterPhoto(Bitmap bitmap) {
        mRouterImageView.setImageBitmap(bitmap);
        File imageFile = new File(getContext().getExternalCacheDir(), "router.jpg");
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
            routerPhotoUri = AndroidFrameworkUtils.getFileUri(getContext(), AndroidFrameworkUtils.getFileProvider(), imageFile);
        } catch (Exception e) {
        }
    }

    /**
     * An IOException while creating the temp file is only printed, and the camera does not open.
     */
    void launchCamera() {
        try {
            ImagePickerUtils.openCameraCapture(this, createTempImageUri(), REQUEST_CAMERA_CAPTURE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Auto resize ListView base on its item count (at most 3 items)
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Example: five suggestions of 48 px each with 8 px of padding give 8 + 3 × 48 = 152 px,
        // since only the first three items are measured.
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Items are measured at most as wide as the list, at their natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Get max 3 items
            if (i < 3) {
                View listItem = listAdapter.getView(i, null, listView);
                if (listItem != null) {
                    listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        // The cast requires the list to sit directly in a ConstraintLayout.
        ConstraintLayout.MarginLayoutParams params = (ConstraintLayout.LayoutParams) listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();

        View rootView = getView();
        // Asks the enclosing layout to lay out again so the views around the list follow the new
        // height.
        View constraintLayout = rootView.findViewById(R.id.layout_add_model);
        constraintLayout.requestLayout();
        Log.i(LOG_TAG, "Update listview heigh: " + totalHeight);
    }

    @Override
    public void showConfirmDialog() {
        String message = getString(R.string.model_missing_warning_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // OK only closes the dialog, leaving the user here to add a model. The other button
        // proceeds with just the brand; each choice is tracked.
        builder.setMessage(message)
                .setPositiveButton(R.string.ok_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                TrackUtils.trackUserFillRouterInfo(true);
                            }
                        })
                .setNegativeButton(R.string.not_willing_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Nothing proceeds when the brand field is null.
                                if(mBrandEditText != null) {
                                    presenter.proceedNext(mBrandEditText.getText().toString());
                                    TrackUtils.trackUserFillRouterInfo(false);
                                }
                            }
                        }).setCancelable(true);
        AlertDialog alert = builder.create();
        // Any exception from showing the dialog is swallowed.
        try {
            alert.show();
        }catch (Exception e){

        }
    }

    @Override
    public void updateRouterBrand(String brand) {
        mBrandEditText.setText(brand);
    }

    @Override
    public void updateRouterModelList(List<String> models) {
        String sampleModelText = AndroidApplication.getStringResource(R.string.model_example);
        // Example: models A, B and C give the sample prefix followed by "A, B". One model gives
        // the prefix and "A". No models hide the sample.
        if(models.size() == 0) {
            // Hide model sample text
            mModelSampleTextView.setVisibility(View.GONE);
        } else {
            mModelSampleTextView.setVisibility(View.VISIBLE);
            if(models.size() >= 2) {
                sampleModelText += models.get(0) + ", " + models.get(1);
            } else if(models.size() >= 1) {
                sampleModelText += models.get(0);
            }

            mModelSampleTextView.setText(sampleModelText);
        }

        // Model suggest list
        suggestionAdapter.setModels(models);
    }

    /**
     * Holds the full model list and shows the subset matching the current filter, resizing the
     * list after each change.
     */
    class SuggestionAdapter extends ArrayAdapter {
        List<String> allModels = new ArrayList<>();
        List<String> filteredModels = new ArrayList<>();
        /**
         * The last query; it stays null until the user types, and filterModels treats null like
         * empty.
         */
        String filterText;

        public SuggestionAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        void filterModels(String query) {
            filterText = query;
            // A null or empty query shows every model.
            if (TextUtils.isEmpty(query)) {
                // Get all models
                clear();
                addAll(allModels);
                setListViewHeightBasedOnChildren(mSuggestionListView);
                return;
            }

            filteredModels.clear();
            for (String model : allModels) {
                // Case-insensitive substring match, which relies on the caller having lowercased
                // the query.
                if (model.toLowerCase().contains(query)) {
                    filteredModels.add(model);
                }
            }
            clear();
            addAll(filteredModels);
            setListViewHeightBasedOnChildren(mSuggestionListView);
        }

        /**
         * Update all models
         * @param allModels
         */
        void setModels(List allModels) {
            // The given list is kept by reference, and the last query is applied again so new
            // models follow the current filter.
            this.allModels = allModels;
            filterModels(filterText);
        }
    }
}
