/*
 * Lists the users who praised one show and lets the viewer follow them. requestPraises sends the
 * show id with the start and limit from the last successful page reply. Each reply's rows are
 * appended to praises, which ShowListAdapter reads with mode 0. A follow action in a row sends
 * uc/follow.json, and its reply updates ifFollow on every row for that user and redraws the list.
 */
package cc.ralnedor.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ShowListAdapter;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowPraiseListParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.ShowDetailPraiseListResult;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.item.ShowItemView;

import java.util.LinkedList;

/**
 * Everyone who praised a show (extra "showId"), paged by pulling up; each row can be followed.
 */
public class PraiseListActivity extends BaseActivity {

	/**
	 * Defaults to 0 when the extra is missing.
	 */
	private int showId;
	private int start;
	private int limit;
	/**
	 * Typed as Object to match ShowListAdapter; onAction and the follow reply cast each item to
	 * ShowDetailPraise.
	 */
	private LinkedList<Object> praises = new LinkedList<Object>();
	private ShowListAdapter adapter;
	private PullToRefreshListView refreshList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.praise_list);
		showId = getIntent().getIntExtra("showId", 0);

		findViewById(R.id.new_show_back).setOnClickListener(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.praise_list_view);
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPraises();
			}
		});
		adapter = new ShowListAdapter(praises, 0, this, new ShowItemView.ActionListener() {
			@Override
			public void onAction(View v, int position, Object data, int action) {
				ShowDetailPraise praise = (ShowDetailPraise) data;
				// Action 8 follows the row's user, after asking logged-out users to log in first;
				// from is sent as 2.
				if (8 == action) { // 关注
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().startLogin(PraiseListActivity.this, "登录才能关注哦", -1);
					} else {
						UserFollowParam param = new UserFollowParam();
						param.setUserId(UserSession.getInstance().getUserId());
						param.setFollowUId(praise.getUserId());
						param.setFrom(2);
						sendRequest(param.toJson().toString(), "uc/follow.json");
					}
				} else if (7 == action) { // 用户主页
					// Action 7 shows the row's zone URL as a toast.
					ToastUtils.show(PraiseListActivity.this, praise.getZoneUrl(), Toast.LENGTH_SHORT);
				}
			}
		});
		refreshList.setAdapter(adapter);
		requestPraises();
	}

	private void requestPraises() {
		ShowPraiseListParam param = new ShowPraiseListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setShowId(showId);
		param.setStart(start);
		param.setLimit(limit);
		sendRequest(param.toJson().toString(), "show/getPraiseList.json");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_show_back) {
			finish();
		}
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// Ends the pull indicator for every reply, including follow replies.
		refreshList.onRefreshComplete();
		if (task.result == null) {
			return;
		}
		switch (task.extraPath) {
			case "show/getPraiseList.json":
				ShowDetailPraiseListResult result = (ShowDetailPraiseListResult) task.result;
				if (result.bStatus.code == 0) {
					// start and limit come back for the next page
					start = result.start;
					limit = result.limit;
					praises.addAll(result.showDetailPraises);
					adapter.notifyDataSetChanged();
				} else {
					showToast(result.bStatus.message);
				}
				break;
			case "uc/follow.json":
				UserFollowResult followResult = (UserFollowResult) task.result;
				// Any non-blank server message is shown, whether the follow succeeded or not.
				if (followResult.bStatus.message != null && followResult.bStatus.message.trim().length() > 0) {
					showToast(followResult.bStatus.message);
				}
				// Only a positive followUId updates rows. followType 1 marks them as followed and
				// any other value as not followed, on every row for that user, e.g. someone listed
				// twice.
				if (followResult.followUId > 0) {
					for (Object item : praises) {
						ShowDetailPraise praise = (ShowDetailPraise) item;
						if (praise.getUserId() == followResult.followUId) {
							praise.setIfFollow(followResult.followType == 1 ? 1 : 0);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}
}
