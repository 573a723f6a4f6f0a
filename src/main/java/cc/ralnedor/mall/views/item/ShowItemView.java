/*
 * Renders one show entry in a feed: author header, text, one or several pictures, counters, follow
 * button and topic labels, or a reduced advert layout. The constructors inflate show_list_item and
 * cache the child views in fields, and setData then binds a Show to them. Every click is reported
 * through ActionListener.onAction with the row position, the Show and an integer action code, so
 * the hosting list decides what each tap does. The body text goes through a
 * SpannableStringBuilder, where badge, emoji and comment-link spans are laid over fixed character
 * offsets.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.LabelDetailActivity;
import cc.ralnedor.mall.entity.EmojiImageMap;
import cc.ralnedor.mall.entity.Letter.ChatMessageImge;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.NoCacheImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义秀列表视图
 */
public class ShowItemView extends LinearLayout {

	private Context context;
	public TextView contentText;
	public TextView cityText;
	public ImageView headerImage, praiseIcon, contractIcon;
	public NoCacheImageView showImage;
	private TextView noRemindText;
	private RelativeLayout adTitleLayout;
	private TextView adMoreText;
	private LinearLayout optionLayout;
	private LinearLayout adCloseLayout;

	public TextView praiseCountText, commentCountText, shareCountText;

	public TextView userNameText, timeText;

	// 图片数量
	public TextView imageCountText;

	// 用户等级
	public TextView userLevelText;

	public RelativeLayout praiseArea, commentArea, shareArea;
	public Button followButton;

	public LinearLayout imagesLayout, imageCountLayout,
			labelLayout;

	private LinearLayout titleLayout;

	public ImageView videoIcon;

	/**
	 * Ids of the three thumbnail slots inside imagesLayout; the multi-image branch of setData
	 * indexes this array from 0 to 2.
	 */
	private int[] imageIds = { R.id.show_img_1, R.id.show_img_2,
			R.id.show_img_3 };

	/**
	 * Read once at inflation; all single-image sizes in setData are fractions of this width.
	 */
	private int screenWidth;

	private RelativeLayout praiseGuideLayout;

	/**
	 * Created with the view, but buildFaceText reads the static EmojiImageMap.emojiMap rather than
	 * this instance.
	 */
	private EmojiImageMap faceMap;

	public ShowItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Must run before setData, because every field that setData touches is assigned here from the
	 * inflated layout.
	 */
	private void initViews() {
		if (faceMap == null) {
			faceMap = new EmojiImageMap();
		}
		screenWidth = ImagePicker.getScreenWidth();
		// Passing this as the root attaches show_list_item under this LinearLayout, so the lookups
		// below search that inflated tree.
		View view = inflate(this.getContext(), R.layout.show_list_item, this);
		headerImage = (ImageView) view.findViewById(R.id.img_header);
		userNameText = (TextView) view.findViewById(R.id.text_show_user_name);
		timeText = (TextView) view.findViewById(R.id.text_show_time);
		imagesLayout = (LinearLayout) view.findViewById(R.id.linear_show_imgs);

		contentText = (TextView) view.findViewById(R.id.text_show_text);
		videoIcon = (ImageView) view.findViewById(R.id.show_img_video);
		cityText = (TextView) view.findViewById(R.id.text_show_city);
		praiseArea = (RelativeLayout) view.findViewById(R.id.area_praise);
		praiseCountText = (TextView) view.findViewById(R.id.text_praise_count);
		commentArea = (RelativeLayout) view.findViewById(R.id.area_comment);
		commentCountText = (TextView) view
				.findViewById(R.id.text_comment_count);
		shareArea = (RelativeLayout) view.findViewById(R.id.area_share);
		shareCountText = (TextView) view.findViewById(R.id.text_share_count);

		praiseIcon = (ImageView) view.findViewById(R.id.imageview_praise);
		imageCountLayout = (LinearLayout) view
				.findViewById(R.id.show_img_count_linear);
		imageCountText = (TextView) view
				.findViewById(R.id.show_img_count_text);
		userLevelText = (TextView) view.findViewById(R.id.text_show_user_level);
		followButton = (Button) view.findViewById(R.id.btn_add_attention);
		showImage = (NoCacheImageView) view.findViewById(R.id.show_img);
		contractIcon = (ImageView) view
				.findViewById(R.id.text_show_user_contract);
		praiseGuideLayout = (RelativeLayout) view
				.findViewById(R.id.show_praise_guideLayout);
		noRemindText = (TextView) view.findViewById(R.id.text_noRemind);
		titleLayout = (LinearLayout) view.findViewById(R.id.show_titleLayout);
		adTitleLayout = (RelativeLayout) view
				.findViewById(R.id.show_ad_titleLayout);
		optionLayout = (LinearLayout) view
				.findViewById(R.id.show_option_layout);
		adMoreText = (TextView) view.findViewById(R.id.show_ad_moreText);
		adCloseLayout = (LinearLayout) view.findViewById(R.id.ad_cloaseLayout);
		labelLayout = (LinearLayout) view.findViewById(R.id.show_label_layout);
	}

	/**
	 * Switches between the advert layout (type 10) and the normal one, so a recycled view moving
	 * between the two never shows both headers; it also swaps the body text color.
	 */
	private void setAdMode(boolean isAd) {
		if (isAd) {
			titleLayout.setVisibility(View.GONE);
			optionLayout.setVisibility(View.GONE);
			adTitleLayout.setVisibility(View.VISIBLE);
			adMoreText.setVisibility(View.VISIBLE);
			contentText.setTextColor(getResources().getColor(
					R.color.color_common_grayLightNew));
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.VISIBLE);
			adTitleLayout.setVisibility(View.GONE);
			adMoreText.setVisibility(View.GONE);
			contentText.setTextColor(getResources().getColor(
					R.color.color_common_black));
		}
	}

	/**
	 * Rebuilds the label strip from scratch on every bind: it is cleared first, and a null or
	 * empty list leaves it empty.
	 */
	private void addLabels(final ArrayList<String> labels, final Show show,
			final ActionListener mActionListener) {
		labelLayout.removeAllViews();
		if (labels == null || labels.size() <= 0) {
			return;
		} else {
			for (int i = 0; i < labels.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.label_item, null);
				TextView text = (TextView) view
						.findViewById(R.id.label_item_text);
				TextView title = (TextView) view
						.findViewById(R.id.label_item_title);
				text.setText(labels.get(i));
				final int index = i;
				// The click listener is set on the text view only, so taps elsewhere on the
				// inflated label_item do nothing.
				text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ShowItemView.this
								.getContext(), LabelDetailActivity.class);
						// NEW_TASK lets startActivity succeed even when the view's context is not
						// an Activity.
						intent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.putExtra("labelName", labels.get(index));
						// referType is 3 for type-2 shows and 1 for every other type.
						if (show.getType() == 2)
							intent.putExtra("referType", 3);
						else
							intent.putExtra("referType", 1);
						ShowItemView.this.getContext().startActivity(intent);
					}
				});
				labelLayout.addView(view);
			}
		}

	}

	/**
	 * Binds one Show. action selects the pinned rule (0 or 1) and the follow-click code (2), and
	 * position is passed back unchanged in every callback. Action codes sent: 5 praise, 1 share, 2
	 * comment, 7 avatar, 4 content or advert link, 10 advert close, 3 or 12 follow, 6 inline topic
	 * link.
	 */
	public void setData(final Show show,
			final ActionListener mActionListener, final int position,
			final int action) {
		praiseArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, position, show, 5);
			}
		});
		shareArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, position, show, 1);
			}
		});
		commentArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, position, show, 2);
			}
		});
		headerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, position, show, 7);
			}
		});

		OnClickListener contentListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, position, show, 4);
			}
		};

		adCloseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, position, show, 10);
			}
		});

		// The advert "more" text reuses code 4, and it only fires when the show carries a
		// non-empty link URL.
		adMoreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (show.getLinkUrl() != null && !show.getLinkUrl().equals("")) {
					mActionListener.onAction(arg0, position, show, 4);
				}
			}
		});

		contentText.setOnClickListener(contentListener);

		// The cast assumes showImage sits in a RelativeLayout; the same params object is mutated
		// and set back below.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showImage
				.getLayoutParams();

		ArrayList<ChatMessageImge> images = show.getImages();

		// With null images both picture areas are hidden. An empty list matches none of the
		// branches, so both keep whatever visibility they had from an earlier bind.
		if (images == null) {
			showImage.setVisibility(View.GONE);
			imagesLayout.setVisibility(View.GONE);
		} else {
			if (images.size() == 1) {
				imagesLayout.setVisibility(View.GONE);
				ChatMessageImge image = images.get(0);
				if (image != null) {
					showImage.setVisibility(View.VISIBLE);

					// Adverts (type 10) skip the aspect-ratio sizing and stretch to full width
					// with wrap-content height and no margins.
					if (show.getType() != 10) {
						// 设置秀图宽高
						if (image.getWidth() > 0) {
							float scale = (float) image.getHeight()
									/ (float) image.getWidth();
							// Portrait pictures are 48% of the screen wide, with the
							// height-to-width ratio capped at 1.5. Example: a 600x1200 image on a
							// 1080 px screen gives scale 2.0, which is capped to 1.5, so the view
							// is 518 x 777 and CENTER_CROP trims the rest.
							if (image.getHeight() > image.getWidth()) {
								params.width = (int) (screenWidth * 0.48);

								// 长图处理
								if (scale > 1.5f) {
									scale = 1.5f;
									showImage
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
								} else {
									showImage
											.setScaleType(ImageView.ScaleType.FIT_XY);
								}

								params.height = (int) (screenWidth * 0.48 * scale);
							} else {
								showImage
										.setScaleType(ImageView.ScaleType.FIT_XY);
								if (show.getType() == 2) {
									params.width = LayoutParams.MATCH_PARENT;
									params.height = (int) (scale * (screenWidth * 0.96f));
								} else {
									params.width = (int) (screenWidth * 0.66);
									params.height = (int) (screenWidth * 0.66 * scale);
								}
							}
							showImage.setLayoutParams(params);
						}
					} else {
						params.width = LayoutParams.MATCH_PARENT;
						params.height = LayoutParams.WRAP_CONTENT;
						params.setMargins(0, 0, 0, 0);
						showImage.setLayoutParams(params);
					}

					ImageLoader.displayImage(image.getPhotoUrl(), showImage,
							R.drawable.default_show_img);
				} else {
					showImage.setVisibility(View.GONE);
				}
			} else if (images.size() > 1) {
				// Two or more images use the three-slot grid instead of the single large view.
				imagesLayout.setVisibility(View.VISIBLE);
				showImage.setVisibility(View.GONE);
				// All three slots are reset to the placeholder. Slots beyond the list become
				// INVISIBLE rather than GONE so the filled ones keep their positions. Images after
				// the third are not drawn here.
				for (int i = 0; i < 3; i++) {
					NoCacheImageView imageView = (NoCacheImageView) imagesLayout
							.findViewById(imageIds[i]);
					imageView.setImageResource(R.drawable.default_show_img);
					if (i <= images.size() - 1) {
						imageView.setVisibility(View.VISIBLE);
						ImageLoader.displayImage(images.get(i).getPhotoUrl(),
								imageView, R.drawable.default_show_img);
					} else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
				// The Show is stored on the grid as its tag so code reading the layout can reach
				// the entry.
				imagesLayout.setTag(show);
			}
		}

		// The total count badge appears only when there are more pictures than the three slots can
		// show, e.g. "5" for five images.
		if (images != null && images.size() > 3) {
			imageCountLayout.setVisibility(View.VISIBLE);
			imageCountText.setText(images.size() + "");
		} else {
			imageCountLayout.setVisibility(View.GONE);
		}

		followButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 12 is sent only when the list mode is 2 and the author is the logged-in
				// user; every other follow tap sends 3.
				if (action == 2
						&& (show.getUserId() == UserSession.getInstance().getUserId()))
					mActionListener.onAction(v, position, show, 12);
				else
					mActionListener.onAction(v, position, show, 3);
			}
		});

		String comments = "";

		// Types 2, 1 and other non-advert types all take the topic name as the trailing clickable
		// text and differ only in whether the video icon is shown.
		if (show.getType() == 2) {
			videoIcon.setVisibility(View.VISIBLE);
			comments = show.getTopicName();
			setAdMode(false);
		} else if (show.getType() == 1) {
			videoIcon.setVisibility(View.GONE);
			comments = show.getTopicName(); // 接力秀评论放置的地方
			setAdMode(false);
		} else if (show.getType() == 10) {
			setAdMode(true);
			contentText.setText(show.getContent());
			if (show.getMediaType() == 2) {
				videoIcon.setVisibility(View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
			}
			// Adverts return here with plain content text, so the user name, time, counters,
			// follow button, city, badges and labels below are not rebound for type 10.
			return;
		} else {
			videoIcon.setVisibility(View.GONE);
			comments = show.getTopicName(); // 拍客秀评论放置的地方
			setAdMode(false);
		}
		userNameText.setText(show.getUserName());
		timeText.setText(show.getTime());

		StringBuilder builder = new StringBuilder();

		boolean isPinned = false;

		// A show is pinned only when topType matches the list mode: 1 for mode 0, 2 for mode 1;
		// other modes never show the badge.
		if (action == 0) {
			if (show.getTopType() == 1) {
				isPinned = true;
			}
		} else if (action == 1) {
			if (show.getTopType() == 2) {
				isPinned = true;
			}
		}

		if (isPinned) {
			// The span offsets below depend on these literals. This prefix is 5 chars, and its
			// badge covers 0..4. The essence badge starts at essenceBadgeStart = 5 and covers its first 4
			// chars. Changing either text means changing those numbers.
			builder.append(" 置顶  ");
		}

		if (show.getEssence() == 1) {
			builder.append(" 精华   ");
		}
		builder.append(show.getContent());

		// Whitespace-only topic names count as absent, so no trailing link is appended.
		boolean hasComments = comments != null && comments.trim().length() > 0;

		if (hasComments) {
			builder.append(" " + comments);
		}

		String contentString = builder.toString();

		SpannableStringBuilder spannBuilder;

		// Emoji replacement is attempted only when both bracket characters appear somewhere in the
		// text.
		if (contentString.contains("[") && contentString.contains("]")) {
			spannBuilder = buildFaceText(contentText,
					contentString);
		} else {
			spannBuilder = new SpannableStringBuilder(contentString);
		}

		// Stays 0 when not pinned, so the essence badge then starts at the first character.
		int essenceBadgeStart = 0;

		if (isPinned) {
			BackgroundColorSpan bgColorSpanPinned = new BackgroundColorSpan(
					getResources().getColor(R.color.color_red_btn));
			spannBuilder.setSpan(bgColorSpanPinned, 0, 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ForegroundColorSpan contentSpan = new ForegroundColorSpan(
					Color.WHITE);
			spannBuilder.setSpan(contentSpan, 0, 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			essenceBadgeStart = 5;
		}

		if (show.getEssence() == 1) {
			BackgroundColorSpan bgColorSpanEssence = new BackgroundColorSpan(
					getResources().getColor(R.color.color_yellow_btn));
			spannBuilder.setSpan(bgColorSpanEssence, essenceBadgeStart, essenceBadgeStart + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ForegroundColorSpan contentSpan = new ForegroundColorSpan(
					Color.WHITE);
			spannBuilder.setSpan(contentSpan, essenceBadgeStart, essenceBadgeStart + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		if (hasComments) {
			ClickableSpan contentCommentSpan = new ClickableSpan() {
				public void onClick(View widget) {
					mActionListener.onAction(widget, position, show, 6);
				}

				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.color_red_btn));
					ds.setUnderlineText(false);
				}
			};
			// The topic name was appended last, so its span runs from length minus its length to
			// the end. ImageSpans do not change the text length, so these offsets still hold after
			// emoji replacement. Example: content "hi" plus topic "T" gives "hi T", and the span
			// covers index 3 to 4.
			spannBuilder.setSpan(contentCommentSpan, contentString.length()
					- comments.length(), contentString.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps; it is set only
			// when a topic link exists.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		contentText.setText(spannBuilder);

		// 设置是否显示关注按钮
		if (show.getUserId() == UserSession.getInstance().getUserId()) {
			followButton.setVisibility(View.GONE);
		} else {
			if (show.getFollowStatus() == 1) {
				followButton.setVisibility(View.VISIBLE);
				followButton.setText("已关注");
				followButton.setTextColor(getResources().getColor(
						R.color.color_common_gray));
				followButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_border_gray_selector));
			} else {
				followButton.setVisibility(View.VISIBLE);
				followButton.setText("＋ 关注");
				followButton.setTextColor(getResources().getColor(
						R.color.color_main_red));
				followButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_border_gray_selector));
			}
		}
		// 赞 评论
		praiseCountText.setText(show.getPraiseCountShow());
		commentCountText.setText(show.getCommentCountShow());

		// The tag stores the drawable id that is shown, so the current praise state can be read
		// back from the icon.
		praiseIcon.setTag(show.getIfPraised() == 1 ? R.drawable.show_praise_press
				: R.drawable.show_praise);
		praiseIcon
				.setImageResource(show.getIfPraised() == 1 ? R.drawable.show_praise_press
						: R.drawable.show_praise);

		// 显示话题的城市
		if (show.getCity() != null && show.getCity().trim().length() > 0) {
			cityText.setVisibility(View.VISIBLE);
			cityText.setText("来自" + show.getCity().trim() + "舞友");
		} else {
			cityText.setVisibility(View.GONE);
		}

		ImageLoader
				.displayImage(show.getAvatarUrl(), headerImage, R.drawable.default_user_icon);
		// The badge area shows one thing at most: a contract icon for identity containing "#1#",
		// otherwise an expert icon for "#2#", otherwise the level text if one is present,
		// otherwise nothing.
		if (StringUtils.isEmpty(show.getIdentity())
				&& StringUtils.isEmpty(show.getUserLevel())) {
			contractIcon.setVisibility(View.GONE);
			userLevelText.setVisibility(View.GONE);
		} else {
			if (show.getIdentity() != null && show.getIdentity().contains("#1#")) {
				contractIcon.setVisibility(View.VISIBLE);
				contractIcon.setImageResource(R.drawable.contractuser_img);
				userLevelText.setVisibility(View.GONE);
			} else if (show.getIdentity() != null && show.getIdentity().contains("#2#")) {
				contractIcon.setVisibility(View.VISIBLE);
				contractIcon.setImageResource(R.drawable.showexpert_img);
				userLevelText.setVisibility(View.GONE);
			} else {
				if (!StringUtils.isEmpty(show.getUserLevel())) {
					contractIcon.setVisibility(View.GONE);
					userLevelText.setVisibility(View.VISIBLE);
					userLevelText.setText(show.getUserLevel());
				} else {
					contractIcon.setVisibility(View.GONE);
					userLevelText.setVisibility(View.GONE);
				}
			}
		}

		// 显示点赞引导
		if (show.getShowPraiseGuide() == 1) {
			praiseGuideLayout.setVisibility(View.VISIBLE);
		} else {
			praiseGuideLayout.setVisibility(View.GONE);
		}

		// Dismissing the praise guide only hides it in this view; the next bind shows it again if
		// the show still asks for it.
		noRemindText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				praiseGuideLayout.setVisibility(View.GONE);
			}
		});

		// Labels are rebuilt last; mActionListener is passed along, but label taps start
		// LabelDetailActivity directly.
		addLabels(show.getLabels(), show, mActionListener);

	}

	/**
	 * Shared callback for list rows. data is the bound entity (a Show here, other entity types
	 * elsewhere), and action is the numeric code chosen by the caller.
	 */
	public interface ActionListener {
		public void onAction(View v, int position, Object data, int action);
	}

	/**
	 * Replaces every [token] with an ImageSpan decoded from assets face/png/, looked up in
	 * EmojiImageMap.emojiMap with the key including its brackets. The match is non-greedy and
	 * allows no whitespace inside the brackets. If opening the asset throws IOException, the token
	 * stays as plain text.
	 */
	private SpannableStringBuilder buildFaceText(TextView text, String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		// 将 [xxx] 形式的表情标记替换为 assets 中的表情图片
		Pattern emotion_pattern = Pattern.compile("\\[(\\S+?)\\]");
		Matcher matcher = emotion_pattern.matcher(content);
		while (matcher.find()) {
			String key = matcher.group();
			String value = (String) EmojiImageMap.emojiMap
					.get(key);
			Bitmap emotion_bm;

			// The decoded bitmap covers the whole bracketed token, so the visible text is replaced
			// while the underlying characters and their offsets stay unchanged.
			try {
				emotion_bm = BitmapFactory.decodeStream(context.getAssets()
						.open("face/png/" + value));
				ImageSpan icon = new ImageSpan(context, emotion_bm);

				builder.setSpan(icon, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder;
	}

}
