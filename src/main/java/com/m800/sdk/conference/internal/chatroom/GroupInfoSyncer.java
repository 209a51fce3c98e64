/*
 * Starts at most one group-info sync per group id through this class, on a caller-supplied
 * executor. pendingSyncs holds each running sync's Future from before submission until its
 * listener reports completion. After that, a new call starts a fresh sync.
 */
package com.m800.sdk.conference.internal.chatroom;

import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.elvavo.chat.muc.SyncGroupInfoTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class GroupInfoSyncer {
    private static final String LOG_TAG = "c";

    private Map pendingSyncs = new ConcurrentHashMap();
    private M800SDKInternal sdk;
    private Logger2 logger;

    public GroupInfoSyncer(M800SDKInternal sdk, Logger2 logger2) {
        this.sdk = sdk;
        this.logger = logger2;
    }

    public interface SyncCallback {
        void onComplete(boolean success);
    }

    public Future<Void> syncGroup(final String groupId, Executor executor, final SyncCallback callback) {
        // Fast path: a pending entry is returned without building a task.
        Future<Void> result = (Future<Void>) pendingSyncs.get(groupId);
        if (result == null) {
            final SyncGroupInfoTask syncGroupInfoTask = this.sdk.createSyncGroupInfoTask(groupId, new SyncGroupInfoTask.Listener() {
                @Override
                public void onSyncComplete(boolean success) {
                    logger.debug(LOG_TAG, "sync group success: " + success);
                    // Removed before the callback runs, so a syncGroup call made inside the
                    // callback starts a new sync.
                    pendingSyncs.remove(groupId);
                    if (callback != null) {
                        callback.onComplete(success);
                    }
                }
            });

            Future future = new FutureTask<Void>(syncGroupInfoTask, null);
            // putIfAbsent settles a race between two callers that both missed the fast path: only
            // the caller whose Future is stored submits it. The other caller's task and callback
            // are never run.
            result = (Future<Void>) ((ConcurrentHashMap) pendingSyncs).putIfAbsent(groupId, future);
            if (result == null) {
                result = future;
                executor.execute((FutureTask) future);
            } else {
                logger.debug(LOG_TAG, "syncing already.");
            }
        } else {
            logger.debug(LOG_TAG, "syncing already.");
        }
        // The Future of the sync started here, or of the one already in progress.
        return result;
    }
}
