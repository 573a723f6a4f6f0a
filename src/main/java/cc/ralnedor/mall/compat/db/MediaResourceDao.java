/*
 * Persists download records as rows of media_resource, mapping each column to and from a
 * DownloadResource. One lazily created instance holds a writable database for the whole process.
 * Callers look rows up by file path, insert new ones, and delete by file key or by file path.
 * Dates are stored as epoch milliseconds in create_time.
 */
package cc.ralnedor.mall.compat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.compat.resource.DownloadResource;

import java.util.Date;

public class MediaResourceDao {

	private SQLiteDatabase database;
	private static MediaResourceDao instance = null;

	/**
	 * Creates the instance under the class lock on first use, then returns the same object and
	 * database handle.
	 */
	public static MediaResourceDao getInstance() {
		if (instance == null) {
			synchronized (MediaResourceDao.class) {
				if (instance == null)
					instance = new MediaResourceDao();
			}
		}
		return instance;
	}

	/**
	 * Constructing opens the database through MediaDbHelper with the application context, creating
	 * or upgrading it if needed, so the first getInstance call does disk work.
	 */
	protected MediaResourceDao() {
		super();
		// 创建数据库
		database = new MediaDbHelper(RalnedorApp.getContext()).getWritableDatabase();
	}

	public DownloadResource findByFilePath(String filePath) {
		Cursor c = null;
		DownloadResource downloadResource = null;
		try {
			// Only the first matching row is read; with no match the method returns null, and the
			// cursor is closed in finally either way.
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
				// create_time holds milliseconds, so it is rebuilt into a Date here.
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

	// 新增一条本地媒体记录
	public long insert(DownloadResource resource) {
		// The id column is left out so SQLite assigns it; the result is the new row id, or -1 if
		// the insert fails.
		ContentValues values = new ContentValues();
		values.put("resource_id", resource.getResourceId());
		values.put("file_size", resource.getFileSize());
		values.put("complete_size", resource.getCompleteSize());
		values.put("title", resource.getTitle());
		values.put("img_url", resource.getImgUrl());
		values.put("url", resource.getUrl());
		values.put("file_path", resource.getFilePath());
		values.put("user_agent", resource.getUserAgent());
		values.put("file_type", resource.getFileType());
		values.put("extension", resource.getExtension());
		values.put("create_time", resource.getCreateTime().getTime());
		values.put("file_key", resource.getFileKey());
		return database.insert("media_resource", null, values);
	}

	public void deleteByFileKey(String fileKey) {

		try {
			// Removes every row with this key, since file_key is not unique; any exception is
			// swallowed, so callers get no failure signal.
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
