/*
 * Pages through the groups the user belongs to, PAGE_SIZE groups per request, applying each group
 * with the inherited syncGroup. Each page is fetched synchronously: requestGroupPage sends a
 * GroupMembershipRequest and blocks on a latch until the IQ callback fires. The last group ID of
 * each page is persisted so that a later run resumes after it. The sync is marked done with a
 * timestamp once a page comes back short, and the connection's group syncing flag is cleared on
 * every exit from the loop.
 */
package com.elvavo.chat.muc;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.extension.ResultSetExtension;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.chat.packet.GroupMembershipRequest;
import com.elvavo.chat.packet.MembershipResponseIQ;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.type.ElvavoError;

import java.util.Set;
import java.util.concurrent.CountDownLatch;


public class UserMembershipSyncTask extends MucUpdater implements Runnable {

    private static final String TAG = "b";

    /**
     * A page with fewer groups than this is taken as the final page.
     */
    private static final int PAGE_SIZE = 10;

    private ElvavoConnection connection;

    public UserMembershipSyncTask(@NonNull ElvavoConnection connection) {
        this.connection = connection;
    }

    /**
     * Lets a blocking caller wait on the asynchronous IQ callback: either callback method stores
     * the response and releases the one-count latch. The getter and setter are synchronized so the
     * waiting thread sees the response stored by the callback thread.
     */
    private class LatchCallback implements ElvavoIQCallback {
        private ElvavoIQ response;
        private CountDownLatch latch;

        private synchronized ElvavoIQ getResponse() {
            return response;
        }

        private synchronized void setResponse(ElvavoIQ response) {
            this.response = response;
        }

        private LatchCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void complete(String packetId, ElvavoIQ response) {
            setResponse(response);
            latch.countDown();
        }

        @Override
        public void error(ElvavoIQ errorResponse) {
            // Error responses are stored just like successes, so the caller receives the error IQ
            // rather than null.
            setResponse(errorResponse);
            latch.countDown();
        }
    }

    /**
     * Returns null when there is no channel or the wait is interrupted. If sendIQ does not return
     * NO_ERROR, the method does not wait and returns whatever the callback has stored, which is
     * null if it has not been called.
     */
    private ElvavoIQ requestGroupPage(String afterGroupId) {
        GroupMembershipRequest iq = new GroupMembershipRequest(PAGE_SIZE, afterGroupId);

        CountDownLatch latch = new CountDownLatch(1);
        LatchCallback callback = new LatchCallback(latch);

        ElvavoChannel channel = connection.getChannel();
        if (channel == null) {
            return null;
        }

        Log.d(TAG, "Send group membership request, page size: " + PAGE_SIZE + ", after group id: " + afterGroupId);
        if (channel.sendIQ(iq, callback) == ElvavoError.NO_ERROR.code()) {
            try {
                // Blocks the running thread, with no timeout, until the callback counts the latch
                // down.
                latch.await();
            } catch (InterruptedException e) {
                return null;
            }
        }

        return callback.getResponse();
    }

    @Override
    public void run() {
        Log.d(TAG, "Start...");

        // A non-empty saved ID means an earlier run stopped partway, so paging resumes after that
        // group instead of starting from the beginning.
        String afterGroupId = ElvavoDatabase.Chat.UserMembershipLastSyncedGroupId.value();
        if (!TextUtils.isEmpty(afterGroupId)) {
            Log.d(TAG, "Continue previous task");
        }

        while (true) {
            long startTime = System.currentTimeMillis();
            ElvavoIQ response = requestGroupPage(afterGroupId);
            if (response == null) {
                Log.e(TAG, "Failed: cannot get response");
                break;
            }
            ElvavoError elvavoError;
            ElvavoPacketError packetError = response.getPacketError();
            if (packetError != null) {
                elvavoError = packetError.getElvavoError();
                Log.e(TAG, "elvavoError: " + elvavoError.name());
            }

            // An error response is not a MembershipResponseIQ, so once its error has been logged
            // the loop stops here.
            if (!(response instanceof MembershipResponseIQ)) {
                Log.e(TAG, "Failed: invalid response");
                break;
            }

            MembershipResponseIQ membershipResponseIQ = (MembershipResponseIQ) response;

            Set<ChatGroup> groups = membershipResponseIQ.getGroups();
            for (ChatGroup group : groups) {
                syncGroup(group);
            }

            // The saved ID advances only when the result set carries a last item. It is written
            // before the end check, so a run that stops later restarts after this page.
            String lastItem = null;
            ResultSetExtension resultSet = response.getResultSet();
            if (resultSet != null) {
                lastItem = resultSet.getLast();
                if (!TextUtils.isEmpty(lastItem)) {
                    ElvavoDatabase.Chat.UserMembershipLastSyncedGroupId.set(lastItem);
                    Log.d(TAG, "last item is " + lastItem);
                    afterGroupId = lastItem;
                } else {
                    Log.d(TAG, "last item is missing in ResultSet");
                }
            } else {
                Log.d(TAG, "ResultSet is missing");
            }

            // With PAGE_SIZE 10, a page of 7 groups ends the sync as successful, while a page of
            // exactly 10 asks for another. A full final page followed by an empty page also ends
            // here.
            if (groups.size() < PAGE_SIZE) {
                ElvavoDatabase.Chat.UserMembershipSynced.set(true);
                ElvavoDatabase.Chat.UserMembershipLastSyncTime.set(System.currentTimeMillis());
                Log.d(TAG, "Success");
                break;
            }

            // A full page with no last item cannot be continued, because the next request would
            // repeat the same afterGroupId.
            if (TextUtils.isEmpty(lastItem)) {
                Log.d(TAG, "Failed: missing lastItemId)");
                break;
            }

            // Page requests start at least 3 seconds apart. If a page took 1200 ms the thread
            // sleeps 1800 ms, while a page taking 3 s or more goes straight on; an interrupt only
            // cuts the sleep short.
            long sleepTime = System.currentTimeMillis() - startTime;
            if (sleepTime < 3 * 1000) {
                try {
                    Thread.sleep(3 * 1000 - sleepTime);
                } catch (InterruptedException e) {
                }
            }
        }

        // Reached after every break, including the failure paths.
        connection.setGroupSyncing(false);
    }
}
