/*
 * Shows an ongoing conference call: a three-column grid of participants, a status line with the
 * elapsed talking time, and mute, speaker, end-call and chat buttons. The activity is the passive
 * view of a ConferenceCallPresenterImpl created in onCreate. Button and dialog actions are
 * forwarded to the presenter, and the presenter reports back through the
 * ConferenceCallPresenter.View callbacks, which update the grid, the buttons and the status text.
 * The participant list and the current user's role are held here and decide which dialog a tap on
 * a participant opens. The presenter is started only after all views are bound, and it is released
 * in onDestroy.
 */
package com.m800.conference;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.call.CallPanelButton;
import com.m800.chat.ChatRoomActivity;
import com.m800.chat.demo.ApiBundleField;
import com.m800.conference.view.CircleImageView;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.user.IM800UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ConferenceCallActivity extends AppCompatActivity implements ConferenceCallPresenter.View, View.OnClickListener {

	private TextView statusText;
	private TextView nameText;
	private CallPanelButton speakerButton;
	private CallPanelButton muteButton;
	private View endCallButton;

	/**
	 * Starts empty so the grid shows zero items until onParticipantsLoaded replaces it with a copy
	 * of the presenter's list; row clicks and change callbacks index into it.
	 */
	private List<ConferenceParticipantInfo> participants = Collections.emptyList();
	private ParticipantAdapter adapter;

	/**
	 * Holds the profile load started for each bound row, so every pending load can be cancelled
	 * together in onDestroy.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	private ConferenceCallPresenter presenter;
	/**
	 * Null until the presenter reports a role; null is not Admin, so it is treated like any
	 * non-admin role.
	 */
	private IM800MultiUserChatRoomParticipant.Role currentUserRole;
	private String chatRoomId;

	/**
	 * INVISIBLE rather than GONE keeps the buttons' space in the layout, so nothing shifts when
	 * talking begins or the call ends.
	 */
	private void setControlsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		speakerButton.setVisibility(visibility);
		muteButton.setVisibility(visibility);
	}

	/**
	 * Lets an admin choose between the presenter's hangUp and endCall; non-admins never see this
	 * dialog and hang up directly from onClick.
	 */
	private void showLeaveDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.conf_leave_call)
			.setPositiveButton(R.string.conf_hang_up, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.hangUp();
				}
			})
			.setNegativeButton(R.string.conf_terminate_call, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.endCall();
				}
			})
			.show();
	}

	/**
	 * Only an admin gets an action, and which one depends on the participant: not joined but
	 * supported gives an invite, not joined and unsupported gives a notice, joined and muted gives
	 * unmute, and joined and not muted gives mute.
	 */
	private void showParticipantMenu(ConferenceParticipantInfo participantInfo) {
		if (currentUserRole != IM800MultiUserChatRoomParticipant.Role.Admin) {
			new AlertDialog.Builder(this).setMessage(R.string.conf_must_be_admin)
				.setPositiveButton(R.string.ok_label, null)
				.show();
			return;
		}

		// Final so the dialog click listeners, which run later, can pass it to the presenter.
		final String jid = participantInfo.getJID();
		if (!participantInfo.isJoined()) {
			if (participantInfo.isConferenceSupported()) {
				new AlertDialog.Builder(this).setMessage(R.string.conf_invite_participant_message)
					.setNegativeButton(R.string.cancel_label, null)
					.setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							presenter.inviteParticipant(jid);
						}
					})
					.show();
			} else {
				new AlertDialog.Builder(this).setMessage(R.string.conf_connot_be_invited)
					.setNegativeButton(R.string.ok_label, null)
					.show();
			}
		} else if (participantInfo.isMuted()) {
			new AlertDialog.Builder(this).setMessage(R.string.conf_unmute_participant_message)
				.setNegativeButton(R.string.cancel_label, null)
				.setPositiveButton(R.string.conf_user_unmute, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.unmuteParticipant(jid);
					}
				})
				.show();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.conf_mute_participant_message)
				.setNegativeButton(R.string.cancel_label, null)
				.setPositiveButton(R.string.conf_user_mute, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.muteParticipant(jid);
					}
				})
				.show();
		}
	}

	/**
	 * The room id travels in the intent through ApiBundleField and is read back in onCreate; null
	 * is accepted here.
	 */
	public static void launch(@NonNull Activity activity, @Nullable String chatRoomId) {
		Intent intent = new Intent();
		ApiBundleField.setChatRoomId(intent, chatRoomId);
		intent.setClass(activity, ConferenceCallActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Splits milliseconds into whole minutes and the seconds left over, both zero-padded. For
	 * example, 125000 ms gives 125 s and 2 min, then 125 - 120 = 5 s, so "02:05". Minutes never
	 * roll into hours, so 3725000 ms gives "62:05".
	 */
	private String formatElapsedTime(long duration) {
		long sec = duration / 1000;
		long min = sec / 60;

		return String.format(Locale.getDefault(), "%02d:%02d", min, sec - min * 60);
	}

	@Override
	public void onCallBeginTalking() {
		setControlsVisible(true);
	}

	@Override
	public void onCallEnded(int resultCode, M800ConferenceError error) {
		setControlsVisible(false);
		endCallButton.setVisibility(View.INVISIBLE);

		String status;
		if (error != null) {
			status = error.getErrorCode() + " " + error.getDescription(getResources());
		} else {
			status = getString(R.string.calling_status_ended) + resultCode;
		}

		statusText.setText(status);

		// Finishing after 2000 ms keeps the final status readable; the Handler posts to the looper
		// of the thread that delivered this callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	public void onChatRoomNameChanged(String name) {
		nameText.setText(name);
	}

	@Override
	public void onClick(View v) {
		// Ids here must match the buttons given this listener in onCreate; the chat button opens
		// the same room as a group chat on top of the call.
		switch (v.getId()) {
			case R.id.btn_mute:
				presenter.toggleMute();
				break;
			case R.id.btn_speaker:
				presenter.toggleSpeaker();
				break;
			case R.id.btn_end_call:
				// Only admins are asked whether to hang up or end the call; everyone else hangs up
				// at once.
				if (currentUserRole == IM800MultiUserChatRoomParticipant.Role.Admin) {
					showLeaveDialog();
				} else {
					presenter.hangUp();
				}
				break;
			case R.id.btn_chat:
				ChatRoomActivity.launch(this, chatRoomId, IM800ChatRoom.ChatRoomType.GROUP);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns the screen on, shows over the lock screen and goes fullscreen, so the call is
		// visible on a locked device.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_conference);

		chatRoomId = ApiBundleField.getChatRoomId(getIntent());
		// The activity is passed twice: once as the Context and once as the View the presenter
		// reports to.
		presenter = new ConferenceCallPresenterImpl(this, chatRoomId, this);

		RecyclerView participants = ((RecyclerView) findViewById(R.id.rv_user_details));
		// Three participants per row; fixed size tells the RecyclerView that item changes never
		// resize the grid itself.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		participants.setHasFixedSize(true);
		participants.setLayoutManager(layoutManager);
		participants.setAdapter(adapter = new ParticipantAdapter());

		endCallButton = findViewById(R.id.btn_end_call);
		endCallButton.setOnClickListener(this);

		speakerButton = findViewById(R.id.btn_speaker);
		speakerButton.setOnClickListener(this);

		muteButton = findViewById(R.id.btn_mute);
		muteButton.setOnClickListener(this);

		// Mute and speaker stay hidden until onCallBeginTalking.
		setControlsVisible(false);
		findViewById(R.id.btn_chat).setOnClickListener(this);

		statusText = ((TextView) findViewById(R.id.tv_call_status));
		statusText.setText(R.string.conf_connecting);

		nameText = findViewById(R.id.tv_name);
		nameText.setText(null);

		// Started last, since presenter callbacks may touch any of the views set up above.
		presenter.start();
	}

	@Override
	public void onCurrentUserRoleChanged(IM800MultiUserChatRoomParticipant.Role role) {
		currentUserRole = role;
	}

	@Override
	protected void onDestroy() {
		// Releases the presenter first, then cancels every profile load still held in
		// subscriptions.
		presenter.release();
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	@Override
	public void onMuted(boolean isOn) {
		muteButton.setActivated(isOn);
	}

	@Override
	public void onParticipantConferenceSupportChanged(boolean supported, ConferenceParticipantInfo info) {
		// indexOf relies on equals, which ConferenceParticipant bases on the JID, so an object
		// with the same JID finds its row; -1 means the participant is not shown and nothing is
		// redrawn.
		int index = participants.indexOf(info);
		if (index > -1) {
			adapter.notifyItemChanged(index);
		}
	}

	@Override
	public void onParticipantMuteStatusChanged(boolean isOn, ConferenceParticipantInfo info) {
		int index = participants.indexOf(info);
		if (index > -1) {
			adapter.notifyItemChanged(index);
		}
	}

	@Override
	public void onParticipantsLoaded(List<ConferenceParticipantInfo> result) {
		// Copied so that later changes to the caller's list do not alter the adapter's data; the
		// whole grid is then rebound.
		participants = new ArrayList<>(result);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSpeakerToggled(boolean isOn) {
		speakerButton.setActivated(isOn);
	}

	@Override
	public void onTalkingTimeUpdate(long duration) {
		statusText.setText(getString(R.string.conf_connected) + ", " + formatElapsedTime(duration));
	}

	/**
	 * Binds each participant to a grid cell: joined state sets opacity and border, mute sets the
	 * icon, conference support sets the name colour, and the avatar and name arrive asynchronously
	 * from the presenter.
	 */
	private class ParticipantAdapter extends RecyclerView.Adapter {

		private void bindProfile(ParticipantViewHolder holder, IM800UserProfile profile) {
			// Clearing Glide first cancels any image load still aimed at this recycled view, so an
			// old avatar cannot land on a new participant.
			Glide.with(ConferenceCallActivity.this).clear(holder.userImage);
			holder.userImage.setImageResource(R.drawable.ic_contact_picture);
			holder.userName.setText("");

			if (profile != null) {

				// Without an image URL the default contact picture set above stays, and the name
				// is still shown.
				if (!TextUtils.isEmpty(profile.getProfileImageURL())) {
					RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_contact_picture)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.dontAnimate();

					Glide.with(ConferenceCallActivity.this).load(profile.getProfileImageURL()).apply(options)
						.into(holder.userImage);
				}

				holder.userName.setText(profile.getName());
			}
		}

		public void bindParticipant(final ParticipantViewHolder holder, int position) {
			// In RxJava 1, CompositeSubscription.remove also unsubscribes, so a late profile for
			// this holder's previous participant no longer rebinds it.
			if (holder.profileSubscription != null && !holder.profileSubscription.isUnsubscribed()) {
				subscriptions.remove(holder.profileSubscription);
			}

			ConferenceParticipantInfo info = participants.get(position);
			if (info.isJoined()) {
				// Joined members are fully opaque with a border; the others get 0x55 of 0xFF
				// opacity (about a third) and no border.
				holder.userImage.setImageAlpha(0xFF);
				holder.userImage.setBorderWidth(
						getResources().getDimensionPixelOffset(R.dimen.profile_active_circle_border_width));
			} else {
				holder.userImage.setImageAlpha(0x55);
				holder.userImage.setBorderWidth(0);
			}

			if (info.isMuted()) {
				holder.mutedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.mutedIcon.setVisibility(View.INVISIBLE);
			}

			if (info.isConferenceSupported()) {
				holder.userName.setTextColor(Color.WHITE);
			} else {
				holder.userName.setTextColor(Color.GRAY);
			}

			// Resets the avatar and name to the placeholder so the cell never shows the previous
			// participant while the new profile loads.
			bindProfile(holder, null);

			holder.profileSubscription = presenter.getUserProfile(info.getJID())
				.subscribe(new Action1<IM800UserProfile>() {
					@Override
					public void call(IM800UserProfile profile) {
						bindProfile(holder, profile);
					}
				});

			// Added so that onDestroy cancels it together with the other rows' loads.
			subscriptions.add(holder.profileSubscription);
		}

		@Override
		public ConferenceCallActivity.ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.conference_item, parent, false);
			return new ParticipantViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return participants.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindParticipant(((ParticipantViewHolder) holder), position);
		}
	}

	/**
	 * Holds one cell's views and the subscription of its current profile load, which
	 * bindParticipant replaces on each rebind.
	 */
	private class ParticipantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private CircleImageView userImage;
		private CircleImageView mutedIcon;
		private TextView userName;
		private Subscription profileSubscription;

		ParticipantViewHolder(View v) {
			super(v);
			userImage = ((CircleImageView) v.findViewById(R.id.iv_user_image));
			userImage.setBorderColor(Color.WHITE);

			mutedIcon = ((CircleImageView) v.findViewById(R.id.iv_user_muted));
			userName = ((TextView) v.findViewById(R.id.tv_user_name));
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// NO_POSITION occurs while the cell is being removed or is not yet laid out; the tap
			// is then ignored instead of indexing the list.
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			ConferenceParticipantInfo info = participants.get(position);
			showParticipantMenu(info);
		}
	}
}
