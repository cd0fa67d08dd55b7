package com.branoro.air.ui.carrier.version4.activity.dehu;

import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;

/**
 * Carrier build's dehumidifier screen: the dehumidifier screen as it stands.
 */
public class CarrierDehumidifierActivity extends DehumidifierActivity {
}
