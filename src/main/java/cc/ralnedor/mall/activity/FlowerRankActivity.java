/*
 * Shows a paged ranking of users who gave flowers to one resource, with medal images for the top
 * three. The resource and record type come from the launching Intent. start and limit hold the
 * paging cursor: requestRank sends their current values, and showRank stores the values the server
 * returns for the next request. Pulling down resets the cursor and replaces the list. Scrolling to
 * the last row requests the next page, which is appended. The inner RankAdapter reads flowerRanks
 * directly, and each change to that list is followed by notifyDataSetChanged.
 */
package cc.ralnedor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.flower.FlowerRank;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.param.FlowerRankParam;
import cc.ralnedor.mall.result.FlowerRankResult;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ToastUtils;

import java.util.ArrayList;

public class FlowerRankActivity extends BaseActivity
{
	private ImageButton backButton;
	private PullToRefreshListView rankList;
	private RankAdapter adapter;
	private int resourceId;
	private int flowerRecordType;
	/**
	 * Paging cursor copied from each response; 0 for both means a first-page request.
	 */
	private int start;
	private int limit;
	/**
	 * Read by position in RankAdapter; showRank only fills it or appends to it in place.
	 */
	private ArrayList< FlowerRank> flowerRanks = new ArrayList< FlowerRank>();

	@Override
	protected void onCreate( @Nullable Bundle b )
	{
		super.onCreate( b );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.flower_rank );
		Intent i = getIntent();
		if( i != null )
		{
			// The defaults apply when the extra is missing; if getIntent() returned null, both
			// fields stay 0.
			resourceId = i.getIntExtra( "resourceId" , 10430 );
			flowerRecordType = i.getIntExtra( "flowerRecordType" , 1 );
		}
		initViews();
		requestRank();
	}

	private void initViews()
	{
		backButton = ( ImageButton ) findViewById( R.id.back );

		rankList = ( PullToRefreshListView ) findViewById( R.id.flower_listView );
		adapter = new RankAdapter( FlowerRankActivity.this );
		rankList.setAdapter( adapter );
		rankList.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
		rankList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener< ListView>()
		{

			@Override
			public void onRefresh( PullToRefreshBase< ListView> refreshView )
			{
				// Both values are reset so that showRank sees start == 0 and replaces the list
				// instead of appending to it.
				start = 0;
				limit = 0;
				requestRank();
			}
		} );
		rankList.setOnLastItemVisibleListener( new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				// Sends whatever cursor the last response left in start and limit.
				requestRank();
			}
		} );
		backButton.setOnClickListener( this );
	}

	private void requestRank()
	{
		FlowerRankParam param = new FlowerRankParam();
		param.setUserId( UserSession.getInstance().getUserId() );
		param.setFlowerRecordType( flowerRecordType );
		param.setResourceId( resourceId );
		param.setStart( start );
		param.setLimit( limit );
		Log.d( "test" , param.toJson().toString() );
		sendRequest( param.toJson().toString() , "flower/giveflowerrank.json" );
	}

	@Override
	protected void onTaskError( int type , int errorCode )
	{
		if( rankList.isRefreshing() )
			rankList.onRefreshComplete();
	}

	@Override
	protected void onTaskResult( NetRequest r )
	{
		if( r.result != null )
		{
			switch( r.extraPath )
			{
			case "flower/giveflowerrank.json":
				FlowerRankResult result = ( FlowerRankResult ) r.result;
				// A non-zero code leaves the list unchanged and shows nothing to the user.
				if( result.bStatus.code == 0 )
				{
					showRank( result );
				}
				break;
			}
		}
		if( rankList.isRefreshing() )
			rankList.onRefreshComplete();
	}

	private void showRank( FlowerRankResult result )
	{
		if( result != null )
		{

			// start still holds the value that was sent, because it is updated only at the end of
			// this method; for example, after a refresh (start 0) the page replaces the list, then
			// start becomes the server's value, say 20, and the next page is appended.
			if( start == 0 && result.flowerRanks.size() > 0 )
			{
				flowerRanks.clear();
				flowerRanks.addAll( result.flowerRanks );
				adapter.notifyDataSetChanged();
			}
			// An empty page changes nothing in the list, but the cursor below is still
			// overwritten.
			if( start > 0 && result.flowerRanks.size() > 0 )
			{
				flowerRanks.addAll( result.flowerRanks );
				adapter.notifyDataSetChanged();
			}

			if( rankList.isRefreshing() )
				rankList.onRefreshComplete();
			// Whatever the server returns becomes the cursor for the next request.
			start = result.start;
			limit = result.limit;
		}
	}

	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
		case R.id.back:
			this.finish();
			break;
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsHelper.getInstance().onPageStart( this.getClass().getSimpleName() );
		AnalyticsHelper.getInstance().onResume( this );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd( this.getClass().getSimpleName() );
		AnalyticsHelper.getInstance().onPause( this );
	}

	private class RankAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		/**
		 * One holder field is reused across rows; getView points it at the current row's holder
		 * before each use.
		 */
		private ViewHolder holder;

		public RankAdapter( Context context )
		{
			inflater = LayoutInflater.from( context );
		}

		@Override
		public int getCount()
		{
			return flowerRanks.size();
		}

		@Override
		public Object getItem( int position )
		{
			// Rows are read straight from flowerRanks by position, so getItem and getItemId are
			// not used by getView here.
			return null;
		}

		@Override
		public long getItemId( int position )
		{
			return 0;
		}

		@Override
		public View getView( final int position , View convertView , ViewGroup parent )
		{

			// A new row view is inflated and its children are looked up once; a recycled row
			// brings its holder back through its tag.
			if( convertView == null )
			{
				convertView = inflater.inflate( R.layout.flowerlist_item , null );
				holder = new ViewHolder();
				holder.rankImage = ( ImageView ) convertView.findViewById( R.id.flower_rankImage );
				holder.userImage = ( ImageView ) convertView.findViewById( R.id.flower_userImage );
				holder.userName = ( TextView ) convertView.findViewById( R.id.flower_userName );
				holder.userLevel = ( TextView ) convertView.findViewById( R.id.flower_userLevel );
				holder.userTeam = ( TextView ) convertView.findViewById( R.id.flower_userTeam );
				holder.count = ( TextView ) convertView.findViewById( R.id.flower_count );
				holder.userContract = ( ImageView ) convertView.findViewById( R.id.flower_userContract );
				convertView.setTag( holder );
			}
			else
			{
				holder = ( ViewHolder ) convertView.getTag();
			}
			// The top three positions get medal images. Other rows must hide the image explicitly,
			// because a recycled view may still show a medal from an earlier position.
			if( position == 0 )
			{
				holder.rankImage.setVisibility( View.VISIBLE );
				holder.rankImage.setImageResource( R.drawable.nub1 );
			}
			else if( position == 1 )
			{
				holder.rankImage.setVisibility( View.VISIBLE );
				holder.rankImage.setImageResource( R.drawable.nub2 );
			}
			else if( position == 2 )
			{
				holder.rankImage.setVisibility( View.VISIBLE );
				holder.rankImage.setImageResource( R.drawable.nub3 );
			}
			else
			{
				holder.rankImage.setVisibility( View.GONE );
			}
			// The default user icon is passed to displayImage along with the user's icon.
			ImageLoader.displayImage( flowerRanks.get( position ).getUserIcon() , holder.userImage ,
					R.drawable.default_user_icon );
			holder.userName.setText( flowerRanks.get( position ).getUserName() );
			// The spaces pad the level text on both sides.
			holder.userLevel.setText( " " + flowerRanks.get( position ).getUserLevel() + " " );
			// Concatenating with "" turns the count into a string before setText.
			holder.count.setText( flowerRanks.get( position ).getFlowerCount() + "" );
			// A new listener is attached on every bind, so the captured position always matches
			// the row currently shown.
			holder.userImage.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					ToastUtils.show( FlowerRankActivity.this ,String.valueOf( flowerRanks.get( position ).getUserId() ), 0 );
				}
			} );
			// "#1#" marks a contract user, "#2#" a show expert
			if( flowerRanks.get( position ).getUserTags().contains( "#1#" ) )
			{
				holder.userContract.setVisibility( View.VISIBLE );
				holder.userContract.setImageResource( R.drawable.contractuser_img );
				holder.userLevel.setVisibility( View.GONE );
			}
			else
			{
				// A row carrying both tags gets the contract image, because "#1#" is checked
				// first. Each branch sets both views' visibility, because recycled rows keep their
				// previous state.
				if( flowerRanks.get( position ).getUserTags().contains( "#2#" ) )
				{
					holder.userContract.setVisibility( View.VISIBLE );
					holder.userContract.setImageResource( R.drawable.showexpert_img );
					holder.userLevel.setVisibility( View.GONE );
				}
				else
				{
					holder.userContract.setVisibility( View.GONE );
					holder.userLevel.setVisibility( View.VISIBLE );
				}
			}
			return convertView;
		}

		/**
		 * Caches the child views found once per inflated row, so rebinding does not repeat
		 * findViewById.
		 */
		private class ViewHolder
		{
			private ImageView rankImage;
			private ImageView userImage;
			private TextView userName;
			private TextView userLevel;
			private TextView userTeam;
			private TextView count;
			private ImageView userContract;
		}

	}

}
