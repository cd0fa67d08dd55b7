package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of record in the SDK's database: rows (kind, key, json) of the "records" table, the
 * record itself kept as JSON.
 */
class RecordTable<T> {

    static final String CREATE = "CREATE TABLE IF NOT EXISTS records (kind TEXT NOT NULL, "
            + "rkey TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (kind, rkey))";
    private static final Gson GSON = new Gson();

    private final String kind;
    private final Class<T> type;

    RecordTable(String kind, Class<T> type) {
        this.kind = kind;
        this.type = type;
    }

    /** The database LocalStorageManager has open now. */
    private static SQLiteDatabase db() {
        return LocalStorageManager.getInstance().getDatabase();
    }

    /** @return false when a record with this key exists already */
    synchronized boolean insert(String key, T record) {
        if (key == null || get(key) != null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("rkey", key);
        values.put("json", GSON.toJson(record));
        return db().insert("records", null, values) != -1;
    }

    synchronized boolean update(String key, T record) {
        if (key == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("json", GSON.toJson(record));
        return db().update("records", values, "kind = ? AND rkey = ?", new String[]{kind, key}) > 0;
    }

    synchronized T get(String key) {
        if (key == null) {
            return null;
        }
        try (Cursor c = db().query("records", new String[]{"json"}, "kind = ? AND rkey = ?",
                new String[]{kind, key}, null, null, null)) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), type) : null;
        }
    }

    synchronized List<T> all() {
        List<T> out = new ArrayList<>();
        try (Cursor c = db().query("records", new String[]{"json"}, "kind = ?", new String[]{kind},
                null, null, "rowid")) {
            while (c.moveToNext()) {
                out.add(GSON.fromJson(c.getString(0), type));
            }
        }
        return out;
    }

    synchronized void delete(String key) {
        db().delete("records", "kind = ? AND rkey = ?", new String[]{kind, key});
    }

    synchronized void clear() {
        db().delete("records", "kind = ?", new String[]{kind});
    }
}
