/*
 * Shows a list of share options for the WeChat moments channel, where each row has a title, a
 * description, an optional mark and an icon chosen by its media string. setData supplies the
 * context and items and attaches a fresh CircleItemAdapter. A row click forwards the matching item
 * to the listener given through setOnCallBackListener and logs an analytics event named after that
 * item's media. setData should run before any row or help-text click, because both handlers use
 * the context and item list it stores.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.share.ShareWechatCircle;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;

import java.util.ArrayList;

public class ShareWechatCircleView extends LinearLayout {

    private View rootView;

    private ListView listView;

    /**
     * Public so the host can attach its own cancel handling, since this class sets no listener on
     * it.
     */
    public TextView cancelText;

    private Context context;

    /**
     * Set by setData and read by both the adapter and the row click handler, which index it by row
     * position.
     */
    private ArrayList<ShareWechatCircle> items;

    public interface OnCircleItemClickListener {

        void onItemSelected(ShareWechatCircle item);
    }

    private LayoutInflater inflater;

    private OnCircleItemClickListener listener;

    private CircleItemAdapter adapter;

    private TextView helpText;

    public ShareWechatCircleView(Context context) {
        super(context);
        initViews();
    }

    public ShareWechatCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        rootView = LinearLayout.inflate(getContext(), R.layout.share_wechat_circle, this);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The row index maps straight into items, because the adapter's getItem returns
                // null. The listener is called without a null check, so setOnCallBackListener must
                // be called before any row is clicked.
                listener.onItemSelected(items.get(index));
                AnalyticsHelper.getInstance().onEvent(context,
                        "share_wechatcircle_item_" + items.get(index).getMedia());
            }
        });

        cancelText = (TextView) rootView.findViewById(R.id.text_cancel);
        helpText = (TextView) rootView.findViewById(R.id.text_help);
        helpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help article, using the context stored by setData.
                UrlUtil.openUrl(context,
                        "https://i.shopapp.example/article/commonarticledetail.html?articleId=3998", 1);
            }
        });
    }

    public void setOnCallBackListener(OnCircleItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(Context context, ArrayList<ShareWechatCircle> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Each call creates a new adapter, so calling setData again rebinds the list to the new
        // items.
        adapter = new CircleItemAdapter();
        listView.setAdapter(adapter);
    }

    public class CircleItemAdapter extends BaseAdapter {

        /**
         * Holds the holder of whichever row was bound last, and every getView call reassigns it.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a placeholder, because the click handler reads rows from items directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New rows are inflated without a parent, while recycled rows reuse the ViewHolder
                // stored in their tag.
                convertView = inflater.inflate(R.layout.share_wechat_circle_item, null);
                holder = new ViewHolder();
                holder.iconImage = (ImageView) convertView.findViewById(R.id.img);
                holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
                holder.descText = (TextView) convertView.findViewById(R.id.text_desc);
                holder.markText = (TextView) convertView.findViewById(R.id.text_mark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position).getTitle());
            holder.descText.setText(items.get(position).getDesc());
            // A blank mark clears the text, so a recycled row doesn't keep the previous row's
            // mark.
            if (TextUtil.isNotBlank(items.get(position).getMark())) {
                holder.markText.setText(items.get(position).getMark());
            } else {
                holder.markText.setText("");
            }
            // The media string picks the icon. An unmatched value leaves the icon as the layout or
            // a recycled row left it.
            switch (items.get(position).getMedia()) {
                case "WEIXIN_CIRCLE_SINGLE":
                    holder.iconImage.setImageResource(R.drawable.share_wechat_circle_single);
                    break;
                case "WEIXIN_CIRCLE_MORE":
                    holder.iconImage.setImageResource(R.drawable.share_wechat_circle_more);
                    break;
                case "WEIXIN_CIRCLE":
                    holder.iconImage.setImageResource(R.drawable.share_wechat_circle_link);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {

        public ImageView iconImage;

        public TextView titleText;

        public TextView descText;

        public TextView markText;
    }
}
