/*
 * One entry of the album list: a folder path, or a title standing in for one, with its file count
 * and cover image path. A count of -1 marks the latest entry, and AlbumAdapter then shows no
 * count.
 */
package cc.ralnedor.mall.library.appimagepick.model;

/**
 * 相册列表的一项: 文件夹(或"最近照片"), 文件数(-1: 最近), 封面图片路径
 */
public class AlbumItem {
	private String folderPath;
	private int count;
	private String coverPath;

	public AlbumItem(String folderPath, int count, String coverPath) {
		this.folderPath = folderPath;
		this.count = count;
		this.coverPath = coverPath;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public int getCount() {
		return count;
	}

	public String getCoverPath() {
		return coverPath;
	}
}
