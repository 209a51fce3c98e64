/*
 * Collects user IDs in a deque, and a background task queries their profiles through the
 * connection in batches. enqueue starts the task only when workerRunning flips from false to true,
 * so at most one task drains the queue at a time. The task clears the flag when it finds nothing
 * to do.
 */
package com.elvavo.utils;

import com.elvavo.Log;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.type.ElvavoError;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class UserProfileManager {

	private static final String TAG = UserProfileManager.class.getSimpleName();

	public static enum Priority {
		HIGH, NORMAL
	}

	private final ElvavoConnection connector;
	private final LinkedBlockingDeque<String> pendingUsers;
	private final AtomicBoolean workerRunning;

	public UserProfileManager(ElvavoConnection connector) {
		this.connector = connector;
		this.pendingUsers = new LinkedBlockingDeque<String>();
		this.workerRunning = new AtomicBoolean(false);
	}

	public void enqueue(@Nonnull String userId, @Nonnull Priority priority) {
		if (userId.isEmpty()) {
			return;
		}

		// HIGH removes any queued copy and puts the ID at the front, so it is polled next. NORMAL
		// appends only if the ID is not already queued.
		if (priority == Priority.HIGH) {
			if (pendingUsers.contains(userId)) {
				pendingUsers.remove(userId);
			}

			pendingUsers.offerFirst(userId);
		} else if (!pendingUsers.contains(userId)) {
			pendingUsers.offerLast(userId);
		}

		if (workerRunning.compareAndSet(false, true)) {
			ServiceExecutor.submit(new ProfileQueryTask());
		}
	}

	private class ProfileQueryTask implements Runnable {

		@Override
		public void run() {
			// A Set, so an ID queued again while a batch fills is queried once.
			Set<String> readyList = new HashSet<String>();

			while (true) {
				boolean ready = false;
				String userId = null;

				try {
					userId = pendingUsers.pollFirst(5, TimeUnit.SECONDS); // Set
																			// timeout
																			// 5
																			// second
																			// if
																			// no
																			// user
																			// for
																			// deque
				} catch (InterruptedException e) {
				}

				// An interrupt leaves userId null, which counts the same as a 5 second timeout.
				if (userId != null) {
					readyList.add(userId);
				} else {
					ready = true;
				}

				// Flushes at 50 users, or when a 5 second poll finds nothing. A flush with an
				// empty batch clears the flag and ends the worker, unless users arrived meanwhile.
				if (readyList.size() >= 50 || ready) {
					if (readyList.size() == 0) {
						workerRunning.set(false); // Release marker
						// Checks again after clearing the flag. If an enqueue added users but its
						// start attempt failed because the flag was still set, this task takes the
						// flag back and continues. If another task already took the flag, this one
						// returns.
						if (pendingUsers.isEmpty() || !workerRunning.compareAndSet(false, true)) {
							return;
						}
						continue;
					}

					Log.d(TAG, "Start to query user profile...");

					String[] array = new String[readyList.size()];
					if (connector.queryUsers(readyList.toArray(array), null) != ElvavoError.NO_ERROR.code()) {
						// Add back to the list if API fails
						pendingUsers.addAll(readyList);
					}
					readyList.clear();

					try {
						// Each flushed batch is followed by a 3 second pause before polling
						// resumes.
						Thread.sleep(3000); // sleep 3s
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
}
