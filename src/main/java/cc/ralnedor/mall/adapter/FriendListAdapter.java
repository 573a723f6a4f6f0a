/*
 * Lists ShowDetailPraise users, one ShowUsersItemView per row. Each row gets the shared action
 * listener and its position, so a row's actions can report which user they concern. After
 * setFollowListMode is called, every row is also asked to show its visit time; nothing here turns
 * that mode off again.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.views.item.ShowItemView;
import cc.ralnedor.mall.views.item.ShowUsersItemView;

import java.util.List;

/**
 * Users in rows (ShowUsersItemView: avatar, name, follow button); in follow-list mode (a zone's
 * visitors) each row also shows when the user visited.
 */
public class FriendListAdapter extends BaseAdapter {
    private Context context;
    private List<ShowDetailPraise> friends;
    private ShowItemView.ActionListener listener;
    private boolean followListMode;

    public FriendListAdapter(Context context, List<ShowDetailPraise> friends, ShowItemView.ActionListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener = listener;
    }

    public void setFollowListMode() {
        followListMode = true;
        // The list is refreshed so rows already on screen are rebound and pick up the visit time.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ShowUsersItemView is reused; a null or other view is replaced by a new one.
        ShowUsersItemView view = convertView instanceof ShowUsersItemView ? (ShowUsersItemView) convertView : new ShowUsersItemView(context);
        view.setData(friends.get(position), listener, position);
        if (followListMode) {
            // The visit time is read from the same ShowDetailPraise the row was just bound to.
            view.setVisitTime(friends.get(position));
        }
        return view;
    }
}
