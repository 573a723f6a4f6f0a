/*
 * List row for locally stored media; it implements Checkable so a list can track selection.
 * setData binds one entry of a shared OneMovieBean list in one of two modes. Mode 0 shows watch
 * progress, size and a send button; mode 1 shows a status line, the last-modified date and a
 * release button. Deleting removes the file, its DAO record and the list entry, then notifies the
 * adapter and posts messages to the caller's handler. Video covers come from a bitmap cache or
 * from a ThumbnailTask thread that reports back to this view's own handler, which looks up the
 * waiting ImageView in the shared imageMap.
 */
package cc.ralnedor.mall.views.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.compat.db.MediaResourceDao;
import cc.ralnedor.mall.compat.resource.adapter.LocalMediaAdapter;
import cc.ralnedor.mall.compat.resource.adapter.ThumbnailTask;
import cc.ralnedor.mall.compat.share.QqShareHelper;
import cc.ralnedor.mall.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.List;

public class LocalMediaItemView extends RelativeLayout implements Checkable {
    ImageView coverImage; // 影片封面图
    ImageView playIcon; // 播放按钮
    TextView nameText; // 影片名称
    TextView sizeText; // 影片大小
    TextView progressText; // 观看进度
    TextView statusText; // 影片播放状态

    Button sendButton;// 发送文件
    Button deleteButton; // 删除本地影片
    Button recordButton;
    Button releaseButton; // 发布

    private Context context;
    /**
     * Set only by the constructor that takes it; the delete path calls notifyDataSetChanged on it.
     */
    private LocalMediaAdapter adapter;
    /**
     * Selection status from setStatus. 2 shows the select box and, in mode 0, also hides the
     * record button; 0 and 1 hide the select box.
     */
    private int status = 1;
    /**
     * Shared with the caller and other rows: maps a media path to the ImageView waiting for that
     * path's thumbnail.
     */
    private Hashtable<String, ImageView> imageMap;
    private RelativeLayout selectLayout;
    private RadioButton selectCheckBox;
    private boolean checked;

    /**
     * Receives thumbnail results from ThumbnailTask on the thread that created this view; message
     * 1001 carries the media path as obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                String url = (String) msg.obj;
                // The lookup is by path. When a row is rebound to another file, its old entry is
                // removed first, so a late result for the old file finds no view and is dropped.
                ImageView imageView = imageMap.get(url);
                if (imageView != null) {
                    // The message carries no image; the bitmap is read back from the AppSettings
                    // cache under the same path.
                    Bitmap bitmap = AppSettings.getInstance()
                            .getCachedBitmap(url);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    // The entry is removed whether or not a bitmap was found, so each registered
                    // request is answered at most once.
                    imageMap.remove(url);
                }
            }
            super.handleMessage(msg);
        }
    };

    public LocalMediaItemView(Context context, LocalMediaAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.initView();
    }

    public LocalMediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public LocalMediaItemView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    private void initView() {
        LocalMediaItemView.inflate(getContext(),
                R.layout.download_video_list_item_ok, this);

        this.selectLayout = (RelativeLayout) this
                .findViewById(R.id.history_item_selectLayout);
        this.selectCheckBox = (RadioButton) this
                .findViewById(R.id.history_item_select_img);

        this.coverImage = (ImageView) this.findViewById(R.id.video_home_img);
        this.nameText = (TextView) this.findViewById(R.id.video_name_id);
        this.sizeText = (TextView) this.findViewById(R.id.video_size);
        this.progressText = (TextView) this.findViewById(R.id.video_progress);

        this.deleteButton = (Button) this.findViewById(R.id.video_deleteText);

        this.sendButton = (Button) this
                .findViewById(R.id.btn_send_to_computer);    // 发送到电脑的按钮
        this.recordButton = (Button) this.findViewById(R.id.video_recordBtn);
        this.playIcon = (ImageView) this.findViewById(R.id.video_play_img);
        this.statusText = (TextView) this.findViewById(R.id.video_status_text);
        this.releaseButton = (Button) this.findViewById(R.id.btn_release);
    }

    public void setData(int mode, final int index,
                        final List<OneMovieBean> movieBeanList, final MediaResourceDao dao,
                        Hashtable<String, ImageView> imageMap, final Handler handler) {
        // An index past the end, for example after a delete shrank the list, binds nothing.
        if (index >= movieBeanList.size()) {
            return;
        }
        // Stored before any branch because the thumbnail code below and the handler both read it.
        this.imageMap = imageMap;

        if (mode == 0) {
            this.deleteButton.setVisibility(View.GONE);
            this.progressText.setVisibility(View.VISIBLE);
            this.playIcon.setVisibility(View.VISIBLE);
            this.statusText.setVisibility(View.GONE);
            this.releaseButton.setVisibility(View.GONE);
            if (this.status == 2) {
                this.recordButton.setVisibility(View.GONE);
            } else {
                // Video files (.mp4, .3gp) hide the record button and audio files (.mp3, .wma)
                // show it; other extensions leave it as it was.
                if (movieBeanList.get(index).getUrl().endsWith(".mp4")
                        || movieBeanList.get(index).getUrl().endsWith(".3gp")) {
                    this.recordButton.setVisibility(View.GONE);
                } else if (movieBeanList.get(index).getUrl()
                        .endsWith(".mp3")
                        || movieBeanList.get(index).getUrl().endsWith(".wma")) {
                    this.recordButton.setVisibility(View.VISIBLE);
                    this.recordButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                        }
                    });
                }
            }

            // Shares the file at this row's path through QqShareHelper, with the path first passed
            // through TextUtil.removeSubstring with "+".
            this.sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    QqShareHelper qqShareHelper = new QqShareHelper(context);
                    qqShareHelper.onShare(TextUtil.removeSubstring(movieBeanList.get(index).getUrl(), "+"));
                }
            });
        } else if (mode == 1) {
            this.statusText.setVisibility(View.VISIBLE);
            this.sendButton.setVisibility(View.GONE);
            this.recordButton.setVisibility(View.GONE);

            this.releaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // MediaMetadataRetriever needs API level 10; on older devices the duration
                    // check is skipped.
                    if (Build.VERSION.SDK_INT >= 10) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            String mediaPath = movieBeanList.get(index)
                                    .getUrl();
                            retriever.setDataSource(mediaPath);
                            String time = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // Duration is in milliseconds, and integer division decides: 60000 ms
                            // gives 60 and is rejected, 61000 ms gives 61 and passes. Any
                            // exception while reading or parsing falls through to the release
                            // message.
                            if (Integer.parseInt(time) / 1000 <= 60) {// 视频长度不超过60秒
                                Toast.makeText(
                                        context,
                                        "视频长度小于60s不能发布哦！",
                                        Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Message 1011 hands the selected OneMovieBean, under the key oneMovieBean, to
                    // the caller's handler.
                    android.os.Message msg = handler
                            .obtainMessage(1011);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("oneMovieBean",
                            movieBeanList.get(index));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
        }

        // The listener keeps index and the list, and deletes only after the user confirms in the
        // dialog.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.notice_title)
                        .setMessage("确认删除此文件？")
                        .setPositiveButton(R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        String url = movieBeanList.get(index)
                                                .getUrl();
                                        // An empty path reports failure; a path whose file is
                                        // already gone shows no message.
                                        if (url != null && url.length() > 0) {
                                            File file = new File(url);
                                            if (file.exists()) {
                                                if (file.delete()) {
                                                    // Mode 1 records are deleted by file key. Mode 0
                                                    // records are deleted by path, and only if one
                                                    // exists.
                                                    if (mode == 1) {
                                                        dao.deleteByFileKey(movieBeanList
                                                                .get(index)
                                                                .getKey());
                                                    } else if (mode == 0) {
                                                        if (dao.findByFilePath(movieBeanList
                                                                .get(index)
                                                                .getUrl()) != null) {
                                                            dao.deleteByFilePath(movieBeanList
                                                                    .get(index)
                                                                    .getUrl());
                                                        }
                                                    }
                                                    // The entry is removed only after the file is
                                                    // deleted, then the adapter rebinds the remaining
                                                    // rows.
                                                    movieBeanList.remove(index);
                                                    adapter.notifyDataSetChanged();
                                                    // Posts 1001 to the caller's handler after every
                                                    // delete, and also 1010 once the list is empty.
                                                    Message msg = handler
                                                            .obtainMessage(1001);
                                                    handler.sendMessage(msg);
                                                    if (movieBeanList.size() <= 0) {
                                                        Message msgUpdateUI = handler
                                                                .obtainMessage(1010);
                                                        handler.sendMessage(msgUpdateUI);
                                                    }
                                                    Toast.makeText(context,
                                                            "删除成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(context,
                                                            "删除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(context, "删除失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                builder.setNegativeButton(R.string.cancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        this.nameText.setText(movieBeanList.get(index).getTitle());

        // Progress, size and date are set only for entries with a positive length; otherwise those
        // texts keep earlier values.
        if (movieBeanList.get(index).getFileLenght() > 0) {
            if (mode == 0) {
                // Progress comes from the DAO record for this path, e.g. a stored 35 shows 已看至35%.
                if (dao.findByFilePath(movieBeanList.get(index).getUrl()) != null) {
                    this.progressText.setText("已看至" + dao.findByFilePath(
                            movieBeanList.get(index).getUrl()).getProgress() + "%");
                } else {
                    this.progressText.setText("");
                }
                this.sizeText.setText(movieBeanList.get(index)
                        .getSize());
            } else if (mode == 1) {
                // Mode 1 shows the last-modified time as month-day, e.g. 03-07, in place of the
                // size.
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                if (movieBeanList.get(index).getLastModifyTime() > 0) {
                    String time = format.format(movieBeanList.get(index)
                            .getLastModifyTime());
                    this.sizeText.setText(time);
                }
            }
        }


        // Videos get a thumbnail and file type 0; audio gets the default audio cover and file type
        // 1. Any other extension leaves both as they were.
        if (movieBeanList.get(index).getUrl().endsWith(".mp4")
                || movieBeanList.get(index).getUrl().endsWith(".3gp")) {
            Bitmap bitmap = AppSettings.getInstance().getCachedBitmap(
                    movieBeanList.get(index).getUrl());
            // On a cache miss the thumbnail is built on a new thread and delivered through this
            // view's handler.
            if (bitmap == null) {
                // 移除此控件之前登记的缩略图请求
                if (this.imageMap != null && this.imageMap.size() > 0) {
                    for (String imageUrl : this.imageMap.keySet()) {
                        if (this.imageMap.get(imageUrl) == this.coverImage) {
                            this.imageMap.remove(imageUrl);
                            // Stopping at the first match keeps the loop from continuing over a
                            // key set it has just changed. Each view is registered under one path
                            // at a time, since its old entry is removed before a new one is put.
                            break;
                        }
                    }
                }
                // Registered before the thread starts, so the handler can find the view when the
                // result arrives.
                this.imageMap.put(movieBeanList.get(index).getUrl(),
                        this.coverImage);
                new Thread(new ThumbnailTask(movieBeanList.get(index).getUrl(),
                        this.handler)).start();
            } else {
                this.coverImage.setImageBitmap(bitmap);
            }
            movieBeanList.get(index).setFileType(0);
        } else if (movieBeanList.get(index).getUrl().endsWith(".mp3")
                || movieBeanList.get(index).getUrl().endsWith(".wma")) {
            this.coverImage
                    .setImageResource(R.drawable.audio_cover_default);
            movieBeanList.get(index).setFileType(1);
        }
    }

    // 为2时显示选择框
    public void setStatus(int status) {
        this.status = status;
        // Only 0, 1 and 2 change the select area; the stored value also affects the record button
        // on the next setData.
        if (this.status == 1 || this.status == 0) {
            this.selectLayout.setVisibility(View.GONE);
        } else if (this.status == 2) {
            this.selectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Copies the flag to the radio button so the visible mark follows the list's selection.
        this.checked = checked;
        this.selectCheckBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }
}
