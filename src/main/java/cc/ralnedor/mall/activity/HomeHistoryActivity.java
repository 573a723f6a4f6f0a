/*
 * Shows one of four server-backed video lists, chosen by the launching intent's type extra:
 * collected videos (1), watch history (2), dance-team learn videos (3) and the list for choosing a
 * learn video (4). loadData posts a paging request for the type through sendRequest, and
 * onTaskResult routes each reply by its extraPath to a show or on-result method that fills the
 * shared videos list and refreshes the adapter. Row actions from HistoryAdapter send further
 * requests whose replies edit videos at selectedPosition, so that field must still point at the
 * acted-on row when the reply arrives. pageStart and pageLimit are taken from each list reply and
 * reset to zero to reload from the top. For type 2, the setting view toggles a delete mode in
 * which checked rows are sent for batch deletion.
 */
package cc.ralnedor.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.HistoryAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.param.DanceTeamLearnVideoSetParam;
import cc.ralnedor.mall.param.HomeHistoryDeleteParam;
import cc.ralnedor.mall.param.VideoCollectParam;
import cc.ralnedor.mall.param.VideoHistoryDelParam;
import cc.ralnedor.mall.param.VideoListParam;
import cc.ralnedor.mall.result.CourseVideoListResult;
import cc.ralnedor.mall.result.DanceTeamLearnVideoResult;
import cc.ralnedor.mall.result.HomeHistoryDeleteResult;
import cc.ralnedor.mall.result.VideoCollectResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.views.FlowerDialog;

import java.util.ArrayList;

import org.json.JSONArray;

public class HomeHistoryActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private ImageButton backButton;
    private TextView titleView;
    private String title;

    private HistoryAdapter adapter;
    /**
     * Start offset sent with the next list request; replaced by the start the server returns, and
     * reset to 0 on pull-down or when the list becomes empty.
     */
    private int pageStart;
    /**
     * Limit sent with the next list request; like pageStart it comes from the last reply and is
     * reset to 0 together with it.
     */
    private int pageLimit;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    private Button rankButton;
    private Button deleteButton;
    /**
     * Which list is shown, read from the intent; defaults to 0, for which no branch in initViews
     * or loadData matches and no request is sent.
     */
    private int type;
    private int mode = 1;//1是普通模式 2是删除模式
    /**
     * Backing list shared with the adapter; each change here is followed by notifyDataSetChanged
     * so the rows stay in step.
     */
    private ArrayList<Video> videos = new ArrayList<Video>();
    private TextView settingView;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private FlowerDialog flowerDialog;
    /**
     * Index into videos of the row last acted on; read again when the collect, delete or set-learn
     * reply arrives.
     */
    private int selectedPosition;
    /**
     * Appended to the class name for the analytics page name; stays empty for unknown types.
     */
    private String tabSuffix = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_history);
        // Title and type are read before initViews, which shows the title and branches on type.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            type = intent.getIntExtra("type", 0);
        }

        initViews();
        loadData();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        if (title != null) {
            titleView.setText(title);
        }
        emptyLayout = (LinearLayout) findViewById(R.id.history_no_layout);
        emptyTextView = (TextView) findViewById(R.id.history_no_content);
        rankButton = (Button) findViewById(R.id.history_goRank);
        settingView = (TextView) findViewById(R.id.setting);
        deleteButton = (Button) findViewById(R.id.history_delete);
        settingView.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Per type, this sets the empty-state text, the analytics suffix and which header controls
        // show; type 2 makes the setting view a delete-mode toggle, type 4 a trigger for the
        // explanation dialog.
        if (type == 1) {
            emptyTextView.setText("您暂时没有收藏任何视频哦");
            tabSuffix = "_collect";
        } else if (type == 2) {//浏览记录
            emptyTextView.setText("您暂时还没有浏览记录哦");
            tabSuffix = "_history";
            settingView.setText("删除");
            settingView.setVisibility(View.VISIBLE);
        } else if (type == 3) {//学舞视频
            emptyTextView.setText("暂没有任何学舞视频");
            tabSuffix = "_learnVideo_list";
            rankButton.setVisibility(View.GONE);
        } else if (type == 4) {
            emptyTextView.setText("您暂时没有收藏任何视频哦");
            tabSuffix = "_learnVideo_setlist";
            rankButton.setVisibility(View.VISIBLE);
            settingView.setText("说明");
            settingView.setVisibility(View.VISIBLE);
        }

        listView = (PullToRefreshListView) findViewById(R.id.history_listView);
        adapter = new HistoryAdapter(this, type, videos, new HistoryAdapter.ActionListener() {

            @Override
            public void onAction(int action, int position) {
                switch (action) {
                    case 1://收藏/取消收藏
                        selectedPosition = position;
                        VideoCollectParam param = new VideoCollectParam();
                        // Here position is used directly as an index into videos, unlike the item
                        // click listener, which subtracts one.
                        param.setVideoId(videos.get(selectedPosition).getVideoId());
                        param.setVideoUserId(videos.get(selectedPosition).getUploaderId());
                        param.setUserId(UserSession.getInstance().getUserId());
                        sendRequest(param.toJson().toString(), "video/collect.json");
                        break;
                    case 2://删除浏览记录
                        selectedPosition = position;
                        // A row index past the end of the current list, for example after the list
                        // shrank, gets a toast asking the user to refresh instead of a request.
                        if (selectedPosition >= videos.size()) {
                            Toast.makeText(HomeHistoryActivity.this, "网络错误，请刷新后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            VideoHistoryDelParam param2 = new VideoHistoryDelParam();
                            param2.setUserId(UserSession.getInstance().getUserId());
                            param2.setHistoryId(videos.get(position).getHistoryId());
                            Log.d("test", param2.toJson().toString());
                            sendRequest(param2.toJson().toString(), "video/delwatchhis.json");
                        }

                        break;
                    // Action 3 has no statements of its own and falls through to the
                    // set-learn-video handling of action 4.
                    case 3:

                    case 4://设置学舞视频
                        selectedPosition = position;
                        DanceTeamLearnVideoSetParam setParam = new DanceTeamLearnVideoSetParam();
                        setParam.setUserId(UserSession.getInstance().getUserId());
                        setParam.setVideoId(videos.get(position).getVideoId());
                        setParam.setDepartmentId(UserSession.getInstance().getDanceTeamId());
                        sendRequest(setParam.toJson().toString(), "danceteam/setlearnvideo.json");
                        break;
                    default:
                        break;
                }
            }
        });
        // Multiple choice lets delete mode keep several rows checked at once; getCheckedItemIds
        // reads that state back.
        listView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down resets paging so the reply replaces videos instead of appending, and
                // restores both pull directions in case an empty or exhausted page had limited the
                // list to pull-from-start.
                pageStart = 0;
                pageLimit = 0;
                loadData();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-up sends the offsets stored from the last reply, so the new page is
                // appended.
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a click only toggles the row's check; the button label counts
                // checked rows, e.g. three checked rows give 删除(3) in red and none gives 删除(0) in
                // gray, which onClick treats as nothing to delete.
                if (mode == 2) {
                    long[] checked = getCheckedItemIds((ListView) listView.getRefreshableView());
                    if (checked.length > 0) {
                        deleteButton.setText("删除(" + checked.length + ")");
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    } else {
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                } else {
                    // Outside delete mode the click position is one past the index in videos,
                    // hence position - 1; only status 1 opens the player with the video passed in
                    // a bundle, any other status shows the video's status message.
                    if (videos.get(position - 1).getStatus() == 1) {
                        Intent intent = new Intent(HomeHistoryActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", videos.get(position - 1).getVideoId());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", videos.get(position - 1));
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(HomeHistoryActivity.this, videos.get(position - 1).getStatusMessage(), Toast.LENGTH_SHORT);
                    }
                }

            }
        });

    }


    /**
     * Builds the paging request and picks the endpoint by type; the endpoint string is also the
     * key onTaskResult switches on. Type 3 adds the dance team id, the other types send only user
     * id, start and limit.
     */
    private void loadData() {
        VideoListParam param = new VideoListParam();
        param.setLimit(pageLimit);
        param.setStart(pageStart);
        param.setUserId(UserSession.getInstance().getUserId());
        if (type == 1) {
            sendRequest(param.toJson().toString(), "video/collectvideos.json");
        } else if (type == 2) {
            sendRequest(param.toJson().toString(), "video/watchhisvideos.json");
        } else if (type == 3) {/*学舞视频列表*/
            param.setDepartmentId(UserSession.getInstance().getDanceTeamId());
            Log.d("test", param.toJson().toString());
            sendRequest(param.toJson().toString(), "danceteam/learnvideos.json");
        } else if (type == 4) {/*学舞视频设置列表*/
            sendRequest(param.toJson().toString(), "danceteam/videosforsetlearn.json");
        }
    }

    /**
     * Collects the positions, not adapter ids, of checked rows in ascending order, trimmed to the
     * number found. With 5 rows and rows 1 and 3 checked it returns {1, 3}; when every row is
     * checked the full buffer is returned without copying. The delete confirmation subtracts one
     * from each before indexing videos.
     */
    protected long[] getCheckedItemIds(ListView listView) {
        long[] itemIdVector = new long[listView.getCount()];
        int numItemIds = 0;
        for (int i = 0; i < listView.getCount(); ++i) {
            if (listView.isItemChecked(i)) {
                itemIdVector[numItemIds++] = i;
            }
        }
        long[] itemIds = null;
        if (numItemIds == listView.getCount()) {
            itemIds = itemIdVector;
        } else {
            itemIds = new long[numItemIds];
            System.arraycopy(itemIdVector, 0, itemIds, 0, numItemIds);
        }
        return itemIds;
    }

    /**
     * On a failed request only the refresh spinner is stopped; videos and paging stay as they
     * were, so the same page is requested on the next pull.
     */
    @Override
    protected void onTaskError(int type, int errorCode) {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Replies are routed by the endpoint path they were sent to; a null result skips the switch
     * but still ends any running refresh.
     */
    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            switch (response.extraPath) {
                case "video/collectvideos.json":/*收藏视频列表*/
                    CourseVideoListResult result = (CourseVideoListResult) response.result;
                    // A bStatus code of 0 means success; otherwise the server message is shown and
                    // the list is left unchanged.
                    if (result.bStatus.code == 0) {
                        showCollectVideos(result);
                    } else {
                        Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "video/watchhisvideos.json":/*浏览视频记录*/
                    CourseVideoListResult watchHisResult = (CourseVideoListResult) response.result;
                    if (watchHisResult.bStatus.code == 0) {
                        showWatchHistory(watchHisResult);
                    } else {
                        Toast.makeText(this, watchHisResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "video/collect.json":/*视频的收藏取消功能*/
                    onCollectResult((VideoCollectResult) response.result);
                    break;
                case "video/delwatchhis.json":
                    // This case reads bStatus straight from the base result, as no field of a
                    // subtype is needed.
                    if (response.result.bStatus.code == 0) {
                        onDeleteSucceeded();
                    } else {
                        Toast.makeText(this, response.result.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "danceteam/learnvideos.json":/*学舞视频列表*/
                    DanceTeamLearnVideoResult learnVideoResult = (DanceTeamLearnVideoResult) response.result;
                    if (learnVideoResult.bStatus.code == 0) {
                        showLearnVideos(learnVideoResult);
                    } else {
                        Toast.makeText(this, learnVideoResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The set list reply has the same shape as the learn list, so it shares
                // showLearnVideos.
                case "danceteam/videosforsetlearn.json":/*学舞视频设置列表*/
                    DanceTeamLearnVideoResult learnSetVideoResult = (DanceTeamLearnVideoResult) response.result;
                    if (learnSetVideoResult.bStatus.code == 0) {
                        showLearnVideos(learnSetVideoResult);
                    } else {
                        Toast.makeText(this, learnSetVideoResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "danceteam/setlearnvideo.json": //学舞视频设置
                    DanceTeamLearnVideoResult setPlayResult = (DanceTeamLearnVideoResult) response.result;
                    if (setPlayResult.bStatus.code == 0) {
                        onLearnVideoSet(setPlayResult);
                    } else {
                        Toast.makeText(this, setPlayResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }

                    break;
                // The server message is shown on success and failure alike; on success
                // onHistoryDeleted first removes the rows.
                case "video/batchdelwatchhis.json":
                    HomeHistoryDeleteResult deleteMoreHisResult = (HomeHistoryDeleteResult) response.result;
                    if (deleteMoreHisResult.bStatus.code == 0) {
                        onHistoryDeleted(deleteMoreHisResult);
                    }
                    Toast.makeText(this, deleteMoreHisResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        // Ends the refresh for every reply, including the paths that do not touch the list.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Cases are chosen from the start value of the request and the size of the page: start 0 and
     * empty shows the empty layout and allows only pull-down; start 0 with rows replaces videos;
     * start above 0 with rows appends; start above 0 and empty toasts that there is no more data
     * and disables pull-up. The server's start and limit then become the next request's paging,
     * e.g. a reply with start 20 makes the next pull-up ask from 20.
     */
    private void showCollectVideos(CourseVideoListResult result) {
        if (result != null) {
            if (pageStart == 0 && result.videoList.size() <= 0) {
                videos.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (pageStart == 0 && result.videoList.size() > 0) {
                if (emptyLayout.isShown()) {
                    emptyLayout.setVisibility(View.GONE);
                }

                videos.clear();
                videos.addAll(result.videoList);
                adapter.notifyDataSetChanged();
            }

            if (pageStart > 0 && result.videoList.size() > 0) {
                videos.addAll(result.videoList);
                adapter.notifyDataSetChanged();
            }

            if (pageStart > 0 && result.videoList.size() <= 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            pageStart = result.start;
            pageLimit = result.limit;
        }
    }

    /**
     * Applies the same paging cases as showCollectVideos to a watch-history page, so both lists
     * page and show the empty state the same way.
     */
    private void showWatchHistory(CourseVideoListResult result) {
        if (result != null) {
            if (pageStart == 0 && result.videoList.size() <= 0) {
                videos.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (pageStart == 0 && result.videoList.size() > 0) {
                if (emptyLayout.isShown()) {
                    emptyLayout.setVisibility(View.GONE);
                }

                videos.clear();
                videos.addAll(result.videoList);
                adapter.notifyDataSetChanged();
            }

            if (pageStart > 0 && result.videoList.size() > 0) {
                videos.addAll(result.videoList);
                adapter.notifyDataSetChanged();
            }

            if (pageStart > 0 && result.videoList.size() <= 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            pageStart = result.start;
            pageLimit = result.limit;
        }
    }

    /**
     * Applies a collect-toggle reply to the row stored in selectedPosition; a null or blank server
     * message is not shown.
     */
    private void onCollectResult(VideoCollectResult result) {
        if (result != null) {
            String message = result.bStatus.message;
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }

            // In the collection list, only collectType 1 keeps the row. Any other value removes
            // the row chosen in onAction; other lists keep it and show its new state.
            if (type == 1 && result.collectType != 1) {
                videos.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            } else if (type != 1) {
                videos.get(selectedPosition).setIfCollect(result.collectType);
                adapter.notifyDataSetChanged();
            }
            // When the last row is gone, paging resets and the first page is fetched again; if the
            // server still has nothing, that reply brings back the empty layout.
            if (videos.size() <= 0) {
                pageStart = 0;
                pageLimit = 0;
                loadData();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

        }
    }

    /**
     * Removes the single row whose history id was sent by action 2. If the list shrank in the
     * meantime the index is clamped to the last row, e.g. selectedPosition 5 with 4 rows removes
     * index 3.
     */
    private void onDeleteSucceeded() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        if (selectedPosition > videos.size() - 1) {
            selectedPosition = videos.size() - 1;
        }
        videos.remove(selectedPosition);
        adapter.notifyDataSetChanged();
        // An emptied list resets paging and reloads from the start, as in onCollectResult.
        if (videos.size() <= 0) {
            pageStart = 0;
            pageLimit = 0;
            loadData();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Serves both the learn list and the set list, with the same paging cases as showCollectVideos
     * but reading learnVideos instead of videoList.
     */
    private void showLearnVideos(DanceTeamLearnVideoResult result) {
        if (result != null) {
            if (pageStart == 0 && result.learnVideos.size() <= 0) {
                videos.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (pageStart == 0 && result.learnVideos.size() > 0) {
                if (emptyLayout.isShown()) {
                    emptyLayout.setVisibility(View.GONE);
                }

                videos.clear();
                videos.addAll(result.learnVideos);
                adapter.notifyDataSetChanged();
            }

            if (pageStart > 0 && result.learnVideos.size() > 0) {
                videos.addAll(result.learnVideos);
                adapter.notifyDataSetChanged();
            }

            if (pageStart > 0 && result.learnVideos.size() <= 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            // This check runs while pageStart still holds the request's start, before it is
            // replaced below, so only the first page decides whether the setting view appears.
            if (pageStart == 0 && type == 3) {//学舞视频，如果为队长，才允许设置

                if (result.isTeamLeader == 1) {
                    settingView.setVisibility(View.VISIBLE);
                }
            }


            // Stored last, after every case above has been decided from the request's own start.
            pageStart = result.start;
            pageLimit = result.limit;
        }
    }

    /**
     * Gives the adapter the video id the server reports as the learn video and updates the learn
     * status of the row stored in selectedPosition, so the new choice shows without reloading.
     */
    private void onLearnVideoSet(DanceTeamLearnVideoResult result) {
        if (result != null) {
            adapter.setLearnVideoId(result.videoId);
            videos.get(selectedPosition).setLearnStatus(result.learnStatus);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the rows whose history ids appear in the server's list, clears all checks and hides
     * the delete button; if nothing remains, paging resets and the first page is reloaded.
     */
    private void onHistoryDeleted(HomeHistoryDeleteResult result) {
        if (result != null) {
            if (result.historyIdList.size() > 0) {
                ArrayList<Integer> hisId = result.historyIdList;
                for (int i = 0; i < hisId.size(); i++) {
                    for (int j = 0; j < videos.size(); j++) {
                        if (videos.get(j).getHistoryId() == hisId.get(i)) {
                            videos.remove(j);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Checks are cleared after removal so stale checks do not carry over to rows that
                // moved up into those positions.
                long[] checked = getCheckedItemIds((ListView) listView.getRefreshableView());
                for (int i = 0; i < checked.length; i++) {
                    ((ListView) listView.getRefreshableView()).setItemChecked((int) checked[i], false);
                }
                deleteButton.setVisibility(View.GONE);
            }
            if (videos.size() <= 0) {
                pageStart = 0;
                pageLimit = 0;
                loadData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Returning RESULT_OK from the set list lets the type 3 screen that opened it
                // react in onActivityResult.
                if (type == 4) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.history_delete:
                // The label doubles as state: 删除(0) means no rows are checked, so no dialog is
                // shown.
                if (!deleteButton.getText().equals("删除(0)")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定删除您选择的历史记录吗？");
                    builder.setTitle("提示信息");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Checked positions are shifted down by one to index videos; if any
                            // falls outside the list the whole delete is abandoned and no request
                            // is sent. For example, checked positions {1, 3} send the history ids
                            // of videos 0 and 2 as a JSON array string.
                            long[] checked = getCheckedItemIds((ListView) listView.getRefreshableView());
                            JSONArray array = new JSONArray();
                            for (int j = 0; j < checked.length; j++) {
                                if (((int) checked[j] - 1) < 0 || ((int) checked[j] - 1) >= videos.size()) {
                                    return;
                                }
                                array.put(videos.get((int) checked[j] - 1).getHistoryId());
                                Log.d("test", "userid=" + videos.get((int) checked[j] - 1).getHistoryId());
                            }
                            HomeHistoryDeleteParam param = new HomeHistoryDeleteParam();
                            param.setUserId(UserSession.getInstance().getUserId());
                            param.setHistoryIds(array.toString());
                            Log.d("test", param.toJson().toString());
                            sendRequest(param.toJson().toString(), "video/batchdelwatchhis.json");
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.history_goRank:
                startActivity(new Intent(this, RankActivity.class));

                break;
            case R.id.setting:
                // From the learn list this opens this same activity as type 4 with request code 1,
                // which onActivityResult checks on return.
                if (type == 3) {
                    Intent intent = new Intent(HomeHistoryActivity.this, HomeHistoryActivity.class);
                    intent.putExtra("title", "设置学舞视频");
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, 1);
                } else if (type == 4) {
                    // Type 4 shows the explanation dialog; button action 1 dismisses it and other
                    // actions do nothing.
                    flowerDialog = new FlowerDialog(this, R.style.FlowerWindowDialog, 1, "", new FlowerDialog.DialogListener() {
                        @Override
                        public void onButtonClick(int action) {
                            switch (action) {
                                case 1:
                                    flowerDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    flowerDialog.show();
                } else if (type == 2) {
                    // Toggles between normal and delete mode; entering shows the delete button
                    // with a zero count, leaving hides it. In both directions all checks are
                    // cleared and the adapter is given the new mode.
                    if (mode == 1) {
                        mode = 2;
                        settingView.setText("取消");
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    } else if (mode == 2) {
                        mode = 1;
                        settingView.setText("删除");
                        deleteButton.setVisibility(View.GONE);
                    }
                    long[] checked = getCheckedItemIds((ListView) listView.getRefreshableView());
                    for (int i = 0; i < checked.length; i++) {
                        ((ListView) listView.getRefreshableView()).setItemChecked((int) checked[i], false);
                    }
                    adapter.setMode(mode);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the set list opened with request code 1 and closed with RESULT_OK puts the list
        // back into its refreshing state; the false argument skips the scroll.
        if (resultCode == RESULT_OK && requestCode == 1) {
            listView.setRefreshing(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, not key repeats, is routed through the back button so type 4 also
        // sets its result before finishing; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            backButton.performClick();
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page name joins the class name and tabSuffix, e.g.
        // HomeHistoryActivity_history for type 2, so each list type is tracked as its own page.
        AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName() + tabSuffix);
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the same page name that onResume started, as tabSuffix is not changed after
        // initViews.
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName() + tabSuffix);
        AnalyticsHelper.getInstance().onPause(this);
    }
}
