/*
 * Renders one comment in a show's detail page: the author's avatar, name, time and level or badge,
 * the comment body with inline emoji images, an optional quoted reply, and reply and praise
 * counts. The constructors inflate the layout. setData binds a ShowComment and wires every click
 * to a CommentActionListener with a numeric action code. listType picks the code set and the
 * section heading: 1 is the hot list and any other value is the latest list. buildSpannableText
 * replaces bracketed emoji tokens with images loaded from the app's assets.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.EmojiImageMap;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.UrlUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowCommentItemView extends LinearLayout {

    private LinearLayout totalLayout;
    public ImageView headerImg;
    public TextView userNameText;
    public TextView timeText;
    public TextView levelText;
    public TextView contentText;
    private LinearLayout replyArea;
    public RelativeLayout replyLayout;
    public TextView replyUserText;
    public TextView replyContentText;
    private TextView commentText;
    private TextView praiseCountText;
    private ImageView praiseImg;
    private LinearLayout praiseLayout;
    private ImageView hotImg;
    private ImageView contractImg;
    private TextView typeText;

    private Context context;

    public ShowCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShowCommentItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * emojiHolder has no initializer, so it is null until this point, and each instance creates
     * its own EmojiImageMap.
     */
    private void initViews() {

        if (emojiHolder == null) {
            emojiHolder = new EmojiImageMap();
        }

        View it = inflate(getContext(), R.layout.show_detail_comtent_list_item, this);
        totalLayout = (LinearLayout) it.findViewById(R.id.comment_total_layout);
        headerImg = (ImageView) it.findViewById(R.id.comment_img_header);
        userNameText = (TextView) it.findViewById(R.id.comment_text_show_user_name);
        timeText = (TextView) it.findViewById(R.id.comment_text_show_time);
        contentText = (TextView) it.findViewById(R.id.comment_text_content);
        levelText = (TextView) it.findViewById(R.id.comment_text_show_user_level);

        replyArea = (LinearLayout) it.findViewById(R.id.comment_layout_reply);
        replyLayout = (RelativeLayout) it.findViewById(R.id.comment_text_replyContent_layout);
        replyUserText = (TextView) it.findViewById(R.id.comment_text_reply_userName);
        replyContentText = (TextView) it.findViewById(R.id.comment_text_reply_content);

        praiseImg = (ImageView) it.findViewById(R.id.comment_praiseBtn);

        praiseLayout = (LinearLayout) it.findViewById(R.id.comment_layout_praise);
        commentText = (TextView) it.findViewById(R.id.comment_text_show_user_comment);
        praiseCountText = (TextView) it.findViewById(R.id.comment_text_praiseCount);

        hotImg = (ImageView) it.findViewById(R.id.comment_hotImg);
        contractImg = (ImageView) it.findViewById(R.id.comment_img_show_user_contract);
        typeText = (TextView) it.findViewById(R.id.comment_typeLayout);
    }

    /**
     * Action codes sent to the listener: 1 or 2 for a reply-area tap, 3 or 4 for praise, and 6 or
     * 7 for a tap on the whole row. The first value of each pair is used when listType is 1 and
     * the second when listType is 2. Any other listType sends nothing. The position is forwarded
     * unchanged.
     */
    public void setData(final ShowComment comment, final CommentActionListener listener, final int position, final int listType) {
        replyArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType == 1) {
                    listener.onCommentAction(1, position);
                } else if (listType == 2) {
                    listener.onCommentAction(2, position);
                }
            }
        });

        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comment already praised (ifPraise == 1) ignores further praise taps.
                if (comment.getIfPraise() == 1) {
                    return;
                }
                if (listType == 1) {
                    listener.onCommentAction(3, position);
                } else if (listType == 2) {
                    listener.onCommentAction(4, position);
                }
            }
        });
        totalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType == 1) {
                    listener.onCommentAction(6, position);
                } else if (listType == 2) {
                    listener.onCommentAction(7, position);
                }
            }
        });

        userNameText.setText(comment.getNickname());
        timeText.setText(comment.getCreateTimeShow());

        levelText.setText(comment.getGrade());

        // Comment text is decoded by UrlUtil before display, and the click handler below captures
        // the same decoded string.
        final String content = UrlUtil.decodeUrl(comment.getComment());

        headerImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlUtil.openUrl(context, comment.getZoneUrl(), 0);
            }
        });
        ImageLoader.displayImage(comment.getFigureurl(), headerImg, R.drawable.default_user_icon);
        contentText.setText(content);

        //表情
        if (contentText.getText().toString().contains("[") && contentText.getText().toString().contains("]")) {
            // Spans are built only when the text contains both '[' and ']'. Otherwise it stays
            // plain text.
            SpannableStringBuilder ssb = buildSpannableText(contentText, content);
            contentText.setText(ssb);
        }

        // The reply block shows only for a non-empty quoted comment. It reads "nickname:content",
        // with the content decoded and emoji tokens turned into images as in the main body.
        if (comment.getBeCommentContent() != null && !comment.getBeCommentContent().equals("")) {
            replyLayout.setVisibility(View.VISIBLE);
            replyUserText.setText(comment.getBeCommentNickname().toString() + ":" + UrlUtil.decodeUrl(comment.getBeCommentContent()));
            //表情
            if (replyUserText.getText().toString().contains("[") && replyUserText.getText().toString().contains("]")) {
                SpannableStringBuilder ssb = buildSpannableText(replyUserText, replyUserText.getText().toString());
                replyUserText.setText(ssb);
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        // A praised comment gets the pressed icon and red count text, and any other value gets the
        // plain icon and light gray text.
        if (comment.getIfPraise() == 1) {
            praiseImg.setImageResource(R.drawable.show_praise_press);
            praiseCountText.setTextColor(getResources().getColor(R.color.color_main_red));
        } else {
            praiseImg.setImageResource(R.drawable.show_praise);
            praiseCountText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
        }
        commentText.setText(comment.getBeCommentCountShow() + "");
        praiseCountText.setText(comment.getBePraiseCountShow() + "");
        // The bound comment is kept in the public field so code holding this view can reach it.
        this.comment = comment;
        // Only the first row (position 0) shows a section heading: "热门评论" for listType 1, and
        // "最新评论" for any other listType.
        if (listType == 1) {
            hotImg.setVisibility(View.VISIBLE);
            if (position == 0) {
                typeText.setText("热门评论");
                typeText.setVisibility(View.VISIBLE);
            } else {
                typeText.setVisibility(View.GONE);
            }
        } else {
            hotImg.setVisibility(View.GONE);
            if (position == 0) {
                typeText.setText("最新评论");
                typeText.setVisibility(View.VISIBLE);
            } else {
                typeText.setVisibility(View.GONE);
            }
        }

        // Tag "#1#" is checked first, so a user carrying both tags gets the contract badge. Either
        // badge hides the level text, and without a tag the level shows.
        if (comment.getUserTags().contains("#1#")) {// 签约用户
            contractImg.setVisibility(VISIBLE);
            contractImg.setImageResource(R.drawable.contractuser_img);
            levelText.setVisibility(GONE);
        } else if (comment.getUserTags().contains("#2#")) {// 分享达人
            contractImg.setVisibility(VISIBLE);
            contractImg.setImageResource(R.drawable.showexpert_img);
            levelText.setVisibility(GONE);
        } else {
            contractImg.setVisibility(GONE);
            levelText.setVisibility(VISIBLE);
        }
    }

    public ShowComment comment;

    /**
     * Receives the action code and the row position. ShowDetailOptionView reuses this interface
     * with its own codes.
     */
    public interface CommentActionListener {
        public void onCommentAction(int type, int deleteKey);
    }

    private EmojiImageMap emojiHolder;

    /**
     * Scans srcText for bracketed tokens and lays an ImageSpan over each one, leaving the
     * characters in place.
     */
    private SpannableStringBuilder buildSpannableText(TextView textView, String srcText) {
        SpannableStringBuilder sb = new SpannableStringBuilder(srcText);
        // Lazy match of non-whitespace inside brackets, so "a[x][y]" yields "[x]" and "[y]"
        // separately, while "[a b]" does not match.
        String regex = "\\[(\\S+?)\\]";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(srcText);
        while (matcher.find()) {
            String matchText = matcher.group();
            // The lookup uses the full match, brackets included, as the key in the static
            // emojiMap.
            String fileName = (String) EmojiImageMap.emojiMap.get(matchText);
            try {// 到assets资源目录下去查找要显示的图片
                // The PNG is read from assets under face/png/ and spans the match. For "a[x]b" the
                // span covers indices 1 to 4. If reading fails, the exception is printed and that
                // token stays as text.
                sb.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(context.getAssets().open("face/png/" + fileName))), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb;

    }
}
