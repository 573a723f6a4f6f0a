/*
 * Shows expert albums as an expandable list grouped by category, with a side bar that jumps to a
 * group and a pull-down gesture that reloads everything. onCreate builds the views and then
 * requests the full list. Tapping the extra row at the end of a group asks the server for more
 * albums of that group by name. Both requests are sent through sendRequest and their responses
 * come back in onTaskResult, matched by request path. showExperts replaces the whole list, while
 * appendExperts adds to one group. Every result or error path ends a running refresh animation.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ExpertAdapter;
import cc.ralnedor.mall.entity.album.AlbumList;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshExpandableListView;
import cc.ralnedor.mall.param.ExpertListMoreParam;
import cc.ralnedor.mall.param.ExpertListParam;
import cc.ralnedor.mall.result.ExpertListMoreResult;
import cc.ralnedor.mall.result.ExpertListResult;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.views.SideBar;

import java.util.ArrayList;

public class ExpertActivity extends BaseActivity
{
	private ImageButton backButton;
	private RelativeLayout searchLayout;
	private PullToRefreshExpandableListView expertList;
	private ExpandableListView expandableListView;
	/**
	 * The one list given to the adapter in initViews; showExperts and appendExperts change it in
	 * place and then call notifyDataSetChanged instead of replacing it.
	 */
	private ArrayList< AlbumList> albumLists = new ArrayList< AlbumList>();
	private ExpertAdapter adapter;
	private SideBar sideBar;
	private TextView letterText;
	private int selectedGroup;
	private int selectedChild;
	/**
	 * The group index that a pending load-more response is appended to.
	 */
	private int moreGroup;
	/**
	 * Group name sent with the load-more request; it stays empty until a child row is tapped.
	 */
	private String selectedGroupName = "";

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.album_list );
		// The views and adapter must exist before requestExperts, because the result handlers use
		// expertList, adapter and sideBar.
		initViews();
		requestExperts();
	}

	private void initViews()
	{
		backButton = ( ImageButton ) findViewById( R.id.back );
		searchLayout = ( RelativeLayout ) findViewById( R.id.searchLayout );
		letterText = ( TextView ) findViewById( R.id.letter_text );
		// Both views route to onClick below, which tells them apart by id.
		backButton.setOnClickListener( this );
		searchLayout.setOnClickListener( this );
		expertList = ( PullToRefreshExpandableListView ) findViewById( R.id.aldum_expandableList );
		expandableListView = expertList.getRefreshableView();
		sideBar = ( SideBar ) findViewById( R.id.sideBar );
		( expertList.getRefreshableView() ).setGroupIndicator( null );
		adapter = new ExpertAdapter( ExpertActivity.this , albumLists );
		// Only the pull at the top is enabled, so the only way to load more is the extra child row
		// at the end of a group.
		expertList.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
		expandableListView.setAdapter( adapter );

		expertList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener< ExpandableListView>()
		{

			@Override
			public void onRefresh( PullToRefreshBase< ExpandableListView> refreshView )
			{
				// A refresh re-requests the whole list, and showExperts then replaces the current
				// groups.
				requestExperts();
			}
		} );

		expandableListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick( ExpandableListView parent , View v , int groupPosition , long id )
			{
				// Returning true consumes the click, so a tap on a group header never collapses
				// the groups that showExperts expanded.
				return true;
			}
		} );
		
		sideBar.setOnTouchingLetterChangedListener( new SideBar.OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged( int s )
			{
				// s is used directly as a group index, which works because showExperts gives the
				// side bar the group names in the same order as albumLists.
				letterText.setText( albumLists.get( s ).getName() );
				letterText.setVisibility( View.VISIBLE );
				 ((ExpandableListView)expertList.getRefreshableView()).setSelectedGroup( s );
			}
		} );

		sideBar.setOnTouchingUpChangedListener( new SideBar.OnTouchingUpListener()
		{
			@Override
			public void onTouchingUp()
			{
				// The floating label is hidden as soon as the finger lifts, and then it fades out.
				letterText.setVisibility( View.GONE );
				letterText.startAnimation( AnimationUtils.loadAnimation( ExpertActivity.this, R.anim.fade_out ) );

			}
		} );
		
		expandableListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick( ExpandableListView parent , View v , int groupPosition , int childPosition ,
					long id )
			{
				// appendExperts adds the response to the group recorded when the request goes out,
				// so the tapped group must be stored before that.
				selectedGroup = groupPosition;
				selectedChild = childPosition;
				selectedGroupName = albumLists.get( selectedGroup ).getName();
				// the row after the last album of a group loads more of that group
				if( childPosition == albumLists.get( groupPosition ).getAlbumArrayList().size() )
				{
					requestMoreExperts();
				}
				else
				{
					// The teacher name is used when it is non-null and non-empty, and the album
					// name otherwise; for example, a teacher name of "" falls back to the album's
					// name.
					String teacherName = ( albumLists.get( groupPosition ).getAlbumArrayList().get( childPosition )
							.getTeacherName() != null && !albumLists.get( groupPosition ).getAlbumArrayList().get( childPosition )
							.getTeacherName().equals( "" ) ) ? albumLists.get( groupPosition ).getAlbumArrayList().get( childPosition ).getTeacherName()
							: albumLists.get( groupPosition ).getAlbumArrayList().get( childPosition ).getName();
					ToastUtils.show( ExpertActivity.this ,teacherName, 0 );
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		} );
	}

	private void requestExperts()
	{
		ExpertListParam param = new ExpertListParam();
		param.setUserId( UserSession.getInstance().getUserId() );
		// The path string also serves as the key in the onTaskResult switch, so the two must
		// match.
		sendRequest( param.toJson().toString() , "video/darenlist.json" );

	}

	private void requestMoreExperts()
	{
		ExpertListMoreParam param = new ExpertListMoreParam();
		moreGroup = selectedGroup;
		// Only the group name goes to the server; the index stays local in moreGroup.
		param.setGroupName( selectedGroupName );
		sendRequest( param.toJson().toString() , "video/darenlistmore.json" );

	}

	@Override
	protected void onTaskError( int type , int errorCode )
	{
		// On failure the current groups stay as they are, and only the refresh spinner is stopped.
		if( expertList.isRefreshing() )
			expertList.onRefreshComplete();
	}

	@Override
	protected void onTaskResult( NetRequest r )
	{
		// A null result skips the switch but still falls through to end the refresh.
		if( r.result != null )
		{
			switch( r.extraPath )
			{
			case "video/darenlist.json":
				//专家分类
				ExpertListResult expertResult = ( ExpertListResult ) r.result;
				// A code of 0 means success; any other code shows the server's message, and the
				// list is left unchanged.
				if( expertResult.bStatus.code == 0 )
				{
					showExperts( expertResult );
				}
				else
				{
					Toast.makeText( this , expertResult.bStatus.message , Toast.LENGTH_SHORT ).show();
				}
				break;
			case "video/darenlistmore.json":
				//专家信息
				ExpertListMoreResult expertMoreResult = ( ExpertListMoreResult ) r.result;
				if( expertMoreResult.bStatus.code == 0 )
				{
					appendExperts( expertMoreResult );
				}
				else
				{
					Toast.makeText( this , expertMoreResult.bStatus.message , Toast.LENGTH_SHORT ).show();
				}
				break;
			}
		}
		if( expertList.isRefreshing() )
			expertList.onRefreshComplete();
	}

	private void showExperts( ExpertListResult result )
	{
		if( result != null )
		{
			// An empty response keeps the previous groups and side bar labels instead of clearing
			// them.
			if( result.albumLists.size() > 0 )
			{
				albumLists.clear();
				albumLists.addAll( result.albumLists );
				adapter.notifyDataSetChanged();
				ArrayList<String> classifications = new ArrayList<>();
				for(int i = 0;i<albumLists.size();i++){
					classifications.add( albumLists.get( i ).getName() );
				}
				sideBar.setLetters( classifications );
			}
			// This runs even when the response was empty, so the existing groups are expanded
			// again.
			for( int i = 0 ; i < albumLists.size() ; i++ )
			{
				( expertList.getRefreshableView() ).expandGroup( i );
			}
			if( expertList.isRefreshing() )
				expertList.onRefreshComplete();
		}
	}

	private void appendExperts( ExpertListMoreResult result )
	{
		if( result != null )
		{
			if( result.albums.size() > 0 )
			{
				// Because the list grows, the extra child row that triggers loading moves down to
				// the new end of the group, which matches the size check in onChildClick.
				albumLists.get( moreGroup ).getAlbumArrayList().addAll( result.albums );
				adapter.notifyDataSetChanged();
			}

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
		case R.id.searchLayout:
			startActivity( new Intent( this , SearchActivity.class ) );
			break;
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period is reported under the class's
		// simple name.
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

}
