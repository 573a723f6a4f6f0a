package cc.ralnedor.mall.entity.search;

import java.io.Serializable;

/**
 * Suggestion entry with setters only: its private fields are never read in this class, so they can
 * only be read back through serialization or reflection.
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
}
