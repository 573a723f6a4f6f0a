/*
 * Serializable record for one chat message in a conversation: the message and session it belongs
 * to, the sender and the other party, its content and type, and its time as both display text and
 * a long timestamp. It also carries the sender's nickname, figure and zone URLs. Attachments come
 * in three shapes held side by side: a ShowShare share card, a plain imageUrl with a structured
 * ChatMessageImge, and a link made of jumpUrl, title, subtitle and url. Nothing in the class ties
 * msgType to which shape is filled, and each stays null until its setter runs.
 */
package cc.ralnedor.mall.entity.Letter;

import cc.ralnedor.mall.entity.show.ShowShare;

import java.io.Serializable;

public class ChatMessageInfo implements Serializable{

	private String messageId;
	private String sessionId;
	private int userId;
	/**
	 * otherUserId has no accessor in this class and stays 0 unless written from outside it.
	 */
	private int otherUserId;
	private int ifMaster;
	/** 消息内容 */
	private String content;
	private int msgType;
	/** 消息时间*/
	private String msgTime;
	/** 消息时间戳*/
	private long msgTimeMill;
	private String nickName;
	private String figureUrl;
	private String zoneUrl;
	private ShowShare shareContent;
	private String imageUrl;
	private ChatMessageImge chatMessageImge;
	private String jumpUrl;
	private String title;
	private String subtitle;
	private String url;
	/**
	 * createTime is text and is set apart from msgTime and msgTimeMill.
	 */
	private String createTime;

	public void setMessageId(String messageId){
		this.messageId = messageId;
	}

	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	public int getUserId(){
		return userId;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public int getIfMaster(){
		return ifMaster;
	}

	public void setIfMaster(int ifMaster){
		this.ifMaster = ifMaster;
	}

	public String getContent(){
		return content;
	}

	public void setContent(String content){
		this.content = content;
	}

	public int getMsgType(){
		return msgType;
	}

	public void setMsgType(int msgType){
		this.msgType = msgType;
	}

	public String getMsgTime(){
		return msgTime;
	}

	/**
	 * Stores display text only; msgTimeMill is not derived from it, so set both when building a
	 * message.
	 */
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public long getMsgTimeMill(){
		return msgTimeMill;
	}

	public void setMsgTimeMill(long msgTimeMill){
		this.msgTimeMill = msgTimeMill;
	}

	public String getNickName(){
		return nickName;
	}

	public void setNickName(String nickName){
		this.nickName = nickName;
	}

	public String getFigureUrl(){
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl){
		this.figureUrl = figureUrl;
	}

	public String getZoneUrl(){
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl){
		this.zoneUrl = zoneUrl;
	}

	public ShowShare getShareContent() {
		return shareContent;
	}

	public void setShareContent(ShowShare shareContent) {
		this.shareContent = shareContent;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ChatMessageImge getChatMessageImge() {
		return chatMessageImge;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setChatMessageImge(ChatMessageImge chatMessageImge) {
		this.chatMessageImge = chatMessageImge;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
