/*
 * Fills one shop-menu cell with an avatar image, a title, an optional corner badge image and an
 * unread-message count badge. setData reads the entry from a UserManager item and loads the images
 * through CustomGifImageView with a shared base directory.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.views.CustomGifImageView;

public class ShopItemView extends RelativeLayout {

    /**
     * Base directory passed to every loadImage call in this class.
     */
    private static String baseUrl = MainConstants.meDir;

    private CustomGifImageView avatarImg;
    private TextView nameText;
    private CustomGifImageView newImg;
    private TextView signText;

    private Context context;

    public ShopItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.shop_item, this);
        avatarImg = (CustomGifImageView) findViewById(R.id.me_item_img);
        nameText = (TextView) findViewById(R.id.me_item_text);
        newImg = (CustomGifImageView) findViewById(R.id.me_item_newImg);
        signText = (TextView) findViewById(R.id.me_item_sign);
    }

    /**
     * A null item (a padding cell) shows an empty cell.
     */
    public void setData(UserManager item) {
        String id;
        int resId;
        // Every element is cleared or hidden, so a recycled cell keeps nothing from its previous
        // item.
        if (item == null) {
            avatarImg.setImageDrawable(null);
            nameText.setText("");
            newImg.setVisibility(GONE);
            signText.setVisibility(GONE);
            return;
        }

        id = item.getId();
        String url = item.getIconUrl();
        resId = item.getResourceId();
        // The item's id and fallback resource id go along with the URL.
        avatarImg.loadImage(url, baseUrl, id, resId);

        nameText.setText(item.getTitle().toString());
        // The corner image shows only when a URL is present and the item's new-icon flag is
        // exactly 1. Its id argument is the item id with "sign" appended, and -1 is passed as the
        // resource id.
        if (!TextUtil.isBlank(item.getCornerImage()) && item.getIsShowNewIcon() == 1) {
            newImg.loadImage(item.getCornerImage(),baseUrl,id+"sign",-1);
            newImg.setVisibility(VISIBLE);
        } else {
            newImg.setVisibility(GONE);
        }
        // Only the item with id "my_msg" gets a count badge, and only while AppSettings reports
        // more than zero unread messages. For example, with 3 unread messages the badge reads "3".
        if (item.getId() != null && item.getId().equals("my_msg") && AppSettings.getInstance().getUnreadMsgCount()>0){
            signText.setText(AppSettings.getInstance().getUnreadMsgCount()+"");
            signText.setVisibility(VISIBLE);
        }else {
            signText.setVisibility(GONE);
        }
    }
}
