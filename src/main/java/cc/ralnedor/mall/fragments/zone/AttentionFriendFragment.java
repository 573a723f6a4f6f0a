/*
 * Lists users for a given user id and list type in a pull-to-refresh list, with follow and
 * open-zone actions on each row. A pull-down resets the paging cursor and reloads page one from
 * "uc/friendlist.json". Reaching the last row requests the next page with the cursor the previous
 * reply returned. updateFilter sets the user and type and starts a refresh when nothing is loaded
 * yet. onNetResult sorts replies by request path: lists are merged into the friends list, and
 * follow results update the follow state of matching rows.
 */
package cc.ralnedor.mall.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.ZoneActivity;
import cc.ralnedor.mall.adapter.FriendListAdapter;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.AttentionFriendListParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.ShowRecommentFollowResult;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.item.ShowItemView;

import java.util.LinkedList;

public class AttentionFriendFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView listView;
    private FriendListAdapter adapter;
    /**
     * The same list object is given to FriendListAdapter. handleFriendList and updateFollowState
     * change it and then notify the adapter.
     */
    private LinkedList<ShowDetailPraise> friends = new LinkedList<ShowDetailPraise>();

    private int userId ;
    /**
     * pageStart and pageLimit form the paging cursor sent by loadFriendList. They are reset to 0
     * on pull-down and replaced by the reply's start and limit after each successful list.
     */
    private int pageStart;
    private int pageLimit;
    /**
     * Type 3 puts the adapter in follow-list mode. The default is 1.
     */
    private int listType = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.attention_friend_list, container, false);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.friend_listView);
        // Only pull-down refresh is enabled. Later pages are loaded by the last-item-visible
        // listener instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new FriendListAdapter(getActivity(), friends, new ShowItemView.ActionListener() {

            @Override
            public void onAction(View v, int position, Object data, int action) {

                switch (action) {
                    case 8:   //关注
                        if (!UserSession.getInstance().isLoggedIn()) {
                            UserSession.getInstance().startLogin(
                                    getActivity(),
                                    "登录才能关注哦", -1);
                        } else if (data instanceof ShowDetailPraise) {
                            ShowDetailPraise show = (ShowDetailPraise) data;
                            // The first argument is sent as the show id, here 0 (none).
                            followUser(0, show.getUserId());
                        }
                        break;
                    // Action 7 (the avatar) opens that user's zone.
                    case 7:
                        ShowDetailPraise show = (ShowDetailPraise)data;
                        Intent zone = new Intent(getActivity(), ZoneActivity.class);
                        zone.putExtra("userId", show.getUserId());
                        startActivity(zone);
                        break;
                    default:
                        break;
                }
            }
        });

        // updateFilter may set listType before the view exists, so the mode is applied here as
        // well. updateFilter covers the case where the adapter already exists.
        if (listType == 3) {
            adapter.setFollowListMode();
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Zeroing the cursor makes handleFriendList treat the reply as page one and
                // replace the list rather than append to it.
                pageStart = 0;
                pageLimit = 0;

                loadFriendList();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadFriendList();
            }
        });

        return rootView;
    }

    private void loadFriendList(){

        AttentionFriendListParam param = new AttentionFriendListParam();
        param.setUserId(userId);
        param.setListType(listType);
        param.setStart(pageStart);
        param.setLimit(pageLimit);

        Log.d("test",param.toJson().toString());
        sendRequest(param.toJson().toString(), "uc/friendlist.json");

    }

    /**
     * The logged-in session user is sent as the follower and targetUserId as the user to follow,
     * with source 2.
     */
    private  void followUser(int userId, int targetUserId){

        UserFollowParam param=new UserFollowParam();
        param.setShowId(userId);
        param.setUserId(UserSession.getInstance().getUserId());
        param.setFollowUId(targetUserId);
        param.setFrom(2);
        sendRequest(param.toJson().toString(), "uc/follow.json");

    }

    /**
     * 设置过滤参数
     * @param userId
     * @param listType
     */
    public void updateFilter(int userId, int listType) {
        this.userId = userId;
        this.listType = listType;
        if (listType == 3 && adapter != null) {
            adapter.setFollowListMode();

        }
        // Only an empty list on a created view starts a refresh. setRefreshing is posted to the
        // view's queue rather than called directly.
        if(friends != null && friends.size() <= 0 && listView!=null){


            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setRefreshing();
                }
            });
        }
    }

    @Override
    protected void onNetResult(NetRequest response){
        if (response.result != null) {
            switch (response.extraPath) {
                case "uc/friendlist.json":
                    ShowRecommentFollowResult result = (ShowRecommentFollowResult) response.result;
                    // Code 0 means success. Any other code shows the server message. Either way, a
                    // running refresh spinner is stopped below.
                    if(result.bStatus.code==0){
                        handleFriendList(result);  //处理返回信息
                    }else {
                        Toast.makeText(getActivity(),result.bStatus.message,Toast.LENGTH_SHORT).show();
                    }
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    break;
                case "uc/follow.json":
                    handleFollowResult((UserFollowResult)response.result);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNonBlockingError(int reason, int flag) {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }


    private void handleFriendList(ShowRecommentFollowResult result){

        // With pageStart 0, a non-empty reply replaces the list. With pageStart above 0, it is
        // appended. An empty reply leaves the rows as they are, but the cursor is still taken from
        // the reply. For example, a reply with start 20 makes the next request send start 20.
        if (pageStart == 0 && result.showDetailPraises.size() > 0) {
            friends.clear();
            friends.addAll(result.showDetailPraises);
        } else if (pageStart > 0 && result.showDetailPraises.size() > 0) {
            friends.addAll(result.showDetailPraises);
        }
        adapter.notifyDataSetChanged();
        pageStart = result.start;
        pageLimit = result.limit;

    }
    private void handleFollowResult(UserFollowResult result){
        if(result!=null){
            String msg=result.bStatus.message;
            if(msg!=null && msg.trim().length()>0){
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
            int id = result.followUId;
            // Only a positive followed-user id updates rows.
            if(id > 0){
                // A followType of 1 becomes follow state 1, and any other value becomes 0.
                int followState = result.followType==1?1:0;
                updateFollowState(id, followState);
            }
        }

    }
    private void updateFollowState(int userId,int followState){
        // Every row with that user id is updated, so duplicates stay consistent.
        for(ShowDetailPraise praise:friends){
            if(praise.getUserId()==userId){
                praise.setIfFollow(followState);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onFragmentShown(){
        super.onFragmentShown();
    }

    @Override
    protected void onFragmentHidden(){
        super.onFragmentHidden();

    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onPause(){
        super.onPause();

    }
}
