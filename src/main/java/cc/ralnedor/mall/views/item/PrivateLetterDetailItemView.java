/*
 * Renders one message in a private-letter conversation: the avatar, the sender name, then one of
 * three content sections chosen by message type (text with inline emoji, a shared item, or a sized
 * image). The constructor inflates the layout and caches the child views, the screen width and an
 * emoji map. setData binds a message and shows the timestamp based on the gap since lastTimeMill.
 * Click handlers are reassigned on every bind so they act on the message currently shown, and
 * toFaceSpannable turns bracketed emoji tokens into image spans loaded from the app's assets.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.EmojiImageMap;
import cc.ralnedor.mall.entity.Letter.ChatMessageImge;
import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.views.ImageGalleryDialog;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivateLetterDetailItemView extends RelativeLayout {
	private Context context;

	// 头像
	private ImageView avatarImg;
	// 时间
	private TextView timeText;
	// 名字
	private TextView nameText;

	private RelativeLayout textLayout;

	private TextView textView;

	/**
	 * Cached in the constructor; image messages are sized as a fraction of it.
	 */
	private int screenWidth;
	private EmojiImageMap faceMap;

	// 留言内容(图片)
	private RelativeLayout imageLayout;
	private ImageView messageImg;

	// 留言内容(分享)
	private RelativeLayout shareLayout;
	// 标题
	private TextView shareTitleText;
	// 封面
	private ImageView shareImg;
	// 内容
	private TextView shareDescText;

	public void setData(final ChatMessageInfo info, int position, long lastTimeMill) {
		// 头像
		ImageLoader.displayImage(info.getFigureUrl(), avatarImg);

		// 名字
		nameText.setText(info.getNickName());

		// 聊天类型 1文字 2图片 3分享
		int type = info.getMsgType();
		if (type == 1) {
			// 文字
			textLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			
			String content = UrlUtil.decodeUrl(info.getContent());
			textView.setText(content);
			
			// The emoji pass runs only when both brackets appear in the decoded text. It replaces
			// the plain text with a spannable one, and links are detected afterwards.
			if(textView.getText().toString().contains("[") && textView.getText().toString().contains("]")) {
				SpannableStringBuilder sb = toFaceSpannable(textView, textView.getText()
						.toString());
				textView.setText(sb);
			}
			TextUtil.linkifyTextView(context, textView);

		} else if (type == 3) {
			// 分享
			textLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);

			ShowShare item = info.getShareContent();
			if (item != null) {
				shareTitleText.setText(item.getTitle().toString().trim());
				shareDescText.setText(item.getDesc().toString().trim());
				// A share whose image is missing or does not start with http hides the cover.
				if (item.getImg() != null && item.getImg().startsWith("http")) {
					shareImg.setVisibility(View.VISIBLE);
					ImageLoader.displayImage(item.getImg(), shareImg);
				} else {
					shareImg.setVisibility(View.GONE);
				}
			}

		} else if (type == 2) {
			// 图片
			textLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);

			ChatMessageImge item = info.getChatMessageImge();
			if (item != null) {
				ViewGroup.LayoutParams params = messageImg.getLayoutParams();
				// The height-to-width ratio keeps the image's proportions: a portrait or square
				// image gets 28% of the screen width and a landscape one gets 38%. With
				// screenWidth 1080, a 400x600 image gives scale 1.5, width 302 and height 453,
				// while an 800x400 image gives scale 0.5, width 410 and height 205. A zero width
				// skips resizing and keeps the current layout params.
				if (item.getWidth() > 0) {
					// 按图片宽高比设置显示尺寸
					float imgScale = (float) item.getHeight() / (float) item.getWidth();
					if (item.getHeight() >= item.getWidth()) {
						params.width = (int) (screenWidth * 0.28);
						params.height = (int) (screenWidth * 0.28 * imgScale);
					} else {
						params.width = (int) (screenWidth * 0.38);
						params.height = (int) (screenWidth * 0.38 * imgScale);
					}
					messageImg.setLayoutParams(params);
				}
				ImageLoader.displayImage(item.getSmallPhotoUrl(), messageImg);
			}
		}

		// A null or empty time hides the timestamp row.
		if (info.getMsgTime() == null || info.getMsgTime().equals("")) {
			timeText.setVisibility(View.GONE);

		} else {
			// The first row always shows its time. Later rows show it only when at least 180
			// seconds separate this message's millisecond time from lastTimeMill. For example, a
			// 200000 ms gap gives 200 and shows the time, while a 120000 ms gap gives 120 and
			// hides it.
			if (position >= 1) {
				long time = Long.valueOf((info.getMsgTimeMill() - lastTimeMill)) / 1000;
				if (time >= 180) {// 3min
					timeText.setText(info.getMsgTime());
					timeText.setVisibility(View.VISIBLE);
				} else {
					timeText.setVisibility(View.GONE);
				}

			} else {
				timeText.setText(info.getMsgTime());
				timeText.setVisibility(View.VISIBLE);
			}
		}

		// 事件
		// 点击图片
		imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ChatMessageImge chatImage = info.getChatMessageImge();
				// The bubble shows the small photo URL, but the full photo URL opens in a
				// fullscreen gallery dialog, and only when that URL is non-empty.
				if (chatImage != null
						&& chatImage.getPhotoUrl() != null
						&& !chatImage.getPhotoUrl().equals("")) {
					ImageGalleryDialog galleryDialog = new ImageGalleryDialog(
							context, R.style.Dialog_Fullscreen,
							chatImage.getPhotoUrl(),1);
					galleryDialog.show();

				}
			}
		});

		//点击分享
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowShare shareItem = info.getShareContent();
				if (shareItem == null) {
					return;
				}
				String Url=shareItem.getUrl();
				UrlUtil.openUrl(context, Url, 0);
			}
		});
		
		// 点击头像
		avatarImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String zoneUrl = info.getZoneUrl();
				UrlUtil.openUrl(context,zoneUrl,0);
			}
		});

	}

	/**
	 * Each bracketed token without whitespace is matched lazily, so "[a][b]" yields two tokens
	 * rather than one. The whole match, brackets included, is the map key, and the mapped file
	 * name is loaded from face/png/ in the assets. The span covers the token's exact start and
	 * end, which line up because the builder wraps the same string. A failed asset load is printed
	 * and that token stays as plain text.
	 */
	private SpannableStringBuilder toFaceSpannable(TextView textView,
			String content) {
		SpannableStringBuilder spannableStr = new SpannableStringBuilder(
				content);

		String regex = "\\[(\\S+?)\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String key = matcher.group();
			String imgUrl = (String) faceMap.emojiMap.get(key);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets()
						.open("face/png/" + imgUrl));
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				spannableStr.setSpan(imageSpan, matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return spannableStr;
	}

	public PrivateLetterDetailItemView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.private_letter_detail_item, this);
		avatarImg = (ImageView) findViewById(R.id.private_letter_item_avatar);
		timeText = (TextView) findViewById(R.id.private_letter_item_time);
		nameText = (TextView) findViewById(R.id.private_letter_item_name);
		textLayout = (RelativeLayout) findViewById(R.id.private_letter_item_text_layout);
		textView = (TextView) findViewById(R.id.private_letter_item_text);
		imageLayout = (RelativeLayout) findViewById(R.id.private_letter_item_image_layout);
		messageImg = (ImageView) findViewById(R.id.private_letter_item_image);
		shareLayout = (RelativeLayout) findViewById(R.id.private_letter_item_share_layout);
		shareTitleText = (TextView) findViewById(R.id.private_letter_item_share_title);
		shareImg = (ImageView) findViewById(R.id.private_letter_item_share_img);
		shareDescText = (TextView) findViewById(R.id.private_letter_item_share_desc);
		screenWidth = ImagePicker.getScreenWidth();
		faceMap = new EmojiImageMap();
	}

}
