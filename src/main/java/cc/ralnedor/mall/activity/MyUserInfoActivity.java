/*
 * Shows and edits the signed-in user's profile: nickname, phone, avatar, city, level and
 * verification status, plus logout, upgrade, rating and permission shortcuts. The screen is first
 * filled from the local UserSession, and every onResume then asks the server for fresh data, which
 * onTaskResult routes by request path into showUserInfo. Changing the avatar is a chain of steps:
 * pick a photo (request 2 or 4), crop it (request 100), fetch an upload token, upload the bytes to
 * Qiniu, then tell the server through uc/modifyinfo.json. The city button starts a one-shot AMap
 * location request that saves the place, shows it and sends the city to the same modify endpoint.
 * A full-window overlay is hidden again whenever a result or error dialog arrives.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.entity.user.UserProfile;
import cc.ralnedor.mall.fragments.cart.CartFragment;
import cc.ralnedor.mall.fragments.home.HomeNativeFragment;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.clipimage.ClipImageActivity;
import cc.ralnedor.mall.listeners.PhotoPickerOptionListener;
import cc.ralnedor.mall.param.ShowUploadImgTokenParam;
import cc.ralnedor.mall.param.UserInfoModifyParam;
import cc.ralnedor.mall.param.UserInfoParam;
import cc.ralnedor.mall.result.ShowUploadImgTokenResult;
import cc.ralnedor.mall.result.Upgrade;
import cc.ralnedor.mall.result.UserInfoModifyResult;
import cc.ralnedor.mall.result.UserInfoSetResult;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.PermissionHelper;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UpgradeHelper;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.location.LocationHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.ImageGalleryDialog;
import cc.ralnedor.mall.views.ItemListDialog;
import cc.ralnedor.mall.views.RoundImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class MyUserInfoActivity extends BaseActivity {

    private ImageButton backButton;
    private Button quitButton;
    private Button updateLocationButton;
    private TextView versionText;
    private RelativeLayout identityLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout goodCommentLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout permissionLayout;
    private RoundImageView headImage;
    private RelativeLayout progressOverlay;
    private TextView nicknameText;
    private TextView phoneText;
    private TextView locationText;
    private TextView levelText;
    private TextView levelDescText;
    private RelativeLayout authLayout;
    private TextView authText;
    /**
     * Read from the "type" extra, defaulting to 0; the value 1 turns the page into a plain profile
     * view by retitling it and hiding the rating, update, quit and version rows.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_user_info);
        ImagePicker.init(this);

        pageType = getIntent().getIntExtra("type", 0);

        // On a fresh instance the field is always null, so the overlay is inflated from the
        // progress-bar layout and starts hidden.
        if (progressOverlay == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            progressOverlay = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
            progressOverlay.setVisibility(View.GONE);
        }
        // While the overlay is visible, being clickable lets it absorb taps so the rows beneath
        // cannot start a second request.
        progressOverlay.setClickable(true);

        // Added after setContentView so it sits above the main layout and covers the whole window.
        addContentView(progressOverlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

        // Must run before the pageType branch, because that branch uses layouts and buttons that
        // initViews assigns; without it they would still be null.
        initViews();

        if (pageType == 1) {
            TextView titleText = (TextView) findViewById(R.id.text_title);
            titleText.setText("个人资料");

            goodCommentLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
        }

    }

    /**
     * Sends only the user token; the reply comes back through onTaskResult under the same path and
     * is applied by onUserInfoSet.
     */
    private void requestUserInfo() {

        UserInfoParam param = new UserInfoParam();
        param.setUToken(UserSession.getInstance().getUtoken());
        sendRequestWithClass(param.toJson().toString(),
                UserInfoSetResult.class, "uc/usersetinfo.json");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key makes it behave like the on-screen back button, so the caller
        // always receives RESULT_OK rather than the default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each view here gets its own anonymous listener, so this shared handler has no work to do.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up every view, attaches its listener, and ends by binding the locally cached profile
     * so the screen shows something before the network reply arrives.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        versionText = (TextView) findViewById(R.id.text_version);
        versionText.setText("V1.5.7");
        quitButton = (Button) findViewById(R.id.btn_quit);
        // Logout clears the logged-in flags held by the home fragment, the cart fragment and
        // MainActivity, wipes the stored session, then opens login with request code 1;
        // onActivityResult finishes this screen when that login screen returns.
        quitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextUtil.copyToClipboard(MyUserInfoActivity.this, "就爱");
                // The fragments expose static instances that are null until the fragment has been
                // created, so each is checked first.
                if (HomeNativeFragment.instance != null){
                    HomeNativeFragment.instance.loggedIn = false;
                }

                if (CartFragment.instance != null){
                    CartFragment.instance.loggedInAtLoad = false;
                }

                UserSession.getInstance().clearUserData();
                UserSession.getInstance().clearUserIdPrefs();//清空客户资料
                MainActivity.instance.isLoggedIn = false;
                startActivityForResult(new Intent(MyUserInfoActivity.this,
                        UserLoginActivity.class), 1);

            }
        });

        updateLocationButton = (Button) findViewById(R.id.btn_update_location);

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishWithResult();
            }
        });

        updateLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyUserInfoActivity.this, "正在获取位置...", Toast.LENGTH_SHORT).show();
                // The returned manager is kept so stopLocation can remove the listener and destroy
                // it once the first fix arrives.
                locationManager = LocationHelper.requestLocation(MyUserInfoActivity.this, locationListener);
            }
        });

        permissionLayout = (RelativeLayout) findViewById(R.id.layout_permission);

        identityLayout = (RelativeLayout) findViewById(R.id.relative_my_identity);
        imageLayout = (RelativeLayout) findViewById(R.id.relative_my_img);
        nicknameLayout = (RelativeLayout) findViewById(R.id.relative_my_nickname);
        phoneLayout = (RelativeLayout) findViewById(R.id.relative_my_phone);

        goodCommentLayout = (RelativeLayout) findViewById(R.id.layout_goodcomment);
        updateLayout = (RelativeLayout) findViewById(R.id.layout_update);

        authLayout = (RelativeLayout)findViewById(R.id.layout_auth);
        authText = (TextView)findViewById(R.id.text_auth);

        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtils.showDebugInfo(MyUserInfoActivity.this);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        permissionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper ph = new PermissionHelper(MyUserInfoActivity.this);
                ph.requestPermissions();
            }
        });

        identityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                openActivity(MyIdentityActivity.class, bundle);
            }
        });

        imageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's option listener starts the camera or the album; onActivityResult
                // treats request 2 as a camera return and request 4 as an album return.
                new ItemListDialog(MyUserInfoActivity.this, new PhotoPickerOptionListener(MyUserInfoActivity.this, 1)).show();
            }
        });

        nicknameLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // No branch in onActivityResult handles 101 or 102; the new nickname or phone
                // appears because onResume requests the profile again when this screen comes back.
                openActivityForResult(MyNickNameSetActivity.class, bundle, 101);
            }
        });

        phoneLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                openActivityForResult(UserVcodeLoginActivity.class, bundle, 102);
            }
        });

        goodCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The configured base address is completed by appending this app's package name.
                Uri uri = Uri.parse(AppSettings.getInstance().getGoodCommentUrl() + MyUserInfoActivity.this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking that some activity can handle the intent avoids starting one that does
                // not exist; otherwise a toast says the page cannot be opened.
                if (ActivityUtils.isIntentAvailable(MyUserInfoActivity.this, intent)) {
                    startActivity(intent);
                } else {
                    showToast("暂无法访问");
                }
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade JSON is read from the "upgrade_msg" setting, and an empty value is
                // taken to mean there is no newer version.
                String data = AppSettings.getInstance().getString("upgrade_msg", "");
                Log.d("test", data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Upgrade upgrade = new Upgrade();
                        upgrade.parseFields(new JSONObject(data));
                        UpgradeHelper.showUpgradeDialog(MyUserInfoActivity.this, upgrade, true);
                    } catch (Exception e) {
                        // A stored message that fails to parse is cleared, so the next tap goes
                        // straight to the empty branch with the same "already latest" toast.
                        Toast.makeText(MyUserInfoActivity.this, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                        AppSettings.getInstance().putString("upgrade_msg", "");
                    }
                } else {
                    Toast.makeText(MyUserInfoActivity.this, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        headImage = (RoundImageView) findViewById(R.id.login_head_img);
        nicknameText = (TextView) findViewById(R.id.text_my_nickname);
        phoneText = (TextView) findViewById(R.id.text_my_phone);
        locationText = (TextView) findViewById(R.id.text_my_location);
        levelText = (TextView) findViewById(R.id.text_my_level);
        levelDescText = (TextView) findViewById(R.id.text_my_level_desc);

        headImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The tag holds the avatar URL that bindUserInfo stores, and the gallery dialog
                // shows it full screen.
                new ImageGalleryDialog(MyUserInfoActivity.this, R.style.Dialog_Fullscreen, v.getTag()+ "", 1).show();

            }
        });

        headImage.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showToast("vid=60011032,cid=D1023,usid=" + UserSession.getInstance().getUserId());
                // Returning true consumes the long press, so the tap handler that opens the large
                // image does not also run.
                return true;
            }
        });

        bindUserInfo();
    }



    //直接显示本地的信息，网络更新
    private void bindUserInfo() {

        String nickname = UserSession.getInstance().getNickname();
        String phone = UserSession.getInstance().getPhone();
        String city = UserSession.getInstance().getLocCity();
        String grade = UserSession.getInstance().getGrade();
        String nextGrade = UserSession.getInstance().getNextGradeInfo();

        nicknameText.setText(TextUtil.isBlank(nickname) ? "点击设置" : nickname);
        phoneText.setText(TextUtil.isBlank(phone) ? "" : phone);
        // This runs after the click listener was attached, which marked the row clickable; here
        // the row stays tappable only when a phone number is stored.
        phoneLayout.setClickable(TextUtil.isNotBlank(phone));
        locationText.setText(TextUtil.isBlank(city) ? "未知" : city);
        levelText.setText(TextUtil.isBlank(grade) ? "" : grade);
        levelDescText.setText(TextUtil.isBlank(nextGrade) ? "" : nextGrade);

        String image = UserSession.getInstance().getFigureUrl();
        Log.d("image", image);
        // The tag is set only for a non-empty URL.
        if(image != null && image.length() > 0){
            ImageLoader.displayImage(image, headImage, R.drawable.icon);
            headImage.setTag(image);//用于大图展示
        }
    }

    /**
     * Overwrites nickname, phone and avatar with the server's values; this does not touch the tag,
     * so the large-image view keeps the URL bound from the session.
     */
    private void showUserInfo(final UserProfile userProfile){
        if(userProfile == null){
            return;
        }
        nicknameText.setText(userProfile.getNickname());
        phoneText.setText(userProfile.getPhone());
        ImageLoader.displayImage(userProfile.getFigureUrl(), headImage, R.drawable.icon);

        if(userProfile != null){
            // Only status 1 counts as verified and is shown in a muted colour; any other value
            // shows "未认证" in the main red.
            if(userProfile.getAuthStatus() == 1){
                authText.setText("已认证");
                authText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
            } else {
                authText.setText("未认证");
                authText.setTextColor(getResources().getColor(R.color.color_main_red));
            }

            // The verification row becomes tappable only when the profile carries a non-blank auth
            // URL; the listener keeps the final profile and opens that URL.
            if(TextUtil.isNotBlank(userProfile.getAuthUrl())){
                authLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtil.openUrl(MyUserInfoActivity.this, userProfile.getAuthUrl(), 1);
                    }
                });
            }
        }
    }


    /**
     * Holds the cropped image path between the crop result and the later token reply, because
     * uploadHeadImage reads it only after the token request returns.
     */
    private String imagePath;

    @Override
    protected void onTaskResult(NetRequest request) {
        if(request.result == null){
            return;
        }
        if(progressOverlay.getVisibility() == View.VISIBLE){
            progressOverlay.setVisibility(View.GONE);
        }
        switch (request.extraPath){
            case "uc/usersetinfo.json":
                onUserInfoSet((UserInfoSetResult)request.result);
                break;
            case "common/uploadimgtoken.json":
                ShowUploadImgTokenResult r = (ShowUploadImgTokenResult)request.result;
                // The upload starts only when the token reply has status code 0; on any other code
                // nothing is uploaded and no message is shown.
                if(r.bStatus.code == 0){
                    uploadImageWithToken(r);
                }
                break;
            case "uc/modifyinfo.json":
                onUserInfoModified((UserInfoModifyResult)request.result);
                break;
        }
    }

    /**
     * Handles replies from both the avatar update and the city update, since both are sent to
     * uc/modifyinfo.json.
     */
    private void onUserInfoModified(UserInfoModifyResult result) {
        if(result == null || result.bStatus.code != 0){
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            showUserInfo(null);
            return;
        }
        // On success the server's own message is shown, and any returned user then refreshes the
        // cached session fields.
        Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();

        User user = result.user;
        if(user == null){
            return;
        }
        UserSession.getInstance().updateFromUser(user);
        showUserInfo(null);
    }

    /**
     * A single Qiniu upload manager is kept for the life of the activity.
     */
    private UploadManager uploadManager = new UploadManager();

    /**
     * 通过七牛上传头像
     */
    private void uploadImageWithToken(ShowUploadImgTokenResult r) {
        if(r == null){
            return;
        }
        String key = r.key;
        String uptoken = r.token;
        if(key != null){
            // A key that is blank after trimming, for example "  ", is passed to the upload as
            // null instead.
            if(key.trim().length() == 0){
                key = null;
            }
        }
        uploadHeadImage(key, uptoken);
    }

    private void uploadHeadImage(String key, String uptoken) {
        // The cropped file is decoded to fit 700 by 700 before upload; imagePath
        // must already hold the crop result.
        byte[] dataImage = BitmapUtils.toByteArray(BitmapUtils.decodeScaledBitmap(700.0F, 700.0F, imagePath));
        // When the upload succeeds and a response body is present, the whole response JSON is
        // forwarded to uc/modifyinfo.json, whose reply onUserInfoModified applies; any failed
        // upload only shows a toast.
        uploadManager.put(dataImage, key, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                if(info.isOK() && response != null){
                    //告诉服务端更新
                    UserInfoModifyParam param = new UserInfoModifyParam();
                    param.setUToken(UserSession.getInstance().getUtoken());
                    param.setFigureurlKey(response.toString()); // 服务器提取
                    sendRequest(param.toJson().toString(), "uc/modifyinfo.json");
                } else {
                    Toast.makeText(MyUserInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                }
            }
        },  new UploadOptions(null, null, false,
                new UpProgressHandler(){
                    public void progress(String key, double percent){
                    }
                }, new UpCancellationSignal(){
            public boolean isCancelled(){
                return false;
            }
        }));

    }


    /**
     * If the status code is non-zero or the profile is missing, the values bound earlier from the
     * local session stay on screen.
     */
    private void onUserInfoSet(UserInfoSetResult result) {
        if(result.bStatus.code != 0){
            return;
        }
        if(result.userInfo == null){
            return;
        }
        showUserInfo(result.userInfo);
    }

    @Override
    protected void showErrorDialog(int errorCode) {
        super.showErrorDialog(errorCode);
        // The overlay is also hidden when a request fails, so an error never leaves the screen
        // blocked.
        if(progressOverlay.getVisibility() == View.VISIBLE){
            progressOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is requested on every resume, including the return from the nickname and
        // phone screens.
        requestUserInfo();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());  //统计页面
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After cropping, the image is decoded once to confirm the file is readable, shown at once
        // as a preview, remembered in imagePath, and then a Qiniu token is requested with the user
        // id.
        if ( requestCode == 100){
            if(resultCode == RESULT_OK){
                if(data != null){
                    String imagePath = data.getStringExtra("crop_image");
                    if(imagePath != null && imagePath.length() > 0){
                        if(BitmapUtils.decodeFile(imagePath) != null){
                            headImage.setImageBitmap(BitmapUtils.decodeFile(imagePath));
                            this.imagePath = imagePath;
                            //请求七牛的token
                            ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
                            int userId = UserSession.getInstance().getUserId();
                            param.setUserId(userId);
                            sendRequest(param.toJson().toString(), "common/uploadimgtoken.json");
                        }
                    }
                }
            }

        } else if(requestCode == 2 && resultCode == RESULT_OK){
            //相机返回值
            String photoPath = PhotoPickerOptionListener.getPhotoPath();
            if(TextUtil.isNotBlank(photoPath)){
                //需要刷新图库照片
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(PhotoPickerOptionListener.getPhotoPath()));
                intent.setData(contentUri);
                sendBroadcast(intent);

                Bundle data1  = new Bundle();
                data1.putString("path", photoPath);
                openActivityForResult(ClipImageActivity.class, data1, 100);
            }

        } else if (requestCode == 4 && resultCode == RESULT_OK){
            //相册返回值
            ArrayList<String> result = data.getStringArrayListExtra("paths");
            // Only the first chosen path is cropped; an empty or missing list does nothing.
            if(result != null && result.size() > 0){
                Bundle data1  = new Bundle();
                data1.putString("path", result.get(0));
                openActivityForResult(ClipImageActivity.class, data1, 100);
            }
        } else if (requestCode == 1 ){
            setResult(RESULT_OK);
            finish();
        }
    }

    private LocationManagerProxy locationManager;
    /**
     * Only the AMapLocation callback does any work; an error code of 0 counts as success, and
     * stopLocation runs after either outcome, so each button press yields at most one fix.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                String city = aMapLocation.getCity();
                String p = aMapLocation.getProvince();
                String d = aMapLocation.getDistrict();

                // Coordinates are stored only when greater than zero, for example 39.9 is saved as
                // the string "39.9" while 0 is skipped; the place names are stored only when
                // non-blank after trimming.
                if (geoLat != null && geoLat > 0) {
                    AppSettings.getInstance().putString("latitude", geoLat + "");
                }
                if (geoLng != null && geoLng > 0) {
                    AppSettings.getInstance().putString("longitude", geoLng + "");
                }
                if (city != null && city.trim().length() > 0) {
                    AppSettings.getInstance().putString("locCity", city);
                }
                if (p != null && p.trim().length() > 0) {
                    AppSettings.getInstance().putString("locProvince", p);
                }
                if (d != null && d.trim().length() > 0) {
                    AppSettings.getInstance().putString("locArea", d);
                }
                // A found city is shown right away and also sent to the server, whose reply
                // onUserInfoModified handles.
                if (city != null && city.length() > 0) {
                    locationText.setText(city);
                    UserInfoModifyParam param = new UserInfoModifyParam();
                    param.setUToken(UserSession.getInstance().getUtoken());
                    param.setCity(city);
                    sendRequest(param.toJson().toString(), "uc/modifyinfo.json");
                }

            } else {
                Toast.makeText(MyUserInfoActivity.this, "获取位置信息失败", Toast.LENGTH_SHORT).show();
            }

            stopLocation();
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Removes the listener before destroying the manager, and clearing the field makes a second
     * call harmless; the next button press creates a new manager.
     */
    private void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destroy();
        }
        locationManager = null;
    }
}
