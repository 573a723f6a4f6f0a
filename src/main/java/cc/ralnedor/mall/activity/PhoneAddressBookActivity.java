/*
 * Builds an invite-and-follow list from the phone's contacts. onCreate starts an asynchronous
 * contacts query. ContactQueryHandler normalizes and filters the numbers into contactValues and a
 * '#'-joined phoneList, then requestPhoneList sends them to "uc/phonefriend.json". When that reply
 * arrives, handleAddressList calls buildGroups to split the contacts into a "★" group of matched
 * users and one group per initial letter. It then gives the titles to the side bar and expands
 * every group. Adapter actions either follow a matched user through "uc/follow.json" or open an
 * SMS invite.
 */
package cc.ralnedor.mall.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.AddressBookAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.entity.user.UserAddressBook;
import cc.ralnedor.mall.entity.user.UserAddressBookList;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshExpandableListView;
import cc.ralnedor.mall.param.PhoneAddressListParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.result.UserInfoListResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.media.PhoneValidator;
import cc.ralnedor.mall.utils.telephone.PhoneHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PhoneAddressBookActivity extends BaseActivity{

	/**
	 * These are set by the adapter's action callback just before followUser runs. followUser and
	 * handleFollowResult read them to find the row that was acted on.
	 */
	private int selectedGroup,selectedChild;
	private WindowManager windowManager;
	private ImageButton backButton;
	private PullToRefreshExpandableListView refreshList;
	private ExpandableListView expandableList;
	private RelativeLayout loadingView,contentContainer;
	private LinearLayout errorView;
	private int groupPosition;
	private String inviteText;//倍邀请文本
	/**
	 * Holds one entry per kept contact, with the keys "name", "number" (normalized) and
	 * "sort_key", in the query's sort order. buildGroups relies on that order.
	 */
	public List<ContentValues> contactValues = new ArrayList<>();// 手机联系人信息
	/**
	 * groups and groupTitles are kept index-aligned, so a position from the side bar picks the
	 * matching group.
	 */
	private ArrayList<UserAddressBookList> groups = new ArrayList<>();
	private ArrayList<String> groupTitles = new ArrayList<>();
	private String selectedPhone = "";
	private SideBar sideBar;
	private HashMap<String, Integer> letterIndexMap;// 拼音对应的组
	private AddressBookAdapter addressAdapter;
	private TextView letterText;
	private AsyncQueryHandler queryHandler;
	/**
	 * Each normalized number is followed by '#', e.g. "123#456#". With the user id in front, the
	 * same string is the cache value compared in requestPhoneList.
	 */
	private String phoneList = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.phone_addressbook);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		queryHandler = new ContactQueryHandler(getContentResolver());
		letterIndexMap = new HashMap<>();
		// 查询联系人数据
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };
		// Sorting by sort key puts contacts with the same initial next to each other. buildGroups
		// needs this because it starts a new group whenever the letter differs from the previous
		// contact's.
		queryHandler.startQuery(0, null, uri, projection,
				null, null, "sort_key COLLATE LOCALIZED asc");
		initViews();
	};

	/** 
	 * 初始化控件 
	 */
    private void initViews(){
    	
        backButton = (ImageButton)findViewById(R.id.back);
        letterText = (TextView)findViewById(R.id.letter_text);
        
        backButton.setOnClickListener(this);
        
        contentContainer = (RelativeLayout)findViewById(R.id.linear_fragment);
        if (loadingView == null) {
			loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(
			        R.layout.web_brower_progress_bar, null);
	    }
        // The two -1 values are MATCH_PARENT for both dimensions. The overlay stays until a
        // successful friend-list reply or a follow reply hides it.
        contentContainer.addView(loadingView,-1,-1);
        loadingView.setVisibility(View.VISIBLE);
	    refreshList = (PullToRefreshExpandableListView)findViewById(R.id.addressPhone_expandableList);
	    expandableList =(ExpandableListView)refreshList.getRefreshableView();
	    sideBar = (SideBar)findViewById(R.id.sideBar);
	    ((ExpandableListView)refreshList.getRefreshableView()).setGroupIndicator(null);
	    	    
	    addressAdapter = new AddressBookAdapter(PhoneAddressBookActivity.this, groups,
	    		new AddressBookAdapter.AddressActionListener() {
	    	
	    	@Override
			public void onAddressAction(int action, int groupPosition,
					int childPosition) {
				selectedGroup = groupPosition;
				selectedChild = childPosition;
				// Actions 0 and 1 both send a follow request for the tapped row. Action 2 opens an
				// SMS composer addressed to the row's number, with the server's invite text as the
				// body, but only if the number passes isGlobalPhoneNumber.
				if (action == 0 || action == 1) {
					followUser();
				}else if (action == 2) {
					if (PhoneNumberUtils.isGlobalPhoneNumber(groups.get(groupPosition).getAddressBooks().get(childPosition).getPhoneNub())) {
						Uri smsUri = Uri.parse("smsto:"+groups.get(groupPosition).getAddressBooks().get(childPosition).getPhoneNub());
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
								smsUri);
						smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						smsIntent.putExtra("sms_body", inviteText);
						startActivity(smsIntent);
					}
				}
			}
	    });
	    
	   
	    refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
	    expandableList.setAdapter(addressAdapter);
	    refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

	    @Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				
		}
	    });
	    
	    // 监听组点击
 		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

 			@Override
 			public boolean onGroupClick(ExpandableListView expandab,
 					View view, int groupPosition, long id) {
 				// Returning true consumes the click, so tapping a header never collapses the
 				// groups that handleAddressList expanded.
 				return true;
 			}
 		});
 		
 		// 右部字母表被选中时，group自动滚动到相应位置
 		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
 			
 			@Override
 			public void onTouchingLetterChanged(int groupPosition) {
 				// The index refers to the letters passed to the side bar in handleAddressList,
 				// which line up with groups by position.
 				letterText.setText(groups.get(groupPosition).getName());
 				letterText.setVisibility(View.VISIBLE);
				((ExpandableListView)refreshList.getRefreshableView()).setSelectedGroup(groupPosition);
 			}
 		});
 		sideBar.setOnTouchingUpChangedListener(new SideBar.OnTouchingUpListener() {
			
			@Override
			public void onTouchingUp() {
 				letterText.setVisibility(View.GONE);
 				letterText.startAnimation(AnimationUtils.loadAnimation(PhoneAddressBookActivity.this, R.anim.fade_out));
			}
		});
 		
		// 子item的点击事件
		expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					/**
					 * group_pos:组的位置, childPosition:子item的位置
					 */
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int group_pos, int childPosition, long id) {
						groupPosition = group_pos;
						selectedPhone = groups.get(group_pos).getName();
						return false;
					}
				});
		
    }
    
    /**
     * Walks contactValues once, plus one extra pass at i == size where key stays "", which forces
     * the last letter group to be saved. letter holds the previous contact's initial. When it
     * differs from the current initial, the collected list is saved under the previous letter if
     * it is non-empty, and a new list is started. Contacts whose number matches a returned user go
     * to friends instead. For example, with initials A, A, B and no matches, i=2 saves group A
     * with two entries, and i=3 saves B and breaks.
     */
    private void buildGroups(ArrayList<User> users) {
    	ArrayList<UserAddressBook> friends = new ArrayList<>();// 好友列表
    	ArrayList<UserAddressBook> addressBooks = null;// 手机通讯录项目列表
    	for (int i = 0; i <= contactValues.size(); i++) {
    		String key = "";
			String number = "";
    		if (i < contactValues.size()) {
    			key = getSortLetter(contactValues.get(i).getAsString("sort_key"));
				number = contactValues.get(i).getAsString("number");
			}
    		String letter = " ";
    		if(i-1>=0){
    			letter =getSortLetter(contactValues.get(i-1).getAsString("sort_key"));
    		}
			if (!letter.equals(key)) {
				Log.d("test", key+"-"+letter);
				if (i != 0 && addressBooks.size() > 0) {
					UserAddressBookList addressBookList = new UserAddressBookList();
					addressBookList.setName(letter);
					addressBookList.setAddressBooks(addressBooks);
					groups.add(addressBookList);
					groupTitles.add(letter);
				}
				if (i == contactValues.size()) {
					break;
				}
				addressBooks = new ArrayList<>();
			}
			boolean hasFollow = false;//标记是否已关注过 
			// These reset for each contact. If several users share this number, a user whose
			// nickname equals the one last added for the same contact name is skipped, but any
			// match still marks the contact as handled.
			String oldName="";//临时保存，防止申请多个id时重复添加同一个联系人
			String oldNickName="";//临时保存
			for (int j = 0; j < users.size(); j++) {
				if (users.get(j).getPhone().equals(number)) {
					if (!(oldName.equals(contactValues.get(i).getAsString("name")) &&
							oldNickName.equals(users.get(j).getNickname()))) {
						
					UserAddressBook addressBook = new UserAddressBook();
					addressBook.setName(contactValues.get(i).getAsString("name"));
					addressBook.setNickName(users.get(j).getNickname());
					addressBook.setPhoneNub(users.get(j).getPhone());
					addressBook.setUserId(users.get(j).getUserId());
					addressBook.setFigureurl(users.get(j).getFigureurl());
					addressBook.setIfFollow(users.get(j).getIfFollow());
					friends.add(addressBook);
					
					oldName = contactValues.get(i).getAsString("name");
					oldNickName = users.get(j).getNickname();
					}
					hasFollow = true;
				}
			}
			// Only unmatched contacts go into the letter group, so a matched contact appears once,
			// under "★".
			if (!hasFollow) {
				UserAddressBook addressBook = new UserAddressBook();
				addressBook.setName(contactValues.get(i).getAsString("name"));
				addressBook.setPhoneNub(number);
				addressBooks.add(addressBook);
			}
		}// end for
    	// A "#" group at the front is moved to the end by appending it and then removing index 0.
    	// groupTitles is moved the same way so the two lists stay aligned.
    	if (groups.size()>0 && groups.get(0).getName().equals("#") ) {
			UserAddressBookList addressBookList = groups.get(0);
			groups.add(addressBookList);
			if (groups.size()>0) {
				groups.remove(0);
			}
			String firstGroupTitle = groupTitles.get(0);
			groupTitles.add(firstGroupTitle);
			groupTitles.remove(0);
		}
		// The "★" group is put first whenever the server returned any user, even if none matched a
		// contact number, so the group can be empty.
		if (users.size() > 0) {
			UserAddressBookList addressBookList = new UserAddressBookList();
			addressBookList.setAddressBooks(friends);
			addressBookList.setName("★");
			groups.add(0, addressBookList);
			groupTitles.add(0, "★");
		}
    }

    /**
     * 发送请求查询是否和好友有缘分
     */
    private void requestPhoneList() {
    	PhoneAddressListParam param = new PhoneAddressListParam();
    	param.setUserId(UserSession.getInstance().getUserId());
    	// If the value cached after the last successful reply equals the current user id plus
    	// phoneList, an empty phone string is sent instead of the full list.
    	if ((UserSession.getInstance().getUserId()+phoneList).equals(AppSettings.getInstance().getString("AddressPhoneLists", ""))) {
    		param.setPhones("");
		}else{
    	    param.setPhones(phoneList);
		}
    	PhoneHelper helper = new PhoneHelper(getApplicationContext());
    	param.setUserPhone(helper.getPhoneNumber());
    	Log.d("test", param.toJson().toString());
    	sendRequest(param.toJson().toString(),"uc/phonefriend.json");
    }
    
    /**
     * 关注
     */
    private void followUser() {
    	loadingView.setVisibility(View.VISIBLE);
    	UserFollowParam param = new UserFollowParam();
    	param.setUserId(UserSession.getInstance().getUserId());
    	// The followed id comes from the row that the adapter callback recorded in selectedGroup
    	// and selectedChild.
    	param.setFollowUId(groups.get(selectedGroup).getAddressBooks().get(selectedChild).getUserId());
    	param.setFrom(5);
    	sendRequest(param.toJson().toString(),"uc/follow.json");
	}
    
    private class ContactQueryHandler extends AsyncQueryHandler {
		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			int i;
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				Log.d("test", "cursor.size="+cursor.getCount());
				for(i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					// Columns follow the projection order: 1 is the name, 2 the number and 3 the
					// sort key. Spaces, dashes and plus signs are removed, and a leading 86 is
					// dropped when the result is longer than 11 characters. For example, "+86
					// 123-4567-8901" becomes "8612345678901" (13 characters) and then
					// "12345678901". Only numbers that PhoneValidator accepts are kept.
					String phoneNumber = cursor.getString(2).replace(" ", "").replace("-", "").replace("+", "");
					if (phoneNumber.startsWith("86") && phoneNumber.length() > 11) {
						phoneNumber = phoneNumber.substring(2);
					}
					if (PhoneValidator.isPhoneNumber(phoneNumber)) {
						ContentValues values = new ContentValues();
						values.put("name", cursor.getString(1));
						values.put("number", phoneNumber);
						values.put("sort_key", cursor.getString(3));
						contactValues.add(values);
						phoneList += phoneNumber+"#";
						Log.d("test", "name="+cursor.getString(1)+",phone="+phoneNumber+",key="+cursor.getString(3)+"四"+cursor.getString(cursor.getColumnIndex("sort_key")));
					}
				}
			}
			// With no valid numbers, no request is sent. Instead an error view, with its reload
			// button hidden, tells the user the address book has no friends.
			if (contactValues.size() > 0) {
				requestPhoneList();
			}else {
				if (errorView == null) {
			    	errorView = (LinearLayout)LayoutInflater.from(PhoneAddressBookActivity.this).inflate(R.layout.error_view, null);
				}
			    contentContainer.addView(errorView,-1,-1);
			    errorView.findViewById(R.id.reload_btn).setVisibility(View.GONE);
				TextView messageText = (TextView)errorView.findViewById(R.id.message_text);
				messageText.setText("您的通讯录还没有好友哦！");
			}
		}
	};
	
	/**
	 * 获取sort key首字符对应的大写字母：汉字取拼音首字母，英文字母转大写，其他返回#。
	 */
	private String getSortLetter(String sortKey) {
		// Uses only the first character, so sortKey must be non-null and non-empty. A character
		// with a pinyin reading gives the first letter of its first pinyin, made upper-case by
		// subtracting 32; for example, 张 gives "zhang1" and then 'Z'. Otherwise ASCII a–z is
		// shifted by 32 to A–Z (98 'b' becomes 66 'B'), A–Z is kept as is, and anything else
		// becomes "#".
		int i = sortKey.charAt(0);
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray((char)i);
		String sortLetter;
		if(pinyins == null){
			if(i>=97 && i<=122)i=i-32;
			if(i>=65 && i<=90){
				sortLetter = String.valueOf((char)i);
			}else{
				sortLetter = "#";
			}
		}else{
			sortLetter = String.valueOf((char)(pinyins[0].charAt(0)-32));
		}
		if (sortLetter == null) {
			sortLetter = "?";
		}
		return sortLetter;
	}
    
	@Override
	protected void onTaskResult(NetRequest msg) {
		// A null result is dropped without hiding the loading overlay.
		if (msg.result == null) {
			return;
		}
		switch (msg.extraPath) {
		case "uc/phonefriend.json":
			UserInfoListResult result = (UserInfoListResult)msg.result;
			// On a non-zero code only a toast is shown, and the loading overlay stays visible.
			if (result.bStatus.code == 0) {
				handleAddressList(result);
				loadingView.setVisibility(View.GONE);
			}else {
				showToast(result.bStatus.message);
			}
			break;
		case "uc/follow.json":
			handleFollowResult((UserFollowResult)msg.result);
			loadingView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	private void handleAddressList(UserInfoListResult result){
		buildGroups(result.users);//绘制已关注的联系人列表 
	    // groupTitles is passed only after buildGroups has filled it, so side-bar indexes stay in
	    // step with groups.
	    sideBar.setLetters(groupTitles);//绘制右侧联系人快速排序 
	    
		// 展开所有组
	    for (int i = 0; i < groups.size(); i++) {
	    	((ExpandableListView)refreshList.getRefreshableView()).expandGroup(i);
	    }
		// The value stored here is what requestPhoneList compares against the next time it runs.
		inviteText = result.inviteText;
		AppSettings.getInstance().putString(
				"AddressPhoneLists",
				UserSession.getInstance().getUserId()+phoneList);
	}
	
	private void handleFollowResult(UserFollowResult result) {
		if (result == null) {
			return;
		}
		String info = result.bStatus.message;
		if (info != null && info.trim().length() > 0) {
			Toast.makeText(PhoneAddressBookActivity.this, info, Toast.LENGTH_SHORT).show();
		}
		// A positive followUId updates ifFollow on every row in the selected group that has that
		// user id. Collapsing and re-expanding the group makes the list redraw those rows.
		int uid = result.followUId;
		if (uid > 0) {
			for (int i = 0; i < groups.get(selectedGroup).getAddressBooks().size(); i++) {
				if (uid == groups.get(selectedGroup).getAddressBooks().get(i).getUserId()) {
					groups.get(selectedGroup).getAddressBooks().get(i).setIfFollow(result.followType);
				}
			}
			((ExpandableListView)refreshList.getRefreshableView()).collapseGroup(selectedGroup);
			((ExpandableListView)refreshList.getRefreshableView()).expandGroup(selectedGroup);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName()); // 统计页面
		AnalyticsHelper.getInstance().onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName()); // 统计页面
		AnalyticsHelper.getInstance().onPause(this);
	}


}
