/*
 * Shows a chat room's icon, name, theme, participant list and notification settings, and forwards
 * user actions to a ChatRoomInfoPresenter chosen from the room type in the fragment arguments. The
 * presenter drives the screen back through the ChatRoomInfoView callbacks: it supplies the
 * participant list, reports inserts, changes and removals by position, and sets which controls are
 * visible. Views are looked up in onCreateView, so those callbacks must not arrive before it has
 * run. Each bound participant row holds an Rx profile subscription, and all of them live in one
 * CompositeSubscription that is released in onDestroy. Picking contacts and picking a room icon go
 * through startActivityForResult, and onActivityResult routes the results to the presenter by
 * request code.
 */
package com.m800.chat.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.chat.demo.ApiBundleField;
import com.m800.contact.ContactListActivity;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Show information about a chat room, such as room icon, name; as well as
 * the group chat properties (for multi-user chat)
 * <p>
 * Attach {@link ChatRoomInfoPresenter} when this fragment is launched
 * with arguments:
 * <p>
 * 1. Room ID ({@link IM800ChatRoom})
 * 2. Room type ({@link IM800ChatRoom.ChatRoomType}
 * <p>
 * For multi-user chat, argument type should be set to
 * {@link IM800ChatRoom.ChatRoomType#GROUP}
 * <p>
 */
public class ChatRoomInfoFragment extends Fragment implements ChatRoomInfoView,
        View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the two
     * values must stay distinct or results would reach the wrong presenter call.
     */
    private static final int REQUEST_CODE_SELECT_ROOM_ICON = 101;
    private static final int REQUEST_CODE_SELECT_PARTICIPANTS = 100;
    private ChatRoomInfoPresenter presenter;
    private TextView roomNameView;
    private TextView themeView;
    private TextView participantCountView;
    private Button switchToConferenceButton;
    private Button clearNonSystemMessagesButton;
    private Button leaveButton;
    private View inviteButton;
    private SwitchCompat muteNotificationSwitch;
    private SwitchCompat smartNotificationSwitch;
    private ImageView roomIconView;
    /**
     * Holds the profile subscription of each bound participant row; it is created in onCreate and
     * unsubscribed in onDestroy.
     */
    private CompositeSubscription subscriptions;
    /**
     * The adapter reads the participants field on every call, so replacing that field and calling
     * notifyDataSetChanged is enough to show a new list.
     */
    private RecyclerView.Adapter participantAdapter = new RecyclerView.Adapter() {
        @Override
        public int getItemCount() {
            return participants.size();
        }

        @Override
        public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.chat_participant_item, parent, false);
            return new ParticipantViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindParticipant((ParticipantViewHolder) holder, position);
        }

        private void bindParticipant(final ParticipantViewHolder holder, int position) {
            // In RxJava 1, CompositeSubscription.remove also unsubscribes, so a recycled holder
            // stops receiving the previous participant's profile before it is bound again; without
            // this step a late profile could overwrite this row's name and picture.
            if (holder.subscription != null && !holder.subscription.isUnsubscribed()) {
                subscriptions.remove(holder.subscription);
            }

            // The raw list is cast item by item, so it must hold only MucParticipant objects, as
            // the list passed to onMucParticipantsLoaded does.
            MucParticipant participant = (MucParticipant) participants.get(position);
            holder.participant = participant;
            // Admins show the role badge. INVISIBLE rather than GONE keeps the row layout the same
            // for every participant.
            holder.roleImageView.setVisibility(participant.getRole() == IM800MultiUserChatRoomParticipant.Role.Admin
                    ? View.VISIBLE
                    : View.INVISIBLE);
            holder.muteImageView.setVisibility(participant.isMuted()
                    ? View.VISIBLE
                    : View.INVISIBLE);

            // Participants that support conference calls get black names and all others get gray
            // ones.
            holder.nameView.setTextColor(participant.supportsConference()
                    ? Color.BLACK
                    : Color.GRAY);

            holder.subscription = participant.getUserProfile().subscribe(new Action1<IM800UserProfile>() {
                @Override
                public void call(IM800UserProfile profile) {
                    // A null profile clears the name and picture, so a reused row shows nothing
                    // left over from an earlier participant.
                    if (profile != null) {
                        holder.nameView.setText(profile.getName());

                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(getContext())
                                .load(profile.getProfileImageURL())
                                .apply(options)
                                .into(holder.profileImageView);
                    } else {
                        holder.nameView.setText("");
                        holder.profileImageView.setImageDrawable(null);
                    }
                }
            });

            // The subscription is tracked so that onDestroy can release it and the next bind of
            // this holder can remove it.
            subscriptions.add(holder.subscription);
        }
    };
    /**
     * Raw list that is shared with the presenter after onMucParticipantsLoaded. It starts as the
     * empty ArrayList from onCreate, so the adapter reports zero rows before loading.
     */
    private List participants;

    /**
     * Stores the room id and type in the arguments, which onCreate reads back to pick the
     * presenter.
     */
    public static Fragment newInstance(@NonNull String roomId, @NonNull IM800ChatRoom.ChatRoomType type) {
        Fragment fragment = new ChatRoomInfoFragment();
        Bundle args = new Bundle();
        ApiBundleField.setChatRoomId(args, roomId);
        ApiBundleField.setChatRoomType(args, type);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Lifecycle getViewLifeCycle() {
        return getLifecycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PARTICIPANTS:
                    String[] users = data.getStringArrayExtra("contactResult");
                    presenter.addSelectedMembers(users);
                    break;

                case REQUEST_CODE_SELECT_ROOM_ICON:
                    Uri selectedImageUri = data.getData();
                    presenter.onRoomIconPicked(getContext(), selectedImageUri);
                    break;

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_room_icon:
                presenter.changeRoomIcon();
                break;

            case R.id.btn_switch_conference:
                presenter.switchToConference();
                break;

            case R.id.tv_invite:
                presenter.startMemberSelection();
                break;

            case R.id.sc_smart_notification:
                // isChecked already holds the toggled state. The switch is disabled until the
                // presenter answers through setSmartNotificationChecked, which re-enables it, so
                // repeated taps cannot send overlapping requests.
                boolean smartNotificationEnabled = smartNotificationSwitch.isChecked();
                smartNotificationSwitch.setEnabled(false);
                presenter.setSmartNotification(smartNotificationEnabled);
                break;

            case R.id.sc_mute_notification:
                // Works the same way as the smart switch; setMuteNotificationChecked re-enables
                // the switch.
                boolean muteNotificationEnabled = muteNotificationSwitch.isChecked();
                muteNotificationSwitch.setEnabled(false);
                presenter.setMuteNotification(muteNotificationEnabled);
                break;

            case R.id.tv_room_name:
                presenter.onRoomNameClicked();
                break;

            case R.id.tv_theme:
                presenter.onThemeClicked();
                break;

            case R.id.btn_clear_non_system_messages:
                presenter.clearNonSystemMessages(getContext());

                break;

            case R.id.btn_clear_all_messages:
                presenter.clearAllMessages(getContext());
                break;

            case R.id.btn_leave_room:
                presenter.leaveRoom();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String roomId = ApiBundleField.getChatRoomId(args);
        IM800ChatRoom.ChatRoomType type = ApiBundleField.getChatRoomType(args);

        if (type == IM800ChatRoom.ChatRoomType.GROUP) {
            presenter = new MucInfoPresenterImpl(getContext(), this, roomId);
        } else {
            presenter = new DefaultRoomInfoPresenter(this, roomId, type);
        }

        // Both are created here, before onCreateView, so the adapter and the subscription
        // container exist when rows first bind.
        participants = new ArrayList();
        subscriptions = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_room_info, container, false);
        roomIconView = view.findViewById(R.id.iv_room_icon);
        roomNameView = view.findViewById(R.id.tv_room_name);
        themeView = view.findViewById(R.id.tv_theme);
        participantCountView = view.findViewById(R.id.tv_participant_count);
        clearNonSystemMessagesButton = view.findViewById(R.id.btn_clear_non_system_messages);
        leaveButton = view.findViewById(R.id.btn_leave_room);
        switchToConferenceButton = view.findViewById(R.id.btn_switch_conference);
        inviteButton = view.findViewById(R.id.tv_invite);
        muteNotificationSwitch = view.findViewById(R.id.sc_mute_notification);
        smartNotificationSwitch = view.findViewById(R.id.sc_smart_notification);
        // Both switches start disabled until the presenter reports the current value through
        // setMuteNotificationChecked or setSmartNotificationChecked.
        muteNotificationSwitch.setEnabled(false);
        smartNotificationSwitch.setEnabled(false);
        muteNotificationSwitch.setOnClickListener(this);
        smartNotificationSwitch.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        switchToConferenceButton.setOnClickListener(this);
        roomIconView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);
        themeView.setOnClickListener(this);
        clearNonSystemMessagesButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);
        // The clear-all button is not kept in a field because nothing here hides or changes it.
        view.findViewById(R.id.btn_clear_all_messages).setOnClickListener(this);

        RecyclerView participantsListView = view.findViewById(R.id.rv_member_list);
        participantsListView.setAdapter(participantAdapter);
        participantsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list moves with its scrolling parent, and
        // setHasFixedSize(false) lets the list resize as participants join or leave.
        participantsListView.setNestedScrollingEnabled(false);
        participantsListView.setHasFixedSize(false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing the composite releases every row's profile subscription. Under RxJava 1,
        // anything added to it afterwards is unsubscribed at once.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onIconUpdated(@DrawableRes int iconRes) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(iconRes)
                .apply(options)
                .into(roomIconView);
    }

    @Override
    public void onIconUpdated(File image) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(image)
                .apply(options)
                .into(roomIconView);
    }

    @Override
    public void onIconUpdated(String url, @DrawableRes int placeholderRes) {
        // The placeholder shows while the image loads, and fallback shows the same drawable when
        // url is null.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(placeholderRes);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(roomIconView);
    }

    @Override
    public void onMucParticipantsLoaded(List<MucParticipant> participants) {
        // Keeps the presenter's list object itself, so the later position-based notifications
        // describe changes the presenter makes to that same list.
        this.participants = participants;
        participantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNameUpdated(String name) {
        roomNameView.setText(name);
    }

    @Override
    public void onNewParticipantJoined(int position) {
        // Only notifies the adapter. The list stored by onMucParticipantsLoaded must already hold
        // the new participant at position, because this fragment never edits the list.
        participantAdapter.notifyItemInserted(position);
    }

    @Override
    public void onParticipantInfoUpdated(int position) {
        // Rebinds that row, which also replaces its profile subscription through bindParticipant.
        participantAdapter.notifyItemChanged(position);
    }

    @Override
    public void onParticipantLeft(int position) {
        // The participant must already be removed from the shared list before this is called.
        participantAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onThemeChanged(String theme) {
        themeView.setText(theme);
    }

    @Override
    public void setClearSystemMessageButtonEnabled(boolean enabled) {
        // Hides rather than disables: false sets GONE, so the button takes no space.
        clearNonSystemMessagesButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInviteMemberButtonEnabled(boolean enabled) {
        inviteButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLeaveButtonEnabled(boolean enabled) {
        leaveButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMuteNotificationChecked(boolean muted) {
        // Re-enables the switch that onCreateView or onClick disabled, then shows the presenter's
        // value.
        muteNotificationSwitch.setEnabled(true);
        muteNotificationSwitch.setChecked(muted);
    }

    @Override
    public void setMuteNotificationVisible(boolean visible) {
        muteNotificationSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void exit() {

    }

    @Override
    public void setParticipantCount(int size, int maxSize) {
        // Example: size 3 and maxSize 50 give "(3, 50)", with digits in the default locale.
        participantCountView.setText(String.format(Locale.getDefault(), "(%d, %d)", size, maxSize));
    }

    @Override
    public void setSmartNotificationChecked(boolean enabled) {
        smartNotificationSwitch.setEnabled(true);
        smartNotificationSwitch.setChecked(enabled);
    }

    @Override
    public void setSmartNotificationVisible(boolean visible) {
        smartNotificationSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSwitchToConferenceButtonEnabled(boolean enabled, @StringRes int textRes) {
        // textRes is applied only when the button is shown, so callers that hide it may pass 0.
        if (enabled == true) {
            switchToConferenceButton.setText(textRes);
            switchToConferenceButton.setVisibility(View.VISIBLE);
        } else {
            switchToConferenceButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void showChangeRoomIconDialog() {
        // The picked image comes back to onActivityResult under REQUEST_CODE_SELECT_ROOM_ICON.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_CODE_SELECT_ROOM_ICON);
    }

    @Override
    public void showChangeRoomNameDialog() {
        // The entered text reaches presenter.updateRoomName only when the positive button is
        // pressed.
        DialogUtils.launchEditTextDialog(getContext(), "Change Name", null, 100, false,
                DialogUtils.TextInputType.Text, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(String inputText) {
                        presenter.updateRoomName(inputText);
                    }
                });
    }

    @Override
    public void showChangeThemeDialog() {
        // Works the same way as the name dialog but sends the text to presenter.updateTheme.
        DialogUtils.launchEditTextDialog(getContext(), "Change Theme", null, 100, false,
                DialogUtils.TextInputType.Text, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(String inputText) {
                        presenter.updateTheme(inputText);
                    }
                });
    }

    @Override
    public void showParticipantOptionsDialog(final MucParticipant participant, boolean muteSupported) {
        // The list order maps to the dialog index: 0 is kick, 1 is promote or demote, and 2 is
        // mute, which exists only when muteSupported is true.
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.kick));
        options.add(getString(R.string.promote_demote));

        if (muteSupported) {
            options.add(getString(R.string.mute_unmute));
        }

        new AlertDialog.Builder(getContext())
                .setTitle("Please choose")
                .setAdapter(new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_list_item_1, options), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            presenter.kickParticipant(participant);
                        } else if (which == 1) {
                            presenter.togglePromotion(participant);
                        } else {
                            // Any index past 1 means mute, and that entry exists only when it was
                            // added above.
                            presenter.muteParticipant(participant);
                        }
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void startMemberSelectionActivity(int availableSlot) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ContactListActivity.class);
        intent.putExtra("contactType",
                ContactListActivity.Type.M800);
        intent.putExtra("contactCount", availableSlot);
        startActivityForResult(intent, REQUEST_CODE_SELECT_PARTICIPANTS);
    }

    /**
     * Row holder that remembers its bound participant and profile subscription; bindParticipant
     * sets both.
     */
    private class ParticipantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView profileImageView;
        private ImageView muteImageView;
        private TextView nameView;
        private ImageView roleImageView;
        private Subscription subscription;
        private MucParticipant participant;

        ParticipantViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            profileImageView = itemView.findViewById(R.id.iv_user_profile);
            muteImageView = itemView.findViewById(R.id.iv_mute);
            nameView = itemView.findViewById(R.id.tv_user_name);
            roleImageView = itemView.findViewById(R.id.iv_role);
        }

        @Override
        public void onClick(View view) {
            // Clicks that arrive before the first bind are ignored.
            if (participant == null) {
                return;
            }
            presenter.onParticipantClicked(participant);
        }
    }

}
