/*
 * Shows all ranking lists in one ListView, first the video ranks and then the people ranks, both
 * filled from a single ranklist/allranklist.json request sent on create. The adapter treats the
 * two lists as one run of positions, and the click listener uses the same split, so only the first
 * videoRanks.size() rows open VideoRankDetailActivity. onResume and onPause report the page start
 * and end to AnalyticsHelper under the class's simple name.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.VideoRank;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.result.RankResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.views.item.RankListItemView;

import java.util.ArrayList;

/**
 * 排行榜: the video ranks, then the people ranks (ranklist/allranklist.json), each with its top
 * three; a video rank opens its detail.
 */
public class RankActivity extends BaseActivity {

    private ArrayList<VideoRank> videoRanks = new ArrayList<>();
    private ArrayList<VideoRank> peopleRanks = new ArrayList<>();
    private RankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rank_list);
        findViewById(R.id.back).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.rank_listView);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with 3 video ranks, positions 0 to 2 open a detail screen, and
                // position 4 is people rank 1, which ignores the click.
                if (position < videoRanks.size()) {
                    Intent intent = new Intent(RankActivity.this, VideoRankDetailActivity.class);
                    intent.putExtra("rankId", videoRanks.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // The body is an empty JSON object, so the request carries no parameters.
        sendRequest("{}", "ranklist/allranklist.json");
    }

    @Override
    protected void onTaskResult(NetRequest task) {
        // Null results and responses for any other path are ignored.
        if (task.result != null && "ranklist/allranklist.json".equals(task.extraPath)) {
            RankResult result = (RankResult) task.result;
            if (result.bStatus.code == 0) {
                // Both lists are replaced before the single notify, so the adapter never draws a
                // half-updated state.
                videoRanks.clear();
                videoRanks.addAll(result.videoRankList);
                peopleRanks.clear();
                peopleRanks.addAll(result.peopleRankList);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the class, so start and end events always carry the same name.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    private class RankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Video rows come first, then people rows, with no header rows between them.
            return videoRanks.size() + peopleRanks.size();
        }

        @Override
        public Object getItem(int position) {
            // For example, with 3 video ranks, position 3 is peopleRanks[0] and position 4 is
            // peopleRanks[1].
            return position < videoRanks.size() ? videoRanks.get(position) : peopleRanks.get(position - videoRanks.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is already a RankListItemView; otherwise a new
            // one is built.
            RankListItemView itemView = convertView instanceof RankListItemView
                    ? (RankListItemView) convertView : new RankListItemView(RankActivity.this);
            // 1 lists video titles, 2 user nicknames
            itemView.setData((VideoRank) getItem(position), position < videoRanks.size() ? 1 : 2);
            return itemView;
        }
    }
}
