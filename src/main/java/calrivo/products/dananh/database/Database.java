/*
 * Stores a user record in a local SQLite table and reads single columns back from it. Callers
 * share one helper instance obtained through getInstance. The helper creates the table the first
 * time the database opens and recreates it empty on a version upgrade. insertUser adds a row,
 * deleteUser removes rows by UID, and IsExistsUser reports whether any row exists. Each getter
 * returns one column from the last row it reads, or an empty string when the table has no rows.
 */
package calrivo.products.dananh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calrivo.products.dananh.Model.InfoUser;

public class Database extends SQLiteOpenHelper {

    /**
     * Column-name constants shared by inserts and queries; each matches a column declared in
     * CREATE_USER.
     */
    public final static String ID = "id";
    public final static String EMPNAME = "EmpName";
    public final static String ISSALE = "IsSale";
    public final static String ISDELIVERY = "IsDelivery";
    public final static String OLDID = "OldID";
    public final static String GROUP_USER = "GroupUser";
    public final static String EMPLOYEES = "Employees";
    public final static String UID = "UID";
    public final static String CREATE_DATE = "CreateDate";
    public final static String PWD = "PWD";
    public final static String Note = "Note";
    public final static String IDSORT = "IDSort";
    public final static String ISADMIN = "isAdmin";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and every stored
     * row.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Every column except the autoincrement id is declared text.
     */
    private static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS USER(" +
            "id integer primary key autoincrement, " +
            "EmpName text, " +
            "IsSale text, " +
            "IsDelivery text, " +
            "OldID text null, " +
            "GroupUser text null, " +
            "Employees text null, " +
            "UID text null, " +
            "CreateDate text null, " +
            "PWD text null, " +
            "Note text null, " +
            "IDSort text, " +
            "isAdmin text);";

    /**
     * Differs in case from the USER name in CREATE_USER and onUpgrade; SQLite matches table names
     * case-insensitively, so both name the same table.
     */
    private static final String TABLE_USER = "user";
    private static final String DATABASE_NAME = "dan_anh.sqlite";
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static Database mInstance  = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // An SQL error here is printed and swallowed, so opening the database still succeeds
            // even if the table was not created.
            db.execSQL(CREATE_USER);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops rather than migrates, so an upgrade leaves the table empty.
        db.execSQL("DROP TABLE IF EXISTS USER");

        // Tao lai database
        onCreate(db);
    }

    public static Database getInstance(Context context) {
        // Only the first call builds the helper, and later contexts are ignored; using the
        // application context keeps the instance from holding on to an activity.
        if (mInstance == null) {
            mInstance = new Database(context.getApplicationContext());
        }
        return mInstance;
    }

    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Kiem tra tai khoan da ton tai hay chua
    public synchronized boolean IsExistsUser() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Fetching a single column is enough, since only the presence of a row matters.
        Cursor cursor = db.query(TABLE_USER, new String[] {EMPNAME},
                null, null, null, null, null);

        boolean exists = false;
        if (cursor.moveToFirst()) {
            exists =  true;
        }

        cursor.close();
        // Closes the connection; the next call reopens it through getWritableDatabase.
        db.close();

        return exists;
    }

    // This method is to create user record
    public synchronized void insertUser(InfoUser infoUser) {

        // The id column is left out, so SQLite assigns the next autoincrement value.
        ContentValues values = new ContentValues();

        values.put(EMPNAME, infoUser.getEmpName());
        values.put(ISSALE, infoUser.isSale());
        values.put(ISDELIVERY, infoUser.isDelivery());
        values.put(OLDID, infoUser.getOldID());
        values.put(GROUP_USER, infoUser.getGroupUser());
        values.put(EMPLOYEES, infoUser.getEmployees());
        values.put(UID, infoUser.getUID());
        values.put(CREATE_DATE, infoUser.getCreateDate());
        values.put(PWD, infoUser.getPWD());
        values.put(Note, infoUser.getNote());
        values.put(IDSORT, infoUser.getIDSort());
        values.put(ISADMIN, infoUser.isAdmin());

        SQLiteDatabase db = this.getWritableDatabase();
        // insert reports failure by returning -1 rather than throwing.
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    public void deleteUser(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter; when no row has that UID, nothing is deleted.
        db.delete(TABLE_USER, UID + " = ?",
                new String[] { userID });
        db.close();
    }

    public String getIsSale() {
        // Returned unchanged when the table has no rows.
        String strIsSale = "";

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            Cursor cursor = db.query(TABLE_USER, new String[] {ISSALE},
                    null, null, null, null, null);
            cursor.moveToFirst();
            // Visits every row and overwrites the result each time, so with rows A then B the
            // method returns B's value.
            while (cursor.isAfterLast() == false) {
                strIsSale = cursor.getString(cursor.getColumnIndex(ISSALE));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return strIsSale;
    }

    /**
     * Follows the same last-row-wins pattern as getIsSale, reading IsDelivery instead.
     */
    public String getIsDelivery() {
        String strIsDelivery = "";

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            Cursor cursor = db.query(TABLE_USER, new String[] {ISDELIVERY},
                    null, null, null, null, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                strIsDelivery = cursor.getString(cursor.getColumnIndex(ISDELIVERY));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return strIsDelivery;
    }

    /**
     * Reads the Employees column with the last row winning; a stored null comes back as null.
     */
    public String getEmployees() {
        String strEmpId = "";

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            Cursor cursor = db.query(TABLE_USER, new String[] {EMPLOYEES},
                    null, null, null, null, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                strEmpId = cursor.getString(cursor.getColumnIndex(EMPLOYEES));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return strEmpId;
    }

    /**
     * Returns the UID of the last row, the same key that deleteUser matches on.
     */
    public String getUserId() {
        String strUserId = "";

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            Cursor cursor = db.query(TABLE_USER, new String[] {UID},
                    null, null, null, null, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                strUserId = cursor.getString(cursor.getColumnIndex(UID));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return strUserId;
    }
}
