/*
 * Flattens a show's detail page into one list whose rows are cut from several lists, and maps
 * every position back to its list by subtracting the lengths of the sections before it. getCount,
 * getItemViewType and getView must agree on the same order: images, one option row, one
 * praise-grid row, ads, hot comments, then comments. The praise grid uses a single PraiseAdapter
 * built over the same praises list, so the grid shows changes to that list when its row is bound
 * again. Comment rows get their index within their own list and a 1 for hot or 2 for latest, so
 * the listener can find the comment.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.Letter.ChatMessageImge;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.views.NonScrollGridView;
import cc.ralnedor.mall.views.item.ShowCommentItemView;
import cc.ralnedor.mall.views.item.ShowDetailImgView;
import cc.ralnedor.mall.views.item.ShowDetailOptionView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 舞友秀详情列表, in row order: the images, the option row (praise, comment, share, labels), the
 * praisers' grid, the ads ({jumpUrl, mediaUrl}), the hot comments, the latest comments. A tap on
 * a praiser sends -4 with its position.
 */
public class ShowDetailAdapter extends BaseAdapter {
    /**
     * Six types, matching getViewTypeCount, so the list recycles each kind of row only into rows
     * of the same kind.
     */
    private static final int TYPE_IMAGE = 0, TYPE_OPTION = 1, TYPE_PRAISE = 2, TYPE_AD = 3, TYPE_HOT = 4, TYPE_COMMENT = 5;

    private ArrayList<ChatMessageImge> images;
    private List<String> imageUrls;
    private LinkedList<ShowDetailPraise> praises;
    private Show show;
    private ArrayList<ShowComment> hotComments;
    private ArrayList<ShowComment> comments;
    private ArrayList<String[]> ads;
    private Context context;
    private ShowCommentItemView.CommentActionListener listener;
    private PraiseAdapter praiseAdapter;

    public ShowDetailAdapter(ArrayList<ChatMessageImge> images, List<String> imageUrls, LinkedList<ShowDetailPraise> praises,
                             Show show, ArrayList<ShowComment> hotComments, ArrayList<ShowComment> comments,
                             ArrayList<String[]> ads, Context context, ShowCommentItemView.CommentActionListener listener) {
        this.images = images;
        this.imageUrls = imageUrls;
        this.praises = praises;
        this.show = show;
        this.hotComments = hotComments;
        this.comments = comments;
        this.ads = ads;
        this.context = context;
        this.listener = listener;
        // Built once over the caller's praises list, so that list has to be changed in place
        // rather than replaced for the grid to follow it.
        praiseAdapter = new PraiseAdapter(context, praises);
    }

    @Override
    public int getCount() {
        // For example, 3 images, 2 ads, 1 hot and 4 comments give 3 + 2 + 2 + 1 + 4 = 12 rows; the
        // 2 is the option and praise rows, which are always present.
        return images.size() + 2 + ads.size() + hotComments.size() + comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows come from different lists, so no single item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < images.size()) {
            return TYPE_IMAGE;
        }
        // With 3 images, position 3 becomes 0 (the option row) and position 4 becomes 1 (the
        // praise row).
        position -= images.size();
        if (position == 0) {
            return TYPE_OPTION;
        }
        if (position == 1) {
            return TYPE_PRAISE;
        }
        position -= 2;
        if (position < ads.size()) {
            return TYPE_AD;
        }
        // With 3 images, 2 ads and 1 hot comment, position 7 gives 7 - 3 - 2 - 2 = 0, a hot
        // comment; position 8 gives 1, past the hot list, so a latest comment.
        return position - ads.size() < hotComments.size() ? TYPE_HOT : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // index within the row's own list
        int index = position - images.size() - 2 - ads.size();
        switch (type) {
            case TYPE_IMAGE: {
                // The cast holds because the list only passes back a view recycled from a row of
                // the same type.
                ShowDetailImgView view = convertView != null ? (ShowDetailImgView) convertView : new ShowDetailImgView(context);
                // Image rows come first, so the list position stored in the tag is also the
                // image's index.
                view.setTag(R.id.tag_first, position);
                view.setData(images.get(position), imageUrls);
                return view;
            }
            case TYPE_OPTION: {
                ShowDetailOptionView view = convertView != null ? (ShowDetailOptionView) convertView : new ShowDetailOptionView(context);
                view.setData(show, listener);
                return view;
            }
            case TYPE_PRAISE: {
                // The grid is inflated and wired only once; later binds only refresh the shared
                // adapter.
                NonScrollGridView grid = (NonScrollGridView) convertView;
                if (grid == null) {
                    grid = (NonScrollGridView) View.inflate(context, R.layout.show_detail_praise_grid, null);
                    grid.setAdapter(praiseAdapter);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The grid's click position is the praiser's index in praises; -4
                            // tells the comment listener that the tap came from the praise grid.
                            listener.onCommentAction(-4, position);
                        }
                    });
                }
                praiseAdapter.notifyDataSetChanged();
                return grid;
            }
            case TYPE_AD: {
                ImageView view = convertView != null ? (ImageView) convertView : (ImageView) View.inflate(context, R.layout.show_detail_ad_item, null);
                // The ad index is the position minus the images and the two fixed rows; ad[1] is
                // loaded as the image and ad[0] is opened on a tap.
                final String[] ad = ads.get(position - images.size() - 2);
                ImageLoader.displayImage(ad[1], view, R.drawable.default_show_img);
                // The listener is replaced on each bind, so a recycled ad view opens its current
                // ad.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtil.openUrl(context, ad[0], 0);
                    }
                });
                return view;
            }
            case TYPE_HOT: {
                ShowCommentItemView view = convertView != null ? (ShowCommentItemView) convertView : new ShowCommentItemView(context);
                // The index is the comment's place in hotComments, and 1 marks the comment as hot.
                view.setData(hotComments.get(index), listener, index, 1);
                return view;
            }
            default: {
                // Skips past the hot comments: with 1 hot comment, index 1 becomes 0, the first
                // latest comment.
                index -= hotComments.size();
                ShowCommentItemView view = convertView != null ? (ShowCommentItemView) convertView : new ShowCommentItemView(context);
                // 2 marks the row as a latest comment for the listener.
                view.setData(comments.get(index), listener, index, 2);
                return view;
            }
        }
    }
}
