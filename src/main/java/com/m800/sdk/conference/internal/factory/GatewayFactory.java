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

/**
 * Every task and handler shares the one ConferenceDependencies given at construction. Each method
 * returns a new instance and nothing is cached, so state held inside a task is never shared
 * between two calls.
 */
public class GatewayFactory {

    /**
     * Package-visible and not final; each later creation uses its current value.
     */
    ConferenceDependencies gateway;

    public GatewayFactory(ConferenceDependencies gateway) {
        this.gateway = gateway;
    }

    /**
     * Every constructor here takes gateway alone, except the two room handlers at the end.
     */
    public CreateRoomTask newCreateRoomTask() {
        return new CreateRoomTask(gateway);
    }

    public ConferenceJoinTask newConferenceJoinTask() {
        return new ConferenceJoinTask(gateway);
    }

    public ChangeMediaChannelTask newChangeMediaChannelTask() {
        return new ChangeMediaChannelTask(gateway);
    }

    public SetParticipantChannelsTask newSetParticipantChannelsTask() {
        return new SetParticipantChannelsTask(gateway);
    }

    public SyncConferencesTask newSyncConferencesTask() {
        return new SyncConferencesTask(gateway);
    }

    public RoomCleanupHandler newRoomCleanupHandler() {
        return new RoomCleanupHandler(gateway);
    }

    public InviteParticipantsTask newInviteParticipantsTask() {
        return new InviteParticipantsTask(gateway);
    }

    public RejectCallTask newRejectCallTask() {
        return new RejectCallTask(gateway);
    }

    public IncomingConferenceHandler newIncomingConferenceHandler() {
        return new IncomingConferenceHandler(gateway);
    }

    public SessionCancelHandler newSessionCancelHandler() {
        return new SessionCancelHandler(gateway);
    }

    public TerminateConferenceTask newTerminateConferenceTask() {
        return new TerminateConferenceTask(gateway);
    }

    /**
     * ConferenceStateRequest lives in another package but is built the same way, from gateway
     * alone.
     */
    public ConferenceStateRequest newConferenceStateRequest() {
        return new ConferenceStateRequest(gateway);
    }

    /**
     * Typed as ConferenceOperation<String, List<MediaChannelInfo>>, so callers see only that interface and
     * not ConferenceListTask.
     */
    public ConferenceOperation<String, List<MediaChannelInfo>> newConferenceListTask() {
        return new ConferenceListTask(gateway);
    }

    public MediaChangeHandler newMediaChangeHandler() {
        return new MediaChangeHandler(gateway);
    }

    public ConferenceStopHandler newConferenceStopHandler() {
        return new ConferenceStopHandler(gateway);
    }

    public ParticipantLeaveHandler newParticipantLeaveHandler() {
        return new ParticipantLeaveHandler(gateway);
    }

    public EndCallHandler newEndCallHandler() {
        return new EndCallHandler(gateway);
    }

    public ConferenceCloseHandler newConferenceCloseHandler() {
        return new ConferenceCloseHandler(gateway);
    }

    public MuteEventHandler newMuteEventHandler() {
        return new MuteEventHandler(gateway);
    }

    public GsmCallHandler newGsmCallHandler() {
        return new GsmCallHandler(gateway);
    }

    public UpdateCallStateTask newUpdateCallStateTask() {
        return new UpdateCallStateTask(gateway);
    }

    public ChatRoomGroupHandler newChatRoomGroupHandler() {
        return new ChatRoomGroupHandler(gateway);
    }

    public LeaveRoomHandler newLeaveRoomHandler() {
        return new LeaveRoomHandler(gateway);
    }

    public CheckParticipantTask newCheckParticipantTask() {
        return new CheckParticipantTask(gateway);
    }

    public FetchInvitableParticipantsTask newFetchInvitableParticipantsTask() {
        return new FetchInvitableParticipantsTask(gateway);
    }

    /**
     * The room is passed per call, so each handler is bound to its own room while sharing gateway.
     */
    public MembersSyncHandler newRoomMembersHandler(ConferenceRoomMembers room) {
        return new MembersSyncHandler(room, gateway);
    }

    /**
     * Same pairing as newRoomMembersHandler: one room per handler, with gateway shared.
     */
    public MembersRemoveHandler newRoomMembersUpdateHandler(ConferenceRoomMembers room) {
        return new MembersRemoveHandler(room, gateway);
    }

}
