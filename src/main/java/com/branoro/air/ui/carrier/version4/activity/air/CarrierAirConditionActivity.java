package com.branoro.air.ui.carrier.version4.activity.air;

import com.branoro.air.ui.version4.activity.air.AirConditionActivity;

/**
 * Carrier build's air-conditioner screen: the air-conditioner control screen as it stands.
 */
public class CarrierAirConditionActivity extends AirConditionActivity {
}
