/*
 * Opens the app's SQLite database file and defines the single media_resource table that
 * MediaResourceDao reads and writes; Android calls onCreate when the file is new and onUpgrade
 * when its stored version is below 3.
 */
package cc.ralnedor.mall.compat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MediaDbHelper extends SQLiteOpenHelper {

	public MediaDbHelper(Context context) {
		// Raising this version number is what makes Android run onUpgrade on existing installs.
		super(context, "ralnedor_db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("test", "新建数据库");
		// Under SQLite affinity rules the "long" columns get NUMERIC affinity and the "varchar"
		// columns get TEXT affinity.
		db.execSQL("CREATE TABLE media_resource ("
				+ "id integer PRIMARY KEY AUTOINCREMENT, " + "resource_id varchar, "
				+ "file_size long, " + "complete_size long, " + "title varchar, " + "img_url varchar, " + "url varchar, "
				+ "file_path varchar, " + "user_agent varchar, " + "file_type int, " + "extension varchar, "
				+ "create_time long, " + "file_key varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("test", "数据库升级");
		db.execSQL("CREATE TABLE media_resource ("
				+ "id integer PRIMARY KEY AUTOINCREMENT, " + "resource_id varchar, "
				+ "file_size long, " + "complete_size long, " + "title varchar, " + "img_url varchar, " + "url varchar, "
				+ "file_path varchar, " + "user_agent varchar, " + "file_type int, " + "extension varchar, "
				+ "create_time long, " + "file_key varchar)");

	}
}
