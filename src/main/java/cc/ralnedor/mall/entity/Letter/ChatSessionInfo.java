/*
 * Serializable row for one conversation in a session list. It holds the session id and type, the
 * other user's id, nickname, avatar and profile links, an unread count, and a preview of the last
 * message. All values go in through setters. lastMsgTimeMill has neither setter nor getter here
 * and stays null.
 */
package cc.ralnedor.mall.entity.Letter;

import java.io.Serializable;
import java.util.Date;

public class ChatSessionInfo implements Serializable{

	private String sessionId;
	/** 会话类型 */
	private int sessionType;

	private int otherUserId;

	/** 对方用户名 */
	private String otherNickname;
	/** 对方头像 */
	private String otherFigureurl;

	/** 对方的个人链接 */
	private String otherZoneUrl;

	private String zoneUrl;

	/**
	 * The unread count is stored exactly as given; the class neither clamps negatives nor resets
	 * it.
	 */
	private int unReadMsgCount;

	/** 最后一条消息内容 */
	private String lastMsg;
	/** 最后一条消息时间展示 */
	private String lastMsgTime;
	/** 最后一条消息时间Mill */
	private Date lastMsgTimeMill;

	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	public void setOtherUserId(int otherUserId){
		this.otherUserId = otherUserId;
	}

	public void setOtherNickname(String otherNickname){
		this.otherNickname = otherNickname;
	}

	public void setOtherFigureurl(String otherFigureurl){
		this.otherFigureurl = otherFigureurl;
	}

	public void setOtherZoneUrl(String otherZoneUrl){
		this.otherZoneUrl = otherZoneUrl;
	}

	public void setZoneUrl(String zoneUrl){
		this.zoneUrl = zoneUrl;
	}

	public void setUnReadMsgCount(int unReadMsgCount){
		this.unReadMsgCount = unReadMsgCount;
	}

	public void setLastMsg(String lastMsg){
		this.lastMsg = lastMsg;
	}

	public void setLastMsgTime(String lastMsgTime){
		this.lastMsgTime = lastMsgTime;
	}

	public void setSessionType(int sessionType){
		this.sessionType = sessionType;
	}
}
