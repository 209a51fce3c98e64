/*
 * Delivers changed managed objects to their table's listeners on a background executor, one at a
 * time in enqueue order. enqueue adds each object to a queue shared with one dispatch loop and
 * starts that loop when none is running. The loop waits up to ten minutes for work and ends itself
 * once the queue is empty.
 */
package com.elvavo.database;

import com.elvavo.Log;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class ManagedObjectBroadcaster {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ManagedObjectBroadcaster instance;

    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private Future dispatchTask = null;

    private ManagedObjectBroadcaster(){}

    public static ManagedObjectBroadcaster getInstance() {
        if (instance == null) {
            synchronized (ManagedObjectBroadcaster.class) {
                if (instance == null) {
                    instance = new ManagedObjectBroadcaster();
                }
            }
        }

        return instance;
    }

    private static void notifyListeners(final ManagedObject message) {
        message.getTable().notifyAllManagedObjectListener(message);
    }

    public synchronized void enqueue(final ManagedObject message){
        queue.add(message);

        final Future task = dispatchTask;
        // A loop is started only when none exists or the last one has finished, so at most one
        // dispatch loop drains the queue.
        if (task == null || task.isDone()){
            dispatchTask = ElvavoServiceExecutor.submit(dispatchLoop);
        }
    }

    private final Runnable dispatchLoop = new Runnable() {
        @Override
        public void run() {
            while(true) {
                ManagedObject message = null;
                try {
                    // Waits up to 10 minutes for work. A timeout or an interrupt leaves message
                    // null, which ends the loop once the queue is empty.
                    message = (ManagedObject)queue.poll(10, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    Log.e("ManagedObjectBroadcaster", e);
                }
                if (message == null) {
                    // The empty check and the clearing of dispatchTask share enqueue's lock, so a
                    // message added while the loop is stopping is either seen here or makes
                    // enqueue start a new loop.
                    synchronized (ManagedObjectBroadcaster.this) {
                        if (queue.isEmpty()) {
                            Log.i("processIncomingMessageTask stopped");
                            dispatchTask = null;
                            break;
                        }
                    }
                }
                else{
                    // Listeners run on this executor thread, so a slow listener delays every later
                    // message.
                    notifyListeners(message);
                }
            }
        }
    };
}
