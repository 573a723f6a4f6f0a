/*
 * Binds a ShowTopic to a banner cell, showing its cover and name, and decides on each tap where
 * the topic leads: link type 0 opens ShowTopicDetailActivity, and any other type only toasts the
 * topic's link URL.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.ShowTopicDetailActivity;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.ToastUtils;

/**
 * 秀页轮播话题: the topic's cover and name; a tap opens the topic like the topic grid does.
 */
public class ShowBannerItemView extends RelativeLayout {

    private ImageView coverImage;
    private TextView nameText;

    public ShowBannerItemView(Context context) {
        super(context);
        inflate(context, R.layout.show_banner_item, this);
        coverImage = (ImageView) findViewById(R.id.show_banner_img);
        nameText = (TextView) findViewById(R.id.show_banner_name);
    }

    public void setData(final ShowTopic topic) {
        ImageLoader.displayImage(topic.getImageUrl(), coverImage, R.drawable.default_show_img);
        nameText.setText(topic.getName());
        // Each setData replaces the listener, which captures this call's topic, so a reused cell
        // opens the topic it shows now.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic.getLinkType() == 0) {
                    Intent intent = new Intent(getContext(), ShowTopicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The topic goes into a Bundle under showTopic, and that Bundle goes under the
                    // extra bundle, so the detail screen has to unwrap both.
                    bundle.putSerializable("showTopic", topic);
                    intent.putExtra("bundle", bundle);
                    getContext().startActivity(intent);
                } else {
                    ToastUtils.show(getContext(), topic.getLinkUrl(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
