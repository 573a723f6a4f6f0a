/*
 * Runs one RequestExecutor as an AsyncTask. onPreExecute posts the start message and detects the
 * proxy on the UI thread. doInBackground executes the request and parses the response on the
 * worker thread. onPostExecute reports a null result as error 0 and hands the executor back to the
 * TaskListener so its queue can start more work. The executor's cancelled flag lets each stage
 * skip its work.
 */
package cc.ralnedor.mall.network;

import android.os.AsyncTask;

final public class NetAsyncTask extends AsyncTask<Integer, Integer, byte[]> {

	RequestExecutor netTask = null;

	public NetAsyncTask(TaskListener listener, RequestExecutor task) {
		this.listener = listener;
		netTask = task;
	}

	public NetRequest getRequest() {
		if (netTask == null)
			return null;

		return netTask.task;
	}

	public void cancelTask() {
		netTask.cancelled = true;
		if (netTask.task.reportProgress)
			netTask.task.sendAborted();

		// The flag is set first so the remaining stages skip their work; cancel(true) may also
		// interrupt the worker thread.
		this.cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!netTask.cancelled) {
			if (netTask.task.reportProgress)
				netTask.task.sendStarted();

			netTask.detectProxy();
		} else {
			if (netTask.task.reportProgress)
				netTask.task.sendAborted();

			this.cancel(false);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected byte[] doInBackground(Integer... params) {
		byte[] result = null;
		if (!netTask.cancelled) {
			result = netTask.execute();
		}

		if (!netTask.cancelled && result != null) {
			netTask.task.onResponse(result, result.length);
		}

		return result;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (!netTask.cancelled) {
			if (netTask.task.reportProgress)
				netTask.task.sendAborted();

			if (result == null)
				netTask.task.sendError(0);
		}

		if (listener != null)
			listener.submit(netTask);
	}

	private TaskListener listener = null;
}
