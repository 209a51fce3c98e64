/*
 * Creates or opens a chat room for the chosen contacts and sends the view to it. A single JID is
 * first looked up by the interactor: an existing one-to-one room opens at once, and otherwise the
 * SDK creates one. Several JIDs create a group room, but only when a name is given. Navigation
 * waits for two events that can come in either order: the creation callback marks the room as
 * pending, and the SDK room-created listener adds the room id to a set. Whichever event arrives
 * second triggers the move. The listeners are registered on attach and removed on detach.
 */
package com.m800.uikit.createchatroom;

import androidx.collection.ArraySet;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.module.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.Set;

public class M800CreateChatRoomPresenter extends UIKitBasePresenter<CreateChatRoomContract.View> implements CreateChatRoomContract.Presenter {
    /**
     * Holds the presenter through a weak reference, so an SDK callback that arrives after the
     * presenter is gone is dropped instead of keeping the presenter alive.
     */
    private WeakCreateCallback createCallback = new WeakCreateCallback(this);
    private CreateChatRoomListener singleUserListener = new CreateChatRoomListener() {
        @Override
        public void onChatRoomCreated(String roomID) {
            // Records the id so that a later onRoomReady can find it, and navigates now if the
            // creation callback already marked this room as pending.
            sucRoomIds.add(roomID);
            gotoSucRoomIfPending(pendingJid, roomID);
        }
    };
    private CreateChatRoomListener multiUserListener = new CreateChatRoomListener() {
        @Override
        public void onChatRoomCreated(String roomID) {
            // Same pattern as the single-user listener, but it feeds the group room set.
            mucRoomIds.add(roomID);
            gotoMucRoomIfPending(roomID);
        }
    };

    /**
     * Ids of rooms the SDK reported as created while the listeners were registered. Nothing here
     * clears them, so each id stays known for the presenter's life.
     */
    private Set mucRoomIds = new ArraySet();
    private Set sucRoomIds = new ArraySet();

    private IM800MultiUserChatRoomManager multiUserManager = getM800SdkModule().getMultiUserChatRoomManager();
    private IM800SingleUserChatRoomManager singleUserManager = getM800SdkModule().getSingleUserChatRoomManager();

    /**
     * The room whose creation callback has arrived and which still awaits navigation; it is reset
     * to null once navigation has happened.
     */
    String pendingRoomId;
    String pendingJid;

    private CreateRoomInteractor createInteractor;

    public M800CreateChatRoomPresenter(ModuleManager moduleManager) {
        super(moduleManager);

        createInteractor = new CreateRoomInteractor(this, moduleManager);
    }

    private void onRoomReady(String roomId, String jid) {
        // Wait for the Create (Sdk event) or Goto (Presenter event) event, which ever comes later
        pendingRoomId = roomId;
        pendingJid = jid;

        // For example, if multiUserListener has already added room R, a completion for R navigates
        // at once. If it has not, R stays pending until the listener sees it.
        if (mucRoomIds.contains(roomId)) {
            getLogger().d("M800CreateChatRoomPresenter", "Muc Room ready:" + roomId);

            gotoMucRoomIfPending(roomId);
        } else if (sucRoomIds.contains(roomId)) {
            getLogger().d("M800CreateChatRoomPresenter", "Suc Room ready:" + roomId);

            gotoSucRoomIfPending(jid, roomId);
        } else {
            getLogger().d("M800CreateChatRoomPresenter", "Room not ready yet, now wait for the Suc/Muc created event...");
        }
    }

    private void showCreateError(M800ChatRoomError error) {
        // Progress is hidden before the error dialog so the dialog is not left under a spinner.
        getView().setProgressDisplayed(false);
        getView().showError(error.getDescription());
    }

    @Override
    public void createChatRoom(String[] jids, String roomName) {
        // Progress is shown before either branch. It is hidden only by showCreateError, while
        // successful navigation finishes the screen instead.
        getView().setProgressDisplayed(true);

        if (jids.length == 1) {
            String jid = jids[0];

            // The interactor looks for an existing one-to-one room before anything is created.
            createInteractor.execute(jid);
        } else if (jids.length > 1) {
            if (roomName != null) {
                // The group completion callback carries no single participant, so onRoomReady
                // receives a null JID for group rooms.
                multiUserManager.createChatRoom(roomName, jids, createCallback);
            }
        }
    }

    @Override
    public void detachView() {
        // Listeners are removed before the base detach, so SDK events between detach and the next
        // attach do not reach the id sets.
        multiUserManager.removeChatRoomListener(multiUserListener);
        singleUserManager.removeChatRoomListener(singleUserListener);

        super.detachView();
    }

    void gotoMucRoomIfPending(String roomId) {
        if (pendingRoomId != null && pendingRoomId.equals(roomId)) {
            getView().gotoMucRoom(pendingRoomId);

            // Clearing the pending id means navigation happens at most once per room, even if both
            // paths fire.
            pendingRoomId = null;
        }
    }

    void gotoSucRoomIfPending(String participant, String roomId) {
        if (pendingRoomId != null && pendingRoomId.equals(roomId)) {
            getView().gotoSucRoom(participant, pendingRoomId);

            pendingRoomId = null;
        }
    }

    @Override
    public void attachView(CreateChatRoomContract.View view) {
        super.attachView(view);

        // Registered after the base attach, so a created event that triggers navigation finds the
        // attached view.
        multiUserManager.addChatRoomListener(multiUserListener);
        singleUserManager.addChatRoomListener(singleUserListener);
    }

    @Override
    public void createChatRoom(String[] jids) {
        // One JID skips the name prompt. More than one asks the view for a name, and the view
        // calls back with it. An empty array does nothing.
        if (jids.length == 1) {
            createChatRoom(jids, null);
        } else if (jids.length > 1) {
            getView().gotoChatRoomNameInput();
        }
    }

    private static class WeakCreateCallback implements IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback, IM800MultiUserChatRoomManager.CreateMultiUserChatRoomCallback {
        private WeakReference presenterRef;

        public WeakCreateCallback(M800CreateChatRoomPresenter presenter) {
            presenterRef = new WeakReference(presenter);
        }

        @Override
        public void complete(String roomId, String participant) {
            // The single-user completion forwards the participant JID so the view can open the
            // one-to-one room.
            if (presenterRef.get() != null) {
                ((M800CreateChatRoomPresenter)presenterRef.get()).onRoomReady(roomId, participant);
            }
        }

        @Override
        public void error(String roomId, M800ChatRoomError error, String errorMessage) {
            if (presenterRef.get() != null) {
                ((M800CreateChatRoomPresenter)presenterRef.get()).showCreateError(error);
            }
        }

        @Override
        public void complete(String roomId, String subject, String[] participants) {
            // A group completion has no single participant, so null is passed.
            if (presenterRef.get() != null) {
                ((M800CreateChatRoomPresenter)presenterRef.get()).onRoomReady(roomId, null);
            }
        }

        @Override
        public void error(String subject, String[] participants, M800ChatRoomError error, String errorMessage) {
            if (presenterRef.get() != null) {
                ((M800CreateChatRoomPresenter)presenterRef.get()).showCreateError(error);
            }
        }
    }

    private static class CreateRoomInteractor extends M800UIKitInteractor<M800CreateChatRoomPresenter, String, String, String> {
        public CreateRoomInteractor(M800CreateChatRoomPresenter parent, ModuleManager moduleManager) {
            super(parent, moduleManager);
        }

        @Override
        protected String onExecute(String jid) {
            // Returns the id of an existing one-to-one room for the JID, or null when there is
            // none. That result decides between opening a room and creating one.
            return findRoomIdByJid(jid);
        }

        protected String findRoomIdByJid(String jid) {
            IM800ChatRoom chatRoom = getParent().singleUserManager.getChatRoomByJID(jid);

            if (chatRoom != null) {
                return chatRoom.getRoomID();
            }

            return null;
        }

        @Override
        protected void onSuccess(M800CreateChatRoomPresenter presenter, String jid, String roomId) {
            openOrCreateRoom(presenter, jid, roomId);
        }

        protected void openOrCreateRoom(M800CreateChatRoomPresenter presenter, String jid, String roomId) {
            // An existing room opens directly without waiting for a created event. A null id asks
            // the SDK to create the room, and the result returns through the shared weak callback
            // into onRoomReady.
            if (roomId != null) {
                // Show Suc Room
                getParent().getView().gotoSucRoom(jid, roomId);
            } else {
                getParent().singleUserManager.createChatRoom(jid, getParent().createCallback);
            }
        }
    }
}
