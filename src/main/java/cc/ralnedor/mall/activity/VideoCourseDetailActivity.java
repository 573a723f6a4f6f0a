/*
 * Shows one video course: a header with course and teacher details, two tabs (introduction and a
 * paged video directory), join and follow buttons, and sharing. onCreate reads the course id and
 * an optional prefilled album from the intent, binds that album at once, then requests the full
 * detail. Every reply comes back through onTaskResult, which routes on the request path to
 * applyCourseDetail, appendVideoList, applySubscribeResult or the share dialog. Fetched videos go
 * into cachedVideos. The adapter's list, videos, is filled from that cache only while the
 * directory tab is selected. start and limit carry the paging offsets from each response into the
 * next page request.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.RecommendAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.entity.course.Album;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.param.CourseDetailParam;
import cc.ralnedor.mall.param.CourseVideoListParam;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.param.VideoAlbumsubscribeParam;
import cc.ralnedor.mall.result.CourseDetailResult;
import cc.ralnedor.mall.result.CourseVideoListResult;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.result.VideoAlbumsubscribeResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.ShareApiHelper;
import cc.ralnedor.mall.utils.AnalyticsHelper;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * Comment: 视频课程详情
 */
public class VideoCourseDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private Button joinButton;
    private ImageButton shareButton;

    /**
     * Read from the "courseId" extra, or 0 if it is missing. It is sent as the course id for the
     * detail, the album id for pages, and the resource id for sharing.
     */
    private int courseId;

    private View headerView;

    private PullToRefreshListView listView;

    private RecommendAdapter adapter;

    private TextView nameText;
    private TextView teacherText;
    private ImageView bgImage;
    private TextView contentText;

    private TextView learnCountText;
    private TextView updateTimeText;
    private TextView courseContentText;

    private ImageView teacherImage;
    private TextView teacherNameText;

    private Button attitudeButton;

    private RelativeLayout introduceLayout;
    private TextView introduceText;
    private LinearLayout introduceLine;

    private RelativeLayout directoryLayout;
    private TextView directoryText;
    private LinearLayout directoryLine;

    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;

    private Button joinSmallButton;

    /**
     * Stays null until a detail response arrives, so bindData skips the teacher part on the first
     * bind from the intent.
     */
    private Album teacherAlbum;
    /**
     * First taken from the intent bundle so the header can show before the network replies, then
     * replaced by each detail response.
     */
    private Album courseAlbum;

    /**
     * Set to 1 by the join buttons and 2 by the follow button just before sending. Both use the
     * same subscribe path, and applySubscribeResult treats any value other than 1 as a follow.
     */
    private int pendingAction;

    /**
     * Both start at 0. A detail response sets them only while start is 0, each page response sets
     * them, and pull-down resets them to 0.
     */
    private int start;
    private int limit;

    /**
     * The same list object is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Holds every video fetched so far, so the introduction tab can empty the visible list without
     * losing pages.
     */
    private ArrayList<Video> cachedVideos = new ArrayList<>();

    /**
     * Makes the automatic switch to the directory tab for a joined course happen once, so later
     * detail reloads don't override the tab the user picked.
     */
    private boolean firstLoad = true;

    /**
     * Kept so onActivityResult can forward results to the share API.
     */
    private UMShareAPI shareApi = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_course_detail);

        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getIntExtra("courseId", 0);
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                courseAlbum = (Album) bundle.getSerializable("course");
            }
        }
        shareApi = ShareApiHelper.getInstance().getShareApi(this);
        // Views must exist before bindData writes into them, and courseAlbum must already be read
        // from the bundle.
        initViews();
        bindData();
        loadDetail();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        joinButton = (Button) findViewById(R.id.course_detail_joinBtn);
        shareButton = (ImageButton) findViewById(R.id.share);

        // Inflated with no parent because the list adds it as a header row, not as part of the
        // layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.video_course_detail_header, null);
        listView = (PullToRefreshListView) findViewById(R.id.course_detail_listView);
        adapter = new RecommendAdapter(this, videos);
        ((ListView)listView.getRefreshableView()).addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Paging starts off and is switched to PULL_FROM_END only when the directory tab is
        // selected.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Zeroing start lets the next detail response replace the cache instead of being
                // ignored.
                start = 0;
                limit = 0;
                loadDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                CourseVideoListParam param = new CourseVideoListParam();
                // The course id is the album's id, so this works before the detail arrives. Pages
                // from the current start and limit that the last response returned.
                param.setAlbumId(courseId);
                param.setStart(start);
                param.setLimit(limit);

                // The reply is handled in onTaskResult under this same path, which appends the
                // page.
                VideoCourseDetailActivity.this.sendRequest(param.toJson().toString(), "course/coursevideolist.json");
            }
        });

        ((ListView)listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has two rows before the first video
                if (position-2 >= 0) {
                    // Status 1 opens the player. Any other status opens the video's link
                    // instead.
                    if (videos.get(position-2).getStatus() == 1) {
                        // For example, a tap on position 5 opens videos.get(3). Request code 3
                        // brings control back to onActivityResult, which reloads the detail.
                        Intent intent = new Intent(VideoCourseDetailActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", videos.get(position-2).getVideoId());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", videos.get(position-2));
                        intent.putExtra("bundle", bundle);

                        startActivityForResult(intent, 3);
                    } else {
                        UrlUtil.openUrl(VideoCourseDetailActivity.this, videos.get(position-2).getLink(), 3);
                    }
                }
            }
        });

        nameText = (TextView) headerView.findViewById(R.id.course_detail_name);
        teacherText = (TextView) headerView.findViewById(R.id.course_detail_teacher);
        bgImage = (ImageView) headerView.findViewById(R.id.course_detail_bg);
        contentText = (TextView) headerView.findViewById(R.id.course_detail_content);

        learnCountText = (TextView) headerView.findViewById(R.id.course_detail_learnCount);
        updateTimeText = (TextView) headerView.findViewById(R.id.course_detail_updateTime);
        courseContentText = (TextView) headerView.findViewById(R.id.course_detail_courseContent);

        teacherImage = (ImageView) headerView.findViewById(R.id.course_detail_teacherImg);
        teacherNameText = (TextView) headerView.findViewById(R.id.course_detail_teacherName);

        attitudeButton = (Button) headerView.findViewById(R.id.course_detail_attitudeBtn);

        introduceLayout = (RelativeLayout) headerView.findViewById(R.id.course_detail_introduce);
        introduceText = (TextView) headerView.findViewById(R.id.course_detail_introduceText);
        introduceLine = (LinearLayout) headerView.findViewById(R.id.course_detail_introduceLine);

        directoryLayout = (RelativeLayout) headerView.findViewById(R.id.course_detail_diretory);
        directoryText = (TextView) headerView.findViewById(R.id.course_detail_diretoryText);
        directoryLine = (LinearLayout) headerView.findViewById(R.id.course_detail_diretoryLine);

        contentLayout = (RelativeLayout) headerView.findViewById(R.id.course_detail_introduceLayout);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.course_detail_layoutEmtpy);

        joinSmallButton = (Button) headerView.findViewById(R.id.course_detail_joinSmallBtn);

        // All these clicks go to onClick, which switches on the view id.
        shareButton.setOnClickListener(this);
        joinSmallButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        attitudeButton.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        directoryLayout.setOnClickListener(this);
        teacherImage.setOnClickListener(this);
    }

    private void bindData() {
        // With no album, nothing is bound. This runs once with the intent's album and again after
        // every detail response.
        if (courseAlbum != null) {
            nameText.setText(courseAlbum.getName());
            teacherText.setText(courseAlbum.getTeacherName());
            // Shown as "name:teacher", for example "Course A:Teacher B".
            contentText.setText(courseAlbum.getName() + ":" + courseAlbum.getTeacherName());
            ImageLoader.displayImage(courseAlbum.getCover(), bgImage, R.drawable.video_default);
            learnCountText.setText(courseAlbum.getLearnCount() + "人学过");
            // With no update time, the text is left as it was, so an earlier value stays visible.
            if (courseAlbum.getUpdateTime() != null) {
                updateTimeText.setText("更新于" + courseAlbum.getUpdateTime());
            }
            courseContentText.setText(courseAlbum.getIntroduction());

            teacherNameText.setText(courseAlbum.getTeacherName());

            joinSmallButton.setVisibility(View.VISIBLE);
            // Subscribe state 1 means joined. The small button then offers to leave and the large
            // join button is hidden. Any other value shows the join offer.
            if (courseAlbum.getSubscribeState() == 1) {
                joinSmallButton.setText("退出课程");
                joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
                joinButton.setVisibility(View.GONE);

                if (firstLoad) {
                    // performClick runs onClick's directory case, which selects the tab, fills
                    // videos from the cache and enables pull-up paging.
                    directoryLayout.performClick();
                    firstLoad = false;
                }
            } else {
                joinSmallButton.setText("参加课程");
                joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_white));
                joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
                joinButton.setVisibility(View.VISIBLE);
            }

            // The teacher image and follow button appear only after a detail response supplies the
            // teacher album.
            if (teacherAlbum != null) {
                ImageLoader.displayImage(teacherAlbum.getCover(), teacherImage, R.drawable.default_user_icon);
                attitudeButton.setVisibility(View.VISIBLE);
                if (teacherAlbum.getSubscribeState() == 1) {
                    attitudeButton.setText("已关注");
                    attitudeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                    attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
                } else {
                    attitudeButton.setText("+ 关注");
                    attitudeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
                }
            }
        }
    }

    private void loadDetail() {
        // Called at start, on pull-down and on every return from a started activity. The reply
        // goes through applyCourseDetail.
        CourseDetailParam param = new CourseDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setCourseId(courseId);
        // Logs the request body under the "test" tag.
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "course/detail.json");
    }

    private void loadShareInfo(int type, int objectId) {
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(objectId);
        param.setResourceType(type);
        // The resource position is always 7 here. The type is the value the caller passes; onClick
        // passes 7.
        param.setResourcePosition(7);

        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "common/getshareinfo.json");
        // The toast shows as soon as the request is sent, before any reply.
        showToast("正在获取分享信息，请稍后...");
    }

    @Override
    protected void onTaskResult(NetRequest data) {
        // A response with no result is dropped without a message. The case labels must match the
        // paths passed to sendRequest() exactly.
        if (data.result != null) {
            // Paths without a case are ignored.
            switch (data.extraPath) {
                case "course/detail.json":
                    CourseDetailResult result = (CourseDetailResult) data.result;
                    // Code 0 is success. Any other code shows the server's message and leaves the
                    // screen as it was.
                    if (result.bStatus.code == 0) {
                        applyCourseDetail(result);
                    } else {
                        Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "course/coursevideolist.json":
                    CourseVideoListResult listResult = (CourseVideoListResult) data.result;
                    if (listResult.bStatus.code == 0) {
                        appendVideoList(listResult);
                    } else {
                        Toast.makeText(this, listResult.bStatus.message, Toast.LENGTH_SHORT).show();
                        // Ends the pull-up spinner after a failed page so the user can pull again.
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }
                    break;
                case "video/albumsubscribe.json":
                    VideoAlbumsubscribeResult subscribeResult = (VideoAlbumsubscribeResult) data.result;
                    // Applied without checking the status code. applySubscribeResult shows any
                    // message and reads ifSubscribeAlbum.
                    applySubscribeResult(subscribeResult);
                    break;

                case "common/getshareinfo.json":
                    ShareResult shareResult = (ShareResult) data.result;
                    // The dialog opens only when share content came back. Otherwise the server's
                    // message is shown.
                    if (shareResult.showShare != null) {
                        ShowShare share = shareResult.showShare;
                        ShareDialogHelper.showShareDialog(share, this);
                    } else {
                        showToast(shareResult.bStatus.message);
                    }
                    break;
            }
        }
    }

    private void applyCourseDetail(CourseDetailResult result) {
        // A null result changes nothing.
        if (result != null) {
            teacherAlbum = result.teacherAlbum;
            courseAlbum = result.courseAlbum;

            // The list from a detail response is only taken while start is 0, so a reload after
            // paging keeps the pages already loaded and the current offsets. The visible list is
            // filled from the cache when the directory tab is selected, or here if it already is.
            if (start == 0 && result.videoList.size() > 0) {
                cachedVideos.clear();
                cachedVideos.addAll(result.videoList);
                // For example, a response with start 10 and limit 10 makes the next pull-up ask
                // for start 10, limit 10.
                start = result.start;
                limit = result.limit;
                // The disabled tab is the selected one, so a disabled directoryLayout means the
                // directory is showing.
                if (!directoryLayout.isEnabled()) {
                    videos.clear();
                    videos.addAll(cachedVideos);
                    adapter.notifyDataSetChanged();
                }
            }

            // Bound after the albums are replaced because bindData reads both fields. With
            // firstLoad still true this may also select the directory tab.
            bindData();
        }
    }

    private void appendVideoList(CourseVideoListResult result) {
        if (result != null) {
            // A non-empty page is added to both lists, so it stays cached when the tabs are
            // switched.
            if (result.videoList.size() > 0) {
                cachedVideos.addAll(result.videoList);
                videos.addAll(result.videoList);
                adapter.notifyDataSetChanged();
            } else {
                // An empty page turns paging off. It comes back on only when the directory tab is
                // selected again.
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // The offsets are taken even from an empty page, so a later pull-up resumes from the
            // server's values.
            start = result.start;
            limit = result.limit;

            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }

    private void applySubscribeResult(VideoAlbumsubscribeResult result) {
        if (result != null) {
            String message = result.bStatus.message;
            // The message is shown only when it has non-space text.
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            // ifSubscribeAlbum 1 means the album is now subscribed, so one request toggles joining
            // or following. For example, pendingAction 1 with ifSubscribeAlbum 0 shows the join
            // button again.
            if (result.ifSubscribeAlbum == 1) {
                if (pendingAction == 1) {
                    joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                    joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
                    joinSmallButton.setText("退出课程");
                    joinButton.setVisibility(View.GONE);
                } else {
                    attitudeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                    attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
                    attitudeButton.setText("已关注");
                }
            } else {
                if (pendingAction == 1) {
                    joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
                    joinButton.setVisibility(View.VISIBLE);
                    joinSmallButton.setText("参加课程");
                } else {
                    attitudeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
                    attitudeButton.setText("+ 关注");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the header, the title bar and the large join button by view id.
        switch (view.getId()) {
            case R.id.share:
                loadShareInfo(7, courseId);
                break;
            case R.id.course_detail_diretory:
                // The enabled flag holds the tab state, and applyCourseDetail reads it to decide
                // whether to refresh the visible list.
                introduceLayout.setEnabled(true);
                directoryLayout.setEnabled(false);

                videos.clear();
                // Restores every cached page without a request, so switching tabs never refetches.
                videos.addAll(cachedVideos);
                adapter.notifyDataSetChanged();
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }

                // Hides the introduction content and the empty placeholder so only the video rows
                // show under the header.
                if (contentLayout.isShown()) {
                    contentLayout.setVisibility(View.GONE);
                }

                introduceText.setTextColor(Color.BLACK);
                introduceLine.setVisibility(View.GONE);

                directoryText.setTextColor(0xfff83e3f);
                directoryLine.setVisibility(View.VISIBLE);

                // Only pull-up is enabled, which pages through onPullUpToRefresh.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                if (emptyLayout.isShown()) {
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.course_detail_introduce:
                introduceLayout.setEnabled(false);
                directoryLayout.setEnabled(true);

                // Only the visible list is emptied. The cache keeps every page for the next switch
                // back.
                if (videos.size() > 0) {
                    videos.clear();
                    adapter.notifyDataSetChanged();
                }

                if (!contentLayout.isShown()) {
                    contentLayout.setVisibility(View.VISIBLE);
                }

                introduceText.setTextColor(0xfff83e3f);
                introduceLine.setVisibility(View.VISIBLE);

                directoryText.setTextColor(Color.BLACK);
                directoryLine.setVisibility(View.GONE);

                // Turns paging off so the introduction tab never requests video pages.
                listView.setMode(PullToRefreshBase.Mode.DISABLED);

                if (!emptyLayout.isShown()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.course_detail_teacherImg:
                // Opens the teacher's link only after the detail has supplied a teacher album with
                // a non-empty link.
                if (teacherAlbum != null && !StringUtils.isEmpty(teacherAlbum.getLink())) {
                    UrlUtil.openUrl(this, teacherAlbum.getLink(), 3);
                }
                break;
            case R.id.course_detail_attitudeBtn:
                if (!UserSession.getInstance().isLoggedIn()) {
                    // The login screen opens with request code 3, so returning from it reloads the
                    // detail and refreshes the button states.
                    UserSession.getInstance().startLogin(this, "登录才能关注老师哦", 3);
                    break;
                }
                // Set before sending so the shared subscribe reply updates the follow button.
                pendingAction = 2;

                VideoAlbumsubscribeParam param = new VideoAlbumsubscribeParam();
                param.setAlbumId(teacherAlbum.getId());
                param.setUserId(UserSession.getInstance().getUserId());

                sendRequest(param.toJson().toString(), "video/albumsubscribe.json");

                break;
            case R.id.course_detail_joinBtn:
            // Both join buttons send the same subscribe request for the course album.
            case R.id.course_detail_joinSmallBtn:
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().startLogin(this, "登录才能参加哦", 3);
                    break;
                }

                pendingAction = 1;

                VideoAlbumsubscribeParam subscribeParam = new VideoAlbumsubscribeParam();
                subscribeParam.setAlbumId(courseAlbum.getId());
                subscribeParam.setUserId(UserSession.getInstance().getUserId());

                sendRequest(subscribeParam.toJson().toString(), "video/albumsubscribe.json");

                break;
            case R.id.back:
                // Closes this screen.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page start and end are paired in onResume and onPause under the class's simple name.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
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

        // Every result, whatever its request code, goes to the share API and then triggers a
        // detail reload. This covers returns from the player, links and login.
        shareApi.onActivityResult(requestCode, resultCode, data);
        loadDetail();
    }
}
