/*
 * Looks up a user's presence and last-seen time by JID, turning the SDK's asynchronous callback
 * into a blocking result on the time-consuming executor.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.M800Error;
import com.m800.sdk.user.IM800UserManager;
import com.m800.uikit.module.ModuleManager;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class QueryLastSeenInteractor extends M800UIKitInteractor<Void, String, Void, QueryLastSeenInteractor.Result> {

    private IM800UserManager userManager;

    public QueryLastSeenInteractor(ModuleManager moduleManager) {
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

        userManager = moduleManager.getM800SdkModule().getUserManager();
    }

    @Override
    protected Result onExecute(final String jid) throws Exception {

        // Counted down once by either SDK callback, which releases the waiting worker thread.
        final CountDownLatch latch = new CountDownLatch(1);
        // The atomic holders carry values set on the SDK callback thread back to this thread.
        final AtomicReference<IM800UserManager.UserPresence> userPresenceHolder = new AtomicReference<>();
        final AtomicReference<Date> dateHolder = new AtomicReference<>();

        userManager.queryLastSeen(jid, new IM800UserManager.QueryLastSeenCallback() {
            @Override
            public void onComplete(String jid, IM800UserManager.UserPresence userPresence, Date date) {
                userPresenceHolder.set(userPresence);
                dateHolder.set(date);
                latch.countDown();
            }

            @Override
            public void onError(String jid, M800Error m800Error) {
                // An error leaves both holders empty, so the result carries nulls instead of
                // reporting a failure.
                latch.countDown();
            }
        });

        // Waits at most 10 seconds; a timeout is not treated as an error, so a slow reply also
        // yields null fields.
        latch.await(10000, TimeUnit.MILLISECONDS);

        return new QueryLastSeenInteractor.Result(userPresenceHolder.get(), dateHolder.get());
    }

    /**
     * Either field may be null after an error or a timeout.
     */
    public static class Result {

        private Date date;
        private IM800UserManager.UserPresence userPresence;

        public Result(IM800UserManager.UserPresence userPresence, Date date) {
            this.userPresence = userPresence;
            this.date = date;
        }

        public Date getDate() {
            return date;
        }

        public IM800UserManager.UserPresence getUserPresence() {
            return userPresence;
        }
    }
}
