/*
 * Grid cell on the "me" page showing a module icon, its title, an optional new badge and, for the
 * messages entry, an unread count. CustomGifImageView.loadImage fetches the icon and badge and
 * caches them in the shared storage directory under the item's id, with the item's resource id
 * passed for the icon. The unread count is read from AppSettings at bind time, so the cell must be
 * rebound to show a new count.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.views.CustomGifImageView;

/**
 * 我的item
 */
public class MeModuleItemView extends RelativeLayout {

    private CustomGifImageView iconImage;

    private TextView nameText;

    private CustomGifImageView newImage;
    private Context context;

    private static String storagePath = MainConstants.meDir;

    public MeModuleItemView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    private void initView() {
        MeModuleItemView.inflate(getContext(), R.layout.me_module_item, this);
        this.iconImage = (CustomGifImageView) this.findViewById(R.id.me_item_img);
        this.nameText = (TextView) this.findViewById(R.id.me_item_text);
        this.newImage = (CustomGifImageView) this.findViewById(R.id.me_item_newImg);
        this.countText = (TextView) this.findViewById(R.id.me_item_sign);
    }

    /**
     * Declared after initView but assigned there; it is shown only for the item whose id is
     * my_msg.
     */
    private TextView countText;
    public void setData(UserManager data) {
        // A null entry clears only the icon and name; the badge and count keep their earlier
        // state.
        if (data == null) {
            this.iconImage.setImageDrawable(null);
            this.nameText.setText("");
            return;
        }
        String name = data.getId();
        String iconUrl = data.getIconUrl();
        this.iconImage.loadImage(iconUrl, storagePath, name, data.getResourceId());
        this.nameText.setText(data.getTitle().toString());
        if (!TextUtil.isBlank(data.getCornerImage())
                && data.getIsShowNewIcon() == 1) {//有新消息提示
            this.newImage.loadImage(data.getCornerImage(), storagePath, name+"sign", -1);
            this.newImage.setVisibility(View.VISIBLE);
        } else {
            this.newImage.setVisibility(View.GONE);
        }
        // The count shows only for id my_msg with a positive unread count, e.g. 3 shows "3"; a
        // count of 0 hides it.
        if (data.getId() != null && data.getId().equals("my_msg") && AppSettings.getInstance().getUnreadMsgCount() > 0) {
            this.countText.setText(AppSettings.getInstance().getUnreadMsgCount() + "");
            this.countText.setVisibility(View.VISIBLE);
        }else {
        	this.countText.setVisibility(View.GONE);
		}
    }
}
