/*
 * Creates the SQLite table anniversary_vm and reads and writes its rows. Each row holds a title, a
 * photo path, a date, two reminder flags and two reminder times. The query methods take the
 * caller's SQLiteDatabase instead of opening one, so the caller opens and closes it and must close
 * each returned Cursor. Rows are addressed by the autoincrement id that insertAnniversary returns.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnniversaryDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ANNIVERSARY_VIDEO.DB";
    /**
     * onUpgrade is empty, so raising this number leaves an existing table exactly as it is. Any
     * schema change needs code added there.
     */
    private static final int DATABASE_VERSION = 1;

    public AnniversaryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both reminder flags default to 1, which means on, when an insert leaves them out.
        // birthday_date is stored as text. strftime in getAnniversariesOnDates yields NULL for
        // formats it cannot parse, so dates must be ISO-like, such as 2020-06-15, to match.
        String CREATE_ANNIVERSARY_VM_TABLE = "CREATE TABLE anniversary_vm( id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT NULL, " +
                "photo TEXT NULL, " +
                "birthday_date DATE NULL, " +
                "reminder_bday TINYINT NOT NULL DEFAULT 1, " +
                "reminder_1day TINYINT NOT NULL DEFAULT 1, " +
                "reminder_bday_time VARCHAR NULL, " +
                "reminder_1day_time VARCHAR NULL);";
        db.execSQL(CREATE_ANNIVERSARY_VM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns up to limit rows with the highest id first. Ids are autoincrement, so these are the
     * most recently inserted rows.
     */
    public Cursor getRecentAnniversaries(SQLiteDatabase db, int limit) {
        return db.query(
                "anniversary_vm",
                new String[]{"id",
                        "title",
                        "photo",
                        "birthday_date",
                        "reminder_bday",
                        "reminder_1day",
                        "reminder_bday_time",
                        "reminder_1day_time"},
                null, null, null, null,
                "id COLLATE NOCASE DESC",
                Integer.toString(limit)
        );
    }


    public long insertAnniversary(SQLiteDatabase db, String title, String photo, String birthday_date,
                                  int remind_bday, int remind_1day, String remind_bday_time, String remind_1day_time) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("birthday_date", birthday_date);
        values.put("photo", photo);
        values.put("reminder_bday", remind_bday);
        values.put("reminder_1day", remind_1day);
        values.put("reminder_bday_time", remind_bday_time);
        values.put("reminder_1day_time", remind_1day_time);
        // Returns the new row id, or -1 if the insert failed.
        return db.insert("anniversary_vm", null, values);
    }

    public int updateAnniversary(SQLiteDatabase db, int anniversary_id, String title, String photo, String birthday_date,
                                 int remind_bday, int remind_1day, String remind_bday_time, String remind_1day_time) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("birthday_date", birthday_date);
        // A null photo leaves the stored photo as it is, so an update cannot clear it to NULL.
        // Every other column is overwritten, even with null.
        if (photo != null) {
            values.put("photo", photo);
        }
        values.put("reminder_bday", remind_bday);
        values.put("reminder_1day", remind_1day);
        values.put("reminder_bday_time", remind_bday_time);
        values.put("reminder_1day_time", remind_1day_time);
        // Returns the number of rows changed: 1, or 0 if no row has that id.
        return db.update(
                "anniversary_vm",
                values,
                "id = ?",
                new String[]{Integer.toString(anniversary_id)});
    }

    public int deleteAnniversary(SQLiteDatabase db, int anniversary_id) {
        // Returns the rows deleted: 0 or 1, since id is the primary key.
        return db.delete(
                "anniversary_vm",
                "id = ? ",
                new String[]{Integer.toString(anniversary_id)}
        );
    }

    public Cursor getAnniversaryById(SQLiteDatabase db, int anniversary_id) {
        // The cursor holds at most one row and is empty when the id is absent, so callers must
        // check moveToFirst.
        Cursor cursor = db.query(
                "anniversary_vm",
                new String[]{"id",
                        "title",
                        "photo",
                        "birthday_date",
                        "reminder_bday",
                        "reminder_1day",
                        "reminder_bday_time",
                        "reminder_1day_time"},
                "id = ?",
                new String[]{Integer.toString(anniversary_id)},
                null, null,
                null,
                Integer.toString(1)
        );
        return cursor;
    }

    public Cursor getAnniversariesOnDates(SQLiteDatabase db, String today_mm_dd, String next_mm_dd) {
        // Matches on month and day only, ignoring the year. Both arguments must be zero-padded
        // MM-dd, such as 03-07, to equal strftime('%m-%d'). All columns are returned.
        return db.rawQuery("SELECT * FROM anniversary_vm" +
                        " WHERE strftime('%m-%d',birthday_date) = ?" +
                        " OR strftime('%m-%d',birthday_date) = ? ",
                new String[]{today_mm_dd, next_mm_dd}
        );
    }

}
