/*
 * Keeps one SQLiteDatabase and the five stores the SDK reads and writes. init opens the database
 * through SQLiteOpenHelper, creating the single records table on first use. A version change drops
 * it and creates it again.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database and the stores in it (devices, user devices, user info, device types,
 * accounts).
 */
public final class LocalStorageManager {

    private static final LocalStorageManager INSTANCE = new LocalStorageManager();

    /**
     * The stores are built with the manager, before init has opened any database.
     */
    private final DeviceStore deviceStore = new DeviceStore();
    private final UserDeviceStore userDeviceStore = new UserDeviceStore();
    private final UserInfoStore userInfoStore = new UserInfoStore();
    private final DeviceTypeStore deviceTypeStore = new DeviceTypeStore();
    private final AccountStore accountStore = new AccountStore();
    private Context context;
    private SQLiteDatabase database;

    public static LocalStorageManager getInstance() {
        return INSTANCE;
    }

    /** Opens (or makes) the database name, version, for this application context. */
    public synchronized void init(Context context, String name, int version) {
        // Reopening is skipped only for the very same context object with the database still open;
        // any other context opens it anew.
        if (database != null && database.isOpen() && this.context == context) {
            return;
        }
        this.context = context;
        // getWritableDatabase opens the file on the calling thread and runs onCreate or onUpgrade
        // there before returning.
        database = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL(RecordTable.CREATE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // Any version change, say 1 to 2, erases every stored record before the empty
                // table is recreated.
                database.execSQL("DROP TABLE IF EXISTS records");
                onCreate(database);
            }
        }.getWritableDatabase();
    }

    /**
     * Null until init has run.
     */
    synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public DeviceStore getDeviceStore() {
        return deviceStore;
    }

    public UserDeviceStore getUserDeviceStore() {
        return userDeviceStore;
    }

    public UserInfoStore getUserInfoStore() {
        return userInfoStore;
    }

    public DeviceTypeStore getDeviceTypeStore() {
        return deviceTypeStore;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }
}
