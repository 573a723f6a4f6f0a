/*
 * Lists the videos one user published and appends a page each time the last row becomes visible.
 * loadData sets the user and resets start and hasMore before the first request. onNetResult then
 * stores each page in videos and moves start to the server's offset. Any action on a row opens
 * MediaPlayerActivity with that row's videoId.
 */
package cc.ralnedor.mall.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MediaPlayerActivity;
import cc.ralnedor.mall.adapter.VideoListAdapter;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowListParam;
import cc.ralnedor.mall.result.VideoListResult;

import java.util.ArrayList;

/**
 * 视频: the videos a user published (video/listbyuser.json), paged at the list's end; a row plays
 * the video (MediaPlayerActivity).
 */
public class VideoListFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private ArrayList<Video> videos = new ArrayList<Video>();
    private VideoListAdapter adapter;
    private int userId;
    private int start;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (PullToRefreshListView) inflater.inflate(R.layout.attention_friend_list, container, false);
        // Pulling is switched off, so the last-item listener below is the only way more pages
        // load.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new VideoListAdapter(getActivity(), videos, new VideoListAdapter.VideoActionListener() {
            @Override
            public void onVideoAction(int action, int position) {
                Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                intent.putExtra("videoId", videos.get(position).getVideoId());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // start > 0 holds paging back until a first page has arrived and given an offset.
                if (hasMore && start > 0) {
                    request();
                }
            }
        });
        return listView;
    }

    /** Loads the user's first page. */
    public void loadData(int userId) {
        this.userId = userId;
        start = 0;
        hasMore = true;
        request();
    }

    private void request() {
        ShowListParam param = new ShowListParam();
        param.setUserId(userId);
        param.setStart(start);
        // Each page asks for 10 videos.
        param.setLimit(10);
        sendRequest(param.toJson().toString(), "video/listbyuser.json");
    }

    @Override
    protected void onNetResult(NetRequest request) {
        if (request.result == null || !"video/listbyuser.json".equals(request.extraPath)) {
            return;
        }
        VideoListResult result = (VideoListResult) request.result;
        if (result.bStatus.code != 0) {
            showToast(result.bStatus.message);
            return;
        }
        // A reply to a start-0 request replaces the list; later pages are appended.
        if (start == 0) {
            videos.clear();
        }
        videos.addAll(result.videos);
        // An empty page stops paging; start then holds the server's returned offset for the next
        // request.
        hasMore = result.videos.size() > 0;
        start = result.start;
        adapter.notifyDataSetChanged();
    }
}
