/*
 * Shows video categories as a grid of colored tiles. onCreate builds the views and requests
 * "video/dancetypes.json", and each pull-down on the scroll view repeats that request. A
 * successful, non-empty reply replaces the whole category list, while a failed one shows the
 * server message as a toast. Each tile's color comes from a fixed palette of 12, shifted by a
 * random offset chosen once per activity. Tapping a tile opens VideoListActivity for that
 * category.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.video.VideoClassify;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.mall.param.VideoClassifyParam;
import cc.ralnedor.mall.result.VideoClassifyResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.views.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoClassifyActivity extends BaseActivity {
	private List<VideoClassify> classifies = new ArrayList<>();
	private ClassifyAdapter adapter;
	private NonScrollGridView gridView;
	/**
	 * Chosen once in initViews in the range 0 to 11, so the palette shift stays the same across
	 * refreshes and scrolling within one activity instance.
	 */
	private int randomOffset;
	private PullToRefreshScrollView scrollView;
	private ImageButton backButton;
	/**
	 * Palette indexed by getView. Its length must stay 12 to match both the wrap-around arithmetic
	 * there and the range of randomOffset.
	 */
	private int[] colors = new int[] {-10040065, -214952, -29082, -12198494, -39322, -2392066, -7636482, -8867588, -9975118, -28820, -290079, -103335};
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_classfy);
		initViews();
		requestClassifies();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		gridView = (NonScrollGridView) findViewById(R.id.video_classify_gridView);
		adapter = new ClassifyAdapter();
		gridView.setAdapter(adapter);
		// Math.random returns a value in [0, 1), so the cast truncates to 0..11; for example, 0.95
		// * 12 = 11.4 becomes 11.
		randomOffset = (int) (Math.random() * 12);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.video_classify_scrollView);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestClassifies();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VideoClassifyActivity.this, VideoListActivity.class);
				intent.putExtra("type", 5);
				// Reads from classifies directly, because the adapter's getItem returns null. Grid
				// positions match list indexes one to one.
				intent.putExtra("keyword", classifies.get(position).getType() + "");
				intent.putExtra("title", classifies.get(position).getName());
				startActivity(intent);
			}
		});
	}

	private void requestClassifies() {
		VideoClassifyParam param = new VideoClassifyParam();
		param.setMediaType(1);
		sendRequest(param.toJson().toString(), "video/dancetypes.json");
	}

	@Override
	protected void onTaskResult(NetRequest response) {
		if (response.result != null) {
			switch (response.extraPath) {
				case "video/dancetypes.json" :
					VideoClassifyResult result = (VideoClassifyResult) response.result;
					// The pull indicator is stopped before the status is checked, so it ends on
					// failures as well as on successes.
					if (scrollView.isRefreshing()) {
						scrollView.onRefreshComplete();
					}
					if (result.bStatus.code == 0) {
						handleClassifies(result);
					} else {
                        Toast.makeText(VideoClassifyActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
				default:
					break;
			}
		}
	}

	private void handleClassifies(VideoClassifyResult result) {
		// An empty reply keeps the current categories.
		if (result != null && result.videoClassifyList.size() > 0) {
			// Clearing first makes a refresh replace the categories instead of adding duplicates
			// after them.
			classifies.clear();
			classifies.addAll(result.videoClassifyList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back :
				finish();
				break;
			default :
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onResume(VideoClassifyActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPause(this);
	}

	private class ClassifyAdapter extends BaseAdapter {
		/**
		 * This holder field is reused by every getView call and is only meaningful within the call
		 * that last set it.
		 */
		private ClassifyHolder holder;
		private GradientDrawable background;
		private ViewGroup.LayoutParams layoutParams;
		@Override
		public int getCount() {
			return classifies.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(VideoClassifyActivity.this).inflate(R.layout.video_classfy_item, null);
				holder = new ClassifyHolder();
				holder.typeText = (TextView) convertView.findViewById(R.id.video_classify_item_typeText);
				convertView.setTag(holder);
			} else {
				holder = (ClassifyHolder) convertView.getTag();
			}
			// Each tile's height is 0.3055 of the screen width; for example, a 1080 px wide screen
			// gives (int) 329.94 = 329 px.
			layoutParams = holder.typeText.getLayoutParams();
			layoutParams.height = (int) (ImagePicker.getScreenWidth() * 0.3055);
			holder.typeText.setLayoutParams(layoutParams);
			holder.typeText.setText(classifies.get(position).getName());
			// mutate gives this view its own drawable state, so setting the color does not repaint
			// other tiles that share the same background resource.
			background = (GradientDrawable) holder.typeText.getBackground().mutate();
			// wrap around the 12 colors starting from the random offset
			if (randomOffset + position >= 12) {
				// This equals (randomOffset + position) % 12 done with integer division; for
				// example, offset 7 and position 9 give 16 - 16/12*12 = 16 - 12 = 4.
				background.setColor(colors[(randomOffset + position) - (randomOffset + position)/12 * 12]);
			} else {
				background.setColor(colors[randomOffset + position]);
			}

			return convertView;
		}
	}

	private class ClassifyHolder {
		private TextView typeText;
	}
}
