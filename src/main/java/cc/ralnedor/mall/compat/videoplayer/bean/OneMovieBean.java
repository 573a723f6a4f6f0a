/*
 * Serializable holder for one video's metadata and local playback state. Most fields have no
 * accessor, and the getters and setters present only read or write their field directly.
 */
package cc.ralnedor.mall.compat.videoplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频类
 */
public class OneMovieBean implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable as long as the class shape still matches.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 视频标题  */
	private String title;

	/** 视频链接 */ 
	private String url;

	/** 多个视频链接 */
	private ArrayList<String> urls;
	
	/** 视频文件大小 */
	private String size;

	/** 视频文件大小 */
	private long fileLenght;

	/** 视频播放进度 */
	private long playProgress = 0;
	
	/** 播放状态 */
	private int playStatus = 0;

	/** 视频保存类型 */
	private int fileType = 0;

	/**
	 * key and the unannotated fields below have no setter, so they keep their defaults (null, or 0
	 * for audioId) unless the object arrives through deserialization.
	 */
	private String key;

	/** 最后更新时间 */
	private long lastModifyTime;

	/** 图片 */
	private String img;

	/** 发布日期 */
	private String public_time;

	private String id;

	private String videoId;

	private String danceEdit;
	
	/** 标签 */
	private String tag;
	
	private String totaltime;
	
	private String type;
	
	private String content;
	
	private String comments;
	
	private int audioId;

	private String hd;

	public String getTitle() {
		return title;
	}

	public String getUrl() { return url; }

	public String getSize() { return size; }

	public long getFileLenght() {
		return fileLenght;
	}

	public void setFileType(int fileType) { this.fileType = fileType; }

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public String getKey() {
		return key;
	}

	public String getDanceEdit() {return danceEdit;}
	

	// 1: 已选中
	private int selected;

	/**
	 * Only 1 is documented as selected; any other value is stored unchecked.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}
}
