/*
 * Keeps the running NetAsyncTask objects behind the queue's own lock, caps them at five, and
 * removes or cancels them by executor or by request.
 */
package cc.ralnedor.mall.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The running tasks of one type; add refuses a task while MAX_RUNNING are running.
 */
public class RequestQueue {
    public static final int MAX_RUNNING = 5;
    private final List<NetAsyncTask> running = new ArrayList<NetAsyncTask>();

    public synchronized boolean add(NetAsyncTask task) {
        if (running.size() >= MAX_RUNNING)
            return false;
        running.add(task);
        return true;
    }

    /**
     * Walks backwards so that a removal never shifts an index still to be visited. Every entry
     * whose netTask equals the executor is dropped.
     */
    public synchronized void remove(RequestExecutor executor) {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i).netTask.equals(executor))
                running.remove(i);
        }
    }

    public synchronized NetAsyncTask get(int i) {
        return running.get(i);
    }

    public synchronized int size() {
        return running.size();
    }

    /**
     * Matches requests by reference, not equals. Each match is taken out of the list first and
     * then has cancelTask called on it.
     */
    public synchronized void cancel(NetRequest request) {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i).getRequest() == request)
                running.remove(i).cancelTask();
        }
    }

    public synchronized void cancelAll() {
        // Every task is cancelled before the list is cleared.
        for (NetAsyncTask task : running)
            task.cancelTask();
        running.clear();
    }
}
