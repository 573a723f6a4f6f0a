/*
 * Runs TaskManager with real requests to the test backend. request builds a prepared NetRequest
 * whose handler counts replies on the main looper. waitForReplies blocks until enough replies have
 * arrived. One test shows that a request equal to one already running is dropped, even when its
 * path is a different String object. The other queues eight requests at once and expects all of
 * them to finish.
 */
package cc.ralnedor.mall.core;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.utils.NetRequestSender;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** TaskManager: de-duplication of equal requests and the per-type running queues. */
public class TaskManagerTest extends AppTest {
    private final AtomicInteger replies = new AtomicInteger();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001 || msg.what == 1002) {
                replies.incrementAndGet();
            }
        }
    };

    private NetRequest request(MainConstants.NET_TASK_TYPE type, String path, String key) {
        NetRequest r = new NetRequest(handler);
        r.type = type;
        r.extraPath = path;
        r.key = key;
        // Each request is prepared here, before it is enqueued, so TaskManager gets it ready to
        // send.
        NetRequestSender.prepare(r);
        return r;
    }

    private void waitForReplies(final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return replies.get() >= n;
            }
        });
        // Once the count is reached, the sleep and the always-true wait give any extra reply a
        // chance to be delivered. That way assertEquals catches a duplicate that was not dropped.
        Thread.sleep(300);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    @Test
    public void anEqualRequestAlreadyRunningIsDropped() throws Exception {
        // the path is built at run time, so the two requests hold equal but distinct strings
        String path = new StringBuilder("common/").append("statistic.json").toString();
        String key = "{\"userId\":0,\"statisticKey\":\"S0000001\",\"ext\":\"\"}";
        TaskManager.getInstance().enqueue(request(MainConstants.NET_TASK_TYPE.DATA, path, key));
        TaskManager.getInstance().enqueue(request(MainConstants.NET_TASK_TYPE.DATA, new String(path), key));
        // A different statisticKey makes this request unequal, so it runs: three requests are
        // enqueued and two replies are expected.
        TaskManager.getInstance().enqueue(request(MainConstants.NET_TASK_TYPE.DATA, path, key.replace("S0000001", "S0000003")));
        waitForReplies(2);
        assertEquals(2, replies.get());
    }

    @Test
    public void requestsBeyondTheRunningLimitWaitAndAllComplete() throws Exception {
        // The eight requests differ in ext, so none is dropped as a duplicate. Eight is more than
        // the DATA running limit, so some must wait in the queue and then start.
        for (int i = 0; i < 8; i++) {
            TaskManager.getInstance().enqueue(request(MainConstants.NET_TASK_TYPE.DATA, "common/statistic.json",
                    "{\"statisticKey\":\"S0000001\",\"ext\":\"" + i + "\"}"));
        }
        waitForReplies(8);
        assertEquals(8, replies.get());
    }
}
