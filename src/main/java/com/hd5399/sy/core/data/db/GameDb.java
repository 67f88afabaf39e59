/*
 * Keeps one device-activation record per device in an SQLite file under external storage. init
 * must run first: it sets SDK_GAME_PATH, and DbOpenHelper reads that value once into DATABASE_PATH
 * when DbOpenHelper is first touched. If the file is missing, init creates the file and the table
 * itself. ActiveDao then reads and writes rows keyed by device_id through the shared Db wrapper.
 * The helper's overridden getters open that fixed path directly.
 */
package com.hd5399.sy.core.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.hd5399.sy.core.data.model.Active;
import com.hd5399.sy.core.sdk.SdkKey;
import com.hd5399.sy.core.utils.Db;
import com.hd5399.sy.core.utils.ZFile;
import com.hd5399.sy.core.utils.ZLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class GameDb {
    /**
     * Stays null until init runs. DbOpenHelper.DATABASE_PATH copies it only once, so setting it
     * later has no effect on the database path.
     */
    private static String SDK_GAME_PATH = null;
    private static String SDK_GAME_DB = "/game.db";
    private static Db db;

    public static void init(Context context) {
        // The directory is the external storage root followed by the two SdkKey path parts. The
        // database file goes inside it.
        SDK_GAME_PATH = Environment.getExternalStorageDirectory() + SdkKey.SDK_PATH + SdkKey.SDK_GAME_FILE;
        ZFile.ensureDir(SDK_GAME_PATH);
        db = new Db();
        // The helper gets the application context, so the Db wrapper does not hold on to a
        // shorter-lived context.
        db.init(new DbOpenHelper(context.getApplicationContext()));
        File dbFile = new File(DbOpenHelper.DATABASE_PATH);
        // The overridden getWritableDatabase opens the file without a create flag and fails if the
        // file is absent. So a first run creates the file here and builds the table by calling
        // onCreate by hand.
        if (!dbFile.exists()) {
            ZFile.ensureDir(dbFile.getParent());
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DbOpenHelper.DATABASE_PATH, null);
            //在数据库中创建表
            DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
            dbOpenHelper.onCreate(sqLiteDatabase);
            sqLiteDatabase.close();
        }
    }

    public static class ActiveDao {
        static final String TABLE_NAME = "active";
        static final String[] TABLE_COLUMNS = {"device_id", "game_id", "package", "loc_id", "active_time"};

        /**
         * Passing -1 means "no limit": all(int) treats any negative size as every row.
         */
        static Active[] all() {
            return all(-1);
        }

        public
        static Active find(String packageName, String locId, String gameId) {
            // A null gameId returns null without querying.
            if (gameId == null) {
                return null;
            }
            Cursor cursor = null;
            try {
                ZLog.d("packageName" + packageName);
                ZLog.d("locId " + locId);
                ZLog.d("gameId" + gameId);
                // Rows come newest first by active_time, so the first row is the latest activation
                // that matches. String.valueOf turns a null packageName or locId into the text
                // "null".
                cursor = db.query(TABLE_NAME, TABLE_COLUMNS, "package=? and loc_id=? and game_id==?", new String[]{String.valueOf(packageName), String.valueOf(locId), String.valueOf(gameId)}, null, null, "active_time desc");
                if (cursor == null) {
                    return null;
                }
                // With no matching row, moveToFirst leaves the cursor unpositioned and the next
                // read throws. The catch below then yields null.
                cursor.moveToFirst();
                Active entity = new Active();
                entity.deviceId = cursor.getString(cursor.getColumnIndex("device_id")); // 设备Id
                entity.gameId = cursor.getString(cursor.getColumnIndex("game_id")); // 游戏id
                entity.packageName = cursor.getString(cursor.getColumnIndex("package")); // 包名
                entity.locId = cursor.getString(cursor.getColumnIndex("loc_id")); // 渠道编号
                entity.activeTime = cursor.getLong(cursor.getColumnIndex("active_time")); // 激活时间
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }

            return null;
        }

        /**
         * A negative size returns every row. Otherwise at most size rows come back, newest first.
         */
        static Active[] all(int size) {
            Cursor cursor = null;
            try {
                cursor = db.query(
                        TABLE_NAME,
                        TABLE_COLUMNS,
                        null,
                        null,
                        null,
                        null,
                        "active_time desc"
                );

                if (cursor == null) {
                    return new Active[0];
                }

                // The count is clamped to what exists. Size -1 with 7 rows gives 7, size 5 with 3
                // rows gives 3, and size 2 with 7 rows gives 2.
                size = size < 0 || cursor.getCount() < size ? cursor.getCount() : size;
                cursor.moveToFirst();
                int n = 0;
                Active[] entities = new Active[size];

                while (!cursor.isAfterLast() && n < size) {
                    Active entity = new Active();
                    entity.deviceId = cursor.getString(cursor.getColumnIndex("device_id")); // 设备Id
                    entity.gameId = cursor.getString(cursor.getColumnIndex("game_id")); // 游戏id
                    entity.packageName = cursor.getString(cursor.getColumnIndex("package")); // 包名
                    entity.locId = cursor.getString(cursor.getColumnIndex("loc_id")); // 渠道编号
                    entity.activeTime = cursor.getLong(cursor.getColumnIndex("active_time")); // 激活时间
                    entities[n++] = entity;
                    cursor.moveToNext();
                }

                return entities;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }

            return new Active[0];
        }

        /**
         * Wraps the array in a new ArrayList, so callers may add or remove items.
         */
        public static List<Active> Active(int size) {
            return new ArrayList<>(Arrays.asList(all(size)));
        }

        public static List<Active> entityAllActives() {
            return new ArrayList<>(Arrays.asList(all()));
        }

        /**
         * Deletes by device_id, the table's primary key. At most one row matches.
         */
        public static int delete(String id) {
            return db.delete(TABLE_NAME, "device_id=?", new String[]{id});
        }

        /**
         * Inserts when no row has this deviceId. Otherwise it updates the existing row.
         */
        public static void save(Active object) {
            if (!insert(object)) {
                update(object);
            }
        }

        /**
         * Changes nothing and returns 0 when no row has this deviceId. active_time is set to the
         * current clock, not to value.activeTime.
         */
        public static int update(Active value) {
            if (db.exist(TABLE_NAME, "device_id=?", new String[]{String.valueOf(value.deviceId)})) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("device_id", value.deviceId);
                contentValues.put("game_id", value.gameId);
                contentValues.put("package", value.packageName);
                contentValues.put("loc_id", value.locId);
                contentValues.put("active_time", new Date().getTime());
                return db.update(TABLE_NAME, contentValues, "device_id=?", new String[]{String.valueOf(value.deviceId)});
            }
            return 0;
        }

        public static boolean exist(String id) {
            return db.exist(TABLE_NAME, "device_id=?", new String[]{String.valueOf(id)});
        }

        /**
         * Returns false for a null value or an existing deviceId, so save can fall back to update.
         */
        static boolean insert(Active value) {
            if (value != null) {
                if (db.exist(TABLE_NAME, "device_id=?", new String[]{String.valueOf(value.deviceId)})) {
                    return false;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("device_id", value.deviceId);
                contentValues.put("game_id", value.gameId);
                contentValues.put("package", value.packageName);
                contentValues.put("loc_id", value.locId);
                // Like update, this stamps the current time and ignores the caller's activeTime.
                contentValues.put("active_time", new Date().getTime());
                return db.insert(TABLE_NAME, contentValues) > 0;
            }
            return false;
        }

    }

    /**
     * 表结构
     */
    public static class DbOpenHelper extends SQLiteOpenHelper {

        /**
         * Built when the class loads, from whatever SDK_GAME_PATH holds at that moment.
         */
        public static final String DATABASE_PATH = SDK_GAME_PATH + SDK_GAME_DB;

        /**
         * 数据库版本号
         */
        static final int DB_VERSION = 1;

        /**
         * 构造方法
         */
        public DbOpenHelper(Context context) {
            // The absolute path is passed as the helper's name, so the file sits on external
            // storage rather than in the app's database directory.
            super(context, DATABASE_PATH, null, DB_VERSION);
        }

        /**
         * 直接打开外部存储中的数据库文件
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            // Opens the fixed path on every call, without the helper's version checks or
            // create-if-missing step.
            return SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        }

        @Override
        public synchronized SQLiteDatabase getReadableDatabase() {
            return SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
        }

        /**
         * 创建数据库表
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // device_id is the primary key, which gives the one-row-per-device rule that insert
            // and update rely on.
            StringBuilder dbGamerStr = new StringBuilder();
            dbGamerStr.append("create table active ( ");
            dbGamerStr.append("device_id varchar(20) primary key,");
            dbGamerStr.append("game_id varchar(20),");
            dbGamerStr.append("package varchar(100),");
            dbGamerStr.append("loc_id varchar(10),");
            dbGamerStr.append("active_time long");
            dbGamerStr.append(");");
            db.execSQL(dbGamerStr.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table and recreates it empty, so every stored activation is
            // lost.
            db.execSQL("DROP TABLE IF EXISTS active");
            onCreate(db);
        }
    }
}
