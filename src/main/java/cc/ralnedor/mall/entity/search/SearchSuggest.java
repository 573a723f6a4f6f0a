/*
 * Carries one search suggestion, filled field by field through its setters. Only type, typeName,
 * title, message and resourceId can be read back, while sort and jumpUrl can be written but have
 * no getter here.
 */
package cc.ralnedor.mall.entity.search;

import java.io.Serializable;

/**
 * Suggestion entry: type 1 video search, 3 music (resourceId is the music id), others show
 * message.
 */
public class SearchSuggest implements Serializable {
	/**
	 * 排序
	 */
	@SuppressWarnings("unused")
	private int sort;
	/**
	 * 联想词名称
	 */
	@SuppressWarnings("unused")
	private String title;
	/**
	 * 联想词类型
	 */
	@SuppressWarnings("unused")
	private int type;
	/**
	 * 联想词类型标签
	 */
	@SuppressWarnings("unused")
	private String typeName;
	/**
	 * 联想词跳转地址
	 */
	@SuppressWarnings("unused")
	private String jumpUrl;
	/**
	 * 联想词对应的资源Id
	 */
	@SuppressWarnings("unused")
	private int resourceId;
	/**
	 * 不可打开时的提示
	 */
	private String message;


	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns resourceId rather than a separate id field, and getMusicId returns the same value,
	 * so both names read one field.
	 */
	public int getId() {
		return resourceId;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Reads the same field as getId. Nothing here checks type before returning it, so a non-music
	 * entry still returns its resourceId.
	 */
	public int getMusicId() {
		return resourceId;
	}

	public String getMessage() {
		return message;
	}
}
