/*
 * Creates the app's SQLite file duk.db at version 1 with three tables: the magazine list, finished
 * downloads, and the cached recommendation covers. Each caller opens its own DataStore and closes
 * the database once it is done.
 */
package alretra.yt.yht.nyxhd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：期刊列表、已下载文件、推荐封面缓存
 */
public class DataStore extends SQLiteOpenHelper {

	public DataStore(Context context) {
		super(context, "duk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE MagazineList (id INTEGER PRIMARY KEY AUTOINCREMENT, MagazineID TEXT, MagazineUrl TEXT,"
				+ " MagazineName TEXT, MagazineLog INTEGER, MagazineTime INTEGER, MagazinePath TEXT)");
		db.execSQL("CREATE TABLE FinishTaskList (id INTEGER PRIMARY KEY AUTOINCREMENT, FileName TEXT, FileUrl TEXT, FilePath TEXT)");
		db.execSQL("CREATE TABLE MagazineReamImageList (id INTEGER PRIMARY KEY AUTOINCREMENT, periodical_id TEXT, name TEXT,"
				+ " cover TEXT, resurl TEXT, ImagePath TEXT)");
	}

	/**
	 * Because onUpgrade does nothing, raising the version in the constructor would leave existing
	 * tables exactly as they were created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本1，无需升级
	}
}
