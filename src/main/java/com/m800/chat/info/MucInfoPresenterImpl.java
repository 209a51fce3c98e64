/*
 * Drives a group chat room's info screen. It loads the room's details, its members, the current
 * user's role and the conference status away from the main thread, and turns them into view
 * updates. Role, conference mode and member count are pushed into publish subjects, and combined
 * streams work out the switch-conference button, the invite button and the count label from them.
 * One listener on both the room and conference managers keeps the member list and flags current.
 * User actions are posted to one background handler thread, which onCreate must create before
 * onStart loads anything, and onDestroy tears it all down.
 */
package com.m800.chat.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.m800.chat.utils.ChatRoomUtils;
import com.m800.chat.utils.MediaUtils;
import com.m800.conference.BaseConferenceListener;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.sdk.conference.M800ConferenceMediaChannel;
import com.m800.sdk.conference.M800ConferenceMediaDirection;
import com.m800.sdk.conference.callback.SetParticipantMediaChannelsCallback;
import com.elvavo.chat.outgoing.file.M800UriSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

class MucInfoPresenterImpl extends ChatRoomInfoPresenter {
    private static final String TAG = "MucInfoPresenterImpl";

    /**
     * Serial background thread for SDK reads and writes. It is created in onCreate and quit in
     * onDestroy, so every load and action below needs onCreate to have run first.
     */
    private HandlerThread handlerThread;
    /**
     * Posts runnables to handlerThread, so queued actions run one at a time in the order they were
     * posted.
     */
    private Handler handler;

    private IM800MultiUserChatRoomManager roomManager;
    private M800ConferenceManager conferenceManager;

    /**
     * Collects the stream subscriptions so that onDestroy can cancel them with one call.
     */
    private CompositeSubscription subscriptions;

    /**
     * Publish subjects replay nothing, so a binding only sees values emitted after it subscribes.
     */
    private PublishSubject adminSubject;
    private PublishSubject conferenceSubject;
    private PublishSubject participantCountSubject;
    private PublishSubject muteNotificationSubject;
    private PublishSubject smartNotificationSubject;

    private MediaUtils mediaUtils;

    private String roomId;
    private String userJid;
    /**
     * Both caps are read once in the constructor and are not refreshed afterwards.
     */
    private int maxConferenceParticipants;
    private int maxRoomParticipants;
    /**
     * Last count pushed through setParticipantCount. Join and leave events change it by one
     * instead of reloading the list.
     */
    private int participantCount;
    private boolean isAdmin;
    private boolean isConferenceEnabled;

    /**
     * The list the view reads. Every index handed to the view is a position in this list, and
     * indexOf lookups match on JID through MucParticipant.equals.
     */
    private List<MucParticipant> participants;
    /**
     * Kept apart from the composite so that a new load can cancel the one still running.
     */
    private Subscription participantsSubscription;

    MucInfoPresenterImpl(Context context, ChatRoomInfoView view, String roomId) {
        super(view);

        this.roomId = roomId;
        this.subscriptions = new CompositeSubscription();
        this.participants = new ArrayList<>();
        this.roomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
        this.userJid = M800SDK.getInstance().getUserJID();
        this.conferenceManager = M800ConferenceManager.getInstance(context);
        maxConferenceParticipants = conferenceManager.getMaxParticipantNum();
        maxRoomParticipants = roomManager.getMaxParticipantNum();
        mediaUtils = new MediaUtils();

        adminSubject = PublishSubject.create();
        conferenceSubject = PublishSubject.create();
        participantCountSubject = PublishSubject.create();
        muteNotificationSubject = PublishSubject.create();
        smartNotificationSubject = PublishSubject.create();

        // Bindings go first because a publish subject drops values nobody listens to yet. Loading
        // before binding would lose the first role, mode and count.
        bindNotificationSwitches();
        bindSwitchConferenceButton();
        bindInviteMemberButton();
        bindParticipantCount();
    }

    /**
     * Reads the room on handlerThread, then applies name, theme, icon and both notification
     * switches on the main thread. It also runs again when the group image changes.
     */
    private void loadRoomDetails() {
        final Subscription subscription = Observable.fromCallable(new Callable<IM800MultiUserChatRoom>() {
            @Override
            public IM800MultiUserChatRoom call() {
                return roomManager.getChatRoomById(roomId);
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IM800MultiUserChatRoom>() {
                    @Override
                    public void call(IM800MultiUserChatRoom room) {
                        getView().onNameUpdated(room.getRoomName());
                        getView().onThemeChanged(room.getThemeID());
                        getView().onIconUpdated(room.getRoomIcon());

                        // The mute switch shows whether notifications are on. Status OFF gives
                        // muted true and emits false; any other status emits true.
                        boolean muted = (room.getRoomNotificationStatus() == M800RoomNotificationStatus.OFF);
                        muteNotificationSubject.onNext(!muted);

                        smartNotificationSubject.onNext(room.isSmartNotificationEnabled());
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sets the conference flag from the asynchronous support check. That flag feeds both button
     * bindings and the count label.
     */
    private void checkConferenceSupport() {
        final Subscription subscription = ChatRoomUtils.isConferenceSupported(conferenceManager, roomId)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean supported) {
                        setConferenceEnabled(supported);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Finds the current user in the room and sets the admin flag: role Admin gives true, any other
     * role gives false.
     */
    private void loadRole() {
        final Subscription subscription = Observable.fromCallable(new Callable<IM800MultiUserChatRoomParticipant.Role>() {
            @Override
            public IM800MultiUserChatRoomParticipant.Role call() {
                IM800MultiUserChatRoomParticipant participant = roomManager.findParticipant(userJid, roomId);

                return participant.getRole();
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IM800MultiUserChatRoomParticipant.Role>() {
                    @Override
                    public void call(IM800MultiUserChatRoomParticipant.Role role) {
                        setAdmin(role == IM800MultiUserChatRoomParticipant.Role.Admin);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Builds the member list on handlerThread and swaps it in on the main thread. It runs at start
     * and whenever media channels change.
     */
    private void loadParticipants() {
        // Cancels a load still in flight so an older result cannot overwrite a newer one.
        if (participantsSubscription != null && !participantsSubscription.isUnsubscribed()) {
            participantsSubscription.unsubscribe();
        }

        participantsSubscription = Observable.fromCallable(new Callable<List<MucParticipant>>() {
            @Override
            public List<MucParticipant> call() {
                boolean supportsConference = conferenceManager.isConferenceSupported(roomId);
                List<IM800MultiUserChatRoomParticipant> roomParticipants = roomManager.getParticipants(roomId);

                Map<String, List<M800ConferenceMediaChannel>>
                        map = conferenceManager.getMembersMediaChannelsMap(roomId);

                List<MucParticipant> mucParticipants = new ArrayList<>();

                for (IM800MultiUserChatRoomParticipant roomParticipant : roomParticipants) {
                    MucParticipant participant = new MucParticipant(roomParticipant);
                    // Without conference support every member keeps the default NORMAL state.
                    if (supportsConference) {
                        List<M800ConferenceMediaChannel> channels = map.get(participant.getJid());
                        // A member with no media channels is marked as unable to take part in the
                        // conference.
                        if (channels.isEmpty()) {
                            participant.setState(MucParticipant.State.NO_CONFERENCE_SUPPORT);
                        } else {
                            // Only the first channel's direction sets the state. Send-receive maps
                            // to NORMAL, receive-only to MUTED, and any other direction gives null
                            // through State.fromDirection.
                            M800ConferenceMediaDirection direction = channels.get(0).getM800ConferenceMediaDirection();
                            participant.setState(MucParticipant.State.fromDirection(direction));
                        }
                    }
                    mucParticipants.add(participant);
                }

                return mucParticipants;
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MucParticipant>>() {
                    @Override
                    public void call(List<MucParticipant> mucParticipants) {
                        // The count is taken from the fresh list so it matches what the view
                        // shows.
                        setParticipantCount(mucParticipants.size());
                        // Cleared and refilled in place, so the view keeps holding the same list
                        // reference.
                        participants.clear();
                        participants.addAll(mucParticipants);
                        getView().onMucParticipantsLoaded(participants);
                    }
                });

        subscriptions.add(participantsSubscription);
    }

    /**
     * Each of these setters stores the value for synchronous checks and pushes it to its subject
     * for the bound streams.
     */
    private void setAdmin(boolean admin) {
        isAdmin = admin;
        adminSubject.onNext(admin);
    }

    private void setConferenceEnabled(boolean enabled) {
        isConferenceEnabled = enabled;
        conferenceSubject.onNext(enabled);
    }

    private void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
        participantCountSubject.onNext(participantCount);
    }

    private void bindSwitchConferenceButton() {
        // combineLatest waits until admin, conference and count have each emitted once, then
        // recomputes on every change. For example, an admin outside conference mode with a
        // conference cap of 10 and 8 members gets promote_to_conference; with 12 members the
        // result is -1.
        final Subscription subscription = Observable.combineLatest(
                adminSubject,
                conferenceSubject,
                participantCountSubject, new Func3<Boolean, Boolean, Integer, Integer>() {
                    @Override
                    public Integer call(Boolean isAdmin, Boolean isConference, Integer participantCount) {
                        if (isAdmin) {
                            if (isConference) {
                                // Shows the button to demote to MUC
                                return R.string.demote_to_muc;
                            } else if (maxConferenceParticipants >= participantCount) {
                                // Shows the button to promote to conference
                                return R.string.promote_to_conference;
                            }
                        }

                        // -1 marks that no button applies. The subscriber below turns any negative
                        // value into a disabled button with no text.
                        return -1;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer textRes) {
                        if (textRes < 0) {
                            getView().setSwitchToConferenceButtonEnabled(false, 0);
                        } else {
                            getView().setSwitchToConferenceButtonEnabled(true, textRes);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    private void bindInviteMemberButton() {
        // Invite is enabled only for an admin, and only while the count is under the cap of the
        // current mode. For example, a conference cap of 10 with 10 members in conference mode
        // gives false.
        final Subscription subscription = Observable.combineLatest(
                adminSubject,
                conferenceSubject,
                participantCountSubject, new Func3<Boolean, Boolean, Integer, Boolean>() {
                    @Override
                    public Boolean call(Boolean isAdmin, Boolean isConference, Integer participantCount) {
                        if (isAdmin) {
                            if (isConference) {
                                return maxConferenceParticipants > participantCount;
                            } else {
                                return maxRoomParticipants > participantCount;
                            }
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enabled) {
                        getView().setInviteMemberButtonEnabled(enabled);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Each switch mirrors its subject on the main thread. Values come from loadRoomDetails and
     * from the result callbacks of the two notification setters.
     */
    private void bindNotificationSwitches() {
        Subscription muteNotificationSubscription = muteNotificationSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enabled) {
                        getView().setMuteNotificationChecked(enabled);
                    }
                });
        subscriptions.add(muteNotificationSubscription);

        Subscription smartNotificationSubscription = smartNotificationSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enabled) {
                        getView().setSmartNotificationChecked(enabled);
                    }
                });
        subscriptions.add(smartNotificationSubscription);
    }

    private void bindParticipantCount() {
        // Pairs the member count with the cap of the current mode, so 5 members in conference mode
        // gives (5, conference cap). No label update happens until both inputs have emitted.
        Subscription subscription = Observable.combineLatest(conferenceSubject, participantCountSubject,
                new Func2<Boolean, Integer, Pair>() {
                    @Override
                    public Pair call(Boolean isConference, Integer participantCount) {
                        if (isConference) {
                            return new Pair<>(participantCount, maxConferenceParticipants);
                        } else {
                            return new Pair<>(participantCount, maxRoomParticipants);
                        }
                    }
                }
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair>() {
                    @Override
                    public void call(Pair pair) {
                        getView().setParticipantCount((Integer) pair.first, (Integer) pair.second);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * A single listener, registered with both managers in onCreate and removed in onDestroy.
     */
    private BaseConferenceListener conferenceListener = new BaseConferenceListener() {

        @Override
        public void onMediaChannelsChanged(String groupId, List<M800ConferenceMediaChannel> channels) {
            // Only a channel change for this room toggles the conference flag, with empty channels
            // meaning not in conference. The member list reloads for any group.
            if (TextUtils.equals(groupId, roomId)) {
                setConferenceEnabled(!channels.isEmpty());
            }
            loadParticipants();
        }

        @Override
        public void onGroupNameChanged(String groupId, String name) {
            getView().onNameUpdated(name);
        }

        @Override
        public void onGroupImageChanged(String groupId) {
            loadRoomDetails();
        }

        @Override
        public void onGroupThemeChanged(String groupId, String newThemeId) {
            getView().onThemeChanged(newThemeId);
        }

        @Override
        public void onCurrentUserLeft(String groupId) {
            getView().exit();
        }

        @Override
        public void onMemberJoined(String groupId, IM800MultiUserChatRoomParticipant joinedParticipant) {
            // The count rises by one without a reload, and the new member is appended, so its row
            // is the last index.
            setParticipantCount(participantCount + 1);
            MucParticipant participant = new MucParticipant(joinedParticipant);
            participants.add(participant);
            getView().onNewParticipantJoined(participants.size() - 1);
        }

        @Override
        public void onMemberLeft(String groupId, IM800MultiUserChatRoomParticipant leftParticipant) {
            setParticipantCount(participantCount - 1);
            // A temporary wrapper is enough for the lookup because equals compares JIDs only.
            MucParticipant participant = new MucParticipant(leftParticipant);
            int index = participants.indexOf(participant);
            if (index > -1) {
                participants.remove(index);
                getView().onParticipantLeft(index);
            }
        }

        @Override
        public void onRoleChanged(String groupId, IM800MultiUserChatRoomParticipant participant) {
            if (TextUtils.equals(participant.getJID(), userJid)) {
                // Update the setting panel if the current user's role changes
                setAdmin(participant.getRole() == IM800MultiUserChatRoomParticipant.Role.Admin);
            }

            // The stored entry keeps its conference state and only receives the new participant
            // data.
            MucParticipant mucParticipant = new MucParticipant(participant);
            int index = participants.indexOf(mucParticipant);
            if (index > -1) {
                participants.get(index).setParticipant(participant);
                getView().onParticipantInfoUpdated(index);
            }
        }

        @Override
        public void onMemberMediaChannelsChanged(String groupId, String memberJid, List<M800ConferenceMediaChannel> channels) {
            // Any member's channel change rebuilds the whole list so that every state is fresh.
            loadParticipants();
        }
    };

    @Override
    public void updateRoomName(final String newName) {
        // These write actions run on handlerThread and pass no callback, so nothing here reacts to
        // their result directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomManager.changeChatRoomName(roomId, newName, null);
            }
        });
    }

    @Override
    void updateTheme(final String themeId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomManager.changeChatRoomThemeId(roomId, themeId, null);
            }
        });
    }

    @Override
    public void addSelectedMembers(final String[] newParticipantJids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomManager.inviteMembers(roomId, newParticipantJids, null);
            }
        });
    }

    @Override
    public void kickParticipant(final MucParticipant participant) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomManager.kickMember(roomId, participant.getJid(), null);
            }
        });
    }

    @Override
    public void leaveRoom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                roomManager.leaveRoom(roomId, null);
            }
        });
    }

    @Override
    void muteParticipant(final MucParticipant participant) {
        // Muting works only in conference mode; otherwise the tap does nothing.
        if (!isConferenceEnabled) {
            return;
        }

        final String jid = participant.getJid();
        // The current state chooses the request: a muted member is unmuted, and any other member
        // is muted.
        final boolean muted = participant.isMuted();

        // Blocks until the mute/unmute request reports back, then emits the resulting muted state
        Subscription subscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws InterruptedException {
                // The latch keeps this io thread waiting until either callback fires, so the
                // callable returns the settled state.
                final CountDownLatch latch = new CountDownLatch(1);
                final List<String> jids = new ArrayList<>();
                jids.add(jid);

                // Starts at the old state, so an error leaves it unchanged and only complete flips
                // it. For example, muted true and a successful unmute give false, then state
                // NORMAL.
                final AtomicBoolean mutedResult = new AtomicBoolean(muted);

                SetParticipantMediaChannelsCallback setChannelsCallback = new SetParticipantMediaChannelsCallback() {
                    @Override
                    public void complete(String conferenceId, List<String> memberIds, List<M800ConferenceMediaChannel> mediaChannels) {
                        mutedResult.set(!muted);
                        latch.countDown();
                    }

                    @Override
                    public void error(String conferenceId, List<String> memberIds, List<M800ConferenceMediaChannel> mediaChannels, M800ConferenceError error) {
                        latch.countDown();
                    }
                };

                if (muted) {
                    conferenceManager.unmuteParticipants(roomId, jids, setChannelsCallback);
                } else {
                    conferenceManager.muteParticipants(roomId, jids, setChannelsCallback);
                }

                // await has no timeout; it returns once complete or error counts down.
                latch.await();
                return mutedResult.get();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The clicked object is updated directly, and indexOf by JID finds its row
                        // to refresh.
                        participant.setState(result ? MucParticipant.State.MUTED : MucParticipant.State.NORMAL);
                        int index = participants.indexOf(participant);
                        if (index > -1) {
                            getView().onParticipantInfoUpdated(index);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    void onParticipantClicked(MucParticipant participant) {
        // Only admins get options, and never for their own entry.
        if (!isAdmin || TextUtils.equals(participant.getJid(), userJid)) {
            return;
        }

        // Demote is offered only in conference mode and only for a member that has media channels.
        boolean demotable = isConferenceEnabled && participant.supportsConference();

        getView().showParticipantOptionsDialog(participant, demotable);
    }

    @Override
    void startMemberSelection() {
        // Uses the cap for the current mode. With a room cap of 50 and 12 members, 38
        // can still join.
        int leftToJoin = (isConferenceEnabled ? maxConferenceParticipants : maxRoomParticipants) - participantCount;
        getView().startMemberSelectionActivity(leftToJoin);
    }

    @Override
    protected void onCreate() {
        // The thread must exist before onStart, since every load subscribes on its looper.
        handlerThread = new HandlerThread(TAG + "-handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        roomManager.addChatRoomListener(roomId, conferenceListener);
        conferenceManager.addListener(conferenceListener);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed first so no event reaches a view being torn down. Subscriptions
        // are cancelled before the subjects complete.
        roomManager.removeChatRoomListener(conferenceListener);
        conferenceManager.removeListener(conferenceListener);
        handlerThread.quit();

        subscriptions.unsubscribe();

        // Once completed, the subjects make the setter callbacks below skip late results through
        // hasCompleted.
        muteNotificationSubject.onCompleted();
        smartNotificationSubject.onCompleted();
        adminSubject.onCompleted();
        conferenceSubject.onCompleted();
        participantCountSubject.onCompleted();
    }

    @Override
    protected void onResume() {
        getView().setClearSystemMessageButtonEnabled(true);
        getView().setLeaveButtonEnabled(true);
    }

    @Override
    protected void onStart() {
        // The four loads run independently. The button bindings update only after role, conference
        // flag and count have all arrived.
        loadRoomDetails();
        loadParticipants();
        loadRole();
        checkConferenceSupport();
    }

    @Override
    void setMuteNotification(final boolean enabled) {
        // true maps to notifications ON, matching how loadRoomDetails fills the switch.
        final M800RoomNotificationStatus status = enabled
                ? M800RoomNotificationStatus.ON : M800RoomNotificationStatus.OFF;

        handler.post(new Runnable() {
            @Override
            public void run() {
                roomManager.setRoomNotificationStatus(roomId, status, new IM800MultiUserChatRoomManager.SetRoomNotificationStatusCallback() {
                    @Override
                    public void complete(String s, M800RoomNotificationStatus m800RoomNotificationStatus) {
                        // Success emits the requested value; an error emits its opposite to put
                        // the switch back.
                        if (!muteNotificationSubject.hasCompleted()) {
                            muteNotificationSubject.onNext(enabled);
                        }
                    }

                    @Override
                    public void error(String s, M800ChatRoomError m800ChatRoomError, String s1) {
                        if (!muteNotificationSubject.hasCompleted()) {
                            muteNotificationSubject.onNext(!enabled);
                        }
                    }
                });
            }
        });
    }

    @Override
    void changeRoomIcon() {
        // Icon, name and theme dialogs open only for admins; for others the tap does nothing.
        if (isAdmin) {
            getView().showChangeRoomIconDialog();
        }
    }

    @Override
    void onRoomIconPicked(final Context context, final Uri imageUri) {
        // Runs on handlerThread, and the chosen image is sent as a URI source wrapped with the
        // given context.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaUtils.getThumbnailFromUri(context, imageUri);
                M800UriSource uriSource = new M800UriSource(context, imageUri);
                roomManager.changeChatRoomIcon(roomId, uriSource, null);
            }
        });
    }

    @Override
    void onRoomNameClicked() {
        if (isAdmin) {
            getView().showChangeRoomNameDialog();
        }
    }

    @Override
    void setSmartNotification(final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Success emits the value the SDK reports; an error emits the opposite of the
                // request.
                roomManager.setSmartNotificationEnabled(roomId, enabled, new IM800MultiUserChatRoomManager.SetSmartNotificationCallback() {
                    @Override
                    public void complete(String s, boolean result) {
                        if (!smartNotificationSubject.hasCompleted()) {
                            smartNotificationSubject.onNext(result);
                        }
                    }

                    @Override
                    public void error(String s, M800ChatRoomError m800ChatRoomError, String s1) {
                        if (!smartNotificationSubject.hasCompleted()) {
                            smartNotificationSubject.onNext(!enabled);
                        }
                    }
                });
            }
        });
    }

    @Override
    void switchToConference() {
        // The flag picks the direction: in conference mode it demotes, otherwise it promotes.
        // Unlike the other actions, this call is made on the caller's thread.
        if (isConferenceEnabled) {
            // Demote to muc chat
            conferenceManager.demoteChatRoom(roomId, null);
        } else {
            // Promote to conference
            conferenceManager.promoteChatRoom(roomId, null);
        }
    }

    @Override
    void onThemeClicked() {
        if (isAdmin) {
            getView().showChangeThemeDialog();
        }
    }

    @Override
    public void togglePromotion(final MucParticipant participant) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The role held in the wrapper decides: an admin is demoted, and any other role is
                // promoted.
                if (participant.getRole() == IM800MultiUserChatRoomParticipant.Role.Admin) {
                    roomManager.demoteAdministrator(roomId, participant.getJid(), null);
                } else {
                    roomManager.promoteMember(roomId, participant.getJid(), null);
                }
            }
        });
    }

    @Override
    public void clearAllMessages(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                M800SDK.getInstance().getChatMessageManager().deleteAllMessagesInRoom(roomId);

                // The broadcast goes out after the delete finishes. The action and extra key must
                // match the receivers.
                Intent intent = new Intent("action.message.cleared");
                intent.putExtra("extra.room.id", roomId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    void clearNonSystemMessages(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps system messages and sends the same cleared broadcast as clearAllMessages,
                // so the same receivers react.
                M800SDK.getInstance().getChatMessageManager().removeAllNonSystemChatMessages(roomId);

                Intent intent = new Intent("action.message.cleared");
                intent.putExtra("extra.room.id", roomId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }
}
