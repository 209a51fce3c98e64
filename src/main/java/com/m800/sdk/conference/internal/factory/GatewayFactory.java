/*
 * Builds conference tasks and handlers, handing each one the single ConferenceDependencies object
 * given to the constructor. Every method constructs and returns a fresh object on each call.
 * Nothing is cached or tracked, so the products share state only through that dependencies object.
 * The factory holds no other state, and its methods need no call order: any of them can be called
 * first, and calling one twice gives two independent objects.
 */
package com.m800.sdk.conference.internal.factory;

import com.m800.sdk.conference.internal.ConferenceRoomMembers;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.task.ChangeMediaChannelTask;
import com.m800.sdk.conference.internal.task.CheckParticipantTask;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;
import com.m800.sdk.conference.internal.task.ConferenceJoinTask;
import com.m800.sdk.conference.internal.task.ConferenceListTask;
import com.m800.sdk.conference.internal.task.CreateRoomTask;
import com.m800.sdk.conference.internal.task.FetchInvitableParticipantsTask;
import com.m800.sdk.conference.internal.task.InviteParticipantsTask;
import com.m800.sdk.conference.internal.task.RejectCallTask;
import com.m800.sdk.conference.internal.task.SetParticipantChannelsTask;
import com.m800.sdk.conference.internal.task.SyncConferencesTask;
import com.m800.sdk.conference.internal.task.TerminateConferenceTask;
import com.m800.sdk.conference.internal.task.UpdateCallStateTask;
import com.m800.sdk.conference.internal.g.handler.GsmCallHandler;
import com.m800.sdk.conference.internal.g.handler.MediaChangeHandler;
import com.m800.sdk.conference.internal.g.handler.LeaveRoomHandler;
import com.m800.sdk.conference.internal.g.handler.RoomCleanupHandler;
import com.m800.sdk.conference.internal.g.handler.ChatRoomGroupHandler;
import com.m800.sdk.conference.internal.g.handler.ConferenceStateRequest;
import com.m800.sdk.conference.internal.g.handler.MuteEventHandler;
import com.m800.sdk.conference.internal.g.handler.ConferenceOperation;
import com.m800.sdk.conference.internal.g.handler.SessionCancelHandler;
import com.m800.sdk.conference.internal.g.handler.MembersSyncHandler;
import com.m800.sdk.conference.internal.g.handler.MembersRemoveHandler;
import com.m800.sdk.conference.internal.g.a.session.ConferenceCloseHandler;
import com.m800.sdk.conference.internal.g.a.session.ConferenceStopHandler;
import com.m800.sdk.conference.internal.g.a.session.EndCallHandler;
import com.m800.sdk.conference.internal.g.a.session.IncomingConferenceHandler;
import com.m800.sdk.conference.internal.g.a.session.ParticipantLeaveHandler;

import java.util.List;

public class GatewayFactory {

    /**
     * Package-private and not final; each product receives whatever this field holds at the moment
     * it is built.
     */
    ConferenceDependencies dependencies;

    public GatewayFactory(ConferenceDependencies dependencies) {
        // No null check is done here.
        this.dependencies = dependencies;
    }

    /**
     * Every constructor here takes dependencies alone, except the two room handlers at the end.
     */
    public CreateRoomTask newCreateRoomTask() {
        // Each product is built only from dependencies, so none of these methods relies on another
        // having been called.
        return new CreateRoomTask(dependencies);
    }

    public ConferenceJoinTask newConferenceJoinTask() {
        return new ConferenceJoinTask(dependencies);
    }

    public ChangeMediaChannelTask newChangeMediaChannelTask() {
        return new ChangeMediaChannelTask(dependencies);
    }

    public SetParticipantChannelsTask newSetParticipantChannelsTask() {
        return new SetParticipantChannelsTask(dependencies);
    }

    public SyncConferencesTask newSyncConferencesTask() {
        return new SyncConferencesTask(dependencies);
    }

    /**
     * RoomCleanupHandler sits among the tasks but is created the same way, with nothing bound to a
     * room.
     */
    public RoomCleanupHandler newRoomCleanupHandler() {
        return new RoomCleanupHandler(dependencies);
    }

    public InviteParticipantsTask newInviteParticipantsTask() {
        return new InviteParticipantsTask(dependencies);
    }

    public RejectCallTask newRejectCallTask() {
        return new RejectCallTask(dependencies);
    }

    /**
     * This handler and the session handlers further down come from the g.a.session package, while
     * the other handlers come from g.handler.
     */
    public IncomingConferenceHandler newIncomingConferenceHandler() {
        return new IncomingConferenceHandler(dependencies);
    }

    public SessionCancelHandler newSessionCancelHandler() {
        return new SessionCancelHandler(dependencies);
    }

    public TerminateConferenceTask newTerminateConferenceTask() {
        return new TerminateConferenceTask(dependencies);
    }

    /**
     * ConferenceStateRequest lives in another package but is built the same way, from dependencies
     * alone.
     */
    public ConferenceStateRequest newConferenceStateRequest() {
        // A second call gives another instance, not the earlier one.
        return new ConferenceStateRequest(dependencies);
    }

    /**
     * Typed as ConferenceOperation<String, List<MediaChannelInfo>>, so callers see only that interface and
     * not ConferenceListTask.
     */
    public ConferenceOperation<String, List<MediaChannelInfo>> newConferenceListTask() {
        // To reach ConferenceListTask-specific members, a caller would have to cast the returned
        // value.
        return new ConferenceListTask(dependencies);
    }

    public MediaChangeHandler newMediaChangeHandler() {
        return new MediaChangeHandler(dependencies);
    }

    /**
     * The stop, participant-leave, end-call and close handlers below all come from the same
     * session package.
     */
    public ConferenceStopHandler newConferenceStopHandler() {
        return new ConferenceStopHandler(dependencies);
    }

    public ParticipantLeaveHandler newParticipantLeaveHandler() {
        return new ParticipantLeaveHandler(dependencies);
    }

    public EndCallHandler newEndCallHandler() {
        return new EndCallHandler(dependencies);
    }

    public ConferenceCloseHandler newConferenceCloseHandler() {
        return new ConferenceCloseHandler(dependencies);
    }

    public MuteEventHandler newMuteEventHandler() {
        return new MuteEventHandler(dependencies);
    }

    /**
     * A new GsmCallHandler is created on every call, with the same dependencies as the rest.
     */
    public GsmCallHandler newGsmCallHandler() {
        return new GsmCallHandler(dependencies);
    }

    public UpdateCallStateTask newUpdateCallStateTask() {
        return new UpdateCallStateTask(dependencies);
    }

    public ChatRoomGroupHandler newChatRoomGroupHandler() {
        return new ChatRoomGroupHandler(dependencies);
    }

    public LeaveRoomHandler newLeaveRoomHandler() {
        return new LeaveRoomHandler(dependencies);
    }

    /**
     * CheckParticipantTask and FetchInvitableParticipantsTask are the last of the
     * dependencies-only builders.
     */
    public CheckParticipantTask newCheckParticipantTask() {
        return new CheckParticipantTask(dependencies);
    }

    public FetchInvitableParticipantsTask newFetchInvitableParticipantsTask() {
        return new FetchInvitableParticipantsTask(dependencies);
    }

    /**
     * The room is passed per call, so each handler is bound to its own room while sharing
     * dependencies.
     */
    public MembersSyncHandler newRoomMembersHandler(ConferenceRoomMembers room) {
        // Returns a MembersSyncHandler, with the room passed before dependencies; a null room is
        // not checked here.
        return new MembersSyncHandler(room, dependencies);
    }

    /**
     * Same pairing as newRoomMembersHandler: one room per handler, with dependencies shared.
     */
    public MembersRemoveHandler newRoomMembersUpdateHandler(ConferenceRoomMembers room) {
        // The handler returned under this name is a MembersRemoveHandler, so callers who need that
        // type must use this method.
        return new MembersRemoveHandler(room, dependencies);
    }

}
