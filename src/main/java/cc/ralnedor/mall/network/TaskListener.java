/*
 * A single-method callback that receives a RequestExecutor.
 */
package cc.ralnedor.mall.network;

/**
 * Told by NetAsyncTask when its request has finished, so the next one can start.
 */
public interface TaskListener {
    void submit(RequestExecutor task);
}
