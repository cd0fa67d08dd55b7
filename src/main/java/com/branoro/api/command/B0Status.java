/*
 * Builds a status object from a raw 0xB0/0xB1 response. It lets the inherited B1Status parser fill
 * a fresh B1Status, then copies that object's fields onto this instance. getB0Status is the entry
 * point: it parses the bytes and hands the result to toB0Status, which returns this, so the caller
 * gets back the object it called the method on. Parsing never writes into this directly, so any
 * parsed state visible afterwards comes only from the copy step.
 */
package com.branoro.api.command;

public class B0Status extends B1Status {

    /**
     * Parse failures are caught inside getB1Status, so a malformed frame still returns this. In
     * that case it is filled from a B1Status holding defaults, plus whatever entries were decoded
     * before the failure.
     */
    public B0Status getB0Status(byte[] result) {
        return toB0Status(getB1Status(result));
    }

    /**
     * Copies field by field. Members not assigned below, such as hasBreezeOption, hasCascadeMode,
     * iECOForEndPointSwitch, sleepSoundlyTime and enableBreezeMild, keep whatever value this
     * object already had rather than the parsed one.
     */
    private B0Status toB0Status(B1Status b1Status) {
        this.isBuzzerOn = b1Status.isBuzzerOn;
        this.isNoWindFeelOn = b1Status.isNoWindFeelOn;
        this.isSoundOn = b1Status.isSoundOn;
        this.isBlowingPeopleOn = b1Status.isBlowingPeopleOn;
        this.isAvoidPeopleOn = b1Status.isAvoidPeopleOn;
        this.isSelfCleanOn = b1Status.isSelfCleanOn;
        this.isSmartEyeOn = b1Status.isSmartEyeOn;
        this.isOneKeyNoWindOnMeOn = b1Status.isOneKeyNoWindOnMeOn;
        this.isCombineBreezeOn = b1Status.isCombineBreezeOn;

        this.breezeType = b1Status.breezeType;
        this.indoorHumidity = b1Status.indoorHumidity;
        this.hWindDirection = b1Status.hWindDirection;
        this.vWindDirection = b1Status.vWindDirection;
        // Array fields are assigned by reference, so this object and the parsed B1Status share the
        // same arrays, and changing an element through one is seen through the other.
        this.mMasterValues = b1Status.mMasterValues;
        this.mSlaveValues = b1Status.mSlaveValues;
        this.DehumLight = b1Status.DehumLight;
        this.hasGear = b1Status.hasGear;
        this.gearOption = b1Status.gearOption;

        this.cascadeEnable = b1Status.cascadeEnable;
        this.cascadeOption = b1Status.cascadeOption;

        this.breezeOption = b1Status.breezeOption;
        this.isJetCoolEnable = b1Status.isJetCoolEnable;
        this.iECOForEndPointOption = b1Status.iECOForEndPointOption;
        this.coolPowerSavingSwitch = b1Status.coolPowerSavingSwitch;
        this.intelligentTemperatureControlSwitch = b1Status.intelligentTemperatureControlSwitch;
        this.intelligentTemperatureControlOption = b1Status.intelligentTemperatureControlOption;
        this.lightOption = b1Status.lightOption;
        this.ledControlOption = b1Status.ledControlOption;

        this.disinfectSwitch = b1Status.disinfectSwitch;
        this.widerVerticalSwingSwitch = b1Status.widerVerticalSwingSwitch;
        this.continuousFanSwitch = b1Status.continuousFanSwitch;

        this.hasSleepSoundly = b1Status.hasSleepSoundly;
        this.isSleepSoundlyOn = b1Status.isSleepSoundlyOn;

        this.hasScreenDisplay = b1Status.hasScreenDisplay;
        this.isScreenDisplayOn = b1Status.isScreenDisplayOn;
        this.sleepSoundlyTemperature1 = b1Status.sleepSoundlyTemperature1;
        this.sleepSoundlyTemperature2 = b1Status.sleepSoundlyTemperature2;
        this.sleepSoundlyTemperature3 = b1Status.sleepSoundlyTemperature3;
        this.sleepSoundlyTemperature4 = b1Status.sleepSoundlyTemperature4;
        this.sleepSoundlyTemperature5 = b1Status.sleepSoundlyTemperature5;
        this.sleepSoundlyTemperature6 = b1Status.sleepSoundlyTemperature6;
        this.sleepSoundlyTemperature7 = b1Status.sleepSoundlyTemperature7;
        this.sleepSoundlyTemperature8 = b1Status.sleepSoundlyTemperature8;
        this.sleepSoundlyTemperature9 = b1Status.sleepSoundlyTemperature9;
        this.sleepSoundlyTemperature10 = b1Status.sleepSoundlyTemperature10;
        this.enableRangeControl = b1Status.enableRangeControl;
        this.rangeControlUpLimit = b1Status.rangeControlUpLimit;
        this.rangeControlDownLimit = b1Status.rangeControlDownLimit;
        this.enableHumidity = b1Status.enableHumidity;
        this.humidityOption = b1Status.humidityOption;
        this.silentOption = b1Status.silentOption;
        this.enableAllAir = b1Status.enableAllAir;
        this.enableTurboPlus = b1Status.enableTurboPlus;
        this.intelligentTemperatureControlSwitch2 = b1Status.intelligentTemperatureControlSwitch2;

        this.enableFreshAir = b1Status.enableFreshAir;
        this.freshAirOption = b1Status.freshAirOption;
        return this;
    }
}
