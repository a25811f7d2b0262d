package com.zenratia.speak.translate.DbAdaptor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's SQLite database of saved texts (TR_List) and transliterated words (TR_englist,
 * TR_malist); one adaptor per application.
 */
public class Dbadaptorlib extends SQLiteOpenHelper {

    private static final String DB_NAME = "speaktranslate.db";
    private static final String[] SCHEMA = {
            "CREATE TABLE TR_List (Id text, Name text, Value text)",
            "CREATE TABLE TR_englist (Id text, val text)",
            "CREATE TABLE TR_malist (fid text, malword text)"
    };

    private static Dbadaptorlib instance;
    private final Context context;
    private SQLiteDatabase database;

    private Dbadaptorlib(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Holds only the application context, so no activity is kept alive by the shared adaptor; a
     * new adaptor is made only when that context changes.
     */
    public static synchronized Dbadaptorlib getDBAdapterInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Dbadaptorlib(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first made, so a table added to SCHEMA reaches an
        // existing database only through onUpgrade and a higher version.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the schema has had one version only
    }

    /**
     * Makes the database with its tables when it isn't there yet.
     */
    public void createDataBase() throws IOException {
        // getWritableDatabase makes the file and runs onCreate; the handle is not kept here, and
        // openDataBase must still be called before queries.
        if (!dbExist()) {
            getWritableDatabase();
        }
    }

    public boolean dbExist() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    /**
     * Must run before selectRecordsFromDBList, and again after close, which leaves database null.
     */
    public void openDataBase() {
        database = getWritableDatabase();
    }

    /**
     * Runs the statement with its args bound as parameters; the rows it returns, each a list of
     * column values (none for statements that return no rows).
     */
    public ArrayList<ArrayList<Object>> selectRecordsFromDBList(String sql, String[] args) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        // The cursor is closed even when reading a row throws.
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ArrayList<Object> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column comes back as a String, and SQL NULL as null; a numeric Id is
                    // read as text, for example "5".
                    row.add(cursor.isNull(i) ? null : cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public synchronized void close() {
        // After this a query needs openDataBase again.
        super.close();
        database = null;
    }
}
