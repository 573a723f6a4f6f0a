/*
 * Lets a user compose and publish a new show post: text of up to 140 characters with an emoji
 * panel, up to nine local images, an optional topic, up to three labels, a city from a one-shot
 * location request, and an optional sync to the user's dance team. Images, topic and labels come
 * back through onActivityResult or onNewIntent and are kept in imagePaths, topicId/topicName and
 * labels. Submitting without images posts straight to show/newshow.json. With images, it first
 * asks common/uploadimgtoken.json for a key and token, uploads each image in order through
 * UploadManager while collecting the JSON responses, and only then posts. The uploading flag is
 * shared by the progress dialog, the upload callbacks and the cancellation signal, and clearing it
 * stops the chain.
 */
package cc.ralnedor.mall.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.StatistEnum;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.library.appimagepick.util.ImageLoader;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.listeners.PhotoPickerOptionListener;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.NotifyClickParam;
import cc.ralnedor.mall.param.ShowNewParam;
import cc.ralnedor.mall.param.ShowUploadImgTokenParam;
import cc.ralnedor.mall.result.ShowNewResult;
import cc.ralnedor.mall.result.ShowUploadImgTokenResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.EditTextUtils;
import cc.ralnedor.mall.utils.KeyboardUtils;
import cc.ralnedor.mall.utils.location.LocationHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FacePanel;
import cc.ralnedor.mall.views.ItemListDialog;
import cc.ralnedor.mall.views.LoadingDialog;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布新的舞友秀
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewShowActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Loads thumbnails for the image strip; it is sized from the screen dimensions, so
     * ImagePicker.init must run before it is built in onCreate.
     */
    private ImageLoader imageLoader;
    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 主题
     */
    private TextView topicText;

    /**
     * Tapping it opens the topic list with request code 1; the choice comes back through
     * onActivityResult.
     */
    private LinearLayout topicLayout;

    /**
     * 内容
     */
    private EditText contentEdit;

    /**
     * 发送按钮
     */
    private Button submitButton;
    /**
     * 选择图片容器
     */
    private LinearLayout imageContainer;
    /**
     * 同步到舞队
     */
    private LinearLayout danceteamLayout;
    /**
     * 同步到舞队选中
     */
    private ImageView danceteamImage;
    /**
     * 显示字数
     */
    private TextView lengthText;
    /**
     * 添加图片按钮
     */
    private ImageButton addImageButton;

    /**
     * 根layout
     */
    private RelativeLayout rootLayout;
    /**
     * 城市
     */
    private LinearLayout cityLayout;
    /**
     * 城市显示
     */
    private TextView cityText;
    /**
     * 清除城市
     */
    private ImageButton clearCityButton;
    /**
     * 标签集合
     */
    private LinearLayout labelContainer;
    /**
     * 颜色值
     */
    private int[] labelColors = {-10040065, -214952, -29082, -12198494, -39322, -2392066, -7636482, -8867588, -9975118, -28820, -290079, -103335};

    /**
     * Dot indicator and pager handed to FacePanel, which fills them with emoji pages.
     */
    private LinearLayout faceDotsContainer;
    private ViewPager facePager;
    /**
     * Emoji panel container; the face button and a tap on the text field switch between it and the
     * soft keyboard.
     */
    private LinearLayout faceContainer;
    private FacePanel faceKeyboardView;
    private ImageView faceButton;

    /**
     * Marker view whose position in the window decides, in onGlobalLayout, whether submitLayout is
     * shown.
     */
    private View submitLine;
    private LinearLayout submitLayout;

    /**
     * Local paths of the chosen images, in display and upload order; kept at most maxImages by
     * hiding the add button, and edited directly by each thumbnail's close button.
     */
    private ArrayList<String> imagePaths;
    /**
     * JSON responses from the finished image uploads, in the same order as imagePaths; recreated
     * for every publish attempt and sent as the images field.
     */
    private List<JSONObject> uploadedResults;
    /**
     * Created anew on every submit; its cancel callbacks clear uploading, and network results
     * dismiss it.
     */
    private LoadingDialog progressDialog;

    /**
     * 主题
     */
    private ShowTopic showTopic;
    /**
     * 同步到舞队
     */
    private int danceteamSelected;

    /**
     * Non-null only while a location request is active; stopLocation releases and clears it.
     */
    private LocationManagerProxy locationManager;
    /**
     * Set as "longitude,latitude" when a fix with a city arrives; cleared by the clear-city button
     * and sent empty when no city was found.
     */
    private String location = "";// 经纬度
    private String cityName = "";// 城市名称
    /**
     * True while an image upload chain should keep going; the cancellation signal reports
     * !uploading, so setting it false cancels the current put and keeps the next one from
     * starting.
     */
    private boolean uploading = false;

    /**
     * 0 means no topic; onActivityResult resets it to 0 with the placeholder name whenever the
     * returned topic is blank or its id is not positive.
     */
    private int topicId = 0;
    private String topicName = "点击给照片设个主题吧";
    private UploadManager uploadManager = new UploadManager();

    /**
     * Upper bound on images; the add button is only shown below it, and the photo picker is told
     * how many slots remain.
     */
    private int maxImages = 9;

    /**
     * Whether to open the image source chooser automatically when the activity starts with no
     * images.
     */
    private boolean showChooseDialog = true;

    /**
     * Chosen label names, at most three; refreshLabels temporarily appends the add-label entry
     * while rendering and removes it again.
     */
    private ArrayList<String> labels = new ArrayList<String>();

    /**
     * Reads the launch extras, builds the views, then fills the image strip and labels. initViews
     * must run first because showImages and refreshLabels write into containers it looks up.
     * showImages must run before the performClick below, because addAddButton is what assigns
     * addImageButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.new_show);
        Bundle bundle = getIntent().getBundleExtra("bundle");

        if (getIntent() != null) {
            showChooseDialog = getIntent().getBooleanExtra("isShowChooseDialog", true);
        }

        // ImagePicker must be initialised before its screen sizes are read for the ImageLoader.
        ImagePicker.init(this);
        imageLoader = new ImageLoader(ImagePicker.getScreenWidth(), ImagePicker.getScreenHeight());

        // A topic passed in the bundle preselects it; without one the placeholder name and id 0
        // stay.
        if (bundle != null) {
            showTopic = (ShowTopic) bundle.getSerializable("showTopic");
            if (showTopic != null) {
                topicId = showTopic.getId();
                topicName = showTopic.getName();
            }
        }

        imagePaths = new ArrayList<String>();
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        initViews();
        showImages(paths);
        refreshLabels();

        // With no images passed in, the chooser opens at once unless the caller passed
        // isShowChooseDialog=false.
        if ((paths == null || paths.size() <= 0) && showChooseDialog) {
            addImageButton.performClick();
        }
    }

    /**
     * Looks up every view and wires its listeners; it also starts a location request straight away
     * through cityLayout.performClick.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.new_show_back);
        topicLayout = (LinearLayout) findViewById(R.id.linear_topic);

        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showExitDialog();
            }
        });

        contentEdit = (EditText) findViewById(R.id.edittext_new_show);

        lengthText = (TextView) findViewById(R.id.textview_length);
        // The remaining-characters counter is kept current by the text watcher but stays hidden.
        lengthText.setVisibility(View.GONE);
        cityLayout = (LinearLayout) findViewById(R.id.linear_city);
        cityText = (TextView) findViewById(R.id.text_city);
        topicText = (TextView) findViewById(R.id.text_topic);
        submitButton = (Button) findViewById(R.id.btn_new_show_submit);
        clearCityButton = (ImageButton) findViewById(R.id.btn_clear_city);
        imageContainer = (LinearLayout) findViewById(R.id.linear_new_show_img);

        rootLayout = (RelativeLayout) findViewById(R.id.new_show_layout);
        danceteamLayout = (LinearLayout) findViewById(R.id.linear_danceteam);
        danceteamImage = (ImageView) findViewById(R.id.linear_danceteam_selected);
        danceteamImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
        labelContainer = (LinearLayout) findViewById(R.id.linear_new_show_label);

        // Sync to dance team is offered and preselected only when the session has a team id above
        // 0 and a non-empty team name; otherwise the row is hidden and 0 is sent.
        if (UserSession.getInstance().getDanceTeamId() > 0 && !UserSession.getInstance().getDanceTeamName().equals("")) {
            Log.d("test", "同步到舞队");
            danceteamLayout.setVisibility(View.VISIBLE);
            danceteamSelected = 1;
        } else {
            danceteamLayout.setVisibility(View.GONE);
            danceteamSelected = 0;
        }

        submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
        faceButton = (ImageView) findViewById(R.id.image_face);

        submitLine = findViewById(R.id.submitLayout_line);
        // The activity itself is the global layout listener, so onGlobalLayout runs after each
        // layout pass of the tree.
        submitLine.getViewTreeObserver().addOnGlobalLayoutListener(this);

        faceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The face button's current image doubles as its state: comparing constant states
                // against faceimg tells whether the emoji panel is closed. Opening the panel hides
                // the keyboard and swaps the icon to the keyboard image; the other branch reverses
                // both.
                if (faceButton.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
                    contentEdit.setFocusable(false);
                    KeyboardUtils.hideKeyboard(NewShowActivity.this);
                    faceContainer.setVisibility(View.VISIBLE);
                    faceButton.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
                } else {
                    faceContainer.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(contentEdit);
                    faceButton.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));

                }
            }
        });

        faceContainer = (LinearLayout) findViewById(R.id.hat_face_container);
        lengthText.setText("还可输入" + 140 + "字");
        // The filter lets 141 characters through so that afterTextChanged can see the overflow and
        // show the limit toast; it then cuts the text back to its first 140 characters, so a text
        // of length 141 becomes 140.
        contentEdit.setFilters(new InputFilter[]{new LengthFilter(141)});
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from 140: with 25 characters typed, the text reads 还可输入115字.
                int len = contentEdit.getText().length();
                lengthText.setText("还可输入" + (140 - len) + "字");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = contentEdit.getText();
                int length = editable.length();

                if (length > 140) {
                    Toast.makeText(NewShowActivity.this, "不能超过140字", Toast.LENGTH_SHORT).show();
                    // 截取新字符
                    CharSequence newStr = editable.subSequence(0, --length);
                    // Setting the text re-enters the watcher, but at 140 characters the length
                    // check no longer fires, so there is no loop.
                    contentEdit.setText(newStr);
                    // 设置新光标所在的位置
                    contentEdit.setSelection(newStr.length());
                }
            }
        });
        // A tap on the field always returns to keyboard mode: the icon goes back to faceimg and
        // the emoji panel is hidden.
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                faceButton.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                }
                KeyboardUtils.showKeyboard(contentEdit);
            }
        });

        danceteamLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the face button, the checkbox image holds the state; each tap flips
                // between selected and selected_no and mirrors the choice into danceteamSelected
                // as 1 or 0.
                if (danceteamImage.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.selected).getConstantState())) {
                    danceteamImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
                    danceteamSelected = 0;
                } else {
                    danceteamImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    danceteamSelected = 1;
                }
            }
        });

        cityLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cityText.setText("正在获取位置...");
                // Each tap starts a new request; the listener stops it once a city is found or on
                // error.
                locationManager = LocationHelper.requestLocation(NewShowActivity.this, locationListener);
            }
        });

        cityLayout.performClick();

        // Validates the text, then takes one of two paths. Without images, the text needs at least
        // 8 trimmed characters and is posted at once. With images, 2 are enough, and the post only
        // happens after the upload token arrives and every image has been uploaded.
        submitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Editable editable = contentEdit.getText();
                if (editable == null || editable.toString().trim().length() == 0) {
                    Toast.makeText(NewShowActivity.this, "发布内容不能为空哦……", Toast.LENGTH_SHORT).show();
                    KeyboardUtils.showKeyboard(contentEdit);
                    return;
                }

                if (imagePaths == null || imagePaths.size() <= 0) {
                    if (editable.toString().trim().length() < 8) {
                        Toast.makeText(NewShowActivity.this, "内容至少八个字哦……", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The no-image request is sent before the dialog is built; here the dialog's
                    // cancel callback shows a toast and clears uploading, which this path does not
                    // read.
                    publishShow(null);
                    progressDialog = new LoadingDialog(NewShowActivity.this, "正在发布...", false, new LoadingDialog.LoadingListener() {
                        @Override
                        public void onConfirmed() {
                            Toast.makeText(NewShowActivity.this, "取消发布", Toast.LENGTH_SHORT).show();
                            uploading = false;

                        }

                        @Override
                        public boolean shouldDismiss(boolean b) {
                            return b;
                        }
                    });

                    progressDialog.show();

                } else {
                    if (editable.toString().trim().length() < 2) {
                        Toast.makeText(NewShowActivity.this, "描述太短，至少两个字", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Set before the token request so that the upload chain started from
                    // onTaskResult runs; the dialog below clears it to cancel.
                    uploading = true;
                    ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    sendRequest(param.toJson().toString(), "common/uploadimgtoken.json");

                    progressDialog = new LoadingDialog(NewShowActivity.this, "正在上传图片", false, new LoadingDialog.LoadingListener() {


                        @Override
                        public void onConfirmed() {
                            Toast.makeText(NewShowActivity.this, "取消发布", Toast.LENGTH_SHORT).show();
                            uploading = false;
                        }

                        // Never lets the dialog close itself during uploads. The first request
                        // turns uploading off, which the cancellation signal picks up, and shows
                        // 正在取消. The dialog is then dismissed by the upload callback or by a failed
                        // result.
                        @Override
                        public boolean shouldDismiss(boolean b) {
                            if (uploading) {
                                uploading = false;
                                progressDialog.setMessage("正在取消");
                            }
                            return false;
                        }
                    });
                    progressDialog.show();
                }

            }
        });

        // Clearing the city also clears the coordinates, so the post is sent with both empty.
        clearCityButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                cityText.setText("不显示位置");
                cityName = "";
                location = "";
            }
        });

        topicLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("topicId", topicId);
                bundle.putString("topicName", topicName);
                // Passes the current topic along so the list can show it; the result comes back
                // with request code 1.
                openActivityForResult(NewShowTopicListActivity.class, bundle, 1);
            }
        });

        // Only a preselected topic is written here; with id 0 the layout's own text is left as it
        // is.
        if (topicId != 0) {
            topicText.setText(topicName);
        }
        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        facePager = (ViewPager) findViewById(R.id.face_viewpager);
        faceKeyboardView = new FacePanel(this, faceDotsContainer, facePager, new FacePanel.OnFaceSelectedListener() {
            @Override
            public void onFaceSelected(int type, CharSequence charSequence) {
                // Type values other than 1 and 2 are ignored.
                switch (type) {
                    // 插入表情
                    case 1: {
                        EditTextUtils.insertText(charSequence, contentEdit);
                        break;
                    }
                    // 删除表情
                    case 2: {
                        EditTextUtils.deleteBackward(contentEdit);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the label chips from labels. The add-label text is appended as a sentinel so the
     * loop renders it as the last item, where it shows the add control instead of a chip. After
     * the loop it is removed again, leaving only real labels in the list.
     */
    private void refreshLabels() {
        labelContainer.removeAllViews();
        labels.add("添加标签");
        for (int i = 0; i < labels.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.label_newshow_item, null);
            TextView labelText = (TextView) view.findViewById(R.id.label_item_text);
            RelativeLayout labelLayout = (RelativeLayout) view.findViewById(R.id.label_item_layout);
            // mutate gives this chip its own drawable, so setting its colour does not change other
            // chips that share the background resource.
            GradientDrawable labelLayoutBg = (GradientDrawable) labelLayout.getBackground().mutate();
            LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.label_item_closeLayout);

            labelText.setText(labels.get(i));
            // Colours start three entries into labelColors and wrap every 12: i = 0 uses index 3
            // and i = 8 uses 11, while i = 9 gives colorIndex 12, which becomes 12 - 12/12*12 = 0.
            int colorIndex = 3 + i;
            if (colorIndex >= 12) {
                labelLayoutBg.setColor(labelColors[colorIndex - (colorIndex) / 12 * 12]);
            } else {
                labelLayoutBg.setColor(labelColors[colorIndex]);
            }

            // Captured by index, so each close removes the label at that position and redraws
            // everything, giving the remaining chips fresh positions.
            final int deletePosition = i;
            closeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("test", "deletePosition=" + deletePosition);
                    labels.remove(deletePosition);
                    refreshLabels();
                }
            });

            if (labels.get(i).equals("添加标签")) {
                // Only the sentinel in last place becomes the add control.
                if ((labels.size() - 1) == i) {
                    final int position = i;
                    RelativeLayout addLayout = (RelativeLayout) view.findViewById(R.id.label_item_addLayout);
                    labelLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                    addLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sentinel's index equals the number of real labels, so with three
                            // labels (index 3) the limit toast shows instead of the search opening
                            // with request code 5.
                            if (position >= 3) {
                                showToast("最多只能添加3个标签哦");
                            } else {
                                Bundle bundle = new Bundle();
                                openActivityForResult(LabelSearchActivity.class, bundle, 5);
                            }
                        }
                    });
                }
            }
            labelContainer.addView(view);
        }
        // Removes the sentinel appended above, so labels holds only real names when it is
        // published or checked for duplicates.
        if (labels.get(labels.size() - 1).equals("添加标签")) {
            labels.remove(labels.size() - 1);
        }
    }

    /**
     * Stops updates and destroys the manager if one exists, then clears the field; a second call
     * finds null and does nothing more. Used after a location result and in onDestroy.
     */
    private void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destroy();
        }
        locationManager = null;
    }

    /**
     * Only the AMapLocation callback acts; the platform-location callbacks are empty.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        /*
         * (non-Javadoc)
         * @see com.amap.api.location.AMapLocationListener#onLocationChanged(android.location.Location)
         */
        @Override
        public void onLocationChanged(Location location) {

        }

        /*
         * (non-Javadoc)
         * @see com.amap.api.location.AMapLocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        /*
         * (non-Javadoc)
         * @see com.amap.api.location.AMapLocationListener#onProviderEnabled(java.lang.String)
         */
        @Override
        public void onProviderEnabled(String provider) {

        }

        /*
         * (non-Javadoc)
         * @see com.amap.api.location.AMapLocationListener#onProviderDisabled(java.lang.String)
         */
        @Override
        public void onProviderDisabled(String provider) {

        }

        /*
         * (non-Javadoc)
         * @see com.amap.api.location.AMapLocationListener#onLocationChanged(com.amap.api.location.AMapLocation)
         */
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            // An error code of 0 is taken as a successful fix.
            if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
                Double geoLat = aLocation.getLatitude();
                Double geoLng = aLocation.getLongitude();
                String cityName = aLocation.getCity();
                String provinceName = aLocation.getProvince();
                String districtName = aLocation.getDistrict();

                // Non-positive coordinates and blank names are not written to AppSettings, so
                // values stored earlier stay.
                if (geoLat != null && geoLat > 0) {
                    AppSettings.getInstance().putString("latitude", geoLat + "");
                }
                if (geoLng != null && geoLng > 0) {
                    AppSettings.getInstance().putString("longitude", geoLng + "");
                }
                if (cityName != null && cityName.trim().length() > 0) {
                    AppSettings.getInstance().putString("locCity", cityName);
                }
                if (provinceName != null && provinceName.trim().length() > 0) {
                    AppSettings.getInstance().putString("locProvince", provinceName);
                }
                if (districtName != null && districtName.trim().length() > 0) {
                    AppSettings.getInstance().putString("locArea", districtName);
                }

                // A fix with a city fills this post's city and its "longitude,latitude" location
                // and ends the request. Without a city, the request keeps running and the text
                // invites a retry tap.
                if (cityName != null && cityName.length() > 0) {
                    NewShowActivity.this.cityName = cityName;
                    if (geoLat != null && geoLng != null) {
                        NewShowActivity.this.location = geoLng + "," + geoLat;
                    }
                    cityText.setText(cityName);
                } else {
                    // 没有城市时不停止定位
                    cityText.setText("定位失败!点击重新获取");
                    return;
                }

            } else {
                // A null or failed fix ends the request; tapping the row starts a new one.
                cityText.setText("定位失败!点击重新获取");
            }
            stopLocation();
        }
    };

    /**
     * The back button and the hardware back key both lead here; only 确认放弃 finishes the activity,
     * discarding the draft.
     */
    private void showExitDialog() {
        // 弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认放弃编辑这条舞友秀吗？").setTitle("提示");
        builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("确认放弃", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        // 创建
        builder.create().show();
    }

    /**
     * Back is consumed so the activity is only left through the exit dialog; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                bRet = true;
                break;

            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    /**
     * Left empty; each view in this activity has its own listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Routes network responses by the path they were sent to. A null result counts as a failed
     * request and closes the progress dialog, and a token error also closes it. Responses for
     * other paths, such as the common/statistic.json report, fall through to default.
     */
    @Override
    protected void onTaskResult(NetRequest apiResponse) {
        if (apiResponse.result == null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        switch (apiResponse.extraPath) {
            case "common/uploadimgtoken.json":
                ShowUploadImgTokenResult tokenResult = (ShowUploadImgTokenResult) apiResponse.result;
                // A status code of 0 starts the uploads; any other code closes the dialog.
                if (tokenResult.bStatus.code == 0) {
                    handleUploadTokenResult(tokenResult);
                } else {
                    progressDialog.dismiss();
                }
                break;

            case "show/newshow.json":
                ShowNewResult newResult = (ShowNewResult) apiResponse.result;
                handleShowNewResult(newResult);
                break;

            default:
                break;
        }
    }

    /**
     * A non-zero status shows the server message. On success, the created Show is returned to the
     * caller as a serialized extra inside a bundle under "bundle", and a newshow broadcast carries
     * the coin text and reason.
     */
    private void handleShowNewResult(ShowNewResult result) {
        if (result.bStatus.code != 0) {
            Toast.makeText(NewShowActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return;
        }

        Show show = result.show;
        if (show == null) {
            Toast.makeText(NewShowActivity.this, "发布失败!", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            Toast.makeText(NewShowActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("show", show);
            i.putExtra("bundle", bundle);
            setResult(RESULT_OK, i);

            finish();

            // finish only schedules the close, so this broadcast still goes out.
            Intent intent = new Intent("cc.ralnedor.mall.action.newshow");
            intent.putExtra("text", "" + result.coin);
            intent.putExtra("coinReason", "" + result.coinReason);
            sendBroadcast(intent);
        }
    }

    /**
     * A whitespace-only key is replaced with null before uploading. The chain starts with index
     * equal to the image count, so the first upload takes the first path.
     */
    private void handleUploadTokenResult(ShowUploadImgTokenResult result) {
        if (result != null) {
            String key = result.key;
            String token = result.token;
            if (key != null && key.trim().length() == 0) {
                key = null;
            }
            uploadedResults = new ArrayList<JSONObject>();
            uploadImage(key, token, imagePaths.size());
        }
    }

    /**
     * Uploads images one at a time, counting index down from the image count to 0. The path used
     * is imagePaths.get(size - index), so with 3 images, index 3, 2, 1 picks paths 0, 1, 2. Each
     * completion callback starts the next upload, and at index 0 the collected responses are
     * published. Each image is decoded scaled to 700 by 700 and sent as bytes.
     */
    private void uploadImage(String key, final String token, final int index) {
        if (index <= 0) {
            progressDialog.setMessage("正在发布...");
            publishShow(uploadedResults);
            return;
        }

        final Bitmap bitmap = BitmapUtils.decodeScaledBitmap(700, 700, imagePaths.get(imagePaths.size() - index));
        byte[] bytes = BitmapUtils.toByteArray(bitmap);

        uploadManager.put(bytes, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // 返回JSON
                        Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        // A failed or empty response closes the dialog. Unless it was a user
                        // cancellation, the failure is shown and reported to common/statistic.json
                        // with the response info, and the chain stops.
                        if (!(info.isOK() && response != null)) {
                            progressDialog.dismiss();
                            if (!info.isCancelled()) {
                                showToast("上传图片失败,info=" + info);

                                NotifyClickParam param = new NotifyClickParam();
                                param.setUserId(UserSession.getInstance().getUserId());
                                param.setStatisticKey(StatistEnum.S0000003.getKey());
                                param.setExt("info=" + info);
                                Log.d("test", param.toJson().toString());
                                sendRequest(param.toJson().toString(), "common/statistic.json");
                                return;
                            }

                        }

                        // Responses are appended in upload order, matching imagePaths.
                        uploadedResults.add(response);

                        // The chain only continues while uploading is still true; after a cancel
                        // the dialog is closed and nothing is published.
                        if (uploading) {
                            uploadImage(key, token, index - 1);
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.d("qiniu", key + ": " + percent);
                        // runOnUiThread makes the dialog update on the UI thread whichever thread
                        // reports progress. The count is 1-based: for the second of 3 images,
                        // index is 2, so 3 - 2 + 1 = 2 and the text shows (2/3).
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (uploading) {
                                    progressDialog.setMessage("正在上传图片(" + (imagePaths.size() - index + 1)
                                            + "/" + imagePaths.size() + ")");
                                }
                            }
                        });
                    }
                }, new UpCancellationSignal() {
            // Polled by the uploader; clearing uploading cancels the transfer in progress.
            @Override
            public boolean isCancelled() {
                return !uploading;
            }
        }));


        // The bytes were already extracted for put, so the bitmap is recycled right away to free
        // its memory.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Builds the post from the current fields and sends it to show/newshow.json. The images field
     * is the list's string form, a bracketed comma-separated list of the upload responses, and is
     * left out when the list is null, as in the no-image path. Labels go as a JSON array string
     * only when there is at least one.
     */
    protected void publishShow(List<JSONObject> uploadedResults) {
        int userId = UserSession.getInstance().getUserId();
        int topicId = this.topicId;
        String content = contentEdit.getText().toString();
        String cityName = this.cityName;
        String location = this.location;

        ShowNewParam param = new ShowNewParam();
        param.setUserId(userId);
        param.setTopicId(topicId);
        param.setContent(content);
        param.setCity(cityName);
        param.setLocation(location);
        if (uploadedResults != null) {
            param.setImages(uploadedResults.toString());
        }
        param.setSyncDanceTeam(danceteamSelected);

        if (labels.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < labels.size(); i++) {
                jsonArray.put(labels.get(i));
            }
            param.setLabels(jsonArray.toString());
        }
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "show/newshow.json");
    }

    /**
     * Handles four request codes. 2 adds the photo just taken and asks the media scanner to index
     * that file, 1 sets the topic, 4 adds images picked from the gallery, and 5 adds a label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2
                && resultCode == RESULT_OK) {
            // 添加拍摄的照片
            ArrayList<String> piciList = new ArrayList<String>();
            piciList.add(PhotoPickerOptionListener.getPhotoPath());
            showImages(piciList);
            //更新图库
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(PhotoPickerOptionListener.getPhotoPath())));
            sendBroadcast(scanIntent);
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            int topicId_ = data.getIntExtra("topicId", 0);
            String topicName_ = data.getStringExtra("topicName");
            // A blank name or non-positive id resets to the placeholder and id 0, which means no
            // topic.
            if (topicName_ == null || topicName_.trim().length() <= 0 || topicId_ <= 0) {
                topicName_ = "点击给照片设个主题吧";
                topicId_ = 0;
            }
            topicId = topicId_;
            topicName = topicName_;
            topicText.setText(topicName_);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // The returned paths are appended to the current images through showImages.
            showImages(data.getStringArrayListExtra("paths"));
        } else if (requestCode == 5 && resultCode == RESULT_OK && data != null) { // 选中标签
            String labelName = data.getStringExtra("labelName");
            // Empty names are ignored, and names already in labels are rejected with a toast, so
            // labels holds no duplicates.
            if (labelName == null || labelName.equals("")) {
                return;
            }
            for (int i = 0; i < labels.size(); i++) {
                if (labelName.equals(labels.get(i))) {
                    showToast("您已添加过此标签");
                    return;
                }
            }
            // The three-label cap is enforced earlier, when the add control is tapped, so no count
            // check is needed here.
            labels.add(labelName);
            refreshLabels();
        }
    }

    /**
     * A relaunch carrying code 100 appends the passed paths, the same as request code 4.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int code = intent.getIntExtra("code", -1);
        if (code == 100) {
            showImages(intent.getStringArrayListExtra("paths"));
        }
    }

    /**
     * Appends the given paths and rebuilds the whole strip: one thumbnail per path, followed by
     * the add button when there is room. A null list just redraws. Duplicates within the incoming
     * list are dropped, while paths already in imagePaths are not compared against it.
     */
    private void showImages(ArrayList<String> paths) {
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        ArrayList<String> paths_ = new ArrayList<String>();
        for (String path : paths) {
            if (!paths_.contains(path)) {
                paths_.add(path);
            }
        }

        if (paths_.size() > 0) {
            imagePaths.addAll(paths_);
        }

        imageContainer.removeAllViews();

        for (int i = 0; i < imagePaths.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.new_show_img_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.main_gridView_item_photo);
            // The path is stored as the tag of both the thumbnail and its row; the close button
            // finds its row through its own tag and removes the path by that value.
            imageView.setTag(imagePaths.get(i));
            view.setTag(imagePaths.get(i));

            ImageButton closeButton = (ImageButton) view.findViewById(R.id.main_gridView_item_x);
            closeButton.setTag(view);
            closeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    View view = (View) v.getTag();
                    imageContainer.removeView(view);
                    imagePaths.remove(view.getTag());

                    // At maxImages the add button was left out, so dropping to one below means it
                    // must be appended now; at any other count it is already there.
                    if (imagePaths.size() == (maxImages - 1)) {
                        addAddButton();
                    }
                }
            });

            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // Opens the viewer at this image's current index, looked up by path because
                    // removals shift positions.
                    int position = imagePaths.indexOf(tag);
                    Intent intent = new Intent(NewShowActivity.this, PictureSeeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("photoStrings", imagePaths);// 照片地址
                    bundle.putInt("position", position);// 位置
                    bundle.putInt("photoType", 0);// 0 本地
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            imageLoader.loadImage(20, imagePaths.get(i), imageView);
            imageContainer.addView(view);
        }

        addAddButton();
    }

    /**
     * Appends the add button only while fewer than maxImages images are shown, and reassigns
     * addImageButton to the new view each time. The chooser is told the remaining slots, for
     * example 9 - 4 = 5.
     */
    private void addAddButton() {
        if (imagePaths.size() < maxImages) {
            View view = LayoutInflater.from(this).inflate(R.layout.new_show_add_btn, null);
            addImageButton = (ImageButton) view.findViewById(R.id.btn_select_image);
            addImageButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    new ItemListDialog(NewShowActivity.this, new PhotoPickerOptionListener(NewShowActivity.this, maxImages - imagePaths.size())).show();
                }
            });
            imageContainer.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting needs a signed-in user, so a login prompt starts each time the activity resumes
        // without one.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);

        if (!UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().startLogin(this, "登录才能发布哦", -1);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any location request still running.
        stopLocation();
    }

    /**
     * Runs after each layout pass and shows submitLayout only while submitLine's top sits in the
     * upper three quarters of the screen; with a screen height of 1920, the threshold is y < 1440.
     */
    @Override
    public void onGlobalLayout() {
        int[] location = new int[2];
        submitLine.getLocationInWindow(location);
        if (location[1] < ImagePicker.getScreenHeight() * 3 / 4) {
            submitLayout.setVisibility(View.VISIBLE);
        } else {
            submitLayout.setVisibility(View.GONE);
        }
    }
}
