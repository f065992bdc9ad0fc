package com.quadanex.cleanrobot.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description: A Handler allows you to send messages associated with a thread.
 *  It will hold to a weak reference handler, so don't worry about the memory-leak.
 */
public class WeakHandler {

    /**
     * The callback field keeps a strong reference for as long as this WeakHandler is reachable.
     * InnerHandler holds it only weakly, so it does not keep the callback's owner alive.
     */
    public WeakHandler(final Handler.Callback callback) {
        this.callback = callback;
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be constructed on a thread that has one.
        this.handler = new InnerHandler(new WeakReference<>(callback));
    }

     /**
      * Must stay declared above sentinel: field initializers run in textual order, so moving it
      * below would hand null to the node.
      */
     private Lock lock = new ReentrantLock();
    /**
     * List head; it shares the lock, so every detach in the list serializes on one lock.
     */
    final RunnableNode sentinel = new RunnableNode(lock, null);
    // Original hander's callback.
    private final Handler.Callback callback;

    // Weak reference handler.
    private final InnerHandler handler;

    /**
     * Sends an empty message with the given what value, to be delivered
     * after the specified amount of time elapses.
     *
     * @param token     What value of the message.
     * @param delayMillis The delay (in milliseconds) until the message
     *                    will be delivered.
     * @return true if the message was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.
     */
    public final boolean sendDelayedMessage(int token, long delayMillis) {
        // token is used as the message's what value.
        return handler.sendEmptyMessageDelayed(token, delayMillis);
    }

    /**
     * Pushes a message onto the end of the message queue after all pending messages
     * before the current time. It will be received in {@link Handler.Callback#handleMessage(Message)},
     * in the thread attached to this handler.
     *
     * @param token     Token of the message.
     * @return Returns true if the message was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.
     */
    public final boolean sendMessage(final int token) {
        return handler.sendEmptyMessage(token);
    }

    /**
     * Remove any pending posts of messages with code 'what' from the message queue.
     *
     * @param token Token of the message.
     */
    public final void removeMessages(final int token) {
        handler.removeMessages(token);
    }

    /**
     * Remove any pending posts of callbacks and sent messages whose obj is token.
     *
     * @param token Token of the message.
     */
    public final void removeCallbacks(final Object token) {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * inner Handler
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        InnerHandler(final WeakReference<Handler.Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(final Message msg) {
            if(callbackRef == null) {
                return;
            }

            final Handler.Callback callback = callbackRef.get();

            // If the callback has been collected, the message is dropped silently.
            if(callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
    }

    /**
     * Holds both the runnable and its list node weakly, so a queued task does not keep either
     * alive.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        /**
         * @param runnableRef runnable.
         * @param nodeRef liked list node.
         */
        WeakRunnable(final WeakReference<Runnable> runnableRef,
                     final WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable r = runnableRef.get();
            final RunnableNode node = nodeRef.get();

            // Detaches before running, so the node leaves the list even if the runnable throws.
            if(node != null) {
                node.detach();
            }

            if(r != null) {
                r.run();
            }
        }
    }

    /**
     * Holds its runnable strongly; while the node is linked in the list, the weakly referenced
     * task stays alive.
     */
    static class RunnableNode {
        final Runnable runnable;
        final WeakRunnable weakTask;
        Lock lock;

        RunnableNode next;
        RunnableNode prev;

        public RunnableNode(final Lock lock, final Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.weakTask = new WeakRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        /**
         * Remove this object from the liked list.
         * @return WeakRunnable, the origin runnable.
         */
        public WeakRunnable detach() {
            // Unlinks under the shared lock. Calling it again is harmless because both links are
            // already null.
            lock.lock();
            try {
                if (next != null) next.prev = prev;
                if (prev != null) prev.next = next;
                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }

            return weakTask;
        }
    }
}
