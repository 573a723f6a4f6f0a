/*
 * Row of the grouped list on the "me" page, showing an avatar, a title, an optional corner badge
 * and a background whose corners depend on the row's position. setData takes the whole list and a
 * position so it can round only the first and last rows. An avatar comes from a file already saved
 * in the shared storage directory under the item's id and URL extension if one exists. Otherwise
 * it comes from the remote URL, or from a bundled resource when there is no URL.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.views.CustomGifImageView;
import cc.ralnedor.mall.views.SelectableRoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class MeItemView extends RelativeLayout {
    private SelectableRoundedImageView backgroundImage;
    private CustomGifImageView avatarImage;
    private TextView nameText;
    private CustomGifImageView signImage;
    private Context context;
    private int screenWidth;

    /**
     * Directory shared with MeModuleItemView for cached avatars and badge images.
     */
    private static String storagePath = MainConstants.meDir;
    public MeItemView(Context context) {
        super(context);
        this.context = context;
        this.screenWidth = ImagePicker.getScreenWidth() ;
        this.initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        MeItemView.inflate(getContext(), R.layout.me_item, this);

        this.backgroundImage = (SelectableRoundedImageView) this.findViewById(R.id.img_backgroud);
        this.avatarImage = (CustomGifImageView) this.findViewById(R.id.image);
        this.nameText = (TextView) this.findViewById(R.id.text);

        // 创建signImage获取控件
        this.signImage = (CustomGifImageView) this.findViewById(R.id.img_sign);
    }

    public void setData(ArrayList<UserManager> arrs, int postion) {
        UserManager data = arrs.get(postion);
        // A null entry clears the avatar and name; the badge and corners keep their earlier
        // binding.
        if (data == null) {
            this.avatarImage.setImageDrawable(null);
            this.nameText.setText("");
            return;
        }
        String name = data.getId();
        String avatarUrl = data.getIconUrl();
        if (avatarUrl != null && !avatarUrl.equals("")) {
            // The local file is storagePath + id + "." + the URL's extension, e.g. id settings
            // with a png extension looks for storagePath + settings.png.
            if (FileUtils.fileExists(storagePath + name + "."
                    + FileUtils.getFileExtension(avatarUrl))) {
                File avatarfile = new File(storagePath + name + "."
                        + FileUtils.getFileExtension(avatarUrl));
                ImageLoader.displayImage(avatarfile, this.avatarImage);
            } else {
                ImageLoader.displayImage(avatarUrl, this.avatarImage);
            }
        } else {
            this.avatarImage.setImageResource(data.getResourceId());
        }
        this.nameText.setText(data.getTitle().toString());

        // The badge needs a non-blank image and the new-icon flag equal to 1. It is cached under
        // the id plus sign, with -1 where MeModuleItemView passes the item's resource id.
        if (!TextUtil.isBlank(data.getCornerImage())
                && data.getIsShowNewIcon() == 1) {
            this.signImage.loadImage(data.getCornerImage(), storagePath, name+"sign", -1);
            this.signImage.setVisibility(View.VISIBLE);
        } else {
            this.signImage.setVisibility(View.GONE);
        }

        // Position 0 gets 10dp on the first two radii and the last position on the last two. In a
        // one-row list position 0 matches first, so only the first pair is rounded.
        if (postion == 0) {
            this.backgroundImage.setCornerRadiiDP(10.0F, 10.0F, 0.0F, 0.0F);
        } else if (postion == (arrs.size() - 1)) {
            this.backgroundImage.setCornerRadiiDP(0.0F, 0.0F, 10.0F, 10.0F);
        } else {
            this.backgroundImage.setCornerRadiiDP(0.0F, 0.0F, 0.0F, 0.0F);
        }
    }
}
