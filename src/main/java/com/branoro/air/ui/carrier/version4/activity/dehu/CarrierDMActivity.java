package com.branoro.air.ui.carrier.version4.activity.dehu;

import com.branoro.air.ui.version4.activity.dehu.DMActivity;

/**
 * Carrier build's DM dehumidifier screen: the DM screen as it stands.
 */
public class CarrierDMActivity extends DMActivity {
}
