/*
 * Drives a call screen from one call session by pushing direction, peer details and a status line
 * into a view. Each refresh re-reads the session's state through synchronizeState and
 * updateStatus. Reaching the talking state starts a one-second timer; while the presenter is
 * activated, each tick posts synchronizeState to the main thread so the elapsed time keeps
 * changing. The peer profile is loaded through an Rx subscription, and release ends both that
 * subscription and the timer, after which the timer cannot start again.
 */
package com.m800.call.present;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galtaza.demo2.R;
import com.m800.contact.UserProfileCache;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.user.IM800UserProfile;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

class CallPresenter implements BaseCallPresenter {

    private static final String TAG = "a";
    /**
     * Bound to the main looper so ticks from the Timer's background thread reach the view on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CallViewBase view;
    private Context context;
    private CompositeSubscription subscriptions;
    private IM800CallSession session;
    private CallTimer timer;

    CallPresenter(Context context,
                       IM800CallSession session,
                       CallViewBase view) {
        // Only the application context is kept, and it is used just for string lookups.
        this.context = context.getApplicationContext();
        this.view = view;
        this.session = session;
        this.timer = new CallTimer();
        this.view.setIncoming(this.session.getDirection() == IM800CallSession.Direction.Incoming);
        this.subscriptions = new CompositeSubscription();
    }

    private String getString(int resourceId, Object... args) {
        return this.context.getString(resourceId, args);
    }

    /**
     * Splits the session's talking time in milliseconds into whole minutes and leftover seconds,
     * padding each to two digits when under 10. For example 125000 ms gives 125.0 seconds, 2
     * minutes and 5 seconds, so "02:05". Minutes above 99 print at full width.
     */
    private String formatTalkingTime() {
        // Format as mm:ss
        long ms = this.session.getTalkingTime();
        Log.d(TAG, "talking time:" + System.currentTimeMillis() + " " + this.session.getTalkingTime());

        float seconds = ms / 1000.0F;
        int min = (int) (seconds / 60.0F);
        int sec = (int) seconds - (min * 60);

        return (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }

    /**
     * Only the listed codes get their own message; any other value falls to the generic one.
     */
    private int getTerminateMessageId(int code) {

        // Maps the session's terminate code to a message.
        int messageId;
        switch (code) {
            case 3:
                messageId = R.string.terminate_forbidden;
                break;
            case 20:
                // Code 20 is the one case that also asks the SDK's credit manager, choosing
                // between two messages by whether credit is active.
                boolean creditActive = M800SDK.getInstance().getCreditManager().isCreditActive();
                if (creditActive) {
                    messageId = R.string.terminate_not_enough_credit;
                } else {
                    messageId = R.string.terminate_credit_inactive;
                }
                break;
            case 10:
                messageId = R.string.terminate_invalid_number;
                break;
            case 13:
                messageId = R.string.terminate_incomplete_number;
                break;
            case 5:
                messageId = R.string.terminate_remote_disable_notification;
                break;
            case 2:
                messageId = R.string.terminate_call_not_exist;
                break;
            case 1:
                messageId = R.string.terminate_poor_network;
                break;
            case 12:
                messageId = R.string.terminate_uninstalled;
                break;
            case 11:
                messageId = R.string.terminate_no_answer;
                break;
            case 16:
                messageId = R.string.terminate_call_declined;
                break;
            case 14:
                messageId = R.string.terminate_number_busy;
                break;
            case 17:
                messageId = R.string.terminate_call_not_authorized;
                break;
            case 15:
                messageId = R.string.terminate_require_upgrade;
                break;
            case 18:
                messageId = R.string.terminate_destination_not_supported;
                break;
            default:
                messageId = R.string.terminate_generic;
        }

        return messageId;
    }

    /**
     * Always hands a status to the view, so a state with no case of its own sets an empty string.
     */
    private void updateStatus(IM800CallSession.State state) {
        boolean isIncoming = this.session.getDirection() == IM800CallSession.Direction.Incoming;

        String status = "";
        switch (state) {
            case Created:
                if (isIncoming)
                    status = getString(R.string.incoming_call);
                else
                    status = getString(R.string.calling_status_calling);
                break;

            case Answering:
                status = getString(R.string.incoming_answering);
                break;

            case Talking: {
                // Reached on every refresh while talking, but the started flag lets startTicking
                // schedule only once.
                timer.startTicking();
                status = formatTalkingTime();
                break;
            }

            case Hold:
            case ForceHold:
            case RemoteHold: {
                status = formatTalkingTime() + getString(R.string.calling_status_hold);
                break;
            }

            case Terminated:
            case Destroyed:
                // Ends refreshes once the call is over; the Timer is cancelled even if it never
                // started.
                timer.stopTicking();

                // A nonzero terminate code shows its mapped reason; zero shows the ended label
                // followed by the last elapsed time.
                if (this.session.getTerminateCode() != 0) {
                    status = getString(getTerminateMessageId(this.session.getTerminateCode()));
                } else {
                    status = getString(R.string.calling_status_ended) + formatTalkingTime();
                }
                break;

            default:
                break;
        }

        view.setStatus(status);
    }

    @Override
    public void loadPeerProfile() {
        // Only on-net calls fetch a user profile; other call types show the remote user ID as the
        // name with the phonebook cover.
        if (this.session.getCallType() == IM800CallSession.CallType.Onnet) {
            Subscriber<Object> subscriber = new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                // Errors are dropped, leaving whatever peer details the view already has.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    showProfile((IM800UserProfile) o);
                }


                // A null profile leaves the view unchanged; otherwise the name is set and the
                // cover URL is loaded, or the default cover is shown when there is no URL.
                public void showProfile(IM800UserProfile profile) {

                    if (profile == null) {
                        return;
                    }

                    CallPeerDetails details = new CallPeerDetails();
                    details.name = profile.getName();
                    view.setPeerDetails(details);
                    if (profile.getCoverImageURL() != null) {
                        view.loadPeerCoverImage(profile.getCoverImageURL());
                    } else {
                        view.showDefaultImage(R.drawable.cover_m800);
                    }
                }

            };

            // Delivered on the main thread because the subscriber touches the view; the
            // subscription is kept so release can cancel it.
            subscriptions.add(UserProfileCache.getInstance().get(this.session.getRemoteUserID())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber));

        } else {
            CallPeerDetails details = new CallPeerDetails();
            details.name = this.session.getRemoteUserID();

            view.setPeerDetails(details);
            view.showDefaultImage(R.drawable.cover_phonebook);
        }
    }


    private class CallTimer {

        private final Timer timer = new Timer();

        /**
         * While false, ticks still run but post nothing, so the view is not refreshed.
         */
        private AtomicBoolean activated = new AtomicBoolean(false);
        private AtomicBoolean started = new AtomicBoolean(false);

        private AtomicInteger tickCount = new AtomicInteger(0);

        private void setActive(boolean active) {
            // Acts as a plain set: if the flag already equals active, the swap fails and nothing
            // needs to change.
            activated.compareAndSet(!active, active);
        }

        private void startTicking() {
            // Only the first call schedules; later calls, including any after stopTicking, return
            // here.
            if (!started.compareAndSet(false, true)) return;

            // The first tick fires at once, then one every 1000 ms at a fixed rate.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    tickCount.incrementAndGet();

                    if (activated.get()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronizeState();
                            }
                        });
                    }
                }
            }, 0, 1000);
        }

        private void stopTicking() {
            // Cancels whether or not ticking was started, since the Timer's thread runs from
            // construction. Cancelling twice has no effect, and keeping the started flag set
            // stops a later startTicking from scheduling on the cancelled Timer.
            started.set(true);
            timer.cancel();
        }
    }

    /**
     * Re-reads the session's state each time, so it can refresh the view from the main thread at
     * any moment.
     */
    @Override
    public void synchronizeState() {
        updateStatus(this.session.getState());
    }

    @Override
    public void release() {
        // Once unsubscribed, the composite cancels at once any load that loadPeerProfile adds
        // later.
        this.subscriptions.unsubscribe();
        if(this.timer != null) {
            timer.stopTicking();
        }
    }

    /**
     * Only toggles whether ticks refresh the view; it neither starts nor stops the timer.
     */
    @Override
    public void setActivated(boolean activated) {
        this.timer.setActive(activated);
    }



}
