/*
 * Runs visitors on a fixed pool of background worker threads fed from one shared priority queue.
 * startVisitor records each visitor in a tracked set and then enqueues it. A worker takes it,
 * gives it the strategy's handler, runs its start method on the worker thread, and then drops it
 * from the set, so the set holds both queued and running visitors. Cancel, lookup and tag-based
 * stop work on that set under its lock, while destroy tells every worker to stop.
 */
package com.fenrotor.phone.log;

import android.os.Handler;
import android.os.Process;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.core.visit.Visitor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class AsyncVisitorStrategy implements VisitStrategy {
    private static final int DEFAULT_THREAD_COUNT = 1;
    public static final boolean DEBUG = false;
    public static final String TAG = "AsynVisitorStrategy";
    public static final int MSG_COMPLETE = 800;
    public static final int MSG_PROGRESS = 801;
    public static final int MSG_ERROR = 802;
    /**
     * Tracked visitors, guarded by synchronizing on the set itself, because workers remove entries
     * from their own threads.
     */
    private final Set<BaseVisitor<?>> visitors = new HashSet<BaseVisitor<?>>();
    /**
     * PriorityBlockingQueue hands visitors out in their compareTo order rather than arrival order,
     * and it is unbounded, so add never blocks.
     */
    private final BlockingQueue<BaseVisitor<?>> queue = new PriorityBlockingQueue<BaseVisitor<?>>();
    private int maxVisitors = 2;
    private int threadCount = DEFAULT_THREAD_COUNT;
    private String name = "";
    private WorkerThread[] workers;
    private boolean destroyed = false;
    private Handler handler;

    public AsyncVisitorStrategy(int threadCount, String name, int maxThreads) {
        this.threadCount = threadCount;
        this.name = name;
        this.maxVisitors = maxThreads;
        init();
    }

    private void init() {
        // A count below 1, such as 0 or -3, falls back to a single worker.
        if (threadCount < 1) {
            threadCount = DEFAULT_THREAD_COUNT;
        }
        // Shuts down the workers of an earlier pool before the array is replaced; on first
        // construction workers is still null and nothing happens.
        destroy();
        workers = new WorkerThread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            WorkerThread thread = new WorkerThread(i);
            workers[i] = thread;
            thread.start();
        }
        if (destroyed)
            destroyed = false;
        // Handler binds to the Looper of the constructing thread, so visitor messages are handled
        // on that thread; a thread without a Looper makes this constructor throw.
        handler = new VisitorHandler(this);
    }

    @Override
    public VisitResult startVisitor(Visitor visitor) {
        synchronized (visitors) {
            visitors.add((BaseVisitor<?>) visitor);
        }
        // The visitor goes into the set before the queue, so a worker cannot finish and remove it
        // before it is tracked, which would leave a stale entry.
        queue.add((BaseVisitor<?>) visitor);
        // Always returns null; the caller gets no result from this call.
        return null;
    }

    @Override
    public void clear() {
        synchronized (visitors) {
            Iterator<BaseVisitor<?>> iterator = visitors.iterator();
            while (iterator.hasNext()) {
                Visitor visitor = iterator.next();
                // Only cancels; entries are not removed here, and a worker removes each one after
                // its start call returns.
                visitor.cancel();
            }
        }
    }

    public int getVisitorCount() {
        // Reads the size without the lock, so the count can be stale while workers remove entries.
        return DataTypeUtils.isEmpty(visitors) ? 0 : visitors.size();
    }

    @Override
    public void destroy() {
        if (!DataTypeUtils.isEmpty(workers)) {
            // Queued visitors stay in the queue and in the set; only the workers are told to stop.
            int size = workers.length;
            for (int i = 0; i < size; i++) {
                if (workers[i] != null) {
                    workers[i].shutdown();
                }
            }

            if (!destroyed) {
                destroyed = true;
            }
        }
    }

    @Override
    public void stopVisitor(Object tag) {
        synchronized (visitors) {
            Iterator<BaseVisitor<?>> iterator = visitors.iterator();
            while (iterator.hasNext()) {
                Visitor visitor = iterator.next();
                // Visitors with a null tag never match, and matching ones are cancelled but stay
                // tracked until a worker has run them.
                if (visitor.getTag() != null && visitor.getTag().equals(tag)) {
                    visitor.cancel();
                }
            }
        }
    }

    @Override
    public boolean isExists(Object tag) {
        // Like the other readers, this walk locks the set while workers may be removing entries.
        synchronized (visitors) {
            Iterator<BaseVisitor<?>> iterator = visitors.iterator();
            while (iterator.hasNext()) {
                Visitor visitor = iterator.next();
                if (visitor.getTag() != null && visitor.getTag().equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDestroy() {
        return destroyed;
    }

    public void removeVisitor(Visitor visitor) {
        synchronized (visitors) {
            visitors.remove(visitor);
        }
    }

    private class WorkerThread extends Thread {
        private int index;
        /**
         * Volatile, so the flag written by shutdown on the caller's thread is seen by this worker.
         */
        private volatile boolean stopped = false;

        public WorkerThread(int index) {
            this.index = index;
        }

        public void shutdown() {
            stopped = true;
            interrupt();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                BaseVisitor<?> visitor;
                try {
                    visitor = queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt without a prior shutdown is ignored, and the worker goes back
                    // to waiting on the queue.
                    if (stopped)
                        return;
                    continue;
                }
                // The executed flag is false while start runs on this thread and becomes true only
                // after it returns.
                visitor.setIsExecuted(false);
                // The handler is set before start, so the visitor already holds it while it runs.
                visitor.setHandler(handler);
                visitor.start();
                visitor.setIsExecuted(true);
                // Removal happens only after start returns, so isExists and stopVisitor still see
                // a visitor that is running.
                removeVisitor(visitor);
            }

        }
    }
}
