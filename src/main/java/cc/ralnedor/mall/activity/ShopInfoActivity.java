/*
 * Shows a shop's name, head image and shop id, and lets the user change the head image and the
 * nickname. The shop data comes from the "shopInfo" intent extra, or else from
 * ShopFragment.instance. A head image change passes through onActivityResult: request codes 2 and
 * 4 open ClipImageActivity with code 100. The crop result requests an upload token, and
 * onTaskResult passes the token through handleUploadToken to uploadImage, which uploads to Qiniu
 * and then posts the returned key to shop/modifyinfo.json. Every way out of the screen shown here
 * reports RESULT_OK.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.mall.ShopInfo;
import cc.ralnedor.mall.fragments.shop.ShopFragment;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.clipimage.ClipImageActivity;
import cc.ralnedor.mall.listeners.PhotoPickerOptionListener;
import cc.ralnedor.mall.param.ShowUploadImgTokenParam;
import cc.ralnedor.mall.param.UserInfoModifyParam;
import cc.ralnedor.mall.result.PushCidTokenResult;
import cc.ralnedor.mall.result.ShowUploadImgTokenResult;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.RoundImageView;
import cc.ralnedor.mall.views.ImageGalleryDialog;
import cc.ralnedor.mall.views.ItemListDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopInfoActivity extends BaseActivity {

    private ImageButton backButton;

    private RelativeLayout identityLayout,imageLayout,nicknameLayout;//我的店->身份->更改头像->更改昵称 开始
    private RelativeLayout loadingLayout;//加载中布局
    private RoundImageView headImage;//用户头像
    /**
     * Set only when a crop result (request 100) arrives, just before the token request goes out,
     * so it already holds the new image when uploadImage reads it.
     */
    private String cropImagePath;//截图路径
    private TextView nicknameText, phoneText,shopIdText;//我的店id

    //图片上传管理
    private UploadManager uploadManager = new UploadManager();

    //店铺信息
    private ShopInfo shopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_info);

        ImagePicker.init(this);

        // The intent extra takes precedence; the shared fragment field is the fallback, and both
        // may be null, in which case initViews leaves the text and image at their layout defaults.
        shopInfo =  (ShopInfo)getIntent().getSerializableExtra("shopInfo");
        if(null == shopInfo && ShopFragment.instance != null){
            shopInfo = ShopFragment.instance.shopInfo;
        }

        // The overlay fills the whole screen. It is clickable so that, while visible, taps do not
        // reach the views beneath. It is hidden again when a response arrives or an error dialog
        // is shown.
        if (loadingLayout == null) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            loadingLayout.setVisibility(View.GONE);
        }
        loadingLayout.setClickable(true);
        addContentView(loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        initViews();
    }

    //是否按下的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through finishWithResult so the caller receives RESULT_OK, the
        // same as from the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //按下返回键
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    //实例化控件
    private void initViews() {
        /**
         * 标题开始
         */
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        identityLayout = (RelativeLayout) findViewById(R.id.relative_my_identity);
        imageLayout = (RelativeLayout) findViewById(R.id.relative_my_img);
        nicknameLayout = (RelativeLayout) findViewById(R.id.relative_my_nickname);

        shopIdText = (TextView) findViewById(R.id.text_my_shopId);
        /**
         * 标题结束
         */
        identityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MyIdentityActivity.class, new Bundle());
            }
        });
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog offers the photo source options; whatever is picked comes back
                // through onActivityResult.
                new ItemListDialog(ShopInfoActivity.this, new PhotoPickerOptionListener(ShopInfoActivity.this, 1)).show();
            }
        });
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShopInfoActivity.this,MyNickNameSetActivity.class);
                // The currently displayed nickname is handed over as "name". Request 101 is
                // handled in onActivityResult, where a non-blank returned "name" replaces this
                // text.
                intent.putExtra("name" , nicknameText.getText().toString());
                intent.putExtra("type" , 1);
                startActivityForResult(intent,101);
            }
        });

        headImage = (RoundImageView) this.findViewById(R.id.login_head_img);
        nicknameText = (TextView) findViewById(R.id.text_my_nickname);
        phoneText = (TextView) findViewById(R.id.text_my_phone);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the head image URL set below. If no shop info was loaded the tag
                // is null, and the concatenation passes the string "null".
                new ImageGalleryDialog(ShopInfoActivity.this, R.style.Dialog_Fullscreen, v.getTag() + "", 1).show();
            }
        });

        // Without shop info, the shop id row gets no copy listener.
        if(shopInfo != null){

            nicknameText.setText(shopInfo.getName());
            ImageLoader.displayImage(shopInfo.getHeadImageUrl(), headImage,  R.drawable.icon);
            headImage.setTag(shopInfo.getHeadImageUrl());//用于大图展示
            shopIdText.setText(shopInfo.getShopId() + "");


            findViewById(R.id.relative_my_shopId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextUtil.copyToClipboard(ShopInfoActivity.this, shopInfo.getShopId() + "");
                    showToast("复制成功");
                }
            });
        }

    }

    /**
     * 网络返回回调
     *
     * @param request
     */
    @Override
    protected void onTaskResult(NetRequest request) {
        // A response with no result returns before the overlay is hidden.
        if (request.result == null) return;
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Responses for any other path are ignored.
        switch (request.extraPath) {
            case "common/uploadimgtoken.json"://图片上传请求
                ShowUploadImgTokenResult showUploadImgTokenResult = (ShowUploadImgTokenResult) request.result;
                // A non-zero status code drops the token silently, so no upload happens and no
                // message is shown.
                if (showUploadImgTokenResult.bStatus.code == 0) {
                    handleUploadToken(showUploadImgTokenResult);
                }
                break;

            case "shop/modifyinfo.json"://店铺设置头像
                PushCidTokenResult pushCidTokenResult = (PushCidTokenResult) request.result;
                showToast(pushCidTokenResult.bStatus.message);
                break;
        }
    }

    //图片上传验证
    private void handleUploadToken(ShowUploadImgTokenResult result) {
        if (result == null) return;
        String key = result.key;
        String token = result.token;
        // An all-whitespace key is turned into null so it is not used as the object name. A null
        // key passes through unchanged.
        if (key != null && key.trim().length() == 0) {
            key = null;
        }

        uploadImage(key, token);
    }

    //上传图片
    private void uploadImage(String key, String token) {
        // The cropped file is decoded with a 700 by 700 target size and sent as bytes, not as the
        // file itself.
        byte[] uploadPhotoData = BitmapUtils.toByteArray(BitmapUtils.decodeScaledBitmap(700.0F, 700.0F, cropImagePath));
        uploadManager.put(uploadPhotoData, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                        // Success needs both an OK response and a JSON body. The whole body, as a
                        // string, becomes the head image key sent to the server, and the server's
                        // message is shown as a toast in onTaskResult.
                        if (info.isOK() && res != null) {
                            UserInfoModifyParam param = new UserInfoModifyParam();
                            param.setHeadImageUrlKey(res.toString());
                            sendRequest(param.toJson().toString(), "shop/modifyinfo.json");
                        } else {
                            Toast.makeText(ShopInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return false;
                    }
                }));
    }

    //错误提示
    @Override
    protected void showErrorDialog(int errorcode) {
        // Hides the overlay on errors too, so a failed request does not leave the screen blocked.
        super.showErrorDialog(errorcode);
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * 页面统计
         */
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        /**
         * 页面统计
         */
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    //第三方页面的跳转回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the crop result. The file is decoded once to check it is a readable image
        // and again to display it. The upload itself waits for the token response.
        if (requestCode ==  100 && resultCode == RESULT_OK && data != null) {
            String cropImagePath = data.getStringExtra("crop_image");
            if (cropImagePath != null &&
                    cropImagePath.length() > 0 &&
                    BitmapUtils.decodeFile(cropImagePath) != null) {
                headImage.setImageBitmap(BitmapUtils.decodeFile(cropImagePath));
                this.cropImagePath = cropImagePath;

                ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
                param.setUserId(UserSession.getInstance().getUserId());
                sendRequest(param.toJson().toString(), "common/uploadimgtoken.json");
            }
        }
        //更改昵称回调
        if(requestCode == 101){
            // Returning here ends the whole method, which is harmless because 101 matches none of
            // the later branches. The result code is not checked, so any returned data with a
            // non-blank name is applied.
            if (data == null) {
                return;
            }
            String nickName = data.getStringExtra("name");
            if(TextUtil.isNotBlank(nickName)){
                nicknameText.setText(nickName);
            }
        }
        //更改头像
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The camera photo path is held statically by the listener. The media scanner
            // broadcast makes the new file visible to the gallery before it is cropped.
            String photoPath = PhotoPickerOptionListener.getPhotoPath();
            if(TextUtil.isNotBlank(photoPath)){
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri =  Uri.fromFile(new File(PhotoPickerOptionListener.getPhotoPath()));
                intent.setData(uri);
                sendBroadcast(intent);

                Bundle bundle = new Bundle();
                bundle.putString("path", photoPath);
                openActivityForResult(ClipImageActivity.class, bundle, 100);
            }
        }else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Only the first selected path is cropped; further selections are ignored.
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("path", paths.get(0));
                openActivityForResult(ClipImageActivity.class, bundle, 100);
            }
        }else if(requestCode == 1){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Intentionally empty; every click is handled by the per-view listeners set in initViews.
     */
    @Override
    public void onClick(View view) {

    }
}
