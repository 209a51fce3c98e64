/*
 * Builds and starts the intents and fragment transactions that move the UI kit between its
 * screens: chat rooms, profiles, participant lists, calls, dial pad, country list, contact picker,
 * image preview, file chooser, map and an external video player. Chat room intents come from three
 * public create methods, so callers can get the Intent without starting it, and the matching
 * launch methods just start them. Shared builders for the content chooser and the preview screen
 * serve both the Activity and the Fragment overloads, so a result lands in whichever one started
 * the request. The class keeps no state, so calls can come in any order.
 */
package com.m800.uikit.util.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.uikit.R;
import com.m800.uikit.call.M800SelectContactActivity;
import com.m800.uikit.call.view.M800CallScreenActivity;
import com.m800.uikit.chatroom.M800ChatRoomActivity;
import com.m800.uikit.chatroom.views.ChatRoomFragment;
import com.m800.uikit.chatroom.views.MapFragment;
import com.m800.uikit.createchatroom.M800CreateChatRoomActivity;
import com.m800.uikit.dialpad.M800DialpadActivity;
import com.m800.uikit.dialpad.countrylist.CountryListActivity;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfileActivity;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfileInfoModel;
import com.m800.uikit.profile.muc.addparticipant.M800AddParticipantActivity;
import com.m800.uikit.profile.muc.mucsettings.M800MucSettingsActivity;
import com.m800.uikit.profile.muc.viewparticipants.M800RoomParticipantsActivity;
import com.m800.uikit.profile.suc.M800SingleUserRoomProfileActivity;
import com.m800.uikit.profile.userinfo.M800UserInfoActivity;
import com.m800.uikit.recent.M800RecentActivity;
import com.m800.uikit.widget.previewimage.M800PreviewImageInfo;
import com.m800.uikit.widget.previewimage.M800UIKitPreviewImageActivity;

import java.io.File;

public class M800NavigationHelper {

    private Intent createGetContentIntent(String[] acceptableMimeTypes) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("*/*");
        getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptableMimeTypes);
        return getContentIntent;
    }

    /**
     * Both the Activity and the Fragment preview launches use this builder, so the extra key is
     * written in one place; M800PreviewImageInfo must be Parcelable or Serializable for putExtra
     * to accept it.
     */
    private Intent buildPreviewImageIntent(Activity currentActivity, M800PreviewImageInfo previewImageInfo) {
        Intent i = new Intent(currentActivity, M800UIKitPreviewImageActivity.class);
        i.putExtra("com.m800.uikit.widget.previewimage.EXTRA_PREVIEW_IMAGE_INFO", previewImageInfo);
        return i;
    }

    /**
     * Group rooms are addressed by room id alone; with CLEAR_TOP, if a chat room activity already
     * sits in the task, the activities above it are finished instead of a second room screen being
     * stacked on top.
     */
    public Intent createMucRoomIntent(Context context, String groupRoomId) {
        Intent intent = new Intent(context, M800ChatRoomActivity.class);
        intent.putExtra("EXTRA_CHAT_ROOM_ID", groupRoomId);
        intent.putExtra("EXTRA_CHAT_ROOM_TYPE", IM800ChatRoom.ChatRoomType.GROUP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * One-to-one rooms carry the peer JID separately and put the suffix under the same room id key
     * the other room types use; launchSucRoom without a suffix passes null, so that extra is then
     * null.
     */
    public Intent createSucRoomIntent(Context context, String userJid, String suffix) {
        Intent intent = new Intent(context, M800ChatRoomActivity.class);
        intent.putExtra("EXTRA_CHAT_ROOM_USER_JID", userJid);
        intent.putExtra("EXTRA_CHAT_ROOM_ID", suffix);
        intent.putExtra("EXTRA_CHAT_ROOM_TYPE", IM800ChatRoom.ChatRoomType.USER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Intent createSystemRoomIntent(Context context, String roomMID) {
        Intent intent = new Intent(context, M800ChatRoomActivity.class);
        intent.putExtra("EXTRA_CHAT_ROOM_ID", roomMID);
        intent.putExtra("EXTRA_CHAT_ROOM_TYPE", IM800ChatRoom.ChatRoomType.SYSTEM);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The profile object travels as an extra under the key groupUsersCount, so it must be
     * Parcelable or Serializable.
     */
    public void launchAddParticipant(Activity activity, String groupRoomId, M800MucProfile groupUsersCount) {
        Intent intent = new Intent(activity, M800AddParticipantActivity.class);
        intent.putExtra("groupRoomId", groupRoomId);
        intent.putExtra("groupUsersCount", groupUsersCount);
        activity.startActivity(intent);
    }

    /**
     * Takes a plain Context that may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is set; Android
     * will not start an activity from a non-Activity context without it.
     */
    public void launchCallActivity(Context context) {
        Intent intent = new Intent(context, M800CallScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the activity's onActivityResult with request code 12345, so the
     * caller must compare against that exact value.
     */
    public void launchCountryListActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountryListActivity.class), 12345);
    }

    public void launchCreateChatRoom(Activity activity) {
        Intent intent = new Intent(activity, M800CreateChatRoomActivity.class);
        activity.startActivity(intent);
    }

    public void launchDialpadActivity(Activity activity) {
        Intent intent = new Intent(activity, M800DialpadActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Wraps the content intent in a system chooser titled with the select-file string, so the user
     * picks which app supplies the file; the result returns to this activity under requestCode.
     */
    public void launchGalleryActivityForResult(Activity activity, int requestCode, String[] acceptableMimeTypes) {
        Intent intent = createGetContentIntent(acceptableMimeTypes);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.uikit_select_file))
                , requestCode);
    }

    public void launchMucProfileActivity(Activity activity, String groupRoomId) {
        Intent intent = new Intent(activity, M800MultiUserRoomProfileActivity.class);
        intent.putExtra("groupRoomId", groupRoomId);
        activity.startActivity(intent);
    }

    public void launchMucRoom(Activity activity, String groupRoomId) {
        activity.startActivity(createMucRoomIntent(activity, groupRoomId));
    }

    public void launchMucSettingsActivity(Activity currentActivity, String roomId) {
        Intent intent = new Intent(currentActivity, M800MucSettingsActivity.class);
        intent.putExtra("groupRoomId", roomId);
        currentActivity.startActivity(intent);
    }

    public void launchPreviewPictureActivity(Activity activity, M800PreviewImageInfo previewImageInfo) {
        activity.startActivity(buildPreviewImageIntent(activity, previewImageInfo));
    }

    public void launchPreviewPictureActivityForResult(Activity activity, M800PreviewImageInfo previewImageInfo, int requestCode) {
        activity.startActivityForResult(buildPreviewImageIntent(activity, previewImageInfo), requestCode);
    }

    public void launchRecentActivity(Activity activity) {
        Intent intent = new Intent(activity, M800RecentActivity.class);
        activity.startActivity(intent);
    }

    public void launchSelectContactActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, M800SelectContactActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the map over the whole window by adding it to android.R.id.content of the host
     * activity. The fragment passed in must be a ChatRoomFragment, since it is cast and set as the
     * send-location listener, and it must be attached so it has a fragment manager; adding to the
     * back stack lets Back remove the map.
     */
    public void launchShareLocationFragment(Fragment fragment) {
        MapFragment mapFragment = new MapFragment();
        mapFragment.setOnSendLocationButtonClickListener((ChatRoomFragment) fragment);
        fragment.getFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, mapFragment, "com.m800.uikit.chatroom.map")
                .addToBackStack(null)
                .commit();
    }

    public void launchSucProfileActivity(Activity currentActivity, String sucJid) {
        Intent intent = new Intent(currentActivity, M800SingleUserRoomProfileActivity.class);
        intent.putExtra("mUserJid", sucJid);
        currentActivity.startActivity(intent);
    }

    public void launchSucRoom(Activity activity, String otherJid) {
        launchSucRoom(activity, otherJid, null);
    }

    public void launchSystemRoom(Activity activity, String roomMID) {
        activity.startActivity(createSystemRoomIntent(activity, roomMID));
    }

    public void launchUserInfoActivity(Activity currentActivity, String userJid) {
        Intent intent = new Intent(currentActivity, M800UserInfoActivity.class);
        intent.putExtra("userJid", userJid);
        currentActivity.startActivity(intent);
    }

    /**
     * Hands the video to another app through ACTION_VIEW, and a null file does nothing. The file
     * is exposed as a content URI from the FileProvider whose authority comes from resources, and
     * the read-permission flag lets the receiving app open it; FileProvider throws
     * IllegalArgumentException when the file lies outside its configured paths.
     */
    public void launchVideoPlayerActivity(Activity activity, File videoFile, String contentType) {
        if (videoFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri packageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), videoFile);
            intent.setDataAndType(packageUri, contentType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
    }

    /**
     * The profile model is passed whole next to the room id, so it must be Parcelable or
     * Serializable.
     */
    public void launchViewMucParticipantsActivity(Activity currentActivity, String groupRoomId,
                                                  M800MultiUserRoomProfileInfoModel groupProfile) {
        Intent intent = new Intent(currentActivity, M800RoomParticipantsActivity.class);
        intent.putExtra("groupRoomId", groupRoomId);
        intent.putExtra("groupProfile", groupProfile);
        currentActivity.startActivity(intent);
    }

    public void launchSucRoom(Activity activity, String otherJid, String suffix) {
        activity.startActivity(createSucRoomIntent(activity, otherJid, suffix));
    }

    /**
     * Starting from the fragment sends the result to the fragment's own onActivityResult; the host
     * activity only serves as the Context for the intent.
     */
    public void launchPreviewPictureActivityForResult(Fragment fragment, M800PreviewImageInfo previewImageInfo, int requestCode) {
        fragment.startActivityForResult(buildPreviewImageIntent(fragment.getActivity(), previewImageInfo),
                requestCode);
    }

    /**
     * Same chooser as the Activity overload, but the result returns to this fragment; the title is
     * read through the fragment, so it must be attached.
     */
    public void launchGalleryActivityForResult(Fragment fragment, int requestCode, String[] acceptableMimeTypes) {
        String sharePhotoTitle = fragment.getString(R.string.uikit_select_file);
        Intent getContentIntent = createGetContentIntent(acceptableMimeTypes);
        fragment.startActivityForResult(Intent.createChooser(getContentIntent, sharePhotoTitle), requestCode);
    }
}
