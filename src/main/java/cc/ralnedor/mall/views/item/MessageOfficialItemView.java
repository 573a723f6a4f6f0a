/*
 * Renders one row of the official-account message thread, choosing its layout at construction from
 * viewType: 1 inflates the right-hand item and any other value inflates the left-hand one.
 * initViews looks up the child views once. The type3 and type4 views are looked up only for the
 * left layout, while the time, avatar, type1 and type2 views are shared by both layouts. setData
 * then shows the section that matches the message type and hides the others, so it must run after
 * construction and can run again to rebind the same view to another message.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.PictureSeeActivity;
import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;

import java.util.ArrayList;

public class MessageOfficialItemView extends RelativeLayout {
	private Context context;
	/**
	 * 1 selects the right-hand layout. The value is fixed at construction and decides both which
	 * child views are looked up and which branch setData takes.
	 */
	private int viewType;
	private ImageView userImg;
	private TextView timeText;
	private RelativeLayout type1Layout;//文本信息
	private TextView type1Content;
	private RelativeLayout type2Layout;//图片信息
	private ImageView type2Img;
	private RelativeLayout type3Layout;
	private TextView type3Content;
	private ImageView type3Img;
	private RelativeLayout type3DetailLayout;
	private RelativeLayout type4Layout;
	private TextView type4Content;
	private ImageView type4Img;
	private RelativeLayout type1DetailLayout;
	
	public MessageOfficialItemView(Context context, int viewType) {
		super(context);
		this.context = context;
		this.viewType = viewType;
		initViews();
	}
	
	private void initViews() {
		if(viewType == 1) {
			RelativeLayout.inflate(getContext(), R.layout.message_official_list_rightitem, this);
		} else {
			RelativeLayout.inflate(getContext(), R.layout.message_official_list_leftitem, this);
			
			// These views exist only in the left layout, so under viewType 1 their fields stay
			// null and setData handles only message types 1 and 2 there.
			type4Layout = (RelativeLayout) findViewById(R.id.type4_layout);
			type3Layout = (RelativeLayout) findViewById(R.id.type3_layout);
			type4Content = (TextView) findViewById(R.id.type4_content);
			type3Content = (TextView) findViewById(R.id.type3_content);
			type1DetailLayout = (RelativeLayout) findViewById(R.id.type1_detail_layout);
			type3DetailLayout = (RelativeLayout) findViewById(R.id.type3_detail_layout);
			type4Img = (ImageView) findViewById(R.id.type4_img);
			type3Img = (ImageView) findViewById(R.id.type3_img);
		}

		//公用部分
		timeText = (TextView) findViewById(R.id.letterdetail_item_time);
		userImg = (ImageView) findViewById(R.id.letterdetail_item_userImg);
		
		type1Layout = (RelativeLayout) findViewById(R.id.type1_layout);
		type1Content = (TextView) findViewById(R.id.type1_content);
		type2Layout = (RelativeLayout) findViewById(R.id.type2_layout);
		type2Img = (ImageView) findViewById(R.id.type2_img);
	}
	
	public void setData(final ChatMessageInfo info, int position) {
		// The time is set first for every message type; in the left layout, type 0 overwrites it
		// further down.
		timeText.setText(info.getMsgTime());
		
		// Each branch sets the visibility of every section it owns, so rebinding a view to another
		// message leaves only the current type's section showing.
		if(viewType == 1) {
			int type = info.getMsgType();
			if(type == 1) {
				userImg.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.VISIBLE);
				type2Layout.setVisibility(View.GONE);
				
				ImageLoader.displayImage(info.getFigureUrl(), userImg, R.drawable.default_user_icon);
				type1Content.setText(info.getContent());
				// Runs after setText so that the newly set content is what gets linkified.
				TextUtil.linkifyTextView(context, type1Content);
				
			} else if (type == 2) {
				userImg.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.VISIBLE);
				
				ImageLoader.displayImage(info.getFigureUrl(), userImg, R.drawable.default_user_icon);
				ImageLoader.displayImage(info.getImageUrl(), type2Img, R.drawable.default_user_icon);
				// A non-blank jump URL takes precedence over the image viewer. Otherwise the
				// single image opens in PictureSeeActivity as a one-element list starting at index
				// 0.
				type2Img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(TextUtil.isNotBlank(info.getJumpUrl())) {
							UrlUtil.openUrl(context, info.getJumpUrl(), 0);
						} else {
							ArrayList<String> list = new ArrayList<String>();
							list.add(info.getImageUrl());
							
							Intent intent = new Intent(context, PictureSeeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("photoStrings", list);
							bundle.putInt("position", 0);
							bundle.putInt("photoType", 1);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
						
					}
				});
			}
		} else {
			int type = info.getMsgType();
			if(type == 1) {
				userImg.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.VISIBLE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.GONE);
				
				ImageLoader.displayImage(info.getFigureUrl(), userImg, R.drawable.default_user_icon);
				type1Content.setText(info.getContent());
				TextUtil.linkifyTextView(context, type1Content);
				
				// The detail marker and the click handler appear only when a jump URL is set.
				// Otherwise the listener is set to null, so a handler from a previously bound
				// message cannot fire on this one.
				if(!TextUtil.isBlank(info.getJumpUrl())) {
					type1DetailLayout.setVisibility(View.VISIBLE);
					
					type1Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UrlUtil.openUrl(context, info.getJumpUrl(), 0);
						}
					});
				} else {
					type1DetailLayout.setVisibility(View.GONE);
					type1Layout.setOnClickListener(null);
				}
				
			} else if (type == 2) {
				userImg.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.VISIBLE);
				
				ImageLoader.displayImage(info.getFigureUrl(), userImg, R.drawable.default_user_icon);
				ImageLoader.displayImage(info.getImageUrl(), type2Img, R.drawable.default_user_icon);
				type2Img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(TextUtil.isNotBlank(info.getJumpUrl())) {
							UrlUtil.openUrl(context, info.getJumpUrl(), 0);
						} else {
							ArrayList<String> list = new ArrayList<String>();
							list.add(info.getImageUrl());
							
							Intent intent = new Intent(context, PictureSeeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("photoStrings", list);
							bundle.putInt("position", 0);
							bundle.putInt("photoType", 1);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
						
					}
				});
			} else if (type == 3) {
				userImg.setVisibility(View.VISIBLE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.VISIBLE);
				type2Layout.setVisibility(View.GONE);
				
				ImageLoader.displayImage(info.getFigureUrl(), userImg, R.drawable.default_user_icon);
				ImageLoader.displayImage(info.getImageUrl(), type3Img, R.drawable.default_user_icon);
				type3Content.setText(info.getContent());
				// The handler reads the jump URL from the captured message again when tapped and
				// returns early if it is blank.
				if(!TextUtil.isBlank(info.getJumpUrl())) {
					type3DetailLayout.setVisibility(View.VISIBLE);
					
					type3Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(TextUtil.isBlank(info.getJumpUrl())) {
								return;
							}
							UrlUtil.openUrl(context, info.getJumpUrl(), 0);
						}							
					});
				} else {
					type3DetailLayout.setVisibility(View.GONE);
					// Clearing the listener keeps a tap on a type 3 message without a jump URL
					// from running a handler left by an earlier bind.
					type3Layout.setOnClickListener(null);
				}
			} else if (type == 4) {
				// Type 4 has no avatar. Tapping its image opens the jump URL when one is set and
				// otherwise does nothing.
				userImg.setVisibility(View.GONE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.VISIBLE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.GONE);
				
				type4Content.setText(info.getContent());
				ImageLoader.displayImage(info.getImageUrl(), type4Img, R.drawable.default_user_icon);
				type4Img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TextUtil.isBlank(info.getJumpUrl())) {
							UrlUtil.openUrl(context, info.getJumpUrl(), 0);
						}
					}
				});
			} else if (type == 0) {
				// Type 0 hides the avatar and every content section, and it reuses the time line
				// for a fixed waiting notice instead of a timestamp.
				userImg.setVisibility(View.GONE);
				type1Layout.setVisibility(View.GONE);
				type4Layout.setVisibility(View.GONE);
				type3Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.GONE);
				timeText.setText("我们将尽快回复您的留言，请耐心等待!");
			}
		}
	}
}
