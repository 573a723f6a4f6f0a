/*
 * Builds a share card for a product by inflating the share_picture layout, sizing its texts to the
 * screen width, and then filling in the product image, shop avatar, a generated QR code, price and
 * title from a ShowShare. When the share has no product info but does have a QR image URL, only
 * that image view is shown and loaded. setData is meant to follow construction, because initViews
 * is where the views it fills are found.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.mall.ProductInfo;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.QrCodeUtils;
import cc.ralnedor.mall.utils.TextUtil;

public class SharePictureView extends LinearLayout {

    private View rootView;

    private ImageView goodImage;

    private SelectableRoundedImageView headerImage;

    private ImageView qrCodeImage;

    private TextView realPriceText;

    private TextView originalPriceText;

    private TextView descText;

    private TextView nameText;

    /**
     * Written by the download thread in setData and read only after join, which makes the writes
     * visible to the calling thread.
     */
    private Bitmap goodBitmap = null;

    private Bitmap headerBitmap = null;

    /**
     * Set only by the one-argument constructor, so the XML constructor leaves it null.
     */
    private Context context;

    private float scale;

    private ImageView qrCodeUrlImage;

    public SharePictureView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SharePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        rootView = LinearLayout.inflate(getContext(), R.layout.share_picture, this);
        goodImage = (ImageView) findViewById(R.id.img_good);
        headerImage = (SelectableRoundedImageView) findViewById(R.id.img_header);
        qrCodeImage = (ImageView) findViewById(R.id.img_qrcode);
        realPriceText = (TextView) findViewById(R.id.text_realPrice);
        originalPriceText = (TextView) findViewById(R.id.text_originalPrice);
        descText = (TextView) findViewById(R.id.text_desc);
        nameText = (TextView) findViewById(R.id.text_name);
        qrCodeUrlImage = (ImageView) findViewById(R.id.img_qrcode_url);

        // Text sizes scale with the screen relative to a 720px base, damped to 40%
        scale = ImagePicker.getScreenWidth() / 720.0F;
        // With a 1080px screen, 1080/720 = 1.5 becomes (1.5 - 1) * 0.4 + 1 = 1.2, and with a 540px
        // screen 0.75 becomes 0.9. The 21 sp price below therefore ends up at about 25.2 or 18.9.
        if (scale > 0) {
            scale = (scale - 1) * 0.4f + 1;
        } else if (scale < 0) {
            scale = 1 - (1 - scale) * 0.4f;
        }

        ((TextView) findViewById(R.id.text_unit)).setTextSize(scale * 12f);
        realPriceText.setTextSize(scale * 21f);
        originalPriceText.setTextSize(scale * 12f);
        descText.setTextSize(scale * 11f);
        nameText.setTextSize(scale * 10f);
    }

    public void setData(ShowShare showShare) {
        final ProductInfo productInfo = showShare.getProductInfo();

        if (productInfo != null) {
            // Download both bitmaps on a worker thread and wait for it to finish
            Thread thread = new Thread() {
                public void run() {
                    goodBitmap = BitmapUtils.loadBitmap(productInfo.getImgUrl());
                    headerBitmap = BitmapUtils.loadBitmap(productInfo.getShopHeadUrl());
                }
            };
            thread.start();
            try {
                // join blocks the caller until both downloads finish, so the bitmaps are set
                // before the views use them. If the wait is interrupted, the views get whatever
                // the fields hold at that moment, which may be null.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            goodImage.setImageBitmap(goodBitmap);
            headerImage.setImageBitmap(headerBitmap);

            // The product's qrcode URL is encoded into a 300 by 300 pixel bitmap.
            Bitmap bitmap = QrCodeUtils.createQrBitmap(productInfo.getQrcodeUrl(), 300, 300);
            qrCodeImage.setImageBitmap(bitmap);
            realPriceText.setText(productInfo.getPrice());

            descText.setText(productInfo.getTitle());
            nameText.setText(productInfo.getShopName());

            // The old price is shown struck through only when it is non-blank and not the literal
            // string "0". For example, "99" appears as ¥99 crossed out, while "0" hides the view.
            if (TextUtil.isNotBlank(productInfo.getOldPrice()) && !productInfo
                    .getOldPrice().equals("0")) {
                originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                originalPriceText.setText("¥" + productInfo.getOldPrice());
            } else {
                originalPriceText.setVisibility(View.GONE);
            }
        } else if (TextUtil.isNotBlank(showShare.getProductQrImgUrl())) {
            qrCodeUrlImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(showShare.getProductQrImgUrl(), qrCodeUrlImage,
                    qrCodeUrlImage.getDrawable());
        }
    }
}
