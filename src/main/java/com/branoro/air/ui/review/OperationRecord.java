/*
 * A persisted record for one account of which review milestones have already happened. It holds an
 * id assigned by the store, a version stamp, the account key and six one-shot flags that start
 * false.
 */
package com.branoro.air.ui.review;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class OperationRecord {
    /**
     * 0 means not yet stored. A put replaces it with the assigned row id.
     */
    @Id
    public long id;

    /**
     * -1 marks a record that no flag method has changed yet, since ReviewHelper sets a fixed value
     * whenever it flips a flag.
     */
    public int version = -1;

    public String account = "";

    public boolean sceneFirstCreated = false;

    public boolean sceneFirstTriggered = false;

    public boolean firstBound = false;

    public boolean firstTriggeredByShortCut = false;

    public boolean firstScheduleOrTimeZoneSetup = false;

    public boolean firstSleepCurveSetup = false;


    /**
     * The no-argument constructor ObjectBox uses when it builds objects from stored rows.
     */
    public OperationRecord() {
    }

    /**
     * Used by ReviewHelper.initRecord for an account with no stored record, so all flags stay
     * false.
     */
    public OperationRecord(int version, String account) {
        this.version = version;
        this.account = account;
    }

    public OperationRecord(int version, String account, boolean sceneFirstCreated, boolean sceneFirstTriggered,
                           boolean firstBound, boolean firstTriggeredByShortCut,
                           boolean firstScheduleOrTimeZoneSetup, boolean firstSleepCurveSetup) {
        this.version = version;
        this.account = account;
        this.sceneFirstCreated = sceneFirstCreated;
        this.sceneFirstTriggered = sceneFirstTriggered;
        this.firstBound = firstBound;
        this.firstTriggeredByShortCut = firstTriggeredByShortCut;
        this.firstScheduleOrTimeZoneSetup = firstScheduleOrTimeZoneSetup;
        this.firstSleepCurveSetup = firstSleepCurveSetup;
    }
}
