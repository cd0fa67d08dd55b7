/*
 * Holds ObjectBox's metadata for OperationRecord and exposes it through the EntityInfo methods.
 * This covers the entity name and id, one Property per field, the id getter and the cursor
 * factory. MyObjectBox registers __INSTANCE with the store builder, BoxHelper queries through the
 * account property, and OperationRecordCursor copies the property ids for writing. Static fields
 * initialise top to bottom, so __INSTANCE must exist before the Property constants that reference
 * it.
 */
package com.branoro.air.ui.review;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "OperationRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class OperationRecord_ implements EntityInfo<OperationRecord> {

    public final static String __ENTITY_NAME = "OperationRecord";
    /**
     * Must equal the entity id given in MyObjectBox.getModel.
     */
    public final static int __ENTITY_ID = 1;
    public final static Class<OperationRecord> __ENTITY_CLASS = OperationRecord.class;
    public final static String __DB_NAME = "OperationRecord";
    public final static CursorFactory<OperationRecord> __CURSOR_FACTORY = new OperationRecordCursor.Factory();
    final static OperationRecordIdGetter __ID_GETTER = new OperationRecordIdGetter();
    /**
     * Declared before the Property fields because each passes __INSTANCE to its constructor.
     * Placed below them, it would still be null when they are built.
     */
    public final static OperationRecord_ __INSTANCE = new OperationRecord_();

    /**
     * Arguments are the entity info, the ordinal, the property id shared with MyObjectBox and the
     * cursor, the Java type and the field name. The extra true marks id as the id property.
     */
    public final static Property<OperationRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<OperationRecord> version = new Property<>(__INSTANCE, 1, 2, int.class, "version");
    /**
     * BoxHelper.getDataByAccount builds its equality query on this property.
     */
    public final static Property<OperationRecord> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");
    public final static Property<OperationRecord> sceneFirstCreated = new Property<>(__INSTANCE, 3, 4, boolean.class, "sceneFirstCreated");
    public final static Property<OperationRecord> sceneFirstTriggered = new Property<>(__INSTANCE, 4, 5, boolean.class, "sceneFirstTriggered");
    public final static Property<OperationRecord> firstBound = new Property<>(__INSTANCE, 5, 6, boolean.class, "firstBound");
    public final static Property<OperationRecord> firstTriggeredByShortCut = new Property<>(__INSTANCE, 6, 7, boolean.class, "firstTriggeredByShortCut");
    public final static Property<OperationRecord> firstScheduleOrTimeZoneSetup = new Property<>(__INSTANCE, 7, 8, boolean.class, "firstScheduleOrTimeZoneSetup");
    public final static Property<OperationRecord> firstSleepCurveSetup = new Property<>(__INSTANCE, 8, 9, boolean.class, "firstSleepCurveSetup");

    /**
     * Array order follows the ordinals 0 to 8.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OperationRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            version,
            account,
            sceneFirstCreated,
            sceneFirstTriggered,
            firstBound,
            firstTriggeredByShortCut,
            firstScheduleOrTimeZoneSetup,
            firstSleepCurveSetup
    };
    /**
     * Read from index 0, so id must stay first in the array.
     */
    public final static Property<OperationRecord> __ID_PROPERTY = __ALL_PROPERTIES[0];

    @Override
    public Property<OperationRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<OperationRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<OperationRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OperationRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<OperationRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the public id field directly, so it returns 0 for an object that has not been put yet.
     */
    static final class OperationRecordIdGetter implements IdGetter<OperationRecord> {
        @Override
        public long getId(OperationRecord object) {
            return object.id;
        }
    }
}
