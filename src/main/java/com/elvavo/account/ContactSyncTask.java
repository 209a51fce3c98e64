package com.elvavo.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.m800.sdk.user.contact.ContactVersionDigest;
import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoRequest;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.NativeContact2;
import com.elvavo.management.messages.MUMSSyncAddressBookRequest;
import com.elvavo.management.messages.MUMSSyncAddressBookResponse;
import com.elvavo.management.messages.dto.MUMSContactInAddressBook;
import com.elvavo.type.ElvavoError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Contact full-sync task. Load all native contact into database, and
 * perform sync to mums.
 * 
 */
public class ContactSyncTask implements Callable {

    private static final String TAG = ContactSyncTask.class.getSimpleName();

    public enum ContactSyncResult {

        Success,

        Error_RequestTooFrequent,

        Error_OtherTaskRunning,

        /**
         * No channel or not able to sync
         */
        Error_NoConnection,

        Error_NoResponse,

        /**
         * Error on Native AddressBook
         */
        Error_NativeAddressBook,

        Error_InvalidUser,

        Error_InvalidRequest,;
    }

    private boolean clearPrevious;
    private boolean rosterDisabled;
    private ElvavoUserConnection connection;
    private Context context;

    public ContactSyncTask(@NonNull Context context, boolean clearPrevious, boolean rosterDisabled, @NonNull ElvavoUserConnection connection) {
        this.clearPrevious = clearPrevious;
        this.rosterDisabled = rosterDisabled;
        this.connection = connection;
        this.context = context;
    }

    /**
     * Saves the database context and refreshes the roster. The availability flag set in
     * performSync is cleared even if either step throws.
     */
    private void finishSync(ManagedObjectContext moc, ElvavoConnection connection) {
        try {
            if (moc != null) {
                Log.d(TAG, "Save native contacts into database");
                moc.saveContext();
            }
            connection.getRoster().refresh();
        }
        finally {
            connection.setKeepAlive(false);
            Log.d(TAG, "Contact sync finished");
        }
    }

    /**
     * Splits the sync into requests of at most 200 entries each and adds them to requests,
     * recursing once per further batch. entryStartIndex counts deletes first, then updates: with d
     * deletes, index d+k means update k.
     */
    private void sendSyncAddressBookRequests(List requests, boolean clearPrevious, int entryStartIndex, List<MUMSContactInAddressBook> addedOrUpdatedEntries, List deletedEntries) {
        // performSync always passes non-null lists, so it never stops here. A clear-previous sync
        // with nothing to send still produces one request carrying the flag.
        if ((addedOrUpdatedEntries == null || addedOrUpdatedEntries.size() == 0) && deletedEntries == null) {
            Log.d(TAG, "sendSyncAddressBookRequests stop - No updatedEntries and no deletedEntries.");
            return;
        }

        boolean syncFinished = true;
        final int entrySyncCountLimiter = 200;
        int syncAllowance = entrySyncCountLimiter;
        int updateSubListStartIndex = 0;
        int updateSubListEndIndex = entryStartIndex;
        List<MUMSContactInAddressBook> updateEntries = null;
        List deleteEntries = null;

        // handle deleted entries
        if (deletedEntries != null) {
            if (entryStartIndex >= deletedEntries.size()) {
                Log.d(TAG, "Synced all deleted entry already.");
            } else {
                // there are still delete entries pending for sync
                int deletedRemainingSize = deletedEntries.size() - entryStartIndex;

                int syncCount = deletedRemainingSize;
                if (entrySyncCountLimiter >= deletedRemainingSize) {
                    // remaining is less than limited size
                    syncCount = deletedRemainingSize;
                } else {
                    // remaining size greater than limited size. Sync entrySyncCountLimiter.
                    syncFinished = false;
                    syncCount = entrySyncCountLimiter;
                }

                // Deletes take the quota first; whatever allowance is left goes to updates. For
                // example, 250 deletes and 100 updates give one request of 200 deletes, then one
                // of 50 deletes plus all 100 updates.
                updateSubListStartIndex = entryStartIndex + syncCount;
                updateSubListEndIndex = updateSubListStartIndex;
                deleteEntries = deletedEntries.subList(entryStartIndex, updateSubListStartIndex );
                syncAllowance = syncAllowance - syncCount;
            }
        }

        // handle updated entries
        if (addedOrUpdatedEntries != null) {
            if (syncAllowance <= 0) {
                Log.d(TAG, "All sync quota used by delete entries already...");
            } else {
                // Converts the combined index back into a position in addedOrUpdatedEntries.
                int updatedEntryIndex = updateSubListEndIndex - ((deletedEntries == null) ? 0 : deletedEntries.size());
                if (updatedEntryIndex < 0) {
                    Log.wtf(TAG, "Some logic is wrong here!!!");
                } else {
                    int updatedRemainingSize = addedOrUpdatedEntries.size() - updatedEntryIndex;
                    int syncCount = updatedRemainingSize;
                    if (addedOrUpdatedEntries.size() > updatedEntryIndex + syncAllowance) {
                        // size of updated entries remaining is greater than allowance
                        syncFinished = false;
                        syncCount = syncAllowance;
                    }
                    updateSubListStartIndex = updatedEntryIndex;
                    updateSubListEndIndex = updateSubListStartIndex + syncCount;
                    updateEntries = addedOrUpdatedEntries.subList(updateSubListStartIndex, updateSubListEndIndex);

                    // Shifts back to the combined index so the next call resumes after the last
                    // update sent.
                    updateSubListEndIndex = updateSubListEndIndex + (deletedEntries == null ? 0 : deletedEntries.size());
                }
            }
        }

        Log.d(TAG, "Updated entries count = " + (updateEntries == null ? 0 : (updateEntries.size())));
        Log.d(TAG, "Delete entries count = " + (deleteEntries == null ? 0 : (deleteEntries.size())));

        MUMSSyncAddressBookRequest gcsRequest = new MUMSSyncAddressBookRequest();
        final String userId = ElvavoDatabase.UserSettings2.getCurrentUser();
        gcsRequest.setUsername(StringUtils.parseName(userId));
        gcsRequest.setCarrierName(StringUtils.parseServer(userId));
        gcsRequest.setClearPreviousData(clearPrevious);
        if (updateEntries != null && updateEntries.size() > 0)
            gcsRequest.setUpdatedEntries(updateEntries);
        if (deleteEntries != null && deleteEntries.size() > 0)
            gcsRequest.setDeletedEntries(deleteEntries);
        requests.add(gcsRequest);

        // build the next batch
        if (syncFinished == false) {
            // Only the first request may carry clearPrevious. Later batches must not clear what
            // earlier ones sent.
            sendSyncAddressBookRequests(requests, false, updateSubListEndIndex, addedOrUpdatedEntries, deletedEntries);
        }
    }

    /**
     * Load native contact and perform synchronize with mums.
     */
    public ContactSyncResult performSync() throws Exception {

        Log.d(TAG, "Start ContactSyncTask...");

        Set<Long> deletedEntries = new HashSet<>();

        // Change native contact model to mums contact model to prepare for GCS
        // request
        Map<Long, MUMSContactInAddressBook> updatedEntries = new HashMap<>();
        Map<Long, ContactVersionDigest> newEntries;

        try {
            // Fills deletedEntries and updatedEntries, and returns the digests that need writing
            // to the database.
            newEntries = ContactSyncHelper.collectNativeContactChanges(context, deletedEntries, updatedEntries, connection.getContactManager(), clearPrevious);
        } catch (Exception e) {
            Log.e(TAG, "Failed to load native contacts", e);
            finishSync(null, connection);
            return ContactSyncResult.Error_NativeAddressBook;
        }

        // Changes made through this context reach the database only in finishSync.
        ManagedObjectContext moc = new ManagedObjectContext();

        // save native contact into database
        final Map<Long, NativeContact2> pendingModificationContacts = ContactSyncHelper.saveNativeContacts(moc, newEntries);

        // check connection
        if (!connection.isConnected()) {
            Log.i(TAG, "No ElvavoConnect! Cannot do contact sync with server.");
            return ContactSyncResult.Error_NoConnection;
        }

        // Paired with setKeepAlive(false) in finishSync.
        connection.setKeepAlive(true);

        // The server is skipped when nothing changed and nothing is being cleared, or when the
        // roster is disabled; local changes are still saved.
        if ((clearPrevious == false && updatedEntries.values().isEmpty() && deletedEntries.isEmpty())
                || rosterDisabled) {
            Log.d(TAG, "Sync Complete (No contacts need to sync or roster is disabled)");
            finishSync(moc, connection);
            return ContactSyncResult.Success;
        }

        List<MUMSSyncAddressBookRequest> requests = new ArrayList<>();
        // The copies give subList a fixed order over the HashMap and HashSet contents.
        sendSyncAddressBookRequests(requests, clearPrevious, 0, new ArrayList<>(updatedEntries.values()), new ArrayList<>(deletedEntries));

        // One count per request. Each request counts down once, on a reply, an error or a rejected
        // send, so await returns once every batch is settled.
        final CountDownLatch countDownLatch = new CountDownLatch(requests.size());

        // sendRequests fails only when there is no channel, before anything is sent, so there is
        // nothing to wait for.
        if (sendRequests(requests, pendingModificationContacts, connection, countDownLatch) != ElvavoError.NO_ERROR.code()) {
            finishSync(moc, connection);
            return  ContactSyncResult.Error_NoConnection;
        }

        try {
            // wait contact sync complete
            countDownLatch.await();
        } finally {
            // Saves even if the wait is interrupted.
            finishSync(moc, connection);
        }

        return ContactSyncResult.Success;
    }

    @Override
    public Object call() throws Exception {
        return performSync();
    }

    /**
     * Sends the batches in order on the calling thread with a 3 s pause between them. Four
     * batches, for example, take at least 9 s before the last one goes out.
     */
    private int sendRequests(List requests, final Map<Long, NativeContact2> savedContacts, ElvavoConnection connection, final CountDownLatch latch) {
        ElvavoChannel channel = connection == null ? null : connection.getChannel();
        if (channel == null) {
            Log.e(TAG, "Failed to sendSyncAddressBookRequests, no valid channel!");
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }

        final String deviceId = connection.getConnectionConfig().getDeviceId();
        final String applicationKey = connection.getConnectionConfig().getApplicationKey();
        boolean firstTime = true;
        for (Object object : requests) {
            MUMSSyncAddressBookRequest request = (MUMSSyncAddressBookRequest) object;
            request.setDeviceId(deviceId);
            request.setApplicationKey(applicationKey);

            ElvavoRequest mr = new ElvavoRequest(request);
            if (firstTime) {
                firstTime = false;
            } else {
                // first time not sleep, next time will sleep 3 sec
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (channel.sendIQ(mr, new ElvavoIQCallback() {
                @Override
                public void complete(String uuid, ElvavoIQ iq) {
                    if (iq instanceof ElvavoResponse) {
                        ElvavoResponse sync = (ElvavoResponse) iq;
                        MUMSSyncAddressBookResponse syncAddressBookResponse = sync.getElvavoResponse(MUMSSyncAddressBookResponse.class);
                        // Marks which saved contacts the server matched to app users.
                        ContactSyncHelper.markSyncedEntries(savedContacts, syncAddressBookResponse);
                    }
                    latch.countDown();
                }

                @Override
                public void error(ElvavoIQ elvavoIQ) {
                    Log.e(TAG, "Error on sync contact, code = " + elvavoIQ.getPacketError().getCode());
                    latch.countDown();
                }
            }) != ElvavoError.NO_ERROR.code()) {
                // A rejected send is counted as settled here so await can still return.
                latch.countDown();
            }
        } // for each request object

        return ElvavoError.NO_ERROR.code();
    } // sendRequests()
}
