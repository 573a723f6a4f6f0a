/*
 * Fetches a download address from the server, then downloads the file to a local path.
 * downloadVideo or downloadAudio stores the id, file name and cover in fields and sends a JSON
 * request with the user id and that id. The handler receives the reply and calls start with the
 * address. start builds a DownloadTask, registers it with DownloadManagerCompat under the id and
 * runs it; on a successful finish it inserts a DownloadResource row unless one already has that
 * file path. The handler and the task's listener read key, name and cover from the fields at the
 * moment they run.
 */
package cc.ralnedor.mall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.ralnedor.mall.compat.db.MediaResourceDao;
import cc.ralnedor.mall.compat.download.DownloadManagerCompat;
import cc.ralnedor.mall.compat.resource.DownloadResource;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.network.DownloadTask;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.result.DownloadAudioInfoResult;
import cc.ralnedor.mall.result.DownloadVideoInfoResult;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.File;

import org.json.JSONObject;

/**
 * Downloads a video (name.mp4) or its dubbing audio (name.mp3) into DOWNLOAD_DIR: asks the server
 * for the file's address, runs the download as a task of DownloadManagerCompat and, once the
 * file is complete, records it in the local media table.
 */
public class VideoDownloader {

	public static final String DOWNLOAD_DIR = MainConstants.rootDir + "movies/";

	private Context context;
	/**
	 * Id of the requested video or audio; it is used as the resource id, the file key and the
	 * DownloadManagerCompat task key.
	 */
	private String key;
	/**
	 * File name with its extension, so "demo" becomes "demo.mp4" or "demo.mp3"; the extension
	 * later decides the stored file type.
	 */
	private String name;
	private String cover;

	public VideoDownloader(Context context) {
		this.context = context;
	}

	public void downloadVideo(String videoId, String name, String cover) {
		this.key = videoId;
		this.name = name + ".mp4";
		this.cover = cover;
		request("videoId", videoId, "video/downloadvideoinfo.json");
	}

	public void downloadAudio(String videoId, String audioId, String name, String cover) {
		this.key = audioId;
		this.name = name + ".mp3";
		this.cover = cover;
		request("audioId", audioId, "audio/downloadaudioinfo.json");
	}

	/**
	 * Builds a body such as {"userId": ..., "videoId": "42"} and hands a NetRequest to
	 * TaskManager; the reply comes back through handler.
	 */
	private void request(String idName, String id, String path) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", UserSession.getInstance().getUserId());
			json.put(idName, id);
		} catch (Exception e) {
		}
		// The reply is posted to handler, so the result is handled on the handler's thread.
		NetRequest netRequest = new NetRequest(handler);
		netRequest.extraPath = path;
		netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
		netRequest.key = json.toString();
		NetRequestSender.prepare(netRequest);
		TaskManager.getInstance().enqueue(netRequest);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1001 carries the finished NetRequest with its parsed result; code 1002 is
			// treated as a network failure.
			if (msg.what == 1001) {
				NetRequest request = (NetRequest) msg.obj;
				// Either result type yields its url; any other type or a null result gives null.
				String url = request.result instanceof DownloadVideoInfoResult ? ((DownloadVideoInfoResult) request.result).url
						: request.result instanceof DownloadAudioInfoResult ? ((DownloadAudioInfoResult) request.result).url : null;
				// A download starts only when the status code is 0 and the url is not blank. With
				// code 0 but a blank url, the server's status message is shown instead, and a null
				// result shows nothing.
				if (request.result != null && request.result.bStatus.code == 0 && !TextUtil.isBlank(url)) {
					start(url);
				} else if (request.result != null) {
					ToastUtils.show(context, request.result.bStatus.message, 0);
				}
			} else if (msg.what == 1002) {
				ToastUtils.show(context, "下载失败，请检查网络", 0);
			}
		}
	};

	private void start(final String url) {
		final String filePath = DOWNLOAD_DIR + name;
		DownloadTask task = new DownloadTask(context, filePath, new DownloadTask.ProgressListener() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onComplete(int errno) {
				File file = new File(filePath);
				MediaResourceDao dao = MediaResourceDao.getInstance();
				// errno 0 means success; the lookup by file path keeps a repeated download of the
				// same file from adding a second row.
				if (errno == 0 && dao.findByFilePath(filePath) == null) {
					DownloadResource resource = new DownloadResource();
					resource.setResourceId(key);
					resource.setTitle(name);
					resource.setUrl(url);
					resource.setImgUrl(cover);
					resource.setFilePath(filePath);
					// Both sizes are the finished file's length, so the record is stored as
					// complete.
					resource.setFileSize(file.length());
					resource.setCompleteSize(file.length());
					// Names ending in ".mp3" are stored as type 1 and all others as 0.
					resource.setFileType(name.endsWith(".mp3") ? 1 : 0);
					resource.setExtension(FileUtils.getFileExtension(name));
					resource.setFileKey(key);
					dao.insert(resource);
				}
			}
		});
		// The task is registered under key before it starts running.
		DownloadManagerCompat.getInstance().addTask(key, task);
		task.execute(url);
		ToastUtils.show(context, "开始下载" + name, 0);
	}
}
