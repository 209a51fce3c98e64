/*
 * Implements the account profile API on top of locally cached profile settings and a user
 * connection. Getters read cached values from ElvavoDatabase settings, and the media getters join
 * a stored path to the file-server URI. Setters and deletes for name, email, gender, birthday and
 * media wrap each change in a ProfilePatch and append it to a deque. A single PatchWorker task at
 * a time drains that deque in order, running each patch with the connection current at that
 * moment. Status updates skip the queue and go straight to the connection, reporting
 * NETWORK_NOT_AVAILABLE until setConnection has supplied one.
 */
package com.m800.sdk.user.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.common.PacketErrorMapper;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.sdk.user.IM800UserProfile;
import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ElvavoNetworkUtil;
import com.elvavo.utils.ThreadUtil;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class UserAccountManager implements IM800AccountManager
{
    private final static String TAG = "a";

    /**
     * FIFO of pending profile changes, filled by enqueuePatch and drained by PatchWorker.
     */
    private final LinkedBlockingDeque<ProfilePatch> patchQueue = new LinkedBlockingDeque<>();
    private final Runnable patchWorker = new PatchWorker();
    private Context context;
    /**
     * Non-null only while a worker may be running; enqueuePatch and the worker's idle exit both
     * change it under this object's lock.
     */
    private Future workerFuture;

    /**
     * Read and written only through synchronized accessors, so the worker thread sees the latest
     * value.
     */
    private ElvavoUserConnection connection;

    public UserAccountManager(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null when either part is missing. One leading slash is dropped and no separator is
     * added, so an eTag "/a/b.jpg" and an endpoint string ending in "/" give endpoint + "a/b.jpg".
     */
    private String buildUrl(String eTag, URI endPoint)
    {
        if (endPoint == null || TextUtils.isEmpty(eTag))
        {
            return null;
        }

        final String currentETag;

        if (eTag.startsWith("/"))
        {
            currentETag = eTag.substring(1);
        }
        else
        {
            currentETag = eTag;
        }

        return endPoint.toString() + currentETag;
    }

    /**
     * Receives the server reply to a status update and reports it to the callback through
     * ThreadUtil.post instead of on the packet thread.
     */
    private class StatusUpdateListener implements IElvavoPacketListener
    {
        private UpdateUserProfileCallback callback;

        @Override
        public void process(String packetId, final IElvavoPacket packet)
        {
            if (callback != null)
            {
                ThreadUtil.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // No packet error means success; any error is mapped to an M800PacketError
                        // plus a message.
                        ElvavoPacketError error = packet.getPacketError();
                        if (error == null)
                        {
                            callback.complete();
                        }
                        else
                        {
                            M800PacketError err = PacketErrorMapper.getErrorFromPacketError(error);
                            String errMsg = PacketErrorMapper.getErrorMessage(error);
                            callback.error(err, errMsg);
                        }
                    }
                });
            }
        }

        private StatusUpdateListener(UpdateUserProfileCallback callback)
        {
            this.callback = callback;
        }
    }

    /**
     * Sends the birthday as a yyyy-MM-dd string through the patch queue, so it is applied in order
     * with other profile changes.
     */
    private void updateBirthday(long time, UpdateUserProfileCallback callback)
    {
        String birthdayStr = "";

        try
        {
            SimpleDateFormat birthdayFormat = new SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.US
            );
            // UTC matches the calendar built in setBirthday, so midnight UTC is not shifted to the
            // previous day by the device's zone.
            birthdayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // If formatting fails the empty string is still sent as the birthday.
            birthdayStr = birthdayFormat.format(new Date(time));
        }
        catch (Exception ignored)
        {}

        final Bundle data = new Bundle();
        data.putString(UpdateProfileDataPatch.UserProfileField.Birthday.name(), birthdayStr);

        final ProfilePatch profilePatch = new UpdateProfileDataPatch(context, getConnection(), callback);
        profilePatch.setData(data);
        enqueuePatch(profilePatch);
    }

    /**
     * Null patches are ignored. Holding the lock while offering and checking the future pairs with
     * the worker's locked idle check, so a patch is never left queued with no worker.
     */
    private synchronized void enqueuePatch(ProfilePatch patch)
    {
        if (patch == null)
        {
            return;
        }

        // contains uses equals, so a patch equal to one still waiting is dropped silently.
        if (!patchQueue.contains(patch))
        {
            patchQueue.offerLast(patch);

            // Starts a worker only when none is running; otherwise the running worker picks up the
            // new patch.
            if (workerFuture == null || workerFuture.isDone())
            {
                workerFuture = ThreadUtil.submit(patchWorker);
            }
        }
    }

    private synchronized ElvavoUserConnection getConnection()
    {
        return connection;
    }

    @Override
    public void deleteCallerVideo(DeleteUserProfileMediaSourceCallback callback)
    {
        enqueuePatch(new DeleteProfileMediaPatch(
                getConnection(),
                DeleteProfileMediaPatch.ProfileMediaType.CallerVideo,
                callback
        ));
    }

    @Override
    public void deleteCoverImage(DeleteUserProfileMediaSourceCallback callback)
    {
        enqueuePatch(new DeleteProfileMediaPatch(
                getConnection(),
                DeleteProfileMediaPatch.ProfileMediaType.CoverImage,
                callback
        ));
    }

    @Override
    public void deleteProfileImage(DeleteUserProfileMediaSourceCallback callback)
    {
        enqueuePatch(new DeleteProfileMediaPatch(
                getConnection(),
                DeleteProfileMediaPatch.ProfileMediaType.ProfileImage,
                callback
        ));
    }

    @Override
    public String getBirthday()
    {
        return ElvavoDatabase.UserProfileSettings.profileBirthday.value();
    }

    @Override
    public String getCallerVideoThumbnailUrl()
    {
        URI cdnEndPoint = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
        // Like the other media URL getters, this returns null when the stored path is empty or no
        // file-server URI is known.
        return buildUrl(ElvavoDatabase.UserProfileSettings.profileVideoThumbUrl.value(), cdnEndPoint);
    }

    @Override
    public String getCallerVideoUrl()
    {
        URI cdnEndPoint = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
        return buildUrl(ElvavoDatabase.UserProfileSettings.profileVideo.value(), cdnEndPoint);
    }

    @Override
    public String getCoverImageUrl()
    {
        URI cdnEndPoint = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
        return buildUrl(ElvavoDatabase.UserProfileSettings.profileCover.value(), cdnEndPoint);
    }

    @Override
    public String getEmailAddress()
    {
        return ElvavoDatabase.UserProfileSettings.profileEmail.value();
    }

    @Override
    public IM800UserProfile.Gender getGender()
    {
        // Matching is case-insensitive, so the lowercase value written by setGender maps back to
        // its enum constant.
        String genderStr = ElvavoDatabase.UserProfileSettings.profileSex.value();
        IM800UserProfile.Gender ret = null;

        if (!TextUtils.isEmpty(genderStr))
        {
            for (IM800UserProfile.Gender g : IM800UserProfile.Gender.values())
            {
                if (g.name().equalsIgnoreCase(genderStr))
                {
                    ret = g;
                    break;
                }
            }
        }

        // Empty or unrecognised stored values come back as Undefined, never null.
        if (ret == null)
        {
            ret = IM800UserProfile.Gender.Undefined;
        }

        return ret;
    }

    @Override
    public String getName()
    {
        return ElvavoDatabase.UserProfileSettings.profileName.value();
    }

    @Override
    public String getPin()
    {
        return ElvavoDatabase.UserSettings2.getPin();
    }

    @Override
    public String getProfileImageThumbnailUrl()
    {
        URI cdnEndPoint = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
        return buildUrl(ElvavoDatabase.UserProfileSettings.profileImageThumbUrl.value(), cdnEndPoint);
    }

    @Override
    public String getProfileImageUrl()
    {
        URI cdnEndPoint = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
        return buildUrl(ElvavoDatabase.UserProfileSettings.profileImage.value(), cdnEndPoint);
    }

    @Override
    public String getStatus()
    {
        return ElvavoDatabase.UserProfileSettings.userStatus.value();
    }

    @Override
    public void setBirthday(int year, int month, int day, UpdateUserProfileCallback callback)
    {
        // The fields overwrite the current time. MONTH is zero-based and the calendar is lenient,
        // so (2000, 1, 29) gives 2000-02-29 and (2001, 1, 29) rolls over to 2001-03-01.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        updateBirthday(calendar.getTimeInMillis(), callback);
    }

    @Override
    public void setCallerVideo(File file, UpdateUserProfileMediaSourceCallback callback)
    {
        enqueuePatch(new UpdateProfileMediaPatch(
                getConnection(),
                file,
                UpdateProfileMediaPatch.ProfileMediaType.CallerVideo,
                callback
        ));
    }

    @Override
    public void setCoverImage(File file, UpdateUserProfileMediaSourceCallback callback)
    {
        enqueuePatch(new UpdateProfileMediaPatch(
                getConnection(),
                file,
                UpdateProfileMediaPatch.ProfileMediaType.CoverImage,
                callback
        ));
    }

    @Override
    public void setEmailAddress(String value, UpdateUserProfileCallback callback)
    {
        // A null email is sent as an empty string.
        if (value == null)
        {
            value = "";
        }

        final Bundle data = new Bundle();
        data.putString(UpdateProfileDataPatch.UserProfileField.Email.name(), value);

        ProfilePatch patch = new UpdateProfileDataPatch(context, getConnection(), callback);
        patch.setData(data);
        enqueuePatch(patch);
    }

    @Override
    public void setGender(IM800UserProfile.Gender gender, UpdateUserProfileCallback callback)
    {
        // Null is sent as "undefined", the lowercased name of Undefined.
        if (gender == null)
        {
            gender = IM800UserProfile.Gender.Undefined;
        }

        final Bundle data = new Bundle();
        data.putString(UpdateProfileDataPatch.UserProfileField.Gender.name(), gender.name().toLowerCase());

        ProfilePatch patch = new UpdateProfileDataPatch(context, getConnection(), callback);
        patch.setData(data);
        enqueuePatch(patch);
    }

    @Override
    public void setName(String name, UpdateUserProfileCallback callback)
    {
        // A null name is sent as an empty string.
        if (name == null)
        {
            name = "";
        }

        final Bundle data = new Bundle();
        data.putString(UpdateProfileDataPatch.UserProfileField.Name.name(), name);

        final ProfilePatch profilePatch = new UpdateProfileDataPatch(context, getConnection(), callback);
        profilePatch.setData(data);
        enqueuePatch(profilePatch);
    }

    @Override
    public void setProfileImage(File file, UpdateUserProfileMediaSourceCallback callback)
    {
        enqueuePatch(new UpdateProfileMediaPatch(
                getConnection(),
                file,
                UpdateProfileMediaPatch.ProfileMediaType.ProfileImage,
                callback
        ));
    }

    /**
     * Sent right away instead of queued. Errors found here are posted to the callback, and on
     * success the StatusUpdateListener reports the server's reply later.
     */
    @Override
    public void setStatus(String status, UpdateUserProfileCallback callback)
    {
        M800PacketError error;

        // Checks run in order: empty status gives INVALID_PARAMETER, then no network or no
        // connection gives NETWORK_NOT_AVAILABLE.
        if (!TextUtils.isEmpty(status))
        {
            if (ElvavoNetworkUtil.isNetworkAvailable(context))
            {
                com.elvavo.connect.ElvavoConnection connection = getConnection();
                if (connection != null)
                {
                    // A nonzero return means the request was not sent, so the code is mapped to an
                    // error here.
                    int errorCode = connection.updateStatus(status, new StatusUpdateListener(callback));

                    if (errorCode == ElvavoError.NO_ERROR.code())
                    {
                        error = M800PacketError.NO_ERROR;
                    }
                    else
                    {
                        error = PacketErrorMapper.fromErrorCode(errorCode);
                    }
                }
                else
                {
                    error = M800PacketError.NETWORK_NOT_AVAILABLE;
                }
            }
            else
            {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }
        }
        else
        {
            error = M800PacketError.INVALID_PARAMETER;
        }

        // Success is left to the listener, so only failures are posted from here.
        if (callback != null && error != M800PacketError.NO_ERROR)
        {
            final M800PacketError err = error;

            ThreadUtil.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.error(err, err.getDescription());
                }
            });
        }
    }

    /**
     * Synchronized with getConnection. The new connection is used by later calls and by patches
     * the worker has not run yet.
     */
    public synchronized void setConnection(ElvavoUserConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Runs patches one after another on a ThreadUtil thread until the queue has stayed empty for
     * the poll timeout.
     */
    private class PatchWorker implements Runnable
    {

        @Override
        public void run()
        {
            while (true)
            {
                ProfilePatch patch = null;
                try
                {
                    // Waits up to five minutes for the next patch; null means the wait timed out.
                    patch = patchQueue.pollFirst(5, TimeUnit.MINUTES);
                }
                catch (InterruptedException e)
                {
                    // After an interrupt the patch stays null, so the loop goes to the idle check
                    // below.
                    Log.e(TAG, e.toString(), e);
                }

                // Stop after five idle minutes; enqueuePatch starts a new worker when needed.
                if (patch == null)
                {
                    synchronized (UserAccountManager.this)
                    {
                        // A patch offered after the timeout but before this check is still run
                        // instead of being stranded.
                        if (!patchQueue.isEmpty())
                        {
                            continue;
                        }
                        // Clearing the future under the lock lets the next enqueuePatch start a
                        // fresh worker.
                        workerFuture = null;
                    }
                    break;
                }

                boolean patchApplied = false;
                long now = System.currentTimeMillis();

                Log.d(TAG, "Update user profile (Start), patchName:" + patch.getPatchName());
                // The result is only logged here; a failed patch is not re-queued.
                if (patch.execute(getConnection()) == M800PacketError.NO_ERROR)
                {
                    patchApplied = true;
                }
                long timeSpent = System.currentTimeMillis() - now;
                Log.d(TAG, "Update user profile (End), patchApplied:" + patchApplied + ", timeSpent:" + timeSpent);
            }
        }
    }
}
