/*
 * Shows one label's detail page. A header with the label's image, name, folding description and
 * follow button sits above a tabbed pager, and a sort dropdown keeps its choice per tab. onCreate
 * reads labelName and referType from the intent, builds the views and the two-option sort
 * condition, then requests the label detail. onTaskResult sorts each response by its request path
 * into binding the label, updating the follow state or opening the share screen. The follow button
 * turning visible marks a loaded label and gates the analytics page calls. The back key and the
 * back button both return the label to the caller.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ConditionAdapter;
import cc.ralnedor.mall.adapter.MagicHeaderViewPagerAdapter;
import cc.ralnedor.mall.entity.label.Label;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.video.VideoCondition;
import cc.ralnedor.mall.entity.video.VideoConditionValue;
import cc.ralnedor.mall.fragments.label.LabelBaseFragment;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LabelDetailParam;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.result.LabelDetailResult;
import cc.ralnedor.mall.result.LabelFollowResult;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FlowerDialog;
import cc.ralnedor.mall.views.FolderTextView;
import cc.ralnedor.mall.views.MagicHeaderCustomViewPager;
import cc.ralnedor.mall.views.NonScrollListView;
import cc.ralnedor.mall.views.PagerSlidingTabStripView;

import com.culiu.mhvp.core.c;

import java.util.ArrayList;

public class LabelDetailActivity extends BaseActivity {

	private ImageButton backButton;
	private MagicHeaderCustomViewPager viewPager;
	private MagicHeaderViewPagerAdapter pagerAdapter;
	private ViewGroup tabsView;
	private PagerSlidingTabStripView tabStrip;

	private ConditionAdapter conditionAdapter;
	private NonScrollListView conditionList = null;
	private LinearLayout conditionLayout;
	private TextView conditionText;
	private RelativeLayout rootLayout;
	private RelativeLayout progressLayout;

	private Button followButton;
	private LinearLayout shareLayout;

	private ImageView headerImage;
	private TextView headerName;
	private FolderTextView descText;

	// 全文对话框
	private FlowerDialog fullTextDialog;

	/**
	 * Sent in both the detail and follow requests; onCreate replaces it with the intent extra, and
	 * getStringExtra returns null when that extra is absent.
	 */
	private String labelName = "";
	/**
	 * Defaults to 0 when the extra is missing; sent with the detail request and used in bindLabel
	 * to pick the starting tab: 3 selects the 视频 tab, 4 or 5 the 文章 tab.
	 */
	private int referType;
	/**
	 * Stays null until a detail response carries a label; the refresh-end callback re-requests the
	 * detail while it is null, and follow and share read its id.
	 */
	private Label label;

	private VideoCondition condition;
	private int currentPage; // 当前页
	/**
	 * Three slots because bindLabel sets at most three tab titles; each value is a row position in
	 * the condition list, 0 for 时间排序 and 1 for 热度排序.
	 */
	private int[] sortIndexes = { 0, 0, 0 }; // 保存每个标签页的排序选中索引，默认为0（即按时间排序）；下标为标签页索引

	// 是否已关注
	private int followStatus;
	private ShowShare shareInfo;
	/**
	 * Subtracted from the tab row's window position when placing the sort dropdown in onClick.
	 */
	private int statusBarHeight; // 状态栏的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_detail);
		ImagePicker.setTransparent(this);
		statusBarHeight = ImagePicker.getStatusBarHeight();

		Intent intent = getIntent();
		if (intent != null) {
			labelName = intent.getStringExtra("labelName");
			referType = intent.getIntExtra("referType", 0);
		}
		// initViews must run before initConditions, which sets the adapter on conditionList found
		// there; loadDetail comes last because its response binds into the header views.
		initViews();
		initConditions();
		loadDetail();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.label_detail_layout);
		if (progressLayout == null) {
			progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}

		// -1 is MATCH_PARENT for both width and height, so the progress overlay covers the whole
		// root layout.
		rootLayout.addView(progressLayout, -1, -1);
		backButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		// 布局 //
		viewPager = new MagicHeaderCustomViewPager(this) {
			@Override
			protected void initTabsArea(LinearLayout contentView) {
				tabsView = (ViewGroup) LayoutInflater.from(LabelDetailActivity.this).inflate(R.layout.label_detail_tab,
						null);
				LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						c.a(LabelDetailActivity.this, 48));
				contentView.addView(tabsView, titleLayoutParams);
				// This local shadows the field of the same name; clicks on it reach onClick as
				// tabs_conditionLayout, which toggles the dropdown.
				LinearLayout conditionLayout = (LinearLayout) tabsView.findViewById(R.id.tabs_conditionLayout);
				conditionLayout.setOnClickListener(LabelDetailActivity.this);
				conditionText = (TextView) tabsView.findViewById(R.id.label_detail_condition_text);
				tabStrip = (PagerSlidingTabStripView) tabsView.findViewById(R.id.label_detail_tabs);
				tabStrip.setUnderlineHeight(0);
				tabStrip.setIndicatorColorResource(R.color.color_main_red);
				tabStrip.setIndicatorHeight(5);
				tabStrip.setDividerPadding(0);
				tabStrip.setDividerColorResource(R.color.transparent);
				setTabsArea(tabsView);
				setPagerSlidingTabStrip(tabStrip);
			}
		};
		conditionList = (NonScrollListView) findViewById(R.id.label_detail_condition_listView);
		LinearLayout parent = (LinearLayout) findViewById(R.id.mhvp_parent);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		conditionLayout = (LinearLayout) findViewById(R.id.label_detail_condition_layout);
		conditionLayout.setOnClickListener(this);
		parent.addView(viewPager, params);
		// Action 0 shows the progress overlay. Action 1 hides it and requests the detail again if
		// no label was bound yet, so a failed first load retries at the end of the next refresh.
		// Other actions are ignored.
		pagerAdapter = new MagicHeaderViewPagerAdapter(getSupportFragmentManager(), new LabelBaseFragment.OnRefreshListener() {

			@Override
			public void onRefresh(int action, int position) {
				switch (action) {
				case 0:
					Log.d("test", "下拉刷新开始回调");
					progressLayout.setVisibility(View.VISIBLE);
					break;
				case 1:
					Log.d("test", "下拉刷新结束回调");
					progressLayout.setVisibility(View.GONE);
					if (label == null) {
						loadDetail();
					}
					break;
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Ends analytics for the old page before currentPage is overwritten; reversing
				// these steps would end the wrong page.
				AnalyticsHelper.getInstance().onPageEnd(LabelDetailActivity.this.getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
				AnalyticsHelper.getInstance().onPageStart(LabelDetailActivity.this.getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[position]);
				currentPage = position;
				if (condition != null) {
					// Restores the tab's own sort choice, e.g. tab 1 with sortIndexes[1] = 1 shows
					// 热度排序 and marks row "1" selected.
					conditionText.setText(condition.getVideoConditionValues().get(sortIndexes[currentPage]).getName());
					condition.setSelectedValue("" + sortIndexes[currentPage]);
					conditionAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		initHeader();
	}

	private void initHeader() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.label_detail_header, null);
		headerImage = (ImageView) headerView.findViewById(R.id.label_detail_header_img);
		headerName = (TextView) headerView.findViewById(R.id.label_detail_header_name);
		descText = (FolderTextView) headerView.findViewById(R.id.label_detail_header_desc);
		followButton = (Button) headerView.findViewById(R.id.label_detail_add);
		followButton.setOnClickListener(this);
		// The header sits above the tabs area inside the pager.
		viewPager.addHeaderView(headerView);
	}

	private void initConditions() {
		condition = new VideoCondition();
		condition.setParamName("0");
		condition.setName("排序");
		condition.setSelectedValue("0");
		final ArrayList<VideoConditionValue> values = new ArrayList<VideoConditionValue>();
		VideoConditionValue value1 = new VideoConditionValue();
		value1.setValue("0");
		value1.setName("时间排序");
		values.add(value1);

		VideoConditionValue value2 = new VideoConditionValue();
		value2.setValue("1");
		value2.setName("热度排序");
		values.add(value2);
		condition.setVideoConditionValues(values);
		conditionAdapter = new ConditionAdapter(this, condition, 0);
		conditionList.setAdapter(conditionAdapter);
		// Records the chosen row for the current tab, closes the dropdown at once with no fade,
		// re-enables pager scrolling and passes the new sort to the adapter. The overlay it shows
		// is hidden by the refresh callback's action 1.
		conditionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortIndexes[currentPage] = position;
				// Stored as the position in string form, matching the values "0" and "1" given
				// above.
				condition.setSelectedValue("" + position);
				conditionAdapter.notifyDataSetChanged();
				conditionLayout.setVisibility(View.GONE);
				conditionText.setText(values.get(position).getName());
				pagerAdapter.setScrollEnabled(true);
				pagerAdapter.setSortType(currentPage, position);
				progressLayout.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Builds the detail request from user id, referType and labelName; the path given to
	 * sendRequest is the one onTaskResult later switches on.
	 */
	private void loadDetail() {
		LabelDetailParam param = new LabelDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setReferType(referType);
		param.setLabelName(labelName);
		String param_str = param.toJson().toString();

		sendRequest(param_str, "label/detail.json");
	}

	private void requestFollow(int followStatus) {
		// Example: followStatus 1 sends followType 0, to unfollow; 0 or any other value sends 1,
		// to follow.
		int followType = followStatus == 1 ? 0 : 1; // 已关注时取消关注，否则请求关注
		LabelDetailParam param = new LabelDetailParam();
		param.setLabelName(labelName);
		// label.getId() needs a bound label.
		param.setLabelId(label.getId());
		param.setFollowType(followType);
		param.setUserId(UserSession.getInstance().getUserId());
		String param_str = param.toJson().toString();

		sendRequest(param_str, "label/userfollow.json");

	}

	private void requestShare(int type, int resourceId) {

		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(resourceId);
		param.setResourceType(type);
		param.setResourcePosition(8);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), "common/getshareinfo.json");
		// The toast shows as soon as the request is sent, before any reply.
		showToast("正在获取分享信息，请稍后...");
	}

	@Override
	protected void onTaskResult(NetRequest apiResponse) {
		// Responses without a result are dropped with no message.
		if (apiResponse.result == null) {
			return;
		}
		// The string switch matches by equals, so each case must equal the path passed to
		// sendRequest exactly.
		switch (apiResponse.extraPath) {
		case "label/detail.json":
			LabelDetailResult result = (LabelDetailResult) apiResponse.result;
			if (result.bStatus.code == 0) {
				bindLabel(result);
			} else {
				Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			}
			break;
		case "label/userfollow.json":
			LabelFollowResult followResult = (LabelFollowResult) apiResponse.result;
			if (followResult.bStatus.code == 0) {
				// Takes isFollow from the server instead of flipping the local value; the status
				// message is toasted on success and failure alike.
				followStatus = followResult.isFollow;
				if (followStatus == 1) {
					followButton.setText("已关注");
					followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
				} else {
					followButton.setText("+ 关注");
					followButton.setTextColor(getResources().getColor(R.color.color_main_red));
				}
				// Keeps the label's own flag in step, so the label handed back on exit carries the
				// new state.
				label.setIfFollow(followStatus);
			}
			Toast.makeText(this, followResult.bStatus.message, Toast.LENGTH_SHORT).show();

			break;
		case "common/getshareinfo.json":
			ShareResult shareResult = (ShareResult) apiResponse.result;
			ShowShare showShare = shareResult.showShare;
			// With share info present, the share screen gets title, image, content and URL extras;
			// otherwise the server's status message is toasted.
			if (showShare != null) {
				Intent i = new Intent(LabelDetailActivity.this, UmengShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shareTitle", showShare.getTitle());
				bundle.putString("shareImg", showShare.getImg());
				bundle.putString("shareContent", showShare.getContent());
				bundle.putString("shareUrl", showShare.getUrl());
				i.putExtras(bundle);
				startActivity(i);
			} else {
				showToast(shareResult.bStatus.message);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void bindLabel(LabelDetailResult result) {
		// With no label in the result nothing is bound and label stays null, so the refresh-end
		// callback will request again.
		if (result.label != null) {
			label = result.label;

			if (label.getShowShare() != null) {
				shareLayout.setVisibility(View.VISIBLE);
				shareInfo = label.getShowShare();
			}

			// 填充关注状态
			followStatus = result.ifFollow;
			if (followStatus == 1) {
				followButton.setText("已关注");
				followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
			} else {
				followButton.setText("+ 关注");
				followButton.setTextColor(getResources().getColor(R.color.color_main_red));
			}
			// Counts the titles set below; the referType jump at the end depends on it.
			int tabCount = 0;

			// 填充头部信息和tab
			ImageLoader.displayImage(label.getLabelImg(), headerImage, R.drawable.label_default);
			headerName.setText("#" + label.getLabelName() + "#");
			if (StringUtils.isEmpty(label.getLabelDesc())) {
				descText.setText("简介:"+"  无");
			} else {
				descText.setText("简介:" + "  "+label.getLabelDesc());
			}
			descText.setOnSpanClickListener(new FolderTextView.OnSpanClickListener() {

				@Override
				public void onSpanClick() {
					fullTextDialog = new FlowerDialog(LabelDetailActivity.this, R.style.FlowerWindowDialog, 1,
							descText.getFullText(), new FlowerDialog.DialogListener() {

								@Override
								public void onButtonClick(int buttonId) {
									switch (buttonId) {
									case 1:
										fullTextDialog.dismiss();
										break;

									default:
										break;
									}

								}
							});
					fullTextDialog.show();
				}
			});
			// Tabs follow the order 舞友秀, 文章, 视频, each kept only if its count is positive. Example:
			// showCount 0, articleCount 5, videoCount 0 gives {"文章"} and tabCount 1. When all
			// three counts are zero, all three tabs are shown.
			if (label.getShowCount() > 0) { // 有舞友秀tab
				if (label.getArticleCount() > 0 && label.getVideoCount() > 0) {
					CharSequence[] data = {"舞友秀", "文章", "视频"};
					pagerAdapter.setTitles(data);
					tabCount = 3;
				} else if (label.getArticleCount() > 0 && label.getVideoCount() <= 0) {
					CharSequence[] data = {"舞友秀", "文章"};
					pagerAdapter.setTitles(data);
					tabCount = 2;
				} else if (label.getArticleCount() <= 0 && label.getVideoCount() > 0) {
					CharSequence[] data = {"舞友秀", "视频"};
					pagerAdapter.setTitles(data);
					tabCount = 2;
				} else {
					CharSequence[] data = {"舞友秀"};
					pagerAdapter.setTitles(data);
					tabCount = 1;
				}
			} else if (label.getArticleCount() > 0 && label.getVideoCount() > 0) { // 文章、视频两个tab
				CharSequence[] data = {"文章", "视频"};
				pagerAdapter.setTitles(data);
				tabCount = 2;
			} else if (label.getArticleCount() > 0 && label.getVideoCount() <= 0) { // 只有文章tab
				CharSequence[] data = {"文章"};
				pagerAdapter.setTitles(data);
				tabCount = 1;
			} else if (label.getArticleCount() <= 0 && label.getVideoCount() > 0) { // 只有视频tab
				CharSequence[] data = { "视频"};
				pagerAdapter.setTitles(data);
				tabCount = 1;
			} else {
				CharSequence[] data = {"舞友秀", "文章", "视频" };
				pagerAdapter.setTitles(data);
				tabCount = 3;
			}
			// The adapter gets the label id and name before it is attached to the pager.
			pagerAdapter.setLabel(label.getId(),label.getLabelName());
			viewPager.setPagerAdapter(pagerAdapter);
			// 首次加载成功时，开始统计页面
			if (followButton.getVisibility() == View.GONE) {
				// The button is still hidden only on the first bind, so the page start is recorded
				// once; later binds skip it.
				AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
			}
			// From here on the visible button is the loaded flag that onResume and onPause check
			// before reading the tab titles.
			followButton.setVisibility(View.VISIBLE);
			// 根据referType,选择定位到哪个标签页
			if (tabCount == 3) {
				// With three tabs the order is fixed, so index 2 is 视频 and index 1 is 文章; other
				// referTypes keep the current item.
				if (referType == 3) {
					viewPager.setCurrentItem(2); // 将视频标签页设为当前标签页
				} else if (referType == 4 || referType == 5) {
					viewPager.setCurrentItem(1); // 将文章标签页设为当前标签页
				}
			} else if (tabCount == 2) {
				// The second of two tabs is 视频 or 文章 only when that tab exists.
				CharSequence second = pagerAdapter.getTitles()[1];
				// Example: titles {"舞友秀", "文章"} with referType 3 fail the check and the pager
				// stays on the first tab.
				if (referType == 3 && "视频".equals(second)) {
					viewPager.setCurrentItem(1);
				} else if ((referType == 4 || referType == 5) && "文章".equals(second)) {
					viewPager.setCurrentItem(1);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Returns the label under "show" inside "bundle", with btype 1 and RESULT_OK; the
			// label is null if no detail was ever bound.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("show", label);
			bundle.putInt("btype", 1);
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.share_layout:
			// shareLayout is made visible in bindLabel only when the label has share info; 8 is
			// passed on as the resource type.
			requestShare(8, label.getId());
			break;
		case R.id.tabs_conditionLayout:
			if (conditionLayout.getVisibility() == View.VISIBLE) {
				// An open dropdown is closed by the background click, which plays the fade-out.
				conditionLayout.performClick();
			} else {
				int[] location = new int[2];
				tabsView.getLocationInWindow(location);
				// Example: tab row top 600, status bar 50, row height 144 gives y = 694, so the
				// dropdown's top margin puts it just below the tab row.
				int y = location[1] - statusBarHeight + c.a(this, 48);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout.getLayoutParams();
				params.setMargins(0, y, 0, 0);
				conditionLayout.setLayoutParams(params);
				conditionLayout.setVisibility(View.VISIBLE);
				conditionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				// Pager scrolling stays off while the dropdown is open; the background click and a
				// row choice turn it back on.
				pagerAdapter.setScrollEnabled(false);
			}
			break;
		case R.id.label_detail_condition_layout:
			conditionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			// Hiding waits 300 ms so the fade-out can play; hiding at once would cut the animation
			// off.
			conditionLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					conditionLayout.setVisibility(View.GONE);
				}
			}, 300);
			pagerAdapter.setScrollEnabled(true);
			break;
		case R.id.label_detail_add:
			requestFollow(followStatus);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键与点击返回按钮的处理相同
	 */
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Reuses the back button path so the caller gets the same result; returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tab titles exist only after bindLabel, so the page start is recorded only once the
		// button is visible.
		if (followButton.getVisibility() == View.VISIBLE) { // 判断数据是否加载完成
			AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
		}
		AnalyticsHelper.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (followButton.getVisibility() == View.VISIBLE) { // 数据加载完成才有标签页
			// Same guard as onResume, ending the current tab's page with its title.
			AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName() + "_" + pagerAdapter.getTitles()[currentPage]);
		}
		AnalyticsHelper.getInstance().onPause(this);
	}
}
