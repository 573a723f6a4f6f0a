/*
 * Shows one video ranking as a header image above a pull-to-refresh list of the ranking's videos,
 * fetched page by page from the ranklist detail endpoint. onCreate reads the rank id, builds the
 * views and sends the first request. Pull-down resets the start/limit cursor and reloads, and
 * pull-up sends the current cursor to get the next page. Replies arrive in onTaskResult, which
 * passes them to showResult. showResult replaces or extends the shared videos list that
 * RankAdapter renders. Tapping a playable video opens the player.
 */
package cc.ralnedor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoRank;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.param.VideoRankDetailParam;
import cc.ralnedor.mall.result.VideoRankDetailResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ToastUtils;

import java.util.ArrayList;

public class VideoRankDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private View headerView;
    private PullToRefreshListView listView;
    private ImageView headerImage;
    /**
     * Rank metadata from the latest first-page reply; only its image URL is used, for the header
     * image.
     */
    private VideoRank rank;


    private RankAdapter rankAdapter;
    /**
     * Paging cursor sent with every request. Both fields start at 0 and are reset to 0 by
     * pull-down; otherwise showResult overwrites them with the start and limit the server returns.
     */
    private int start;
    private int limit;
    /**
     * Rank id from the launching intent; 0 when the extra is absent.
     */
    private int rankId;
    /**
     * Backing list for RankAdapter and the click handler; video i in this list is list position i
     * + 2.
     */
    private ArrayList<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_rank_detail);
        Intent intent = getIntent();
        if (intent != null) {
            rankId = intent.getIntExtra("rankId",0);
        }
        initViews();
        loadData();
    }



    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.back);

        headerView = LayoutInflater.from(this).inflate(R.layout.video_rank_detail_header,null);
        headerImage = (ImageView)headerView.findViewById(R.id.rank_detail_Img);

        listView = (PullToRefreshListView)findViewById(R.id.rank_detail_listView);
        rankAdapter = new RankAdapter(this);
        ((ListView)listView.getRefreshableView()).addHeaderView(headerView);
        listView.setAdapter(rankAdapter);
        // BOTH enables pull-down to refresh and pull-up to load more; showResult drops to
        // PULL_FROM_START once a following page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                limit = 0;
                // Restores pull-up in case an earlier empty page had disabled it.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the start and limit left by the last successful reply, so the request
                // asks for the page after it.
                loadData();
            }
        });
        ((ListView)listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first two rows are header views
                if (position >= 2) {
                    // Only status 1 opens the player; any other status shows the video's own
                    // status message instead.
                    if (videos.get(position-2).getStatus() == 1) {
                        Intent intent = new Intent(VideoRankDetailActivity.this,MediaPlayerActivity.class);
                        intent.putExtra("videoId", videos.get(position-2).getVideoId());
                        Bundle bundle = new Bundle();
                        // The player receives the video id as a plain extra, and the whole Video
                        // serialized inside a nested bundle stored under "bundle".
                        bundle.putSerializable("video", videos.get(position - 2));
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }else {
                        ToastUtils.show(VideoRankDetailActivity.this,videos.get(position-2).getStatusMessage(),0);
                    }
                }
            }
        });

        // Routes the back button to onClick below, which finishes the activity.
        backButton.setOnClickListener(this);
    }

    /**
     * Builds the request from the current user id, the paging cursor and rankId, and sends it
     * under the path that onTaskResult matches to route the reply.
     */
    private void loadData(){
        VideoRankDetailParam param = new VideoRankDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setStart(start);
        param.setLimit(limit);
        param.setRankListId(rankId);
        Log.d("test",param.toJson().toString());
        sendRequest(param.toJson().toString(),"ranklist/ranklistdetail.json");
    }

    @Override
    protected void onTaskError(int type, int errorCode) {
        // Stops the spinner so the list does not stay stuck refreshing; the cursor is left
        // unchanged, so the next pull asks for the same page again.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            // Dispatches on the request path, which must equal the string used in loadData.
            switch (response.extraPath) {
                case "ranklist/ranklistdetail.json":
                    VideoRankDetailResult result = (VideoRankDetailResult) response.result;
                    // A nonzero code shows the server's message and leaves both the list and the
                    // cursor unchanged.
                    if (result.bStatus.code == 0) {
                        showResult(result);
                    } else {
                        Toast.makeText(VideoRankDetailActivity.this,result.bStatus.message,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // Reached by every reply, including a null result or an error code, so the refresh
        // indicator is ended either way.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Applies one page according to the cursor that was sent: start 0 means a first page, and any
     * larger start means a following page. For example, if the first reply carries start 20, the
     * next pull-up sends start 20 and its videos are appended.
     */
    private void showResult(VideoRankDetailResult result){
        if (result != null) {
            // First page: reload the header image and replace the rows.
            if (start == 0) {
                rank = result.rank;
                if (rank != null) {
                    ImageLoader.displayImage(rank.getImageUrl(), headerImage, R.drawable.video_default);
                }
                if (result.videoArrayList != null && result.videoArrayList.size() > 0) {
                    videos.clear();
                    videos.addAll(result.videoArrayList);
                    rankAdapter.notifyDataSetChanged();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            if (start > 0) {
                if (result.videoArrayList != null && result.videoArrayList.size() > 0) {
                    videos.addAll(result.videoArrayList);
                    rankAdapter.notifyDataSetChanged();
                }
                // An empty following page ends paging: a toast is shown and pull-up stays disabled
                // until a pull-down restores BOTH.
                if (result.videoArrayList == null || result.videoArrayList.size() <= 0) {
                    Toast.makeText(VideoRankDetailActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            // The cursor takes the server's values even after an empty page.
            start = result.start;
            limit = result.limit;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the simple class name for both start and end, so onResume and onPause
        // report the same page.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(VideoRankDetailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(VideoRankDetailActivity.this);
    }

    /**
     * Keeps a row's child views in the row's tag, so getView skips findViewById when a row is
     * recycled.
     */
    private class ViewHolder{
        private ImageView thumbImage;
        private TextView contentText;
        private TextView nameText;
        private TextView countText;
        private ImageView rankImage;
        private TextView rankText;
    }

    private class RankAdapter extends BaseAdapter{

        /**
         * Reassigned on every getView call, so it refers only to the row currently being bound.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;

        public RankAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads videos directly and does not go through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_rank_detail_item,null);
                holder = new ViewHolder();
                holder.thumbImage = (ImageView)convertView.findViewById(R.id.rank_detail_item_Img);
                holder.contentText = (TextView)convertView.findViewById(R.id.rank_detail_item_content);
                holder.nameText = (TextView)convertView.findViewById(R.id.rank_detail_item_name);
                holder.countText = (TextView)convertView.findViewById(R.id.rank_detail_item_count);
                holder.rankImage = (ImageView)convertView.findViewById(R.id.rank_detail_item_rank);
                holder.rankText = (TextView)convertView.findViewById(R.id.rank_detail_item_rankText);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            ImageLoader.displayImage(videos.get(position).getImgUrl(),holder.thumbImage,R.drawable.video_default);
            holder.contentText.setText(videos.get(position).getRemark());
            holder.nameText.setText(videos.get(position).getTitle());
            holder.countText.setText(videos.get(position).getPlayCountShow());

            // Picks the rank badge by zero-based position. Rows 0 to 4 get their own images and
            // hide the number. Every other row gets the generic badge with the text position + 1;
            // for example, position 7 shows "8". Each branch sets the text visibility because a
            // recycled row may still carry the other state.
            if (position == 0) {
                holder.rankImage.setImageResource(R.drawable.rank_nub1);
                holder.rankText.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.rankImage.setImageResource(R.drawable.rank_nub2);
                holder.rankText.setVisibility(View.GONE);
            } else if (position == 2) {
                holder.rankImage.setImageResource(R.drawable.rank_nub3);
                holder.rankText.setVisibility(View.GONE);
            } else if (position == 3) {
                holder.rankImage.setImageResource(R.drawable.rank_nub4);
                holder.rankText.setVisibility(View.GONE);
            } else if (position == 4) {
                holder.rankImage.setImageResource(R.drawable.rank_nub5);
                holder.rankText.setVisibility(View.GONE);
            } else {
                holder.rankImage.setImageResource(R.drawable.rank_nub);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText("" + (position + 1));
            }

            return convertView;
        }
    }
}
