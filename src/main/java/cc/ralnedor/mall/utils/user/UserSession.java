/*
 * Keeps the logged-in user's profile and login state as entries in the AppSettings store, so each
 * getter and setter reads or writes storage rather than fields. updateFromUser copies a server
 * User into the store, skipping empty or out-of-range values for most fields. clearUserData resets
 * those entries and removes WebView cookies. Login is decided from the stored token and expiry
 * time. isRefreshNeeded, together with markChanged in the setters for nickname, figure and phone,
 * lets a screen see whether anything changed since it last checked. A separate "UserData"
 * SharedPreferences file also holds the user id.
 */
package cc.ralnedor.mall.utils.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.utils.AppSettings;

import cn.xiaoneng.uiapi.f;

import java.util.Date;

public class UserSession {
    protected static UserSession instance;
	private int smsCountdown = 60;
	/**
	 * Creates the single instance on first call; every accessor goes through the shared store, so
	 * all callers see the same values.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
	public void setCurrentNickname(String currentNickname) {
		AppSettings.getInstance().putString("currentNickname", currentNickname);
	}

	public String getCurrentNickname() {
		return AppSettings.getInstance().getString("currentNickname", "");
	}

	public int getUserId() {
		// 0 means no user id has been stored; hasUserId relies on this.
		return AppSettings.getInstance().getInt("userId", 0);
	}

	public void setUserId(int UserId) {
		AppSettings.getInstance().putInt("userId", UserId);
	}
	public void setLoginType(int loginType) {
		AppSettings.getInstance().putInt("loginType", loginType);
	}
	public void setDanceTeamId(int id) {
		AppSettings.getInstance().putInt("danceTeamId", id);
	}
	public void setDanceTeamName(String name) {
		AppSettings.getInstance().putString("danceTeamName", name);
	}
	// -1 when the user is in no dance team
	public int getDanceTeamId() {
		return AppSettings.getInstance().getInt("danceTeamId", -1);
	}
	public String getDanceTeamName() {
		return AppSettings.getInstance().getString("danceTeamName", "");
	}
	public void setDanceTeamSessionId(String danceTeamSessionId) {
		AppSettings.getInstance().putString("danceTeamSessionId", danceTeamSessionId);
	}
	public void setUserType(int userType) {
		AppSettings.getInstance().putInt("userType", userType);
	}
	public String getPhone(){
		return AppSettings.getInstance().getString("phone", "");
	}
	public void setPhone(String phone) {
		// The old value must be compared before it is overwritten; swapping the two lines would
		// never set the change flag.
		markChanged("phone", phone);
		AppSettings.getInstance().putString("phone", phone);
	}
	public String getFigureUrl() {
		return AppSettings.getInstance().getString("figureurl", "");
	}
	public void setFigureUrl(String figureUrl) {
		markChanged("figureurl", figureUrl);
		AppSettings.getInstance().putString("figureurl", figureUrl);
	}
	public String getNickname() {
		return AppSettings.getInstance().getString("nickname", "");
	}
	public void setNickname(String nickname) {
		markChanged("nickname", nickname);
		AppSettings.getInstance().putString("nickname", nickname);
	}
	public void setMail(String mail){
		AppSettings.getInstance().putString("mail", mail);
	}
	public void setOpenId(String openId) {
		AppSettings.getInstance().putString("openId", openId);
	}
	public long getExpireDate() {
		// Expiry time in epoch milliseconds; 0 when unset, which isSessionValid treats as not
		// logged in.
		return AppSettings.getInstance().getLong("expireDate", 0L);
	}
	public void setExpireDate(Date data) {
		AppSettings.getInstance().putLong("expireDate", data.getTime());
	}
	public void setUtoken(String u_token){
		AppSettings.getInstance().putString("utoken", u_token);
	}
	public String getUtoken(){
		return AppSettings.getInstance().getString("utoken", "");
	}

	public String getGrade(){
		return AppSettings.getInstance().getString("grade", "");
	}

	public String getLocCity(){
		return AppSettings.getInstance().getString("locCity", "");

	}

	public String getLocProvince(){
		return AppSettings.getInstance().getString("locProvince", "");

	}

	public String getLocArea() {
		return AppSettings.getInstance().getString("locArea", "");
	}

	public String getNextGradeInfo() {
		return AppSettings.getInstance().getString("nextGradeInfo", "");
	}
	public void setUserCoin(int userCoin){
		AppSettings.getInstance().putInt("userCoin",userCoin);
	}

	public void setUserFriend(int userFriend){
		AppSettings.getInstance().putInt("userFriend", userFriend);
	}

	public void setUserFlower(int userFlower){
		AppSettings.getInstance().putInt("userFlower",userFlower);
	}

	public int getFlowerCount(){
		return AppSettings.getInstance().getInt("userFlower", 0);
	}

	public void setFollowCount(int num){
		AppSettings.getInstance().putInt("followCount",num);
	}

	public void setFansCount(int num){
		AppSettings.getInstance().putInt("fansCount",num);
	}

	public void setVisitorCount(int num){
		AppSettings.getInstance().putInt("visitorCount",num);
	}

	public void setLabelFollowCount(int num){
		AppSettings.getInstance().putInt("labelFollowCount",num);
	}

	public void setContractUser(int isContractUser){
		AppSettings.getInstance().putInt("isContractUser", isContractUser);
	}

	// VIP is the contract user (isContractUser 1), the one special status the server gives a user
	public boolean isVip(){
		return AppSettings.getInstance().getInt("isContractUser", 0) == 1;
	}

	public void  setUserTags(String tags){
		AppSettings.getInstance().putString("userTags", tags);
	}
	public void setUserRole(int role) {
		// A role of 0 wipes the stored profile and the id in "UserData". It also sets
		// MainActivity's flag, so MainActivity.instance must be non-null by then. getUserRole
		// defaults to 1.
		AppSettings.getInstance().putInt("USER_ROLE", role);

		//获取0时退出,清楚现有用户信息
		if (role == 0) {
			getInstance().clearUserData();
			getInstance().clearUserIdPrefs();
			MainActivity.instance.isLoggedIn = false;
		}
	}


	public void setFansType(int fansType){
		AppSettings.getInstance().putInt("FANS_TYPE", fansType);
	}

	public int getUserRole() {
		return AppSettings.getInstance().getInt("USER_ROLE", 1);
	}

	public void setIfSignin(int ifSignin) {
		AppSettings.getInstance().putInt("ifSignin", ifSignin);
	}

	public void setGrade(String grade) {
		AppSettings.getInstance().putString("grade", grade);
	}

	public void setCity(String city) {
		AppSettings.getInstance().putString("city", city);
	}

	public void setNextGradeInfo(String nextGradeInfo) {
		AppSettings.getInstance().putString("nextGradeInfo", nextGradeInfo);
	}

	public void setZoneUrl(String zoneUrl){
		AppSettings.getInstance().putString("zoneUrl", zoneUrl);
	}

	public void setUserTips(String userTips) {
		AppSettings.getInstance().putString("userTips", userTips);
	}

	public void setUserTipsType(int userTipsType) {
		AppSettings.getInstance().putInt("userTipsType", userTipsType);
	}

	public void setUserTipsUrl(String userTipsUrl) {
		AppSettings.getInstance().putString("userTipsUrl", userTipsUrl);
	}

	public void updateFromUser(User value) {
		// Strings are written only when non-empty, ids and types only when above 0, and counts
		// only when 0 or more, so a negative count keeps the stored one. Dance team, tips and tags
		// are always written.
		if (value != null) {
			if (value.getNickname() != null && !"".equals(value.getNickname())) {
				setNickname(value.getNickname());
			}

			if (value.getMail() != null && !"".equals(value.getMail())) {
				setMail(value.getMail());
			}
			// The expiry is written only when present, so isLoggedIn keeps using the previous
			// expiry otherwise.
			if (value.getExpiresDate() != null) {
				setExpireDate(value.getExpiresDate());
			}
			if (value.getPhone() != null && !"".equals(value.getPhone())) {
				setPhone(value.getPhone());
			}
			if (value.getFigureurl() != null && !"".equals(value.getFigureurl())) {
				setFigureUrl(value.getFigureurl());
			}
			if (value.getUserId()>0) {
				setUserId(value.getUserId());
			}

			if (value.getUserType()>0) {
				setUserType(value.getUserType());
			}
			if (value.getLoginType()>0) {
				setLoginType(value.getLoginType());
			}
			if (value.getOpenId() != null && !"".equals(value.getOpenId())) {
				setOpenId(value.getOpenId());
			}

			if (value.getUtoken() != null && !"".equals(value.getUtoken())) {
				setUtoken(value.getUtoken());
			}

			// currentNickname follows any non-null nickname, even an empty one. For example,
			// nickname "" with current "Ann" sets current to "", while nickname stays "Ann".
			if(value.getNickname() != null && !value.getNickname().equals(getCurrentNickname())){
				setCurrentNickname(value.getNickname());
			}

			if(value.getCoin()>=0){
				setUserCoin(value.getCoin());
			}
			if(value.getIfSignin()>=0){
				setIfSignin(value.getIfSignin());
			}

			if(value.getGrade() != null && value.getGrade().length()>0){

				setGrade(value.getGrade());
			}
			if(value.getCity() != null && value.getCity().length()>0){
				setCity(value.getCity());
			}

			if(value.getNextGradeInfo() != null && value.getNextGradeInfo().length()>0){
				setNextGradeInfo(value.getNextGradeInfo());
			}

			//分区码
			if(value.getZoneUrl() != null && value.getZoneUrl().length()>0){
				setZoneUrl(value.getZoneUrl());
			}

			if(value.getFriendCount()>=0){
				setUserFriend(value.getFriendCount());
			}

			if(value.getFlower()>=0){
				setUserFlower(value.getFlower());
			}
			if(value.getFollowCount()>=0){
				setFollowCount(value.getFollowCount());
			}
			if(value.getFansCount()>=0){
				setFansCount(value.getFansCount());
			}
			if(value.getVisitorCount()>=0){
				setVisitorCount(value.getVisitorCount());
			}

			if(value.getLabelFollowCount()>=0){
				setLabelFollowCount(value.getLabelFollowCount());
			}
			if(value.getIsContractUser()>=0){
				setContractUser(value.getIsContractUser());
			}
			//都设置
			setDanceTeamId(value.getDanceTeamId());
			setDanceTeamName(value.getDanceTeamName());
			setDanceTeamSessionId(value.getDanceTeamSessionId());

			//user tips
			setUserTips(value.getUserTips());
			setUserTipsType(value.getUserTipsType());
			setUserTipsUrl(value.getUserTipsUrl());
			setUserTags(value.getUserTags());
		}
	}

	/**
	 * 清除用户数据和cookie
	 */
	public void clearUserData() {
		// Sets the expiry to now, so isSessionValid is false from here on, and also empties the
		// token. Clearing nickname, phone or figure marks a refresh when they held a value. Dance
		// team id -1 matches getDanceTeamId's default. currentNickname, USER_ROLE and FANS_TYPE
		// are left as they were.
		setNickname("");
		setMail("");
		setExpireDate(new Date());
		setPhone("");
		setFigureUrl("");
		setNickname("");
		setOpenId("");
		setUtoken("");
		setLoginType(1);
		setUserType(1);
		setUserId(0);
		setUserCoin(0);
		setIfSignin(0);
		setGrade("");
		setCity("");
		setNextGradeInfo("");
		setZoneUrl("");
		setUserTips("");
		setUserTipsType(-1);
		setUserTipsUrl("");
		setUserFriend(0);
		setUserFlower(0);
		setFollowCount(0);
		setFansCount(0);
		setVisitorCount(0);
		setContractUser(0);
		setDanceTeamName("");
		setDanceTeamId(-1);
		setDanceTeamSessionId("");
		setUserTags("");
		setLabelFollowCount(0);

		f.b().a();//退出登录时退出小能登录
		CookieSyncManager.createInstance(RalnedorApp.getContext());  
		 CookieManager.getInstance().removeAllCookie();
	}

	private boolean isSessionValid() {
		// For example, an expiry one hour ahead gives true; 0 or any negative value gives false.
		long expiresDate = UserSession.getInstance().getExpireDate();
		if (expiresDate > 0) {
			return new Date().getTime() < expiresDate;
		} else {
			return false;
		}
	}

	public boolean isLoggedIn() {
		// True only with a non-empty token and an expiry still in the future.
		return UserSession.getInstance().getUtoken() == null
				|| "".equals(UserSession.getInstance().getUtoken()) ? false
				: UserSession.getInstance().isSessionValid() ? true : false;
	}

	public boolean hasUserId() {
		return getUserId() > 0;
	}

	/**
	 * True once after the login state or the user's nickname, figure or phone changed since the
	 * previous call, so the page showing the user can reload.
	 */
	public boolean isRefreshNeeded() {
		boolean loggedIn = isLoggedIn();
		// The stored login state defaults to the current one, so the very first call reports no
		// login change. For example, stored false and now logged in gives true, stores true, and
		// the next call gives false.
		boolean changed = loggedIn != AppSettings.getInstance().getBoolean("refreshLoginState", loggedIn)
				|| AppSettings.getInstance().getBoolean("refreshUserData", false);
		// Both flags are reset after each call, so each change is reported once.
		AppSettings.getInstance().putBoolean("refreshLoginState", loggedIn);
		AppSettings.getInstance().putBoolean("refreshUserData", false);
		return changed;
	}

	/** A new nickname, figure or phone makes the next isRefreshNeeded true. */
	private void markChanged(String key, String value) {
		// Compares against the stored string, defaulting to "", so setting the same value again
		// sets no flag.
		if (!AppSettings.getInstance().getString(key, "").equals(value)) {
			AppSettings.getInstance().putBoolean("refreshUserData", true);
		}
	}

	/**
	 * A negative requestCode starts the login screen from any Context. Otherwise context must be an
	 * Activity, or the cast throws.
	 */
	public void startLogin(Context context, String prompt, int requestCode){
        // The login screen gets an empty Bundle under the "bundle" extra.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("bundle", bundle);
        intent.setClass(context, UserLoginActivity.class);
        if(requestCode < 0){
        	context.startActivity(intent);
        }else{
        	((Activity) context).startActivityForResult(intent, requestCode);
        }
	}

	//清除用户登录信息
	public void clearUserIdPrefs() {
		// MODE_MULTI_PROCESS makes other processes reload this file, and commit writes before
		// returning. Only this file's userId is zeroed, not the AppSettings entry.
		SharedPreferences udata = RalnedorApp.getContext().getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = udata.edit();
		editor.putInt("userId", 0);
		editor.commit();
	}

	public void saveUserIdPrefs(User user) {
		SharedPreferences udata = RalnedorApp.getContext().getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = udata.edit();
		// Writes the id already stored in AppSettings, not the argument's, so updateFromUser(user)
		// must run first for the two to match.
		editor.putInt("userId", UserSession.getInstance().getUserId());
		Log.d("test", "showdetailUserId=" + user.getUserId());
		editor.commit();
	}

}
