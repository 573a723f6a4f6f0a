/*
 * Builds and runs a full-screen share popup from a ShowShare. The constructor copies its fields,
 * prunes the list of moments options and prepares the Umeng share media, and initView then wires
 * up a channel grid, a product-picture panel and a moments-option picker. Each click goes through
 * dispatchShare or shareByType and ends in one of four actions: a Umeng ShareAction, a clipboard
 * copy, a capture of productPicture, or a path that downloads every image before handing them to
 * WEIXIN. Umeng results land in shareListener, which sets shareResult, queues a share record
 * through TaskManager and reports the status to pending page callbacks through callbackToWeb.
 * prepareImages, downloadImage and the dialog callback share continueDownload and progressDialog,
 * so progressDialog must exist before downloadImage runs.
 */
package cc.ralnedor.mall.views;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.adapter.ShareAdapter;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.compat.js.JSBridgeDeal;
import cc.ralnedor.mall.compat.js.JsCallBackEnite;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.share.ShareWechatCircle;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.network.DownloadTask;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.param.ShareRecordParam;
import cc.ralnedor.mall.result.GainCoinResult;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.ImageUtils;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享弹窗
 *
 */
public class SharePopup extends PopupWindow implements OnClickListener {
    /**
     * Host activity, used for toasts, share actions and permission requests; when it is a
     * WebActivity it also runs page JavaScript and JS callbacks.
     */
    private Activity activity;

    /**
     * Source of all share data. It is read again later for productInfo and the product QR image
     * URL, which decide whether a product-QR picture is added.
     */
    private ShowShare showShare;
    private LinearLayout boardLayout;
    private RelativeLayout pictureLayout;
    private Button cancelButton;
    private GridView shareGrid;
    private ShareAdapter shareAdapter;
    private ShareWechatCircleView wechatCircleView;

    private TextView titleView; //分享弹窗title
    private TextView wechatDescView; //分享描述文字
    private String dialogTitle;
    /**
     * Moments options shown by wechatCircleView. When exactly one entry remains, the WEIXIN_CIRCLE
     * channel skips the picker and runs that entry directly.
     */
    private ArrayList<ShareWechatCircle> circleItems;

    private String shareTitle; //title标题
    private String imageUrl;
    private String shareText;
    private String shareUrl;
    /**
     * Ready-made share text taken from getImgsContent; copyShareLink prefers it over shareText
     * plus shareUrl.
     */
    private String shareLink;
    private String miniPath;
    private String miniUserName;
    private String shareDesc; //分享描述

    /**
     * Remote image URLs for multi-image sharing. downloadImage and shareToWechatTimeline derive
     * local file names from them, and slot 0 may be replaced by a product-QR file name.
     */
    private String[] imageUrls;
    private String qrcodeUrl; //二维码链接
    /**
     * Set to 1 only when imageUrls is non-empty; it controls the WEIXIN_CIRCLE_MORE option both
     * when options are pruned and in dispatchShare.
     */
    private int imageMode; //多图模式标记 1有图片列表 0无

    /**
     * These three values go into the share record as resource id, mine id and share module.
     */
    private int recordCode;
    private int recordKind;
    private int recordSource;

    /**
     * Cleared by the progress dialog's unhandled actions. downloadImage checks it before each
     * step, so a task already running still completes but no further image is fetched.
     */
    private boolean continueDownload = true;
    /**
     * Starts at 0, so if the cancel button fires before any Umeng callback, the page receives
     * status 0.
     */
    private int shareResult; //1分享成功2取消分享3分享出错

    private int shareType; //2图片 4视频 其他为网页
    /**
     * Comma-separated channel codes; initView splits them on "," and the count decides the layout.
     */
    private String shareChannels = "WEIXIN,WEIXIN_CIRCLE,COPYLINK"; //默认分享渠道

    /**
     * Built in the constructor from imageUrl. The picture-sharing methods replace it with a
     * captured bitmap, and shareImageToPlatform sends whatever it holds at that moment.
     */
    private UMImage thumbImage; //缩略图
    private UMVideo shareVideo;
    private UMWeb shareWeb;
    private UMMin shareMini; //分享小程序

    private SharePictureView productPicture;
    private LinearLayout wechatLayout;
    private LinearLayout wechatCircleLayout;
    private LinearLayout saveLayout;
    private ImageView pictureCloseView;
    /**
     * Created anew by each prepareImages call; downloadImage dereferences it, so it may run only
     * after prepareImages.
     */
    private ShareDialog progressDialog;

    /**
     * Receives the Umeng callbacks for every ShareAction started here. Each callback sets
     * shareResult before callbackToWeb reads it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share is reported as status 1; a share record is then queued and the
            // popup is closed.
            shareResult = 1;

            String shareChannel = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                shareChannel = "";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                shareChannel = "";
            } else if (SHARE_MEDIA.QQ == platform) {
                shareChannel = "";
            } else if (SHARE_MEDIA.QZONE == platform) {
                shareChannel = "";
            }
            Toast.makeText(activity, shareChannel + "", Toast.LENGTH_SHORT).show();

            //记录分享成功数据
            ShareRecordParam param = new ShareRecordParam();
            // Maps the platform to the record's share type: WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, QZONE
            // 4. Any other platform leaves the type unset.
            if (SHARE_MEDIA.WEIXIN == platform) {
                param.setShareType(1);
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                param.setShareType(2);
            } else if (SHARE_MEDIA.QQ == platform) {
                param.setShareType(3);
            } else if (SHARE_MEDIA.QZONE == platform) {
                param.setShareType(4);
            }

            // The record carries the share text, the current user id, the share URL and the three
            // record values copied from ShowShare in the constructor.
            param.setShareContent(shareText);
            param.setUserId(UserSession.getInstance().getUserId());
            param.setShareUrl(shareUrl);
            param.setResourceId(recordCode);
            param.setMineId(recordKind);
            param.setShareModule(recordSource);
            Log.d("test",param.toJson().toString());
            // Queued through submitTask; the reply comes back on messageHandler and is routed by
            // this same path in onTaskResult.
            submitShareRecord(param.toJson().toString(), "common/sharerecord.json");

            callbackToWeb(); //回调WebView告知分享结果
            dismiss(); //关闭分享弹窗
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors report status 3, and unlike onResult no share record is sent.
            shareResult = 3;
            Toast.makeText(activity, platform + "", Toast.LENGTH_SHORT).show();
            //分享失败的回调
            dismiss(); //关闭分享弹窗
            callbackToWeb(); //回调WebView告知分享结果
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel reports status 2 without dismissing, so the popup stays open for another
            // channel.
            shareResult = 2;
            Toast.makeText(activity, platform + "", Toast.LENGTH_SHORT).show();
            //分享取消的回调
            callbackToWeb(); //回调WebView告知分享结果
        }
    };

    /**
     * Order matters here: all fields are copied and the media objects built before initView.
     * initView may call dispatchShare at once when only one channel is configured, and that needs
     * them ready.
     */
    public SharePopup(ShowShare showShare, Activity activity) {
        super(activity);
        this.activity = activity;
        this.showShare = showShare;
        shareTitle = showShare.getTitle();
        shareDesc = showShare.getDesc();
        imageUrl = showShare.getImg();
        shareText = showShare.getContent();
        shareLink = showShare.getImgsContent();
        imageUrls = showShare.getImgUrls();
        shareUrl = showShare.getUrl();
        // imageMode stays 0 when the array is null or empty.
        if (imageUrls != null && imageUrls.length > 0) {
            imageMode = 1;
        }
        shareType = showShare.getMediaType();
        // A blank getShareMedia keeps the default three channels.
        if (TextUtil.isNotBlank(showShare.getShareMedia())) {
            shareChannels = showShare.getShareMedia();
        }
        miniPath = showShare.getMinProgramPath();
        miniUserName = showShare.getMinProgramUserName();
        qrcodeUrl = showShare.getProductQrImgUrl();
        recordCode = showShare.getResourceId();
        recordKind = showShare.getMineId();
        recordSource = showShare.getShareModule();

        dialogTitle = showShare.getHead(); //分享弹窗tips
        // When ShowShare supplies no options, three defaults are used: single picture, multi-image
        // and plain link.
        if (showShare.getShareWechatCircles() != null && showShare.getShareWechatCircles().size() > 0) {
            circleItems = showShare.getShareWechatCircles();
        } else {
            circleItems = new ArrayList<>();
            circleItems.add(new ShareWechatCircle("WEIXIN_CIRCLE_SINGLE", "", ""));
            circleItems.add(new ShareWechatCircle("WEIXIN_CIRCLE_MORE", "", "图文自动保存，手动发朋友圈"));
            circleItems.add(new ShareWechatCircle("WEIXIN_CIRCLE", "", "一键转发，方便但吸引力不够"));
        }

        // Records the index of the last WEIXIN_CIRCLE_MORE entry, or -1 if there is none.
        int moreShareIndex = -1;
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleItems.get(i).getMedia().equals("WEIXIN_CIRCLE_MORE")) {
                moreShareIndex = i;
            }
        }
        // Without an image list the multi-image option is dropped; for example, the default list
        // [SINGLE, MORE, CIRCLE] with no imageUrls becomes [SINGLE, CIRCLE].
        if (imageMode != 1 && moreShareIndex >= 0) {
            circleItems.remove(moreShareIndex);
        }

        // Searched after the removal above, so this index refers to the current list.
        int singleShareIndex = -1;
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleItems.get(i).getMedia().equals("WEIXIN_CIRCLE_SINGLE")) {
                singleShareIndex = i;
            }
        }
        // The single-picture option is dropped only when there is no product info, no QR URL, and
        // the multi-image option existed before pruning. Continuing the example, [SINGLE, CIRCLE]
        // becomes [CIRCLE], so WEIXIN_CIRCLE then shares the link directly.
        if ((showShare.getProductInfo() == null && TextUtil.isBlank(qrcodeUrl)) && moreShareIndex >= 0 && singleShareIndex >= 0) {
            circleItems.remove(singleShareIndex);
        }

        // Media type 4 builds a video object and any other type builds a web object, so only one
        // of shareVideo and shareWeb is set.
        if (shareType == 4) { //分享视频
            thumbImage = new UMImage(activity, imageUrl);
            shareVideo = new UMVideo(shareUrl);
            shareVideo.setTitle(shareTitle);//视频的标题
            shareVideo.setThumb(thumbImage);//视频的缩略图
        } else { //普通web
            // Both branches assign thumbImage, so the setThumb calls below never receive null.
            if (!TextUtils.isEmpty(imageUrl)) {
                thumbImage = new UMImage(activity, imageUrl);//缩略图
            } else {
                thumbImage = new UMImage(activity, "");//缩略图
            }
            shareWeb = new UMWeb(shareUrl);//跳转地址
            shareWeb.setTitle(shareTitle);//地址标题
            shareWeb.setDescription(shareText);//地址描述
            shareWeb.setThumb(thumbImage);//地址缩略图
        }

        // Mini-program media is built only when both path and user name are non-blank;
        // shareToPlatform then uses it for WEIXIN only.
        if ((TextUtil.isNotBlank(miniPath) && TextUtil.isNotBlank(miniUserName))) { //小程序
            if (!TextUtils.isEmpty(imageUrl)) {
                thumbImage = new UMImage(this.activity, imageUrl);//缩略图
            } else {
                thumbImage = new UMImage(this.activity, "");//缩略图
            }
            shareMini = new UMMin(shareUrl);
            shareMini.setThumb(thumbImage);//小程序消息封面图片
            shareMini.setTitle(shareTitle);//小程序消息title
            shareMini.setDescription(shareDesc);//小程序消息描述
            shareMini.setPath(miniPath);//小程序页面路径
            shareMini.setUserName(miniUserName);//微信原始ID
        }

        //清理已存在的分享目录
        File shareFile = new File(MainConstants.shareDir);
        // Each construction removes any share directory left from earlier runs.
        if (shareFile.exists()) {
            FileUtils.deleteRecursively(shareFile);
        }

        initView(activity);
    }

    /**
     * Inflates the board and wires its listeners, then either fills the channel grid or starts the
     * only channel at once.
     */
    private void initView(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_board, null);
        boardLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        pictureLayout = (RelativeLayout) rootView.findViewById(R.id.layout_picture);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        wechatDescView = (TextView) rootView.findViewById(R.id.share_wechat_desc);
        shareGrid = (GridView) rootView.findViewById(R.id.gridview_share);
        productPicture = (SharePictureView) rootView.findViewById(R.id.img_product);
        wechatLayout = (LinearLayout) rootView.findViewById(R.id.layout_wechat);
        wechatCircleLayout = (LinearLayout) rootView.findViewById(R.id.layout_wechat_cricle);
        saveLayout = (LinearLayout) rootView.findViewById(R.id.layout_save);
        pictureCloseView = (ImageView) rootView.findViewById(R.id.img_picture_close);
        wechatCircleView = (ShareWechatCircleView) rootView.findViewById(R.id.share_wechatCircle_view);

        // The picture panel and its close icon route through onClick. The panel's own share
        // buttons are wired later, in showPictureLayout.
        pictureLayout.setOnClickListener(this);
        pictureCloseView.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.share_cancel_btn);
        cancelButton.setOnClickListener(this);
        // A tap on the root view itself dismisses the popup without calling callbackToWeb, unlike
        // the cancel button.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //分享弹窗tips
        titleView.setText(dialogTitle);
        // The description is rendered as HTML; a blank description hides the view.
        if (TextUtil.isBlank(shareDesc)) {
            wechatDescView.setVisibility(View.GONE);
        } else {
            wechatDescView.setVisibility(View.VISIBLE);
            wechatDescView.setText(Html.fromHtml(shareDesc));
        }

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);

        // Declared final so the item-click listener below can index into it.
        final String[] channels = shareChannels.split(",");

        // The share starts during construction, before the popup is shown, and the board is
        // hidden.
        if (channels.length == 1) { //只显示一个分享渠道时，直接点击触发分享事件
            dispatchShare(shareChannels);

            boardLayout.setVisibility(View.GONE);
        } else {
            // Two or three channels set a matching column count; four or more keep the layout's
            // default.
            if (channels.length == 2) {
                shareGrid.setNumColumns(2);
            } else if (channels.length == 3) {
                shareGrid.setNumColumns(3);
            }
            shareAdapter = new ShareAdapter(context, channels);
            shareGrid.setAdapter(shareAdapter);
        }

        shareGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of channels are ignored.
                if (position >= channels.length) {
                    return;
                }

                // Logs an analytics event named after the channel, for example "share_item_QQ".
                AnalyticsHelper.getInstance().onEvent(activity, "share_item_" + channels[position]);

                dispatchShare(channels[position]);
            }
        });

        // Fills productPicture, the view that is later captured as a bitmap for picture sharing
        // and saving.
        productPicture.setData(showShare);

        // Picking a moments option routes into shareByType with that option's media code.
        wechatCircleView.setOnCallBackListener(new ShareWechatCircleView.OnCircleItemClickListener() {
            @Override
            public void onItemSelected(ShareWechatCircle wechatCircle) {

                //微信朋友圈分享
                shareByType(wechatCircle.getMedia());
            }
        });
        // The picker's cancel text reuses the cancel button's handler, so it also dismisses the
        // popup and calls back to the page.
        wechatCircleView.cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.performClick();
            }
        });
        wechatCircleView.setData(activity, circleItems);

    }

    /**
     * Used by the GOODSQRCODE channel: swaps the board for the picture panel, and only then
     * enables the panel's WEIXIN, moments and save buttons.
     */
    private void showPictureLayout() {
        pictureLayout.setVisibility(View.VISIBLE);
        boardLayout.setVisibility(View.GONE);

        wechatLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    /**
     * Handles the three moments options; any other code does nothing.
     */
    private void shareByType(String type) {

        switch (type) {
            case "WEIXIN_CIRCLE_SINGLE":
                // Once the stored count exceeds 4, the dialog is skipped and the captured picture
                // is shared at once. Otherwise prepareImages(1) shows the dialog without
                // downloading anything.
                int shareCount1 = AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_SINGLE_COUNT", 0);
                if (shareCount1 > 4) {
                    Toast.makeText(activity, "商品信息已复制，正在为您跳转微信...", Toast.LENGTH_SHORT).show();
                    shareWechatCirclePicture();
                    dismiss();
                } else {
                    prepareImages(1);
                }
                // The picker is hidden in both branches.
                wechatCircleView.setVisibility(View.GONE);
                break;
            case "WEIXIN_CIRCLE_MORE":
                shareWechatCircleMore();
                break;
            // Shares the plain link to moments, then closes.
            case "WEIXIN_CIRCLE":
                shareWechatCircle();
                dismiss();
                break;
        }
    }

    /**
     * 分享渠道
     *
     * @param channel
     */
    private void dispatchShare(String channel) {

        // Unrecognised channel codes have no effect.
        switch (channel) {
            case "WEIXIN":
                shareWechat();
                break;
            case "WEIXIN_CIRCLE":
                // A single remaining option runs straight away, without showing the picker.
                if (circleItems != null && circleItems.size() == 1) {
                    shareByType(circleItems.get(0).getMedia());
                } else {
                    // From API 23, both storage permissions must be granted (0 is
                    // PERMISSION_GRANTED) before the picker is shown. Otherwise only
                    // WRITE_EXTERNAL_STORAGE is requested, with request code 1, and the picker
                    // stays hidden; the link is copied in every branch.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int permission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permission1 == 0) {
                            int permission2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permission2 == 0) {
                                boardLayout.setVisibility(View.GONE);
                                wechatCircleView.setVisibility(View.VISIBLE);
                            } else {
                                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1);
                            }
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }
                    } else {
                        boardLayout.setVisibility(View.GONE);
                        wechatCircleView.setVisibility(View.VISIBLE);
                    }
                }

                //朋友圈分享时，复制链接
                copyShareLink();
                break;
            case "WEIXIN_CIRCLE_MORE":
                //多图分享只在有图片列表时可用, 与朋友圈选项相同
                if (imageMode == 1) {
                    shareWechatCircleMore();
                }
                break;
            // Shows the product-picture panel instead of sharing directly.
            case "GOODSQRCODE":
                showPictureLayout();
                break;
            case "QQ":
                shareQq();
                break;
            case "QZONE":
                shareQzone();
                break;
            // Copies the text, shows a toast and dismisses, without a JS callback.
            case "COPYLINK":
                copyShareLink();
                Toast.makeText(activity, "链接已复制成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
        }
    }

    /**
     * Above 4 stored uses, mode 3 runs and the picker stays visible; otherwise mode 2 runs and the
     * picker is hidden. Both modes start downloading.
     */
    private void shareWechatCircleMore() {
        int shareCount = AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_MORE_COUNT", 0);
        if (shareCount > 4) {
            prepareImages(3);
        } else {
            prepareImages(2);
            wechatCircleView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a ShareDialog in the given mode and, for modes 2 and 3, starts downloading every image
     * into MainConstants.dcimDir. The dialog's actions then decide whether to share, stop, or
     * return to the picker.
     */
    private void prepareImages(final int shareType) {

        final String dirUrl = MainConstants.dcimDir;
        // Creates the target directory so that DownloadTask and saveImage can write into it.
        if (!FileUtils.fileExists(dirUrl)) {
            File localFile = new File(dirUrl);
            localFile.mkdirs();
        }

        progressDialog = new ShareDialog(activity, shareType, new ShareDialog.ShareCallback() {
            @Override
            public void onAction(int actionType) {
                // Action codes: 0 closes, 1 shares the captured picture to moments, 2 sends all
                // images, 4 returns to the picker, and any other code stops the download.
                if (actionType == 0) {
                    dismiss();
                } else if (actionType == 1) { //单图分享
                    shareWechatCirclePicture();
                    dismiss();
                } else if (actionType == 2) { //多图分享
                    if (activity instanceof WebActivity) { //通知网页点击了分享按钮
                        ((WebActivity) activity).runJavascript("javascript:clickShareDetailButton('WEIXIN_CIRCLE_MORE')");
                    }

                    //补充商品二维码图片
                    if (TextUtil.isBlank(showShare.getProductQrImgUrl()) && showShare.getProductInfo() != null) { //有商品二维码
                        // Replaces the first URL with a local name. The download skipped slot 0 in
                        // this same case, and shareToWechatTimeline finds the saved QR picture
                        // under this name, provided the md5 text contains none of the characters
                        // that naming rule strips.
                        imageUrls[0] = "productQrcode" + TextUtil.md5(showShare.getProductInfo().getQrcodeUrl());//单个文件命名规则:productQrcode+md5

                        //保存到本地
                        String picUrl = dirUrl + imageUrls[0] + ".png";

                        // Removes any earlier file of that name before the capture is written.
                        File file = new File(picUrl);
                        if (file.exists()) {
                            file.delete();
                        }

                        saveImage(picUrl);
                    }
                    int version = ActivityUtils.getWechatVersionCode(activity, "");
                    if (version <=1340&&version>0) {
                        shareToWechatTimeline(dirUrl);
                    } else {
                        copyShareLink();
                        //唤起微信客户端
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
                        activity.startActivity(intent);
                    }
                    dismiss();
                } else if (actionType == 4) {
                    wechatCircleView.setVisibility(View.VISIBLE);
                } else { //其他情况停止下载
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    // The cleared flag stops downloadImage at its next step.
                    continueDownload = false;
                }
            }
        });

        progressDialog.show();

        // Mode 1 only shows the dialog; modes 2 and 3 also download.
        if (shareType == 2 || shareType == 3) { //两种多图分享模式
            continueDownload = true; //默认可继续下载
            //有商品二维码时从第二张开始下载
            if (TextUtil.isBlank(showShare.getProductQrImgUrl()) && showShare.getProductInfo() != null) {
                // Index 0 is left free for the product-QR picture that action 2 saves.
                downloadImage(1, dirUrl);
            } else {
                downloadImage(0, dirUrl);
            }
        }
    }

    /**
     * Builds the clipboard text: shareLink when it is non-blank, otherwise shareText with shareUrl
     * appended when that is non-blank.
     */
    private void copyShareLink() {
        String share;
        if (!TextUtil.isBlank(shareLink)) {//优先取分享链接文本
            share = shareLink;
        } else {
            share = shareText;
            if (!TextUtil.isBlank(shareUrl)) {
                share += "" + shareUrl;
            }
        }

        TextUtil.copyToClipboard(activity, share);
    }

    /**
     * Starts the Umeng share and, when hosted in a WebActivity, tells the page which channel was
     * clicked; the next three methods follow the same pattern.
     */
    private void shareWechat() {
        shareToPlatform(SHARE_MEDIA.WEIXIN);
        if (activity instanceof WebActivity) { //通知网页点击了分享按钮
            ((WebActivity) activity).runJavascript("javascript:clickShareDetailButton('WEIXIN')");
        }
    }

    /**
     * For this platform's web share, shareToPlatform sends shareTitle rather than shareText.
     */
    private void shareWechatCircle() {
        shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (activity instanceof WebActivity) { //通知网页点击了分享按钮
            ((WebActivity) activity).runJavascript("javascript:clickShareDetailButton('WEIXIN_CIRCLE')");
        }
    }

    private void shareQq() {
        shareToPlatform(SHARE_MEDIA.QQ);
        if (activity instanceof WebActivity) { //通知网页点击了分享按钮
            ((WebActivity) activity).runJavascript("javascript:clickShareDetailButton('QQ')");
        }
    }

    private void shareQzone() {
        shareToPlatform(SHARE_MEDIA.QZONE);
        if (activity instanceof WebActivity) { //通知网页点击了分享按钮
            ((WebActivity) activity).runJavascript("javascript:clickShareDetailButton('QZONE')");
        }
    }

    /**
     * Copies the text, then shares the captured productPicture bitmap to WEIXIN, with the network
     * image at imageUrl attached as its thumbnail.
     */
    private void shareWechatWithPicture() {
        copyShareLink();
        Bitmap shareBitmap = ImageUtils.captureView(productPicture);
        thumbImage = new UMImage(activity, shareBitmap);//分享图片
        //商品二维码图文分享
        UMImage image = new UMImage(activity, imageUrl);//网络图片
        thumbImage.setThumb(image);
        shareImageToPlatform(SHARE_MEDIA.WEIXIN);
    }

    /**
     * Overwrites thumbImage with the captured picture and sends it through the moments route in
     * shareImageToPlatform.
     */
    private void shareWechatCirclePicture() {
        Bitmap shareBitmap = ImageUtils.captureView(productPicture);
        thumbImage = new UMImage(activity, shareBitmap);//分享图片
        shareImageToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the picture panel behaves like pressing cancel.
            case R.id.img_picture_close:
                cancelButton.performClick();
                break;
            case R.id.layout_wechat:
                AnalyticsHelper.getInstance().onEvent(activity, "share_goodsqrcode_wechat");
                shareWechatWithPicture();
                break;
            case R.id.layout_wechat_cricle:
                shareWechatCirclePicture();
                break;
            case R.id.layout_save:
                AnalyticsHelper.getInstance().onEvent(activity, "share_goodsqrcode_save");

                // Each save gets a new millisecond-stamped name in cameraDir, so repeated saves do
                // not overwrite each other.
                String filePath = MainConstants.cameraDir + System.currentTimeMillis() + ".png";

                saveImage(filePath); //保存商品二维码图片

                Toast.makeText(activity, "图片已保存至相册", Toast.LENGTH_SHORT).show();
                cancelButton.performClick();
                break;
            case R.id.share_cancel_btn:
                // Dismisses first, then reports the current shareResult to the page.
                dismiss();
                callbackToWeb(); //回调WebView告知分享结果
                break;
            default:
                break;
        }
    }

    /**
     * Captures productPicture, writes it to filePath and broadcasts a media-scan intent for the
     * new file.
     */
    private void saveImage(String filePath) {
        Bitmap shareBitmap = ImageUtils.captureView(productPicture);

        BitmapUtils.saveBitmap(shareBitmap, filePath);

        //通知媒体库扫描新图片
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }

    //逐张下载分享图片
    private void downloadImage(final int position, final String dirUrl) {

        //无网络时提示并关闭进度框
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // With no network, shows a toast, closes the dialog and ends the chain.
            Toast.makeText(activity, "无网络连接，请连网后重试...", Toast.LENGTH_SHORT).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        // Checked at every recursive step.
        if (!continueDownload) {
            return;
        }

        //更新进度对话框
        progressDialog.showResult(0, String.format("%s/%s", position + 1, imageUrls.length));

        // Reached when called past the last index. For example, a single URL in the product-QR
        // case starts at index 1, so it completes immediately.
        if (position >= imageUrls.length) { //下载完成
            progressDialog.showResult(1, String.format("%s/%s", imageUrls.length, imageUrls.length));
        } else {
            String picUrl = dirUrl + imageUrls[position].replace("/", "").replace(".", "").replace("?", "").replace(":", "").replace("-", "").replace("_", "") + ".png";
            Log.d("test","position="+position);
            // For cached files the recursion continues synchronously, so a run of cached files
            // recurses that many calls deep.
            if (FileUtils.fileExists(picUrl)) {//判断如果sdcard下已有则跳过下载
                // position + 1 > length - 1 holds only at the last index; for example, with 3
                // URLs, index 2 finishes the chain.
                if (position + 1 > imageUrls.length - 1) { //下载完成
                    progressDialog.showResult(1, String.format("%s/%s", imageUrls.length, imageUrls.length));
                } else {
                    downloadImage(position + 1, dirUrl);
                }
            } else {
                //图片本地化
                DownloadTask task = new DownloadTask(activity, picUrl, new DownloadTask.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete(int resultCode) {
                        // Result 1 closes the dialog and ends the chain; any other code leaves the
                        // chain stalled with the dialog open.
                        if (resultCode == 0) { //下载图片成功回调 然后递归继续下载
                            Log.d("test", "下载图片成功回调" + position);
                            if (position + 1 > imageUrls.length - 1) { //下载完成
                                //更新进度对话框
                                progressDialog.showResult(1, String.format("%s/%s", imageUrls.length, imageUrls.length));
                            } else {
                                downloadImage(position + 1, dirUrl);
                            }
                        } else if (resultCode == 1) { //下载图片失败
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The task fetches the remote URL and stores it at the picUrl given in its
                // constructor.
                task.execute(imageUrls[position]);
            }
        }
    }


    /**
     * Sends every already-downloaded image in one ACTION_SEND_MULTIPLE intent to the explicit
     * component below; files that are missing are simply left out.
     */
    private void shareToWechatTimeline(String dirUrl) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // The share text is also copied to the clipboard, in addition to being passed as an intent
        // extra.
        copyShareLink();
        intent.putExtra("Kdescription", shareText);

        ArrayList<Uri> imageUris = new ArrayList<>();

        for (int i = 0; i < imageUrls.length; i++) {
            String picUrl = dirUrl + imageUrls[i].replace("/", "").replace(".", "").replace("?", "").replace(":", "").replace("-", "").replace("_", "") + ".png";
            Log.d("test","fileUrl="+picUrl);
            File file = new File(picUrl);
            if (file.exists()) {
                imageUris.add(Uri.fromFile(file));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        activity.startActivity(intent);

        // Dismisses one second later, on a Handler bound to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    /**
     * 分享完成 回调WebView告知分享结果
     */
    private void callbackToWeb() {
        // Only a WebActivity host receives callbacks. Each pending callback whose value is
        // "goToShare" gets code "0" and {"status": shareResult}.
        if (activity instanceof WebActivity) { //WebView打开，回调js，并告知分享结果

            Map<String, String> callbackMap = JSBridgeDeal.getInstance().callbackMap;
            if (callbackMap.size() > 0) {
                for (Map.Entry<String, String> entry : new HashMap<String, String>(callbackMap).entrySet()) { //doCallBack 会移除回调
                    String value = entry.getValue();
                    if (value.equals("goToShare")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", shareResult); //1分享成功2取消分享3分享出错
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsCallBackEnite enite = new JsCallBackEnite(entry.getKey(), "0", "", jsonObject);
                        JSBridgeDeal.getInstance().doCallBack((WebActivity) activity, enite);
                    }
                }
            }
        }
    }

    /**
     * Picks the media in priority order: mini program (WEIXIN only), then video (type 4), then
     * image (type 2), then web with shareTitle for moments or shareText for other platforms.
     */
    private void shareToPlatform(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN && (TextUtil.isNotBlank(miniPath) && TextUtil.isNotBlank(miniUserName))) { //小程序分享 仅支持微信分享
            new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withText(shareText).withMedia(shareMini).share();
        } else if (shareType == 4) { //朋友圈或者微信好友分享视频
            new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withText(shareText).withMedia(shareVideo).share();
        } else if (shareType == 2) { //朋友圈或者微信好友分享大图
            shareImageToPlatform(platform);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            //朋友圈分享时，文本使用标题
            new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withText(shareTitle).withMedia(shareWeb).share();
        } else {
            new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withText(shareText).withMedia(shareWeb).share();
        }
    }

    /**
     * 图片分享
     *
     * @param platform
     */
    private void shareImageToPlatform(SHARE_MEDIA platform) {

        // Moments goes through shareCircleImage; other platforms send thumbImage with no text.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareCircleImage(thumbImage);
        } else {
            new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(thumbImage).share();
        }
    }

    private void shareCircleImage(UMImage image) {
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(image).share();
    }

    /**
     * 提交分享记录
     *
     * @param param
     * @param url
     */
    private void submitShareRecord(final String param, final String url) {
        // Replies arrive on messageHandler, which is created during construction and so is bound
        // to the constructing thread's Looper.
        NetRequest task = new NetRequest(messageHandler);
        task.extraPath = url;
        task.type = MainConstants.NET_TASK_TYPE.CONTROL;
        task.reportProgress = false;
        // The request goes to the head of the queue, and the record JSON travels in key.
        task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        task.key = param;
        submitTask(task);
    }

    /**
     * prepare runs before the task is enqueued.
     */
    protected void submitTask(NetRequest task) {
        NetRequestSender.prepare(task);
        TaskManager.getInstance().enqueue(task);
    }

    /**
     * handle result
     */
    protected void onTaskResult(NetRequest request) {
        // Requests with no result are ignored.
        if (request.result == null) {
            return;
        }

        String path = request.extraPath;

        // Only the share-record path is handled; replies for any other path are ignored.
        switch (path) {
            case "common/sharerecord.json":
                onGainCoin((GainCoinResult) request.result);
                break;
        }
    }

    /**
     * 分享记录提交结果
     *
     * @param result
     */
    private void onGainCoin(GainCoinResult result) {
        // Returns immediately when the host activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
    }


    /**
     * handle task message
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1001 is handled, with the finished NetRequest carried in obj.
            if (msg.what == 1001) {//task completed
                onTaskResult((NetRequest) msg.obj);
            }
        }
    };
}
