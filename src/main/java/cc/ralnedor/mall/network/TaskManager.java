/*
 * Schedules NetRequests as NetAsyncTasks across three running queues, one per request type, with a
 * shared pending list in front of them. enqueue drops a request that duplicates one already
 * pending or running, places the rest in pending according to addType, and calls runPending.
 * runPending moves each pending executor into its type's queue only if that queue accepts it, then
 * starts it on the AsyncTask thread pool. When a task finishes, NetAsyncTask calls submit, which
 * removes it from its queue and runs pending again, so rejected work is retried as slots free up.
 */
package cc.ralnedor.mall.network;

import android.os.AsyncTask;

import cc.ralnedor.mall.constants.MainConstants;

import java.util.Iterator;
import java.util.LinkedList;

public class TaskManager implements TaskListener {
    private LinkedList<RequestExecutor> pending;
    private RequestQueue dataQueue;
    private RequestQueue imageQueue;
    private RequestQueue controlQueue;
    /**
     * Lazily created singleton; release clears it so the next getInstance builds a new manager.
     */
    public static TaskManager instance = null;

    public static TaskManager getInstance() {
        if (instance == null)
            instance = new TaskManager();

        return instance;
    }

    public TaskManager() {
        pending = new LinkedList<RequestExecutor>();
        dataQueue = new RequestQueue();
        imageQueue = new RequestQueue();
        controlQueue = new RequestQueue();
    }

    /**
     * Removes a finished executor from the queue of its request type.
     */
    private void dispatch(RequestExecutor task) {
        switch (task.task.type) {
            case CONTROL:
                controlQueue.remove(task);
                break;
            case DATA:
                dataQueue.remove(task);
                break;
            case IMAGE:
                imageQueue.remove(task);
                break;
        }
    }

    public void release() {
        if (instance != null) {
            instance.cancel(MainConstants.NET_TASK_TYPE.ALL);
        }
        instance = null;
    }

    /**
     * Requests that are not accepted stay in pending in their order and are tried again on the
     * next enqueue or submit.
     */
    public void runPending() {
        if (pending.size() == 0)
            return;

        synchronized (pending) {
            Iterator<RequestExecutor> iterator = pending.iterator();
            while (iterator.hasNext()) {
                RequestExecutor task = iterator.next();
                NetAsyncTask newTask = new NetAsyncTask(this, task);

                boolean accept = false;
                switch (task.task.type) {
                    case CONTROL:
                        accept = controlQueue.add(newTask);
                        break;
                    case DATA:
                        accept = dataQueue.add(newTask);
                        break;
                    case IMAGE:
                        accept = imageQueue.add(newTask);
                        break;
                }

                // The executor leaves pending only once its queue has accepted the task; 0 is
                // passed as a parameter that doInBackground ignores.
                if (accept) {
                    iterator.remove();
                    newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                }
            }
        }
    }

    public void enqueue(NetRequest request) {
        synchronized (pending) {
            // A pending entry is a duplicate when extraPath and type match and either the
            // non-empty new url or the non-empty new key equals the old one, ignoring case. For
            // example, of two DATA requests with extraPath /cart and key page1, only the first is
            // kept.
            Iterator<RequestExecutor> it = pending.iterator();
            while (it.hasNext()) {
                NetRequest req = it.next().task;
                if (!req.extraPath.equals(request.extraPath) || req.type != request.type)
                    continue;

                if (request.url != null && request.url.length() > 0 && request.url.equalsIgnoreCase(req.url))
                    return;

                if (request.key.length() > 0 && req.key.equalsIgnoreCase(request.key))
                    return;
            }

            // Running tasks are compared by key for CONTROL and DATA but by url for IMAGE, and
            // here an empty key still matches another empty key.
            switch (request.type) {
                case CONTROL:
                    synchronized (controlQueue) {
                        for (int i = 0; i < controlQueue.size(); i++) {
                            NetRequest req = controlQueue.get(i).getRequest();
                            if (req.extraPath.equals(request.extraPath) && req.type == request.type && req.key.equalsIgnoreCase(request.key))
                                return;
                        }
                    }
                    break;
                case DATA:
                    synchronized (dataQueue) {
                        for (int i = 0; i < dataQueue.size(); i++) {
                            NetRequest req = dataQueue.get(i).getRequest();
                            if (req.extraPath.equals(request.extraPath) && req.type == request.type && req.key.equalsIgnoreCase(request.key))
                                return;
                        }
                    }
                    break;
                case IMAGE:
                    synchronized (imageQueue) {
                        for (int i = 0; i < imageQueue.size(); i++) {
                            NetRequest req = imageQueue.get(i).getRequest();
                            if (req.extraPath.equals(request.extraPath) && req.type == request.type && req.url.equalsIgnoreCase(request.url))
                                return;
                        }
                    }
                    break;
            }

            RequestExecutor task = new RequestExecutor(request);
            // ADD_INSERT2HEAD puts the request at the front; ADD_CANCELPRE discards every pending
            // request of any type before inserting.
            switch (request.addType) {
                case ADD_ONORDER:
                    pending.add(task);
                    break;
                case ADD_INSERT2HEAD:
                    pending.add(0, task);
                    break;
                case ADD_CANCELPRE:
                    pending.clear();
                    pending.add(0, task);
                    break;
            }
        }

        runPending();
    }

    /**
     * CONTROL requests are never cancelled. ALL clears only the pending list; running tasks are
     * cancelled only when type is exactly DATA or IMAGE.
     */
    public void cancel(MainConstants.NET_TASK_TYPE type) {
        if (type == MainConstants.NET_TASK_TYPE.CONTROL)
            return;

        synchronized (pending) {
            if (type == MainConstants.NET_TASK_TYPE.ALL)
                pending.clear();
            else {
                Iterator<RequestExecutor> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().task.type == type)
                        iterator.remove();
                }
            }
        }

        if (type == MainConstants.NET_TASK_TYPE.DATA) {
            dataQueue.cancelAll();
        }

        if (type == MainConstants.NET_TASK_TYPE.IMAGE) {
            imageQueue.cancelAll();
        }
    }

    @Override
    public void submit(RequestExecutor task) {
        dispatch(task);
        runPending();
    }

    /**
     * Pending entries are matched with NetRequest.equals, which is identity here, so the same
     * request object must be passed; CONTROL requests are ignored, as in cancel.
     */
    public void remove(NetRequest request) {
        if (request.type == MainConstants.NET_TASK_TYPE.CONTROL)
            return;

        synchronized (pending) {
            Iterator<RequestExecutor> iterator = pending.iterator();
            while (iterator.hasNext()) {
                NetRequest req = iterator.next().task;
                if (request.equals(req))
                    iterator.remove();
            }
        }

        if (request.type == MainConstants.NET_TASK_TYPE.DATA) {
            dataQueue.cancel(request);
        }

        if (request.type == MainConstants.NET_TASK_TYPE.IMAGE) {
            imageQueue.cancel(request);
        }
    }

}
