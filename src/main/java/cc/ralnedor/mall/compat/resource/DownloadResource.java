/*
 * Holds one download record as mirrored in media_resource: source URL, thumbnail, local path,
 * sizes, type, extension, key and creation time. MediaResourceDao fills it from a row and reads it
 * back on insert. getProgress turns the two sizes into a percentage.
 */
package cc.ralnedor.mall.compat.resource;

import cc.ralnedor.mall.utils.TextUtil;

import java.util.Date;

public class DownloadResource {
	private String resourceId;
	private String title;// 资源名称
	private String url;// 下载地址
	private String imgUrl;// 缩略图
	/**
	 * Defaults to construction time, so a record inserted without setCreateTime still gets a
	 * timestamp.
	 */
	private Date createTime = new Date(); // 创建时间
	private long fileSize;// 文件总大小
	private long completeSize;// 已完成大小
	private String filePath;
	private int rowId;
	private String userAgent;
	private int fileType;// 文件类型
	private String extension;// 文件后缀
	private String fileKey;

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		// The title goes through TextUtil.removeSubstring with "+" before storage, so getTitle can
		// differ from the value that was set.
		this.title = TextUtil.removeSubstring(title, "+");
	}

	// 已下载的大小
	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		// rowId and userAgent are left out of this text.
		return "DownloadResource info - resourceId:" + resourceId + ", title:" + title + ", url:" + url + ", imgUrl:" + imgUrl + ", createTime:" + createTime
				+ ", fileSize:" + fileSize + ", completeSize:" + completeSize + ", filePath:" + filePath + ", fileType:" + fileType + ", extension:" + extension
				+ ",fileKey:" + fileKey;

	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public int getFileType() {
		return fileType;
	}

	public String getExtension() {
		return extension;
	}

	public String getFileKey() {
		return fileKey;
	}

	// 已完成的百分比
	public int getProgress() {
		// Gives a truncated integer percent: 1023 of 1024 bytes gives 102300 / 1024 = 99. A size
		// of 0 or less yields 0 instead of dividing by zero, and the product is computed in long.
		return fileSize > 0 ? (int) (completeSize * 100 / fileSize) : 0;
	}

}
