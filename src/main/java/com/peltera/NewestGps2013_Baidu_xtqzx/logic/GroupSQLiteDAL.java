package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;

/**
 * Local cache of the user's groups in the same SQLite file as DeviceSQLiteDAL, kept per account by
 * the userStr column. The default group has id 0. Exceptions are swallowed like in DeviceSQLiteDAL.
 */
public class GroupSQLiteDAL {
    private static final String DB = "NewGps2013_android_Baidu_OBD_data.db";
    /**
     * CREATE runs before every statement, so the table exists whichever method is called first.
     * indexId is the local key; id is the group's id and may repeat.
     */
    private static final String CREATE = "CREATE TABLE if not exists NewGroups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "[id] INTEGER,[name] text,[userStr] text)";

    /** How many default groups (id 0) the account has; 0 also on a failure. */
    public int selDefaultGroupByUserIdRInt(Context contextCon, String userStr) {
        int countInt = 0;
        try {
            SQLiteDatabase db = contextCon.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
            db.execSQL(CREATE);
            // userStr is bound as an argument, so any account text is matched literally.
            Cursor cursor = db.rawQuery("SELECT * FROM NewGroups WHERE id = 0 AND userStr = ?", new String[]{userStr});
            countInt = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        return countInt;
    }

    /** Adds the account's default group (id 0, "默认组"). */
    public void addGroupDefault(Context contextCon, String userStr) {
        UserGroupModel group = new UserGroupModel();
        group.id = 0;
        group.name = "默认组";
        addGroup(contextCon, group, userStr);
    }

    /** Removes every cached group of one account. */
    public void delGroupByUserId(Context contextCon, String userStr) {
        try {
            SQLiteDatabase db = contextCon.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
            db.execSQL(CREATE);
            // This also removes the default group; add it again with addGroupDefault if the
            // account needs one.
            db.execSQL("DELETE FROM NewGroups WHERE userStr = ?", new Object[]{userStr});
            db.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void addGroup(Context contextCon, UserGroupModel group, String userStr) {
        try {
            SQLiteDatabase db = contextCon.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
            db.execSQL(CREATE);
            // NULL lets SQLite assign indexId. The value order id, name, userStr must follow the
            // column order in CREATE.
            db.execSQL("INSERT INTO NewGroups VALUES (NULL,?,?,?)", new Object[]{group.id, group.name, userStr});
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
