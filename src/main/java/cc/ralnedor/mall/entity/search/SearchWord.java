/*
 * Holds one search word set through its setters. Only id, word and the top-hot flag can be read
 * back, while createTime and valid are stored as plain strings with no getter.
 */
package cc.ralnedor.mall.entity.search;

import java.io.Serializable;

/**
 * Search word. sort has no setter and stays 0 unless filled through serialization or reflection.
 */
public class SearchWord implements Serializable {
	/**
	 * 搜索词id
	 */
	@SuppressWarnings("unused")
	private int id;
	/**
	 * 搜索词名称
	 */
	@SuppressWarnings("unused")
	private String word;
	/**
	 * 排序
	 */
	@SuppressWarnings("unused")
	private int sort;
	/**
	 * 创建时间
	 */
	@SuppressWarnings("unused")
	private String createTime;
	/**
	 * 失效时间
	 */
	@SuppressWarnings("unused")
	private String valid;
	/**
	 * 是否推荐热搜
	 */
	@SuppressWarnings("unused")
	private int ifTopHot;

	public void setId(int id) {
		this.id = id;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public void setIfTopHot(int ifTopHot) {
		this.ifTopHot = ifTopHot;
	}

	public int getId() {
		return id;
	}

	public String getWord() {
		return word;
	}

	/**
	 * Returns ifTopHot under another name, as the raw int flag rather than a boolean.
	 */
	public int getTopFlag() {
		return ifTopHot;
	}
}
