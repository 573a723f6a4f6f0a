/*
 * Shows the action bar under a show: praise and comment counts, praise, comment and share buttons,
 * and a row of tag labels. setData fills the counts and the praise icon, then routes every tap to
 * a ShowCommentItemView.CommentActionListener using negative codes for the buttons and code 5 for
 * labels.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.Show;

import java.util.ArrayList;

/**
 * 分享页 相关评论和 参与评论 以及喜欢
 */
public class ShowDetailOptionView extends LinearLayout {

    private Context context;

    private RelativeLayout praiseArea;
    private RelativeLayout commentArea;
    private RelativeLayout shareArea;

    private TextView praiseCountText;
    private TextView commentCountText;

    private ImageView praiseImg;
    private LinearLayout labelLayout;

    public ShowDetailOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShowDetailOptionView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View it = inflate(getContext(), R.layout.show_detail_option_item, this);

        praiseArea = (RelativeLayout) it.findViewById(R.id.area_praise);
        praiseCountText = (TextView) it.findViewById(R.id.text_praise_count);
        commentCountText = (TextView) it.findViewById(R.id.text_comment_count);
        praiseImg = (ImageView) it.findViewById(R.id.imageview_praise);

        commentArea = (RelativeLayout) it.findViewById(R.id.area_comment);

        shareArea = (RelativeLayout) it.findViewById(R.id.area_share);

        labelLayout = (LinearLayout) it.findViewById(R.id.show_label_layout);
    }

    /**
     * Codes sent: -1 for praise, -2 for comment and -3 for share, each with position 0.
     */
    public void setData(final Show show, final ShowCommentItemView.CommentActionListener listener) {
        // A null count shows "0".
        praiseCountText.setText(show.getPraiseCountShow() == null ? "0" : show.getPraiseCountShow());
        commentCountText.setText(show.getCommentCountShow() == null ? "0" : show.getCommentCountShow());
        // The tag holds the same drawable id as the image, so the current praise state can be read
        // back from the view.
        praiseImg.setTag(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);
        praiseImg.setImageResource(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);

        praiseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentAction(-1, 0);
            }
        });
        commentArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentAction(-2, 0);
            }
        });
        shareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentAction(-3, 0);
            }
        });

        setLabels(show.getLabels(), listener);
    }

    /**
     * Existing label rows are removed first, so rebinding replaces the labels instead of adding to
     * them. A null or empty list leaves the area empty.
     */
    private void setLabels(ArrayList<String> labels, final ShowCommentItemView.CommentActionListener listener) {
        labelLayout.removeAllViews();
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                // The row is inflated without a parent, so it is added with LinearLayout default
                // layout params rather than those of its XML root.
                View view = LayoutInflater.from(context).inflate(R.layout.label_item, null);
                TextView labelText = (TextView) view.findViewById(R.id.label_item_text);
                TextView titleText = (TextView) view.findViewById(R.id.label_item_title);
                // Only the first row shows the title text, which acts as a heading for the whole
                // label list.
                if (i == 0) {
                    titleText.setVisibility(VISIBLE);
                } else {
                    titleText.setVisibility(GONE);
                }
                labelText.setText(labels.get(i));
                final int position = i;
                // Taps send code 5 with the label's index in the list.
                labelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentAction(5, position);
                    }
                });
                labelLayout.addView(view);
            }
        }
    }
}
