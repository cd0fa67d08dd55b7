/*
 * Owns the single ObjectBox store for OperationRecord entities and a cached copy of the last
 * record saved. init builds the store from MyObjectBox's model and can start the admin browser.
 * getBox calls init lazily with the application context while the store is still null.
 * getDataByAccount and saveData both go through getBox and log any exception, returning null or 0
 * instead. saveData also replaces latestVersion, the shared record that ReviewHelper's flag
 * methods read and change.
 */
package com.branoro.air.ui.review;

import android.content.Context;

import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.android.Admin;
import io.objectbox.query.Query;

public class BoxHelper {
    /**
     * Null until init succeeds, and it stays null if building the store throws.
     */
    private static BoxStore boxStore;

    /**
     * Starts as a default record with version -1, an empty account and all flags false. Each
     * saveData call replaces it, even when the put then fails.
     */
    public static OperationRecord latestVersion = new OperationRecord();

    /**
     * Catches LinkageError as well as Exception, so a failure to load the store's native code is
     * logged instead of thrown.
     */
    public static  void init(Context context, boolean startAdmin) {
        try {
            boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
            if (startAdmin) {
                boolean start = new Admin(boxStore).start(context.getApplicationContext());
                L.d("BoxHelper", "=====boxStore===start=" + start);
            }
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            L.e("BoxHelper init", e.getMessage());
        }
    }

    public static BoxStore get() {
        return boxStore;
    }

    /**
     * Returns null when the store cannot be built or boxFor throws. Callers then fail on the null
     * box inside their own try blocks and return their fallback value.
     */
    public static <T> Box<T> getBox(Class<T> entityClss) {
        Box<T> testBox = null;
        try {
            if (BoxHelper.get() == null) {
                BoxHelper.init(ContextUtil.getApplicationContext(), false);
            }
            testBox = BoxHelper.get().boxFor(entityClss);
        } catch (Exception e) {
            L.e("BoxHelper getBox", e.getMessage());
        }

        return testBox;
    }

    public static  OperationRecord getDataByAccount(String account) {
        OperationRecord operationRecord = null;
        try {
            Box<OperationRecord> operationRecordBox = getBox(OperationRecord.class);
            // Matches records whose account equals the argument and keeps only the first one. The
            // query is closed once the result is read.
            Query<OperationRecord> query = operationRecordBox.query(OperationRecord_.account.equal(account)).build();
            operationRecord = query.findFirst();
            query.close();
        } catch (Exception e) {
            L.e("BoxHelper getDataByAccount", e.getMessage());
        }
        return operationRecord;
    }

    /**
     * The put inserts when _data.id is 0 and updates that row otherwise. OperationRecordCursor.put
     * writes the row id back into _data, so later saves of the cached object update the same row.
     * Returns 0 on failure.
     */
    public static  long saveData(OperationRecord _data) {
        long data = 0;
        try {
            // Assigned before the put, so the cache holds the caller's object even if storing
            // fails.
            latestVersion = _data;
            Box<OperationRecord> operationRecordBox = getBox(OperationRecord.class);
            data = operationRecordBox.put(_data);
        } catch (Exception e) {
            L.e("BoxHelper saveData", e.getMessage());
        }
        return data;
    }


}
