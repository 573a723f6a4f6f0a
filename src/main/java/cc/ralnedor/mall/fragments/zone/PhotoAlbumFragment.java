/*
 * Shows the photos of one user's shows in a grid and loads more as the grid scrolls to its end.
 * Nothing loads until loadData gives a user id. request and onNetResult share start, hasMore and
 * loading: request sets loading, and the reply clears it, stores the page and moves start to the
 * server's offset. A tap passes every loaded photo URL and the tapped index to PictureSeeActivity.
 */
package cc.ralnedor.mall.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.PictureSeeActivity;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowListParam;
import cc.ralnedor.mall.result.PhotoListResult;
import cc.ralnedor.mall.views.item.PhotoAlbumItemView;

import java.util.ArrayList;

/**
 * 相册: every photo of a user's shows (show/photolistbyuser.json), paged as the grid reaches its
 * end; a photo opens full screen (PictureSeeActivity) among the photos loaded.
 */
public class PhotoAlbumFragment extends BaseFragment {

    private GridView gridView;
    private ArrayList<Show> photos = new ArrayList<Show>();
    private int userId;
    private int start;
    /**
     * Set while a request is out, so the scroll callbacks, which fire many times per scroll, send
     * only one request at a time.
     */
    private boolean loading;
    private boolean hasMore = true;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is a PhotoAlbumItemView; otherwise a new one
            // is built.
            PhotoAlbumItemView view = convertView instanceof PhotoAlbumItemView ? (PhotoAlbumItemView) convertView
                    : new PhotoAlbumItemView(getActivity());
            view.setData(photos.get(position));
            return view;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (GridView) inflater.inflate(R.layout.zone_photo_album, container, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL list is rebuilt from all loaded photos at tap time, so position indexes
                // the same order the grid shows.
                ArrayList<String> urls = new ArrayList<String>();
                for (Show photo : photos) {
                    urls.add(photo.getImg());
                }
                Intent intent = new Intent(getActivity(), PictureSeeActivity.class);
                intent.putStringArrayListExtra("photoStrings", urls);
                intent.putExtra("position", position);
                intent.putExtra("photoType", 1);
                startActivity(intent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // total > 0 keeps an empty grid from loading before loadData. Example: total 21,
                // first 12, visible 9 gives 21 >= 21, so the next page is requested.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    request();
                }
            }
        });
        return gridView;
    }

    /** Loads the user's first page. */
    public void loadData(int userId) {
        // Resetting start and hasMore makes the reply replace the grid and re-enables scroll
        // paging for the new user.
        this.userId = userId;
        start = 0;
        hasMore = true;
        request();
    }

    private void request() {
        loading = true;
        ShowListParam param = new ShowListParam();
        param.setUserId(userId);
        param.setStart(start);
        // Each page asks for 21 photos.
        param.setLimit(21);
        sendRequest(param.toJson().toString(), "show/photolistbyuser.json");
    }

    @Override
    protected void onNetResult(NetRequest request) {
        // Cleared before any early return, so a failed or unrelated reply still lets the next
        // scroll try again.
        loading = false;
        if (request.result == null || !"show/photolistbyuser.json".equals(request.extraPath)) {
            return;
        }
        PhotoListResult result = (PhotoListResult) request.result;
        if (result.bStatus.code != 0) {
            showToast(result.bStatus.message);
            return;
        }
        // start is still the offset that was sent, so 0 here means the reply is a first page and
        // replaces the grid.
        if (start == 0) {
            photos.clear();
        }
        photos.addAll(result.showArrayList);
        // An empty page ends scroll paging until loadData runs again.
        hasMore = result.showArrayList.size() > 0;
        start = result.start;
        adapter.notifyDataSetChanged();
    }
}
