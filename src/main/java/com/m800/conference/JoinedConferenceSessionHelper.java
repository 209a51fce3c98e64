/*
 * Keeps a process-wide record of the conference session the user has joined, plus an ongoing
 * notification for it. setJoinedSession stores the session and listens to its state. It also posts
 * a notification that cannot be dismissed, named after the chat room, which reopens
 * ConferenceCallActivity when tapped. When that session reaches Terminated or Destroyed, the
 * listener cancels the notification and forgets the session.
 */
package com.m800.conference;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.m800.chat.demo.ApiBundleField;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.conference.IM800ConferenceSession;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JoinedConferenceSessionHelper {

  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static JoinedConferenceSessionHelper instance;

  private final Context context;
  private final NotificationManager notificationManager;
  private final IM800MultiUserChatRoomManager chatRoomManager;
  private IM800ConferenceSession session;

  private CallSessionListener callSessionListener = new CallSessionListener();

  private JoinedConferenceSessionHelper(final Context ctx) {
    context = ctx;
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    chatRoomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
  }

  public static JoinedConferenceSessionHelper getInstance(final Context ctx) {
    if (instance == null) {
      // Stores the application context, so the long-lived instance does not hold on to the
      // caller's Activity.
      instance = new JoinedConferenceSessionHelper(ctx.getApplicationContext());
    }
    return instance;
  }

  private void cancelNotification() {
    // Uses the same id as notify in showJoinedNotification, so this removes that notification.
    notificationManager.cancel(10600);
  }

  private void showJoinedNotification(final String chatRoomId) {
    Observable
        .fromCallable(new Callable<String>() {
          @Override
          public String call() {
            // The room name is looked up on the io scheduler; if the lookup throws, the error
            // handler below swallows it and no notification is posted.
            return chatRoomManager.getChatRoomById(chatRoomId).getRoomName();
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
          @Override
          public void call(String chatRoomName) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            String content = context.getString(R.string.conf_joined_room, chatRoomName);
            builder.setSmallIcon(com.obdavio.mmi_demo.R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.conf_joined))
                .setContentText(content)
                .setAutoCancel(false);

            Intent confCallIntent = new Intent(context, ConferenceCallActivity.class);
            // The tap intent carries the chat room id, so the activity can reopen this room's
            // call.
            ApiBundleField.setChatRoomId(confCallIntent, chatRoomId);

            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                confCallIntent, AndroidFrameworkUtils.getPendingIntentFlags()));

            Notification notification = builder.build();

            // Sets to ongoing and disable dismiss
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(10600, notification);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Errors are ignored
          }
        });

  }

  public void setJoinedSession(final IM800ConferenceSession session) {
    // Passing the session already held does nothing, so repeated calls post no second
    // notification.
    if (this.session != session) {
      if (this.session != null) {
        // Detaches from the previous session, so its later end cannot cancel the notification or
        // clear the new session.
        this.session.removeCallSessionListener(callSessionListener);
      }
      this.session = session;
      session.addCallSessionListener(callSessionListener);
      final String chatRoomId = session.getChatRoomId();
      showJoinedNotification(chatRoomId);
    }
  }

  private class CallSessionListener implements IM800CallSession.Listener {

    @Override
    public void onSpeakerToggled(boolean on) {
    }

    @Override
    public void onStateChange(IM800CallSession.State callState) {
      switch (callState) {
        case Terminated:
        case Destroyed:
          // The null check makes this run once even if both Terminated and Destroyed arrive;
          // clearing the session lets the next setJoinedSession accept a new one.
          if (session != null) {
            cancelNotification();
            session.removeCallSessionListener(callSessionListener);
            session = null;
          }
          break;
      }
    }
  }

}
