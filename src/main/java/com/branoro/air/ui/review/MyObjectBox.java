/*
 * Describes the OperationRecord schema to ObjectBox and returns a store builder for it. builder()
 * registers the entity info from OperationRecord_. getModel() encodes one entity with nine
 * properties into the byte model the builder needs.
 */
package com.branoro.air.ui.review;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(OperationRecord_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These pairs record the highest entity, index and relation ids in use. The zero pairs
        // mean the model has no indexes or relations.
        modelBuilder.lastEntityId(1, 6283641671171258386L);
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);
        buildEntityOperationRecord(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityOperationRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OperationRecord");
        // Property ids 1 to 9 below must match the ids given in OperationRecord_.
        // OperationRecordCursor copies those ids to write each field.
        entityBuilder.id(1, 6283641671171258386L).lastPropertyId(9, 6162257687986853286L);

        entityBuilder.flags(1);

        // Only the id property receives a property flag in this model.
        entityBuilder.property("id", 6).id(1, 9163322752459576359L).flags(1);
        entityBuilder.property("version", 5).id(2, 3607996788316167784L);
        entityBuilder.property("account", 9).id(3, 7658450976007835082L);
        entityBuilder.property("sceneFirstCreated", 1).id(4, 5212183467590550544L);
        entityBuilder.property("sceneFirstTriggered", 1).id(5, 8161782822814815040L);
        entityBuilder.property("firstBound", 1).id(6, 8176347419293763403L);
        entityBuilder.property("firstTriggeredByShortCut", 1).id(7, 3494358863088152888L);
        entityBuilder.property("firstScheduleOrTimeZoneSetup", 1).id(8, 3554230854605323842L);
        entityBuilder.property("firstSleepCurveSetup", 1).id(9, 6162257687986853286L);

        entityBuilder.entityDone();
    }
}
