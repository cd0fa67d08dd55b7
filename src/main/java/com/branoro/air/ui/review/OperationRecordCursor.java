/*
 * Writes OperationRecord objects through ObjectBox's native cursor. Property ids are copied once
 * from OperationRecord_ into static fields. put sends every field as an id/value pair across two
 * collect calls, with booleans turned into 1 or 0, and stores the returned id back into the
 * entity. The nested Factory lets the store create a cursor for a transaction.
 */
package com.branoro.air.ui.review;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CRUD operations for the OperationRecord Entity
 */
@Internal
@SuppressWarnings({"unchecked", "UnusedAssignment"})
public final class OperationRecordCursor extends Cursor<OperationRecord> {
    // Cached statically, so put does not look up property metadata on every write.
    private static final OperationRecord_.OperationRecordIdGetter ID_GETTER = OperationRecord_.__ID_GETTER;

    private final static int __ID_version = OperationRecord_.version.id;
    private final static int __ID_account = OperationRecord_.account.id;
    private final static int __ID_sceneFirstCreated = OperationRecord_.sceneFirstCreated.id;
    private final static int __ID_sceneFirstTriggered = OperationRecord_.sceneFirstTriggered.id;
    private final static int __ID_firstBound = OperationRecord_.firstBound.id;
    private final static int __ID_firstTriggeredByShortCut = OperationRecord_.firstTriggeredByShortCut.id;
    private final static int __ID_firstScheduleOrTimeZoneSetup = OperationRecord_.firstScheduleOrTimeZoneSetup.id;
    private final static int __ID_firstSleepCurveSetup = OperationRecord_.firstSleepCurveSetup.id;


    public OperationRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OperationRecord_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OperationRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(OperationRecord entity) {
        String account = entity.account;
        // A null account is sent with property id 0 rather than its real id, so no string value is
        // written for it.
        int __id1 = account != null ? __ID_account : 0;

        // The first call carries the account string and six int values. The trailing zero pairs
        // are slots this entity does not use.
        collect313311(cursor, 0, 1, __id1, account, 0, null, 0, null, 0, null,
                __ID_version, entity.version,
                __ID_sceneFirstCreated, entity.sceneFirstCreated ? 1 : 0,
                __ID_sceneFirstTriggered, entity.sceneFirstTriggered ? 1 : 0,
                __ID_firstBound, entity.firstBound ? 1 : 0,
                __ID_firstTriggeredByShortCut, entity.firstTriggeredByShortCut ? 1 : 0,
                __ID_firstScheduleOrTimeZoneSetup, entity.firstScheduleOrTimeZoneSetup ? 1 : 0,
                0, 0,
                0, 0);

        // The last boolean goes in a second call, which also carries entity.id and returns the id
        // under which the row was stored.
        long __insertedId = collect004000(cursor, entity.id, 2,
                __ID_firstSleepCurveSetup, entity.firstSleepCurveSetup ? 1 : 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the id back means a later put of the same object updates its row instead of
        // inserting a new one. BoxHelper.latestVersion relies on this.
        entity.id = __insertedId;
        return __insertedId;
    }

    // Exposed as OperationRecord_.__CURSOR_FACTORY so the store can build this cursor for a
    // transaction.
    static final class Factory implements CursorFactory<OperationRecord> {
        @Override
        public Cursor<OperationRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OperationRecordCursor(tx, cursor, boxStore);
        }
    }
}
