/*
 * Shows one content type of one label as a paged pull-to-refresh list. onCreateView reads the
 * arguments set by newInstance, picks an adapter and sends the first request. load builds the
 * request from labelId, contentType, sortType and the shared start offset. onNetResult writes the
 * new page into shows or articles, keyed by the request path, then advances start from the
 * server's reply. When start is 0 at reply time, the list is replaced rather than extended, so
 * every path that resets start also reloads from the top.
 */
package cc.ralnedor.mall.fragments.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MediaPlayerActivity;
import cc.ralnedor.mall.activity.ShowDetailActivity;
import cc.ralnedor.mall.adapter.ShowListAdapter;
import cc.ralnedor.mall.entity.article.Article;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LabelDataListParam;
import cc.ralnedor.mall.result.ArticleLabelListResult;
import cc.ralnedor.mall.result.ShowListResult;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.item.ShowItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a label's page (LabelDetailActivity): its 舞友秀 or 视频 (show/listbylabel.json, type
 * 1 or 2) or its 文章 (article/listbylabel.json), paged, in the sort the tab bar picks. Each load
 * is reported to the OnRefreshListener: action 0 when it starts, 1 when it ends.
 */
public class LabelBaseFragment extends BaseFragment {

	public static final int TYPE_SHOW = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_ARTICLE = 3;
	/**
	 * Sent as the limit of every request.
	 */
	private static final int PAGE_SIZE = 10;

	public interface OnRefreshListener {
		void onRefresh(int action, int position);
	}

	private OnRefreshListener refreshListener;
	private int contentType;
	private int labelId;
	private int position;
	private int sortType;
	/**
	 * The offset for the next request, taken from each successful reply. At 0 the next reply
	 * replaces the list and last-item paging is held back.
	 */
	private int start;
	/**
	 * Goes false once a page comes back empty, which stops last-item paging until a reply brings
	 * items again.
	 */
	private boolean hasMore = true;

	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	/**
	 * Typed as Object because it is handed to ShowListAdapter. Both the show and the video tab
	 * fill it.
	 */
	private List<Object> shows = new ArrayList<Object>();
	private ArrayList<Article> articles = new ArrayList<Article>();

	/**
	 * The arguments are read back in onCreateView, so they have to be set before the view is
	 * built.
	 */
	public static LabelBaseFragment newInstance(int contentType, int labelId, int position) {
		LabelBaseFragment fragment = new LabelBaseFragment();
		Bundle args = new Bundle();
		args.putInt("contentType", contentType);
		args.putInt("labelId", labelId);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentType = arguments.getInt("contentType");
		labelId = arguments.getInt("labelId");
		position = arguments.getInt("position");
		View root = inflater.inflate(R.layout.label_base_fragment, container, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.label_base_listView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// articleAdapter is a field initializer, so it exists before this runs. Show and video
		// tabs share ShowListAdapter, and its item actions do nothing here; taps go through the
		// list's item click below.
		adapter = contentType == TYPE_ARTICLE ? articleAdapter : new ShowListAdapter(shows, 1, getActivity(), new ShowItemView.ActionListener() {
			@Override
			public void onAction(View v, int position, Object data, int action) {
			}
		});
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting start makes the reply replace the whole list instead of appending to
				// it.
				start = 0;
				load();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// start > 0 means a first page has arrived. Without it, reaching the end of an
				// empty list would request page 0 again.
				if (hasMore && start > 0) {
					load();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				openItem(parent.getItemAtPosition(pos));
			}
		});
		load();
		return root;
	}

	/**
	 * The item's class decides what opens. A Show of type 2 plays by videoId, any other Show opens
	 * its detail page with the Show itself, and anything else is ignored.
	 */
	private void openItem(Object item) {
		if (item instanceof Article) {
			UrlUtil.openUrl(getActivity(), ((Article) item).getJumpUrl(), 0);
		} else if (item instanceof Show && ((Show) item).getType() == 2) {
			Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
			intent.putExtra("videoId", ((Show) item).getVideoId());
			startActivity(intent);
		} else if (item instanceof Show) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("show", (Show) item);
			openActivity(ShowDetailActivity.class, bundle);
		}
	}

	/** A new sort reloads the first page. */
	public void setSortType(int sortType) {
		this.sortType = sortType;
		start = 0;
		// Before the view exists, only the sort is stored, and the first load in onCreateView then
		// uses it.
		if (listView != null) {
			load();
		}
	}

	/** While the sort list covers the pages, they don't scroll. */
	public void setScrollEnabled(boolean enabled) {
		if (listView != null) {
			// Only the inner ListView is disabled, so the pull-to-refresh wrapper keeps its own
			// state.
			listView.getRefreshableView().setEnabled(enabled);
		}
	}

	private void load() {
		if (refreshListener != null) {
			// Action 0 is sent before the request goes out; a matching action 1 follows from
			// onNetResult or onNonBlockingError.
			refreshListener.onRefresh(0, position);
		}
		LabelDataListParam param = new LabelDataListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setLabelId(labelId);
		param.setType(contentType);
		param.setSortType(sortType);
		param.setStart(start);
		param.setLimit(PAGE_SIZE);
		// The path picks both the endpoint and the branch of onNetResult that handles the reply.
		sendRequest(param.toJson().toString(), contentType == TYPE_ARTICLE ? "article/listbylabel.json" : "show/listbylabel.json");
	}

	@Override
	protected void onNetResult(NetRequest request) {
		if (request.result == null || getActivity() == null) {
			return;
		}
		// Read before start is overwritten below. Example: after a refresh start is 0, so the
		// reply clears the list; a reply setting start to 10 makes the next page send start 10.
		boolean firstPage = start == 0;
		switch (request.extraPath) {
			case "show/listbylabel.json":
				ShowListResult showResult = (ShowListResult) request.result;
				if (showResult.bStatus.code == 0) {
					if (firstPage) {
						shows.clear();
					}
					shows.addAll(showResult.showList);
					hasMore = showResult.showList.size() > 0;
					start = showResult.start;
				} else {
					// On error the list, start and hasMore stay as they were, so the same page can
					// be asked for again.
					showToast(showResult.bStatus.message);
				}
				break;
			case "article/listbylabel.json":
				ArticleLabelListResult articleResult = (ArticleLabelListResult) request.result;
				if (articleResult.bStatus.code == 0) {
					if (firstPage) {
						articles.clear();
					}
					articles.addAll(articleResult.articles);
					hasMore = articleResult.articles.size() > 0;
					start = articleResult.start;
				} else {
					showToast(articleResult.bStatus.message);
				}
				break;
			default:
				// An unknown path skips the redraw, the refresh completion and action 1.
				return;
		}
		adapter.notifyDataSetChanged();
		// Only a pull-started load shows the spinner, so loads from a sort change or paging have
		// nothing to complete.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (refreshListener != null) {
			refreshListener.onRefresh(1, position);
		}
	}

	@Override
	protected void onNonBlockingError(int reason, int flag) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (refreshListener != null) {
			refreshListener.onRefresh(1, position);
		}
	}

	private final BaseAdapter articleAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one, and rebinds every field because the row
			// may hold another article.
			View view = convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(R.layout.label_article_item, parent, false);
			Article article = articles.get(position);
			((TextView) view.findViewById(R.id.label_article_title)).setText(article.getTitle());
			((TextView) view.findViewById(R.id.label_article_info)).setText(
					article.getPublishTimeShow() + "  阅读 " + article.getReadCountShow());
			ImageLoader.displayImage(article.getCover(), (ImageView) view.findViewById(R.id.label_article_cover));
			return view;
		}
	};
}
