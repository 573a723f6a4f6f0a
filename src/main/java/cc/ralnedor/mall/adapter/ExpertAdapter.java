/*
 * Feeds an ExpandableListView with one group per AlbumList, headed by the list's name, whose
 * children are that list's albums followed by one extra trailing row from the album_list_more
 * layout. getChildrenCount adds one to the album count for that row, and getChild returns null for
 * it. getChildType turns that null into view type 1, so getChildView recycles album rows and the
 * more row separately. Album rows show the cover through ImageLoader, the teacher's name and the
 * album name.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.album.AlbumList;
import cc.ralnedor.mall.entity.course.Album;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.List;

/**
 * 达人分组: one group per AlbumList, its albums as children and, after them, a "more" row.
 */
public class ExpertAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<AlbumList> albumLists;

    public ExpertAdapter(Context context, List<AlbumList> albumLists) {
        this.context = context;
        this.albumLists = albumLists;
    }

    @Override
    public int getGroupCount() {
        return albumLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The +1 is the trailing more row: a group with 3 albums reports 4 children, and child 3
        // is the more row.
        return albumLists.get(groupPosition).getAlbumArrayList().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return albumLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any position at or past the album count, which here is only the trailing row, gives null
        // instead of an album; getChildType and getChildView both rely on that null to tell the
        // more row apart.
        return childPosition < albumLists.get(groupPosition).getAlbumArrayList().size()
                ? albumLists.get(groupPosition).getAlbumArrayList().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group and so repeat between groups; hasStableIds answers
        // false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.typeText)).setText(albumLists.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Type 0 is an album row and type 1 the more row, so the list never hands an album row's
        // view to the more row or the reverse.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition) == null ? 1 : 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Album album = (Album) getChild(groupPosition, childPosition);
        if (album == null) {
            // The more row has no data to bind, so a recycled type 1 view is returned as is.
            return convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.album_list_more, parent, false);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
        }
        ImageLoader.displayImage(album.getCover(), (ImageView) convertView.findViewById(R.id.album_item_img), R.drawable.default_user_icon);
        ((TextView) convertView.findViewById(R.id.album_item_name)).setText(album.getTeacherName());
        ((TextView) convertView.findViewById(R.id.album_item_desc)).setText(album.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
