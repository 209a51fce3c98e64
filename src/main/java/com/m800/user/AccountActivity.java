/*
 * Shows the signed-in user's account page and lets the user edit each field through the account
 * SDK. onCreate binds the views, gets the account and credit managers and starts loadProfileTask,
 * which reads every field off the main thread and then fills the views and attaches the click
 * listeners. onClick sends each tapped view to an edit dialog, date picker, gender list, image
 * picker or video picker. Each successful SDK update writes the new value into the shared
 * ProfileSnapshot and the matching views. Media uploads report their progress through handler
 * messages, and the tapped view's click listener stays detached until that upload ends.
 */
package com.m800.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.chat.demo.SelectFileHelper;
import com.m800.main.M800BaseActivity;
import com.m800.media.FFmpegWrapper;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.credit.IM800CreditManager;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.utils.DialogUtils;
import com.m800.widget.DatePickerFragment;

import java.io.File;
import java.util.Currency;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered as the click listener for the editable views only once the profile has loaded, so
 * onClick can rely on the profile field being set.
 */
public class AccountActivity extends M800BaseActivity implements View.OnClickListener {
    private static final String TAG = "AccountActivity";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * only need to differ from each other.
     */
    private static final int REQUEST_SELECT_IMAGE_FILE = 100;
    private static final int REQUEST_SELECT_COVER_IMAGE = 101;
    private static final int REQUEST_SELECT_VIDEO_FILE = 102;
    /**
     * Message codes for the handler; arg1 picks the target view and, for WHAT_PROGRESS_UPDATE,
     * arg2 holds a percentage from 0 to 100.
     */
    private static final int WHAT_PREPARE_TRANSFER = 1000;
    private static final int WHAT_PROGRESS_UPDATE = 1001;
    private static final int WHAT_TRANSFER_COMPLETE = 1002;

    /**
     * The gender choices, in list order; pickGender maps the tapped row index straight into this
     * array, so genderAdapter must be built from the same array in the same order.
     */
    private static final IM800UserProfile.Gender GENDERS[] = {
            IM800UserProfile.Gender.Male,
            IM800UserProfile.Gender.Female,
    };

    /**
     * Cache of the values shown on screen. It is filled once by loadProfileTask and then patched
     * field by field as SDK updates succeed, so later dialogs open with the last saved value
     * instead of querying the SDK again.
     */
    private class ProfileSnapshot {
        private String coverUrl;
        private String profileUrl;
        private String callerVideoUrl;
        private String callerVideoThumbnailUrl;

        private String name;
        private String status;
        private String phoneNumber;
        private String email;
        private IM800UserProfile.Gender gender;
        private String birthday;
        /**
         * Kept as display text: the credit amount followed by a currency symbol, never parsed
         * back.
         */
        private String balance;
    }

    private ImageView coverImageView;
    private ImageView profileImageView;
    private ImageView callerVideoImageView;

    private ProgressBar coverProgressBar;
    private ProgressBar profileProgressBar;
    private ProgressBar videoProgressBar;

    private TextView nameText;
    private TextView statusText;
    private TextView accountNameText;
    private TextView accountStatusText;
    private TextView phoneNumberText;
    private TextView emailText;
    private TextView genderText;
    private TextView birthText;
    private TextView balanceText;

    private IM800AccountManager accountManager;
    private IM800CreditManager creditManager;

    /**
     * Built in onCreate. genderAdapter lists GENDERS, and optionsAdapter lists view, edit, delete
     * and cancel at indexes 0 to 3, which the media menus match by index.
     */
    private ArrayAdapter genderAdapter;
    private ArrayAdapter optionsAdapter;

    /**
     * A single-thread executor, so video processing jobs run one after another; it is shut down in
     * onDestroy.
     */
    private ExecutorService executor;
    private FFmpegWrapper ffmpegWrapper;

    /**
     * Stays null until loadProfileTask's onPostExecute runs; the click listeners that read it are
     * attached in that same step.
     */
    private ProfileSnapshot profile;

    // arg1: 0 = cover image, 1 = profile image, 2 = caller video
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // The cover and profile bars are shown and reset to 0 here, but the video bar only
                // leaves indeterminate mode, because onActivityResult has already made it visible
                // while the video was being processed.
                case WHAT_PREPARE_TRANSFER:
                    if (message.arg1 == 0) {
                        coverProgressBar.setVisibility(View.VISIBLE);
                        coverProgressBar.setProgress(0);

                    } else if (message.arg1 == 1) {
                        profileProgressBar.setVisibility(View.VISIBLE);
                        profileProgressBar.setProgress(0);

                    } else if (message.arg1 == 2) {
                        videoProgressBar.setIndeterminate(false);
                    }
                    break;

                case WHAT_PROGRESS_UPDATE:
                    if (message.arg1 == 0) {
                        coverProgressBar.setProgress(message.arg2);

                    } else if (message.arg1 == 1) {
                        profileProgressBar.setProgress(message.arg2);

                    } else if (message.arg1 == 2) {
                        videoProgressBar.setProgress(message.arg2);
                    }
                    break;

                // Fired both after a finished transfer and after a failed one, so the bar is
                // always hidden once an upload stops.
                case WHAT_TRANSFER_COMPLETE:
                    if (message.arg1 == 0) {
                        coverProgressBar.setVisibility(View.GONE);

                    } else if (message.arg1 == 1) {
                        profileProgressBar.setVisibility(View.GONE);

                    } else if (message.arg1 == 2) {
                        videoProgressBar.setVisibility(View.GONE);
                    }
                    break;
            }
            // Returning true marks the message as handled for every what value, including unknown
            // ones, which are simply ignored.
            return true;
        }
    });

    /**
     * A single AsyncTask instance can run only once, and it is executed exactly once, from
     * onCreate; doInBackground does the SDK reads on a worker thread and onPostExecute applies
     * them on the main thread.
     */
    private AsyncTask loadProfileTask = new AsyncTask() {
        protected ProfileSnapshot loadProfile(Void... params) {
            ProfileSnapshot profile = new ProfileSnapshot();
            profile.coverUrl = accountManager.getCoverImageUrl();
            profile.profileUrl = accountManager.getProfileImageUrl();
            profile.callerVideoUrl = accountManager.getCallerVideoUrl();
            profile.callerVideoThumbnailUrl = accountManager.getCallerVideoThumbnailUrl();
            profile.name = accountManager.getName();
            profile.status = accountManager.getStatus();
            profile.phoneNumber = M800SDK.getInstance().getUserPhoneNumber();
            profile.email = accountManager.getEmailAddress();
            profile.gender = accountManager.getGender();
            profile.birthday = accountManager.getBirthday();
            // Balance text is the amount, a space and the symbol of the currency chosen by
            // currencyCodeFor; for example, a code of 156 gives the symbol for "CNY".
            profile.balance = creditManager.getBalance() + " " +
                    Currency.getInstance(currencyCodeFor(creditManager.getCurrencyCode())).getSymbol();
            return profile;
        }

        protected void applyProfile(ProfileSnapshot profile) {
            // Publishes the snapshot before any listener is attached below, so the click handlers
            // never see a null profile.
            AccountActivity.this.profile = profile;

            // An empty or null URL leaves the view as it is rather than handing Glide nothing to
            // load.
            if (!TextUtils.isEmpty(profile.coverUrl)) {
                loadImage(profile.coverUrl, coverImageView);
            }

            if (!TextUtils.isEmpty(profile.profileUrl)) {
                loadImage(profile.profileUrl, profileImageView);
            }

            if (!TextUtils.isEmpty(profile.callerVideoThumbnailUrl)) {
                loadImage(profile.callerVideoThumbnailUrl, callerVideoImageView);
            }

            nameText.setText(profile.name);
            statusText.setText(profile.status);
            accountNameText.setText(profile.name);
            accountStatusText.setText(profile.status);
            phoneNumberText.setText(profile.phoneNumber);
            emailText.setText(profile.email);
            // A missing gender shows as an empty string, because calling name() on null would
            // throw.
            genderText.setText(profile.gender == null ? "" : profile.gender.name());
            birthText.setText(profile.birthday);
            balanceText.setText(profile.balance);

            // Listeners are attached only now, so taps made before the profile has loaded do
            // nothing.
            coverImageView.setOnClickListener(AccountActivity.this);
            profileImageView.setOnClickListener(AccountActivity.this);
            callerVideoImageView.setOnClickListener(AccountActivity.this);

            accountNameText.setOnClickListener(AccountActivity.this);
            accountStatusText.setOnClickListener(AccountActivity.this);
            emailText.setOnClickListener(AccountActivity.this);
            genderText.setOnClickListener(AccountActivity.this);
            birthText.setOnClickListener(AccountActivity.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadProfile((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyProfile((ProfileSnapshot) result);
        }
    };

    /**
     * Maps the credit manager's numeric currency code to a currency code string: 156 gives "CNY"
     * and every other value, including 0 or negatives, gives "USD".
     */
    private String currencyCodeFor(int code) {
        if (code == 156) {
            return "CNY";
        }
        return "USD";
    }

    /**
     * Registers the load callback before calling init so that no event can arrive before it is in
     * place; only errors are logged, and pickVideo later checks isInitialized before it uses
     * FFmpeg.
     */
    private void initFFmpeg() {
        ffmpegWrapper.setLoadBinaryCallback(new FFmpegWrapper.LoadBinaryCallback() {
            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onFailure() {
                // do nothing
            }

            @Override
            public void onSuccess() {
                // do nothing
            }

            @Override
            public void onFinish() {
                // do nothing
            }

            @Override
            public void onError(Throwable error) {
                // Logs the wrapped cause rather than the error itself, so the stack trace shown is
                // that of the cause, which may be null.
                Log.e(TAG, "Error on loading FFmpeg", error.getCause());
            }
        });
        ffmpegWrapper.init();
    }

    /**
     * Opens a text dialog prefilled with the cached email. The snapshot and view change only in
     * complete(), so if the SDK fails the old address stays on screen and a toast shows the server
     * message.
     */
    private void changeEmail() {
        // The -1 and true passed here differ from the name and status dialogs, which pass 20 and
        // 25 with false.
        DialogUtils.launchEditTextDialog(this, "Change Email Address", profile.email, -1, true,
                DialogUtils.TextInputType.Email, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(final String newEmail) {
                        Log.d(TAG, "<launchChangeEmailDialog> new email = " + newEmail);
                        accountManager.setEmailAddress(newEmail,
                                new IM800AccountManager.UpdateUserProfileCallback() {
                                    @Override
                                    public void complete() {
                                        profile.email = newEmail;
                                        emailText.setText(newEmail);
                                    }

                                    @Override
                                    public void error(
                                            M800PacketError packetError,
                                            String message) {
                                        Log.e(TAG, "<launchChangeEmailDialog> failed to set email," +
                                                " message = " + message);
                                        showToast(message);
                                    }
                                });
                    }
                });
    }

    /**
     * Same flow as changeEmail, but a success updates both the header name view and the account
     * row view, which show the same value.
     */
    private void changeName() {
        DialogUtils.launchEditTextDialog(this, "Change Name", profile.name, 20, false,
                DialogUtils.TextInputType.Text, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(final String newName) {
                        Log.d(TAG, "<launchChangeNameDialog> new name = " + newName);
                        accountManager.setName(newName,
                                new IM800AccountManager.UpdateUserProfileCallback() {
                                    @Override
                                    public void complete() {
                                        profile.name = newName;
                                        nameText.setText(newName);
                                        accountNameText.setText(newName);
                                    }

                                    @Override
                                    public void error(
                                            M800PacketError packetError,
                                            String message) {
                                        Log.e(TAG, "<launchChangeNameDialog> failed to set name," +
                                                " message = " + message);
                                        showToast(message);
                                    }
                                });
                    }
                });
    }

    /**
     * Mirrors changeName for the status text, updating both the header and the account row views
     * on success.
     */
    private void changeStatus() {
        DialogUtils.launchEditTextDialog(this, "Change Status", profile.status, 25, false,
                DialogUtils.TextInputType.Text, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(final String newStatus) {
                        Log.d(TAG, "<launchChangeStatusDialog> new status = " + newStatus);
                        accountManager.setStatus(newStatus,
                                new IM800AccountManager.UpdateUserProfileCallback() {
                                    @Override
                                    public void complete() {
                                        profile.status = newStatus;
                                        statusText.setText(newStatus);
                                        accountStatusText.setText(newStatus);
                                    }

                                    @Override
                                    public void error(
                                            M800PacketError packetError,
                                            String message) {
                                        Log.e(TAG, "<launchChangeStatusDialog> failed to set status," +
                                                " message = " + message);
                                        showToast(message);
                                    }
                                });
                    }
                });
    }

    /**
     * Shows a date picker prefilled from the cached birthday and saves the chosen date through the
     * SDK.
     */
    private void pickBirthday() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setCallback(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                // The picker's month is zero-based, and it is passed to the SDK as received.
                accountManager.setBirthday(year, month, dayOfMonth,
                        new IM800AccountManager.UpdateUserProfileCallback() {
                            @Override
                            public void complete() {
                                // Stored as year-month-day with the month made one-based and no
                                // zero padding; for example, year 2000, month 0 and day 5 give
                                // "2000-1-5".
                                profile.birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
                                birthText.setText(profile.birthday);
                            }

                            @Override
                            public void error(
                                    M800PacketError packetError,
                                    String message) {
                                Log.e(TAG, "<launchDatePickerDialog> failed to set birthday," +
                                        " message = " + message);
                                showToast(message);
                            }
                        });
            }
        });

        try {
            if (profile.birthday != null) {
                // Reverses the format written in complete(): "2000-1-5" splits into 2000, 1 and 5,
                // and the month goes back to 0 for the picker.
                String[] fields = profile.birthday.split("-");
                datePickerFragment.setDate(Integer.valueOf(fields[0]),
                        Integer.valueOf(fields[1]) - 1, Integer.valueOf(fields[2]));
            }
        } catch (NumberFormatException ignore) {
        }

        datePickerFragment.show(getSupportFragmentManager(), "Change Birthday");
    }

    /**
     * Lists the GENDERS entries and saves the tapped one; choosing the gender already cached skips
     * the SDK call entirely.
     */
    private void pickGender() {
        new AlertDialog.Builder(this)
                .setTitle("Change Gender")
                .setCancelable(true)
                .setAdapter(genderAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // which is the row index in genderAdapter, which was built from
                                // GENDERS, so the index maps back to the same enum value.
                                final IM800UserProfile.Gender newGender = GENDERS[which];
                                if (newGender != profile.gender) {
                                    accountManager.setGender(newGender,
                                            new IM800AccountManager.UpdateUserProfileCallback() {
                                                @Override
                                                public void complete() {
                                                    Log.d(TAG, "<setGender> complete");
                                                    profile.gender = newGender;
                                                    genderText.setText(newGender.name());
                                                }

                                                @Override
                                                public void error(
                                                        M800PacketError packetError,
                                                        String message) {
                                                    Log.e(TAG, "<setGender> failed, message = " + message);
                                                    showToast(message);
                                                }
                                            });
                                }
                            }
                        })
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens a system chooser for an image pick; the result comes back to onActivityResult under
     * requestCode, which decides whether the image becomes the cover or the profile image.
     */
    private void startImagePicker(String title, int requestCode) {
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imagePickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(imagePickerIntent, title), requestCode);
    }

    /**
     * Does nothing but log a warning if FFmpeg has not finished initializing, because the selected
     * video is later handed to a processing task that uses ffmpegWrapper.
     */
    private void pickVideo() {
        if (!ffmpegWrapper.isInitialized()) {
            Log.w(TAG, "FFmpeg is not initialized!");
            return;
        }

        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        videoPickerIntent.setType("video/*");
        startActivityForResult(Intent.createChooser(videoPickerIntent, "Select Video"),
                REQUEST_SELECT_VIDEO_FILE);
    }

    /**
     * Loads through Glide tied to this activity, with every disk cache strategy on, so a reopened
     * page can show cached images.
     */
    private void loadImage(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide
                .with(this)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Menu shown when a cover image exists. Rows 0, 1 and 2 view, replace or delete it; row 3
     * (cancel) matches no branch, so only the dialog closes.
     */
    private void showCoverImageMenu() {
        new AlertDialog.Builder(AccountActivity.this)
                .setTitle("My Cover Image")
                .setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { // VIEW
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Hands the cached cover URL to any app that can view images; this
                            // menu only opens when that URL is non-empty.
                            intent.setDataAndType(Uri.parse(profile.coverUrl), "image/*");
                            startActivity(intent);

                        } else if (which == 1) { // EDIT
                            startImagePicker("Select Cover Image", REQUEST_SELECT_COVER_IMAGE);

                        } else if (which == 2) { // DELETE
                            accountManager.deleteCoverImage(new IM800AccountManager.DeleteUserProfileMediaSourceCallback() {
                                @Override
                                public void complete() {
                                    // Clearing the cached URL makes the next tap on the cover go
                                    // straight to the image picker instead of this menu.
                                    profile.coverUrl = null;
                                    coverImageView.setImageDrawable(null);
                                }

                                @Override
                                public void error(M800PacketError packetError, String message) {
                                    Log.e(TAG, "Failed to delete cover image, message = " + message);
                                    showToast(message);
                                }
                            });
                        }
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Same menu as the cover one, applied to the profile image; after a delete, the next tap opens
     * the picker directly.
     */
    private void showProfileImageMenu() {
        new AlertDialog.Builder(AccountActivity.this)
                .setTitle("My Profile Image")
                .setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { // VIEW
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.parse(profile.profileUrl), "image/*");
                            startActivity(intent);

                        } else if (which == 1) {
                            startImagePicker("Select Profile Image", REQUEST_SELECT_IMAGE_FILE);

                        } else if (which == 2) {
                            accountManager.deleteProfileImage(new IM800AccountManager.DeleteUserProfileMediaSourceCallback() {
                                @Override
                                public void complete() {
                                    profile.profileUrl = null;
                                    profileImageView.setImageDrawable(null);
                                }

                                @Override
                                public void error(M800PacketError packetError, String message) {
                                    Log.e(TAG, "Failed to delete profile image, message = " + message);
                                    showToast(message);
                                }
                            });
                        }
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Video menu: view opens the cached video URL with no MIME type, edit goes through pickVideo
     * and its FFmpeg check, and delete clears both the video and thumbnail URLs.
     */
    private void showCallerVideoMenu() {
        new AlertDialog.Builder(AccountActivity.this)
                .setTitle("My Video Caller ID")
                .setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // VIEW
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(profile.callerVideoUrl));
                            startActivity(intent);

                        } else if (which == 1) {
                            // EDIT
                            pickVideo();

                        } else if (which == 2) {
                            // DELETE
                            accountManager.deleteCallerVideo(new IM800AccountManager.DeleteUserProfileMediaSourceCallback() {
                                @Override
                                public void complete() {
                                    profile.callerVideoUrl = null;
                                    profile.callerVideoThumbnailUrl = null;
                                    callerVideoImageView.setImageDrawable(null);
                                }

                                @Override
                                public void error(M800PacketError packetError, String message) {
                                    Log.e(TAG, "Failed to delete video, message = " + message);
                                    showToast(message);
                                }
                            });
                        }
                    }
                })
                .setCancelable(true).show();
    }

    /**
     * Any exception while building or showing the toast is swallowed, so a failure in an SDK error
     * callback only loses the message.
     */
    private void showToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Cancelled or failed picks return early with nothing changed; the listeners are still
     * attached because they are removed only after a successful pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            Log.d(TAG, "<onActivityResult> requestCode = " + requestCode + " result != RESULT_OK");
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_IMAGE_FILE:
                // Detaches the listener so the user cannot start a second upload for the same
                // slot; ProfileImageSelectCallback reattaches it once the attempt ends.
                profileImageView.setOnClickListener(null);
                SelectFileHelper.handleSelectImageFile(this, intent, 128, new ProfileImageSelectCallback());
                break;

            case REQUEST_SELECT_COVER_IMAGE:
                coverImageView.setOnClickListener(null);
                // The cover path passes 256 where the profile path passes 128, and reports to its
                // own callback.
                SelectFileHelper.handleSelectImageFile(this, intent, 256, new CoverImageSelectCallback());
                break;

            case REQUEST_SELECT_VIDEO_FILE:
                callerVideoImageView.setOnClickListener(null);
                // Shows an indeterminate bar while the video is processed on the executor; the
                // later WHAT_PREPARE_TRANSFER message with arg1 2 switches it to showing real
                // progress.
                videoProgressBar.setVisibility(View.VISIBLE);
                videoProgressBar.setIndeterminate(true);
                // Runs on the single background thread, so any pick made while a job is running
                // waits in the queue behind it.
                executor.submit(new ProcessVideoCallerIDTask(this, intent.getData(), ffmpegWrapper,
                        new CallerVideoSelectCallback()));
                break;
        }
    }

    /**
     * Each view only receives clicks after applyProfile. For the three media views, an empty
     * cached URL opens the picker at once and a set URL opens the view, edit and delete menu.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cover:
                if (TextUtils.isEmpty(profile.coverUrl)) {
                    startImagePicker("Select Cover Image", REQUEST_SELECT_COVER_IMAGE);
                } else {
                    showCoverImageMenu();
                }
                break;

            case R.id.iv_profile:
                if (TextUtils.isEmpty(profile.profileUrl)) {
                    startImagePicker("Select Profile Image", REQUEST_SELECT_IMAGE_FILE);
                } else {
                    showProfileImageMenu();
                }
                break;

            case R.id.iv_video_caller_id:
                if (TextUtils.isEmpty(profile.callerVideoUrl)) {
                    pickVideo();
                } else {
                    showCallerVideoMenu();
                }
                break;

            case R.id.tv_account_name:
                changeName();
                break;

            case R.id.tv_account_status:
                changeStatus();
                break;

            case R.id.tv_account_email:
                changeEmail();
                break;

            case R.id.tv_account_gender:
                pickGender();
                break;

            case R.id.tv_account_birth:
                pickBirthday();
                break;
        }
    }

    /**
     * Order matters: the views and managers must be assigned before loadProfileTask runs, because
     * its background step reads the managers and its post step writes to the views.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        final Toolbar toolbar = findViewById(R.id.account_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.user_account);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

        coverImageView = findViewById(R.id.iv_cover);
        profileImageView = findViewById(R.id.iv_profile);
        callerVideoImageView = findViewById(R.id.iv_video_caller_id);

        coverProgressBar = findViewById(R.id.cover_progressBar);
        profileProgressBar = findViewById(R.id.profile_progressBar);
        videoProgressBar = findViewById(R.id.video_progressBar);

        nameText = findViewById(R.id.tv_name);
        statusText = findViewById(R.id.tv_status);
        accountNameText = findViewById(R.id.tv_account_name);
        accountStatusText = findViewById(R.id.tv_account_status);
        phoneNumberText = findViewById(R.id.tv_account_phone_number);
        emailText = findViewById(R.id.tv_account_email);
        genderText = findViewById(R.id.tv_account_gender);
        birthText = findViewById(R.id.tv_account_birth);
        balanceText = findViewById(R.id.tv_account_balance);

        accountManager = M800SDK.getInstance().getAccountManager();
        creditManager = M800SDK.getInstance().getCreditManager();

        genderAdapter = new ArrayAdapter<>(AccountActivity.this,
                android.R.layout.simple_list_item_1, GENDERS);

        optionsAdapter = new ArrayAdapter<>(AccountActivity.this,
                android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.view),
                        getString(R.string.edit),
                        getString(R.string.DELETE),
                        getString(android.R.string.cancel)});

        // The executor is created right after this call, but onActivityResult, the only code that
        // uses it, cannot run before onCreate returns.
        loadProfileTask.execute(new Void[0]);
        executor = Executors.newSingleThreadExecutor();

        ffmpegWrapper = FFmpegWrapper.getInstance(this);
        initFFmpeg();
    }

    /**
     * shutdownNow drops queued video jobs and interrupts the running one; SDK callbacks that are
     * already pending are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    /**
     * Adds nothing to the superclass handling, so the toolbar's up button behaves however
     * M800BaseActivity defines it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the processed profile image and uploads it. Every path that ends without a
     * successful pick reattaches the listener removed in onActivityResult, and upload progress
     * reaches the UI through handler messages with arg1 1.
     */
    private class ProfileImageSelectCallback implements SelectFileHelper.HandleSelectMediaFileCallback {

        @Override
        public void onBegin() {

        }

        @Override
        public void onProgressUpdate(String url) {
            //nothing
        }

        @Override
        public void onEnd(boolean success, File mediaFile, long duration) {
            Log.d(TAG, "<ProcessProfileImageTask> onEnd, result = " + success);
            // The file's presence is checked instead of the success flag, so an existing file is
            // uploaded even if success is false.
            if (mediaFile != null && mediaFile.exists()) {
                accountManager.setProfileImage(mediaFile, new IM800AccountManager.UpdateUserProfileMediaSourceCallback() {
                    @Override
                    public void transferStarted(String filePath, long totalBytes) {
                        Log.d(TAG, "<setProfileImage> transferStarted filePath = " + filePath);
                        handler.obtainMessage(WHAT_PREPARE_TRANSFER, 1, 0).sendToTarget();
                    }

                    @Override
                    public void transferred(long numberOfBytesWritten, long totalBytes) {
                        // Converts bytes into a whole percent; for example, 512 of 2048 bytes
                        // gives 0.25 times 100, which is 25, and the cast truncates any fraction.
                        final int progress = (int) ((double) numberOfBytesWritten / totalBytes * 100.d);
                        handler.obtainMessage(WHAT_PROGRESS_UPDATE, 1, progress).sendToTarget();
                    }

                    @Override
                    public void transferFinished(int resultCode, String url, String location) {
                        Log.d(TAG, "<setProfileImage> transferFinished url = " + url);
                        handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 1, 0).sendToTarget();
                    }

                    @Override
                    public void transferFailed(int resultCode, String description) {
                        Log.e(TAG, "<setProfileImage> transferFailed code = " + resultCode);
                        handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 1, 0).sendToTarget();
                    }

                    @Override
                    public void complete(int httpResultCode, String url, String msg) {
                        Log.i(TAG, "<setProfileImage> complete, url = " + url);
                        // The new URL is cached first, so the next tap opens the menu for this
                        // image instead of the picker.
                        profile.profileUrl = url;
                        profileImageView.setOnClickListener(AccountActivity.this);
                        loadImage(url, profileImageView);
                    }

                    @Override
                    public void error(M800PacketError packetError, String message, int httpResultCode, String s2) {
                        Log.i(TAG, "<setProfileImage> error, message = " + message);
                        profileImageView.setOnClickListener(AccountActivity.this);
                    }
                });
            } else {
                Log.e(TAG, "<ProcessProfileImageTask> mediaFile is not valid!");
                profileImageView.setOnClickListener(AccountActivity.this);
            }
        }
    }


    /**
     * Same upload flow as ProfileImageSelectCallback, but for the cover image, using arg1 0 in its
     * handler messages.
     */
    private class CoverImageSelectCallback implements SelectFileHelper.HandleSelectMediaFileCallback {

        @Override
        public void onBegin() {

        }

        @Override
        public void onProgressUpdate(String text) {
            //nothing
        }

        @Override
        public void onEnd(boolean success, File mediaFile, long duration) {
            Log.d(TAG, "<ProcessCoverImageTask> onEnd, result = " + success);
            if (mediaFile != null && mediaFile.exists()) {
                accountManager.setCoverImage(mediaFile, new IM800AccountManager.UpdateUserProfileMediaSourceCallback() {
                    @Override
                    public void transferStarted(String filePath, long totalBytes) {
                        handler.obtainMessage(WHAT_PREPARE_TRANSFER, 0, 0).sendToTarget();
                    }

                    @Override
                    public void transferred(long numberOfBytesWritten, long totalBytes) {
                        // Same byte-to-percent conversion as the profile upload, sent with arg1 0
                        // so only the cover bar moves.
                        final int progress = (int) ((double) numberOfBytesWritten / totalBytes * 100.d);
                        handler.obtainMessage(WHAT_PROGRESS_UPDATE, 0, progress).sendToTarget();
                    }

                    @Override
                    public void transferFinished(int resultCode, String url, String location) {
                        handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 0, 0).sendToTarget();
                    }

                    @Override
                    public void transferFailed(int resultCode, String message) {
                        Log.e(TAG, "<setCoverImage> transferFailed code = " + resultCode);
                        handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 0, 0).sendToTarget();
                    }

                    @Override
                    public void complete(int httpResultCode, String url, String msg) {
                        Log.i(TAG, "<setCoverImage> complete, url = " + url);
                        profile.coverUrl = url;
                        coverImageView.setOnClickListener(AccountActivity.this);
                        loadImage(url, coverImageView);
                    }

                    @Override
                    public void error(M800PacketError packetError, String message, int httpResultCode, String s2) {
                        Log.i(TAG, "<setCoverImage> error, message = " + message);
                        coverImageView.setOnClickListener(AccountActivity.this);
                    }
                });
            } else {
                Log.e(TAG, "<ProcessCoverImageTask> mediaFile is not valid!");
                coverImageView.setOnClickListener(AccountActivity.this);
            }
        }
    }


    /**
     * Re-reads the caller video thumbnail URL after an upload, doing the SDK read on a worker
     * thread and loading the image on the main thread; a new instance is needed each time, because
     * an AsyncTask can be executed only once.
     */
    private class ThumbnailUrlTask extends AsyncTask {
        protected String loadThumbnailUrl(Void... params) {
            return accountManager.getCallerVideoThumbnailUrl();
        }

        protected void applyThumbnail(String thumbnailUrl) {
            // Unlike applyProfile, this does not check for an empty URL before calling loadImage.
            profile.callerVideoThumbnailUrl = thumbnailUrl;
            loadImage(thumbnailUrl, callerVideoImageView);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadThumbnailUrl((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyThumbnail((String) result);
        }
    }

    /**
     * Uploads the video file produced by ProcessVideoCallerIDTask and drives the video bar with
     * arg1 2 messages; after a successful upload it starts a ThumbnailUrlTask so that the preview
     * matches the new video.
     */
    private class CallerVideoSelectCallback implements ProcessVideoCallerIDTask.Callback {

        @Override
        public void onFinished(File mediaFile) {
            Log.d(TAG, "<ProcessVideoTask> onPostExecute");
            // A null or missing file skips the upload, and the listener is restored with the bar
            // hidden.
            if (mediaFile != null && mediaFile.exists()) {
                accountManager.setCallerVideo(mediaFile, new IM800AccountManager.UpdateUserProfileMediaSourceCallback() {
                    @Override
                    public void transferStarted(String filePath, long totalBytes) {
                        handler.obtainMessage(WHAT_PREPARE_TRANSFER, 2, 0).sendToTarget();
                    }

                    @Override
                    public void transferred(long numberOfBytesWritten, long totalBytes) {
                        // Same byte-to-percent conversion as the image uploads, sent with arg1 2
                        // for the video bar.
                        final int progress = (int) ((double) numberOfBytesWritten / totalBytes * 100.d);
                        handler.obtainMessage(WHAT_PROGRESS_UPDATE, 2, progress).sendToTarget();
                    }

                    @Override
                    public void transferFinished(int resultCode, String url, String location) {
                        handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 2, 0).sendToTarget();
                    }

                    @Override
                    public void transferFailed(int resultCode, String message) {
                        Log.e(TAG, "<setCallerVideo> transferFailed code = " + resultCode);
                        handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 2, 0).sendToTarget();
                    }

                    @Override
                    public void complete(int httpResultCode, String url, String msg) {
                        Log.i(TAG, "<setCallerVideo> complete, url = " + url);
                        profile.callerVideoUrl = url;
                        callerVideoImageView.setOnClickListener(AccountActivity.this);
                        // The thumbnail URL is not part of the upload result, so it is fetched
                        // from the account manager in a separate background step.
                        new ThumbnailUrlTask().execute(new Void[0]);
                    }

                    @Override
                    public void error(M800PacketError packetError, String message, int httpResultCode, String s2) {
                        Log.i(TAG, "<setCallerVideo> error, message = " + message);
                        callerVideoImageView.setOnClickListener(AccountActivity.this);
                    }
                });
            } else {
                Log.e(TAG, "<ProcessVideoTask> file is not valid!");
                // Hides the bar that onActivityResult showed, since no transfer callback will come
                // to hide it when nothing is uploaded.
                handler.obtainMessage(WHAT_TRANSFER_COMPLETE, 2, 0).sendToTarget();
                callerVideoImageView.setOnClickListener(AccountActivity.this);
            }
        }
    }
}
