/*
 * Drives the conference call screen for one chat room. start() finds or places the call for that
 * room and subscribes one shared listener to the chat room and the call session. It then pushes
 * the current state, mute, speaker, room name, user role and participant list to the View. SDK
 * lookups run on the io scheduler and post their results back to the main thread, where the
 * participant map, the current role and the talking-time handler are read and written. Later room
 * and call events update that map and re-send a sorted list to the View. release() drops the
 * listeners, subscriptions and timer.
 */
package com.m800.conference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.m800.contact.UserProfileCache;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant.Role;
import com.m800.sdk.conference.IM800ConferenceManager;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class ConferenceCallPresenterImpl implements ConferenceCallPresenter {

  private final String chatRoomId;
  private final View view;
  /**
   * Holds every async load so release() can cancel them; once unsubscribed, an RxJava
   * CompositeSubscription also unsubscribes anything added later, so loads started after release()
   * never deliver.
   */
  private final CompositeSubscription subscriptions;
  /**
   * Bound to the main looper, so the talking-time updates run on the UI thread.
   */
  private final Handler handler;

  private ConferenceEventListener eventListener;
  private IM800ConferenceManager conferenceManager;
  private IM800MultiUserChatRoomManager chatRoomManager;
  /**
   * Null until start() runs; most action methods call it directly and so need start() first.
   */
  private IM800ConferenceSession conferenceSession;
  /**
   * Keyed by participant JID; the View only ever gets the values after they are sorted with
   * participantComparator.
   */
  private Map participants = new LinkedHashMap<>();
  private Comparator participantComparator = new ConferenceParticipantComparator();
  /**
   * Null until loadCurrentUserRole or onRoleChanged delivers a role; while null, the admin-only
   * actions below do nothing.
   */
  private Role currentUserRole;
  private JoinedConferenceSessionHelper sessionHelper;
  /**
   * Captured once at construction and compared against in onRoleChanged.
   */
  private String userJid;

  /**
   * Reposts itself through updateTalkingTime, forming a once-per-second loop on the handler.
   */
  private Runnable talkingTimeUpdater = new Runnable() {
    @Override
    public void run() {
      updateTalkingTime();
    }
  };

  ConferenceCallPresenterImpl(Context ctx, String chatRoomId, View view) {
    this.chatRoomId = chatRoomId;
    this.view = view;
    this.subscriptions = new CompositeSubscription();
    this.eventListener = new ConferenceEventListener();
    this.conferenceManager = M800ConferenceManager.getInstance(ctx);
    this.chatRoomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
    this.sessionHelper = JoinedConferenceSessionHelper.getInstance(ctx);
    this.userJid = M800SDK.getInstance().getUserJID();
    this.handler = new Handler(Looper.getMainLooper());
  }

  private void startTalkingTimer() {
    // Removing any pending run first keeps a single update chain, even when Talking is reported
    // more than once, for example by start() and then by the session listener.
    handler.removeCallbacks(talkingTimeUpdater);
    updateTalkingTime();
  }

  private void stopTalkingTimer() {
    handler.removeCallbacks(talkingTimeUpdater);
  }

  private void updateTalkingTime() {
    // Reads the session directly, so this must only run after start() has set conferenceSession.
    view.onTalkingTimeUpdate(conferenceSession.getTalkingTime());
    // Roughly every 1000 ms the View gets the latest talking time, until stopTalkingTimer removes
    // the posted runnable.
    handler.postDelayed(talkingTimeUpdater, 1000);
  }

  private void loadChatRoomName() {
    Subscription subscription = Observable
        .fromCallable(new Callable<String>() {
          @Override
          public String call() {
            IM800MultiUserChatRoomManager chatRoomManager = M800SDK.getInstance()
                .getMultiUserChatRoomManager();
            final String chatRoomName;
            IM800MultiUserChatRoom chatRoom = chatRoomManager.getChatRoomById(chatRoomId);
            // A room the manager doesn't know yields null, which is passed on to the View as the
            // name.
            if (chatRoom == null) {
              chatRoomName = null;
            } else {
              chatRoomName = chatRoom.getRoomName();
            }
            return chatRoomName;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
          @Override
          public void call(String chatRoomName) {
            view.onChatRoomNameChanged(chatRoomName);
          }
        });

    subscriptions.add(subscription);
  }

  private void loadCurrentUserRole() {
    Subscription subscription = Observable
        .fromCallable(new Callable<Role>() {
          @Override
          public Role call() {
            String userJid = M800SDK.getInstance().getUserJID();
            IM800MultiUserChatRoomParticipant participant =
                chatRoomManager.findParticipant(userJid, chatRoomId);
            return participant.getRole();
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Role>() {
          @Override
          public void call(Role role) {
            // Stored before the View is told, so admin actions already work when the View reacts
            // to the new role.
            currentUserRole = role;
            view.onCurrentUserRoleChanged(role);
          }
        });

    subscriptions.add(subscription);
  }

  private void loadParticipants() {
    Subscription subscription = Observable
        .fromCallable(new Callable<Map>() {
          @Override
          public Map call() {
            // Each room participant becomes an entry, active only if it is also in the joined
            // list: with all = [a, b, c] and joined = [b], b is active and a and c are inactive;
            // each entry's state comes from its media channels.
            List<String> allPartProfiles = conferenceSession.getAllParticipantsJIDs();
            List<String> joinedParticipantProfiles = conferenceSession.getJoinedParticipantsJIDs();
            ConferenceParticipant participant;
            Map participants = new LinkedHashMap<String, ConferenceParticipant>();
            for (String jid : allPartProfiles) {
              participant = new ConferenceParticipant(jid);
              participants.put(jid, participant);
              participant.setActive(joinedParticipantProfiles.contains(jid));
              participant.updateState(conferenceSession.getParticipantChannels(jid));
            }
            return participants;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Map>() {
          @Override
          public void call(Map participantsMap) {
            // The map is built locally off the main thread and only swapped into the shared map
            // here, on the main thread, where event handlers also read it.
            setParticipants(participantsMap);
          }
        });

    subscriptions.add(subscription);
  }

  private void setParticipants(Map participantsMap) {
    // Clearing first drops any entry added by an event that is not in the loaded participant list.
    participants.clear();
    participants.putAll(participantsMap);
    notifyParticipantsLoaded();
  }

  private void notifyParticipantsLoaded() {
    List<ConferenceParticipantInfo> participantInfos = new ArrayList<>();
    for (Object value : participants.values()) {
      participantInfos.add((ConferenceParticipantInfo) value);
    }
    // Sorted on every notification, so the View's order depends on the comparator, not on when
    // entries were added.
    Collections.sort(participantInfos, participantComparator);
    view.onParticipantsLoaded(participantInfos);
  }

  @Override
  public void endCall() {
    conferenceManager.endConferenceCall(chatRoomId, null);
  }

  @Override
  public Observable getUserProfile(String jid) {
    // Profiles come from the shared UserProfileCache; only the delivery thread is set here.
    return UserProfileCache.getInstance().get(jid)
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void hangUp() {
    conferenceSession.hangup();
  }

  @Override
  public void unmuteParticipant(String jid) {
    // Silently ignored unless the current user is known to be an admin of the room.
    if (currentUserRole == Role.Admin) {
      conferenceSession.unmuteParticipant(jid, null);
    }
  }

  @Override
  public void inviteParticipant(String jid) {
    if (currentUserRole == Role.Admin) {
      List<String> jids = new ArrayList<>();
      jids.add(jid);
      // The SDK call takes a list, so the single JID is wrapped in one.
      conferenceManager.inviteMembers(chatRoomId, jids, null);
    }
  }

  @Override
  public void muteParticipant(String jid) {
    if (currentUserRole == Role.Admin) {
      conferenceSession.muteParticipant(jid, null);
    }
  }

  @Override
  public void release() {
    // Pending loads are cancelled first, so none of them reaches the View after release.
    subscriptions.unsubscribe();
    stopTalkingTimer();
    chatRoomManager.removeChatRoomListener(eventListener);

    // The session is still null if release() runs before start().
    if (conferenceSession != null) {
      conferenceSession.removeCallSessionListener(eventListener);
      conferenceSession.removeParticipantStateListener(eventListener);
    }
  }

  @Override
  public void start() {
    // Reuses a session already running for this room; only a newly placed call is handed to the
    // helper that shows the joined-call notification.
    conferenceSession = conferenceManager.getConferenceSession(chatRoomId);
    if (conferenceSession == null) {
      conferenceSession = conferenceManager.makeConferenceCall(chatRoomId);
      sessionHelper.setJoinedSession(conferenceSession);
    }

    // An already ended session gets no listeners, and the View is told the call ended instead.
    if (conferenceSession.getState() != IM800CallSession.State.Terminated &&
        conferenceSession.getState() != IM800CallSession.State.Destroyed) {

      chatRoomManager.addChatRoomListener(chatRoomId, eventListener);
      conferenceSession.addParticipantStateListener(eventListener);
      conferenceSession.addCallSessionListener(eventListener);

      // Trigger state change event
      eventListener.onStateChange(conferenceSession.getState());
      // Mute and speaker are pushed once here; later, mute is pushed by toggleMute and speaker by
      // the onSpeakerToggled callback.
      view.onMuted(conferenceSession.isMuted());
      view.onSpeakerToggled(conferenceSession.isSpeakerOn());
      loadChatRoomName();
      loadCurrentUserRole();
      loadParticipants();
    } else {
      view.onCallEnded(6, null);
    }
  }

  @Override
  public void toggleMute() {
    conferenceSession.toggleMute();
    // The View is refreshed right away from the session, whereas toggleSpeaker waits for the
    // onSpeakerToggled callback.
    view.onMuted(conferenceSession.isMuted());
  }

  @Override
  public void toggleSpeaker() {
    conferenceSession.toggleSpeaker();
  }

  /**
   * One object serves as chat room listener, call session listener and participant state listener,
   * so release() removes it from each of these.
   */
  private class ConferenceEventListener extends BaseConferenceListener
      implements IM800CallSession.Listener, IM800ConferenceSession.ParticipantStateListener {

    @Override
    public void onSpeakerToggled(boolean enabled) {
      view.onSpeakerToggled(enabled);
    }

    @Override
    public void onStateChange(IM800CallSession.State callState) {
      switch (callState) {
        case Terminated:
        case Destroyed: {
          stopTalkingTimer();
          // Both end states stop the timer and hand the session's terminate code and error to the
          // View.
          view.onCallEnded(conferenceSession.getTerminateCode(), conferenceSession.getConferenceError());
          break;
        }
        case Talking: {
          startTalkingTimer();
          view.onCallBeginTalking();
        }
        default:
          break;
      }
    }

    /**
     * Builds one participant off the main thread from the session's joined list and media
     * channels, then stores or overwrites it under its JID and re-sends the list; a failed lookup
     * is dropped, leaving that JID out of the map.
     */
    private void addParticipant(final String jid) {
      Subscription subscription = Observable
          .fromCallable(new Callable<ConferenceParticipant>() {
            @Override
            public ConferenceParticipant call() {
              ConferenceParticipant participant = new ConferenceParticipant(jid);
              participant.setActive(conferenceSession.getJoinedParticipantsJIDs().contains(jid));
              participant.updateState(conferenceSession.getParticipantChannels(jid));
              return participant;
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<ConferenceParticipant>() {
                       @Override
                       public void call(ConferenceParticipant participant) {
                         participants.put(jid, participant);
                         notifyParticipantsLoaded();
                       }
                     },
              new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  // Errors are ignored
                }
              });

      subscriptions.add(subscription);
    }

    @Override
    public void onGroupNameChanged(String chatRoomId, String newName) {
      view.onChatRoomNameChanged(newName);
    }

    @Override
    public void onMemberJoined(String chatRoomId, IM800MultiUserChatRoomParticipant participant) {
      String jid = participant.getJID();
      addParticipant(jid);
    }

    @Override
    public void onMemberLeft(String chatRoomId, IM800MultiUserChatRoomParticipant participant) {
      // A member leaving the chat room removes the entry, whereas onParticipantLeft only marks it
      // inactive.
      participants.remove(participant.getJID());
      notifyParticipantsLoaded();
    }

    @Override
    public void onParticipantJoined(String callId, String participantId) {
      // An unknown JID is loaded asynchronously; a known one is flagged active and re-sent at
      // once.
      if (!participants.containsKey(participantId)) {
        addParticipant(participantId);
      } else {
        ((ConferenceParticipant) participants.get(participantId)).setActive(true);
        notifyParticipantsLoaded();
      }
    }

    @Override
    public void onParticipantLeft(String callId, String participantId) {
      // Unknown JIDs are ignored, since there is no entry to deactivate.
      if (participants.containsKey(participantId)) {
        ((ConferenceParticipant) participants.get(participantId)).setActive(false);
        notifyParticipantsLoaded();
      }
    }

    @Override
    public void onParticipantMediaChannelChanged(String callId,
        String participantId,
        List channels) {
      if (participants.containsKey(participantId)) {
        ConferenceParticipant participant;
        ConferenceParticipant thisParticipant =
            (ConferenceParticipant) participants.get(participantId);
        // A non-empty channel list is reported as a mute change and an empty one as a change in
        // conference support; in both cases the entry is updated from that list first.
        if (channels.size() > 0) {
          thisParticipant.updateState(channels);
          participant = (ConferenceParticipant) participants.get(participantId);
          view.onParticipantMuteStatusChanged(thisParticipant.isMuted(), participant);
        } else {
          thisParticipant.updateState(channels);
          participant = (ConferenceParticipant) participants.get(participantId);
          view.onParticipantConferenceSupportChanged(thisParticipant.isConferenceSupported(),
              participant);
        }
      }
    }

    @Override
    public void onRoleChanged(String chatRoomId, IM800MultiUserChatRoomParticipant participant) {
      // Only role changes for the signed-in user are used; TextUtils.equals also handles a null
      // JID on either side.
      if (TextUtils.equals(userJid, participant.getJID())) {
        currentUserRole = participant.getRole();
        view.onCurrentUserRoleChanged(participant.getRole());
      }
    }
  }
}
