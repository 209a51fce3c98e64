/*
 * Finds a user profile by JID, first in the SDK's local store and, only on a miss, from the server
 * with a blocking wait.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.module.ModuleManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class QuerySdkUserProfileInteractor extends M800UIKitInteractor<Void, String, Void, IM800UserProfile> {

    private IM800UserManager userManager;

    public QuerySdkUserProfileInteractor(ModuleManager moduleManager) {
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

        userManager = getM800SdkModule().getUserManager();
    }

    @Override
    protected IM800UserProfile onExecute(String jid) throws Exception {

        final AtomicReference<IM800UserProfile> userProfileHolder = new AtomicReference<>();

        userProfileHolder.set(userManager.findM800UserByJIDFromLocal(jid));

        if (userProfileHolder.get() == null) {
            // The latch makes the asynchronous server lookup blocking on this time-consuming
            // worker thread.
            final CountDownLatch latch = new CountDownLatch(1);

            userManager.findM800UserByJIDFromServer(jid, new IM800UserManager.FindM800UserByJIDCallback() {
                @Override
                public void complete(String jid, IM800UserProfile userProfile, boolean isMobile) {
                    userProfileHolder.set(userProfile);
                    latch.countDown();
                }

                @Override
                public void error(String jid, M800PacketError m800PacketError, String errorMessage) {
                    // An error leaves the holder empty, so the interactor reports success with a
                    // null profile.
                    latch.countDown();
                }
            });

            // After 10 seconds the wait ends regardless, and whatever the holder has, possibly
            // null, is returned.
            latch.await(10000, TimeUnit.MILLISECONDS);
        }

        // Yields null when neither lookup found a profile.
        return userProfileHolder.get() != null ? userProfileHolder.get() : null;
    }
}
