/*
 * Lets the user preview a recorded video, give it a dance name and author, and publish it. Tapping
 * release first sends the metadata to the server; the reply brings the upload token, and the file
 * is then sent to Qiniu cloud storage with progress shown in a dialog. The shared flag
 * uploadActive links the dialog's cancel button to the upload's cancellation signal. The local
 * record for the file path supplies the upload key and record id, which are reused across
 * attempts. Resumable upload state is kept on disk, one entry per key and file pair.
 */
package cc.ralnedor.mall.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.compat.db.RecordManager;
import cc.ralnedor.mall.compat.entity.RecordInfo;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.constants.StatistEnum;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.mall.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.mall.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.mall.param.NotifyClickParam;
import cc.ralnedor.mall.result.RecordSuccessResult;
import cc.ralnedor.mall.utils.NumberFormatter;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.UploadProgressDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传并发布视频
 */
public class VideoUploadActivity extends BaseActivity {
    private UploadProgressDialog progressDialog;
    private UploadManager uploadManager;
    // 上传开关，为 false 时取消上传
    private boolean uploadActive = true;;
    /** 当前上传的进度 **/
    private double uploadProgress = 0;

    private ImageButton backButton;
    private Button releaseButton;
    private VideoSuperPlayer player;
    private ImageView coverImage;

    private EditText audioNameEdit;
    private EditText authorNameEdit;

    private RecordManager recordManager;
    private String filePath;
    private String uploadKey;
    private String recordId;

    private int surfaceHeight;
    private String successMessage;
    private String watchUrl;
    private JSONObject uploadResult;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 屏幕不允许休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_upload);

        // filePath comes only from the "filePath" extra and drives the local record, the preview
        // player and the upload.
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("filePath");
        }

        recordManager = RecordManager.getInstance();
        recordManager.initRecords();
        bindViews();
        // Must run before any publish, because it fills uploadKey and recordId, which the publish
        // request sends.
        prepareRecord(new File(filePath));
        setupPlayer();

        // The upload manager is built here, once per activity; every publish from this screen
        // reuses it.
        initUploadManager();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        releaseButton = (Button) findViewById(R.id.video_release_button);
        player = (VideoSuperPlayer) findViewById(R.id.video_superPlayer);
        coverImage = (ImageView) findViewById(R.id.show_img_video);

        audioNameEdit = (EditText) findViewById(R.id.video_audioName_edit);
        authorNameEdit = (EditText) findViewById(R.id.video_authorName_edit);
        authorNameEdit.setText(UserSession.getInstance().getNickname());

        releaseButton.setOnClickListener(this);
    }

    /**
     * 初始化录音对象
     */
    private void prepareRecord(File file) {
        // An existing record for this path is reused only when it already has a non-empty key, so
        // a repeated upload of the same file keeps its key and record id. Otherwise a new record
        // is added and its key and id are read back after addRecord.
        if (recordManager.getRecordByPath(filePath) == null || StringUtils.isEmpty(recordManager.getRecordByPath(filePath).getKey())) {
            RecordInfo recordInfo = new RecordInfo("0");
            recordInfo.setType(5);
            recordInfo.setName(file.getName());
            recordInfo.setLocalPath(filePath);
            recordInfo.setUrl(filePath);
            recordInfo.setFileLength(file.length());
            recordInfo.setCoverPath(StringUtils.generateName());
            recordManager.addRecord(recordInfo);

            uploadKey = recordInfo.getKey();
            recordId = recordInfo.getId() + "";
        } else {
            uploadKey = recordManager.getRecordByPath(filePath).getKey();
            recordId = recordManager.getRecordByPath(filePath).getId() + "";
        }
    }

    private void setupPlayer() {
        // The media player is shared through VideoPlayerManager, so it is released before this
        // screen plays into it.
        VideoPlayerManager.release();
        player.playVideo(VideoPlayerManager.getMediaPlayer(), filePath, 0, false);
        player.setOnMediaComplelteListener(new VideoSuperPlayer.OnMediaCompleteListener() {

            @Override
            public void onMediaReady() {
                onVideoPrepared();
            }
        });

        player.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallback() {

            @Override
            public void onCloseClick() {
                onPlaybackStopped();
            }

            @Override
            public void onPlayAction(int mode) {

            }

            @Override
            public void onPlayCompleted() {
                onPlaybackStopped();
                // After playback ends, the preview is closed and the video is loaded again from
                // position 0 so it can be replayed.
                setupPlayer();
            }

            @Override
            public void onSeekChanged(int mode, int currentPosition) {

            }

            @Override
            public void onProgressUpdate(int currentPosition) {

            }

            @Override
            public void onControllerAction() {// 进入全屏
                Intent intent = new Intent(new Intent(VideoUploadActivity.this, FullVideoActivity.class));
                intent.putExtra("filePath", filePath);
                intent.putExtra("position", player.getCurrentPosition());
                // Request code 1 is matched in onActivityResult, which seeks the shared player to
                // the position the full-screen page returns.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 根据视频尺寸调整播放窗口高度
     */
    private void onVideoPrepared() {
        // Sets the preview height from the video's aspect ratio. A 1280x720 video on a
        // 1080-pixel-wide screen gives ratio 0.5625 and height 607. A portrait 720x1280 video is
        // also given 1080 * 0.5625 = 607 rather than its own taller ratio. If both sizes are 0,
        // the ratio is NaN, neither branch runs, and surfaceHeight keeps its previous value.
        int videoHeight = player.getMediaPlayer().getVideoHeight();
        int videoWidth = player.getMediaPlayer().getVideoWidth();
        int screenWidth = ImagePicker.getScreenWidth();
        float ratio = (float) videoHeight / videoWidth;
        if (videoHeight > videoWidth) {
            surfaceHeight = (int) (screenWidth * 0.5625F);
        } else if (ratio > 0) {
            surfaceHeight = (int) (screenWidth * ratio);
        }

        Log.d("test", "surfaceHeight=" + surfaceHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
        layoutParams.height = surfaceHeight;
        player.setLayoutParams(layoutParams);
        player.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
    }

    private void onPlaybackStopped() {
        player.close();
        VideoPlayerManager.release();
        coverImage.setVisibility(View.VISIBLE);
    }

    // 1.发布视频
    /**
     * 点击发布按钮
     */
    private void publishVideo() {
        // Publishing has two steps: this request returns the token, and onTaskResult then hands it
        // to handlePublishResult, which starts the file upload.
        recordManager.markReupload(uploadKey);
        // A new publish resets the switch, so an earlier cancel does not cancel it, while a
        // cancel before the token arrives still stops this upload.
        uploadActive = true;

        final MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setAudioName(audioNameEdit.getText().toString());
        param.setAuthorName(authorNameEdit.getText().toString());
        param.setOriginal(1);
        // The size is read from the preview's media player, so it is only meaningful once the
        // video has been prepared.
        param.setVideoHeight(player.getMediaPlayer().getVideoHeight());
        param.setVideoWidth(player.getMediaPlayer().getVideoWidth());
        param.setKey(uploadKey);
        param.setRecordId(recordId);

        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "video/publishvideo.json");

        // onConfirm hands back its argument unchanged. onCancel only clears uploadActive; the
        // Qiniu cancellation signal reads that flag and stops the transfer.
        progressDialog = new UploadProgressDialog(this, "正在上传视频", true, new UploadProgressDialog.Callback() {

            @Override
            public boolean onConfirm(boolean isQiugou) {
                return isQiugou;
            }

            @Override
            public void onCancel() {
                uploadActive = false;
                showToast("您已取消上传");
            }
        });
        progressDialog.show();
        progressDialog.setProgressVisible(true);
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            switch (response.extraPath) {
                case "video/publishvideo.json":// 上传视频
                    RecordSuccessResult saveResult = (RecordSuccessResult) response.result;

                    // Code 0 means the server accepted the metadata and sent a token. Any other
                    // code closes the progress dialog and shows the server's message, so no file
                    // is uploaded.
                    if (saveResult.bStatus.code == 0) {
                        handlePublishResult(saveResult);
                    } else {
                        progressDialog.dismiss();
                        showToast(saveResult.bStatus.message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePublishResult(RecordSuccessResult result) {
        if (result != null) {
            String key = uploadKey;
            String token = result.token;

            // A key made only of whitespace is passed to Qiniu as null instead of as blank text.
            if (key != null && key.trim().length() == 0) {
                key = null;
            }
            Log.d("qiniu", "key=" + key + ",token=" + token);

            // Kept in fields because they are used later, in the success dialog built inside the
            // upload completion callback.
            successMessage = result.bStatus.message;
            watchUrl = result.watchUrl;

            uploadFile(key, token);
        }
    }

    // 2.上传视频文件
    private void uploadFile(final String key, String token) {
        // The resume recorder from initUploadManager is set in the manager's configuration. This
        // lets an interrupted transfer of the same key and file continue from its saved state.
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                Log.d("qiniu", key + ",\r\n " + respInfo + ",\r\n " + jsonData);

                // 取消上传时不提示失败
                if (respInfo.isOK() && jsonData != null || respInfo.isCancelled()) {
                    if (jsonData != null) {// 上传成功
                        uploadResult = jsonData;
                        // Setting the flag back to true keeps the cancellation signal from
                        // reporting cancelled after a successful upload.
                        uploadActive = true;

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(VideoUploadActivity.this);
                        builder.setMessage(successMessage);
                        builder.setTitle("提示");
                        // "查看" opens the watch URL returned by the publish request, then closes
                        // this screen. "确定" only closes it.
                        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                UrlUtil.openUrl(VideoUploadActivity.this, watchUrl, 0);
                                finish();
                            }
                        });

                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        builder.create().show();
                    }
                } else {
                    progressDialog.dismiss();
                    showToast("上传视频失败(info=" + respInfo + ")");

                    // 上报上传失败统计
                    NotifyClickParam param = new NotifyClickParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setStatisticKey(StatistEnum.S0000003.getKey());
                    param.setExt("info=" + respInfo);

                    Log.d("test", param.toJson().toString());
                    sendRequest(param.toJson().toString(), "common/statistic.json");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // Qiniu calls this off the UI thread, so the dialog is updated through runOnUiThread.
            public void progress(String key, final double percent) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Progress only moves forward; a lower percent keeps the old value. The
                        // bar gets percent * 100 - 1, so 0.5 shows 49 and a finished 1.0 shows 99,
                        // while the text shows the unreduced value to one decimal, such as 50.0%.
                        if (percent >= uploadProgress) {
                            uploadProgress = percent;
                        }

                        progressDialog.updateProgress((int) (uploadProgress * 100 - 1));
                        progressDialog.setProgressText("视频正在上传中... (" + NumberFormatter.format(uploadProgress * 100, 1) + "%)");
                    }
                });

            }
        }, new UpCancellationSignal() {
            // Qiniu polls this during the upload, and a true result stops it. That happens only
            // after the dialog's onCancel clears uploadActive.
            public boolean isCancelled() {
                return !uploadActive;
            }
        }));

    }

    /**
     * 打开视频文件目录，配置断点续传对象
     */
    private void initUploadManager() {
        // Resume records are stored in the movieTemp folder under the app's root directory. The
        // folder is created if it is missing.
        String dirPath = MainConstants.rootDir + "movieTemp";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileRecorder recorder = null;
        try {
            // FileRecorder's constructor can throw. The exception is swallowed, and recorder then
            // stays null when the configuration is built.
            recorder = new FileRecorder(dirPath);
        } catch (Exception e) {
        }

        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // Each resume record is named after both the key and the file. For example, key
                // "abc" with path "/a/b.mp4" gives "abc_._4pm.b/a/", so the same key with another
                // file gets a different record.
                String k = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return k;
            }
        };

        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
        uploadManager = new UploadManager(config);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.video_release_button:
                // The preview is paused even if the checks below stop the publish.
                player.pause();
                // A dance name is required. Without one, nothing is sent.
                if (StringUtils.isEmpty(audioNameEdit.getText().toString())) {
                    showToast("请填写舞曲名");
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(VideoUploadActivity.this)) {
                    publishVideo();
                } else {
                    showToast("当前无网络连接，请联网后重试！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so the seek happens only when the full-screen page returned
        // normally.
        if ((requestCode == 1) && (resultCode == -1)) {
            VideoPlayerManager.getMediaPlayer().seekTo(data.getIntExtra("position", 0));
            Log.d("test", "result.currentPosition=" + data.getIntExtra("position", 0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared player is paused and resumed along with this screen, and page analytics are
        // closed and opened in step with it.
        VideoPlayerManager.pause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.resume();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The shared media player is released before the activity is torn down.
        VideoPlayerManager.release();
        super.onDestroy();
    }
}
