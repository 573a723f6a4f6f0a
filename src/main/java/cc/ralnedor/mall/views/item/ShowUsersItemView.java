/*
 * Renders one user row in a show's praise or visitor list from a ShowDetailPraise. initView
 * inflates show_detail_praise_list_item, caches its children and records the logged-in user id.
 * setData then binds the avatar, name, follow button and identity badge, and wires taps to the
 * shared ShowItemView.ActionListener. setVisitTime is a separate call that fills the visit-time
 * line.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.user.UserSession;

public class ShowUsersItemView extends RelativeLayout {
    private Context context;

    private ImageView avatarImage;
    private TextView nameText, levelText, contentText;
    private Button followButton;
    private ImageView contractIcon;
    /**
     * Captured once in initView, so a later change of the logged-in user is not seen by views that
     * already exist.
     */
    private int currentUserId;

    public ShowUsersItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShowUsersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        View view = inflate(this.getContext(), R.layout.show_detail_praise_list_item, this);
        avatarImage = (ImageView) view.findViewById(R.id.praise_item_headImg);
        nameText = (TextView) view.findViewById(R.id.praise_item_name);
        levelText = (TextView) view.findViewById(R.id.praise_item_user_level);
        contentText = (TextView) view.findViewById(R.id.praise_item_content);
        followButton = (Button) view.findViewById(R.id.praise_item_followBtn);
        contractIcon = (ImageView) view.findViewById(R.id.praise_item_user_contract);
        currentUserId = UserSession.getInstance().getUserId();
    }

    public void setData(final ShowDetailPraise praise, final ShowItemView.ActionListener mActionListener, final int position) {
        ImageLoader.displayImage(praise.getFigureurl(), avatarImage, R.drawable.default_user_icon);
        nameText.setText(praise.getUserName());
        // Hides the follow button on the viewer's own row. isShown is false if the button or any
        // ancestor is not visible, so the button is made visible again whenever it is not
        // currently displayed.
        if (praise.getUserId() == currentUserId) {
            followButton.setVisibility(View.GONE);
        } else {
            if (!followButton.isShown()) {
                followButton.setVisibility(View.VISIBLE);
            }
        }

        // The label and color follow followStatus even when the button is hidden.
        if (praise.getFollowStatus() == 1) {
            followButton.setText("已关注");
            followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
        } else {
            followButton.setText("+关注");
            followButton.setTextColor(getResources().getColor(R.color.color_main_red));
        }

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow taps report code 8 here, not the 3 or 12 used by feed rows, so list
                // handlers can tell the two sources apart; avatar taps reuse code 7.
                mActionListener.onAction(v, position, praise, 8);
            }
        });

        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListener.onAction(v, position, praise, 7);
            }
        });

        // Same badge priority as the feed row: "#1#" contract icon, then "#2#" expert icon, then
        // the level text, otherwise nothing.
        if (StringUtils.isEmpty(praise.getIdentity()) && StringUtils.isEmpty(praise.getUserLevel())) {
            contractIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(praise.getIdentity()) && praise.getIdentity().contains("#1#")) {
                contractIcon.setVisibility(View.VISIBLE);
                contractIcon.setImageResource(R.drawable.contractuser_img);
                levelText.setVisibility(View.GONE);
            } else if (!StringUtils.isEmpty(praise.getIdentity()) && praise.getIdentity().contains("#2#")) {
                contractIcon.setVisibility(View.VISIBLE);
                contractIcon.setImageResource(R.drawable.showexpert_img);
                levelText.setVisibility(View.GONE);
            } else {
                if (!StringUtils.isEmpty(praise.getUserLevel())) {
                    contractIcon.setVisibility(View.GONE);
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(praise.getUserLevel());
                } else {
                    contractIcon.setVisibility(View.GONE);
                    levelText.setVisibility(View.GONE);
                }
            }
        }

    }
    /**
     * An empty visit time hides the line; otherwise the time is shown after a fixed label prefix.
     */
    public void setVisitTime(final ShowDetailPraise praise) {
        if (StringUtils.isEmpty(praise.getVisitTime())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText("访问时间：" + praise.getVisitTime());
        }
    }
}
