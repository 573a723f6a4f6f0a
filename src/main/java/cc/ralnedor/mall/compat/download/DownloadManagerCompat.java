/*
 * Process-wide map from key to network DownloadTask. Both methods lock on the instance, so lookups
 * and registrations from different threads don't interleave.
 */
package cc.ralnedor.mall.compat.download;

import cc.ralnedor.mall.network.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The download tasks started in this run, by key (a video id, or an audio's download id).
 */
public class DownloadManagerCompat {

	private static DownloadManagerCompat instance;
	private Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public static synchronized DownloadManagerCompat getInstance() {
		if (instance == null) {
			instance = new DownloadManagerCompat();
		}
		return instance;
	}

	// 取得下载任务, 没有时为null
	public synchronized DownloadTask getTask(String key) {
		return tasks.get(key);
	}

	public synchronized void addTask(String key, DownloadTask task) {
		// A second task under the same key replaces the first in the map, and nothing is done to
		// the replaced task.
		tasks.put(key, task);
	}
}
