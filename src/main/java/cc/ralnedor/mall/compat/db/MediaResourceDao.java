package cc.ralnedor.mall.compat.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.compat.resource.DownloadResource;

import java.util.Date;

public class MediaResourceDao {

	private SQLiteDatabase database;
	private static MediaResourceDao instance = null;

	public static MediaResourceDao getInstance() {
		if (instance == null) {
			synchronized (MediaResourceDao.class) {
				if (instance == null)
					instance = new MediaResourceDao();
			}
		}
		return instance;
	}

	protected MediaResourceDao() {
		super();
		// 创建数据库
		database = new MediaDbHelper(RalnedorApp.getAppContext()).getWritableDatabase();
	}

	public DownloadResource findByFilePath(String filePath) {
		Cursor c = null;
		DownloadResource downloadResource = null;
		try {
			c = database.query("media_resource", null, "file_path=?", new String[] { filePath }, null, null, null);
			if (c.moveToFirst()) {
				downloadResource = new DownloadResource();
				downloadResource.setRowId(c.getInt(c.getColumnIndex("id")));
				downloadResource.setResourceId(c.getString(c.getColumnIndex("resource_id")));
				downloadResource.setFilePath(c.getString(c.getColumnIndex("file_path")));
				downloadResource.setFileSize(c.getLong(c.getColumnIndex("file_size")));
				downloadResource.setCompleteSize(c.getLong(c.getColumnIndex("complete_size")));
				downloadResource.setTitle(c.getString(c.getColumnIndex("title")));
				downloadResource.setUrl(c.getString(c.getColumnIndex("url")));
				downloadResource.setImgUrl(c.getString(c.getColumnIndex("img_url")));
				downloadResource.setUserAgent(c.getString(c.getColumnIndex("user_agent")));
				downloadResource.setCreateTime(new Date(c.getLong(c.getColumnIndex("create_time"))));
				downloadResource.setFileType(c.getInt(c.getColumnIndex("file_type")));
				downloadResource.setExtension(c.getString(c.getColumnIndex("extension")));
				downloadResource.setFileKey(c.getString(c.getColumnIndex("file_key")));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloadResource;
	}

	public void deleteByFileKey(String fileKey) {

		try {
			database.delete("media_resource", "file_key=?", new String[] { fileKey });
		} catch (Exception e) {
		}

	}

	public void deleteByFilePath(String filePath) {

		try {
			database.delete("media_resource", "file_path=?", new String[] { filePath });
		} catch (Exception e) {
		}

	}

}
