/*
 * Opens an air conditioner's menu through shared helpers and follows it to the information page,
 * where the name and serial must match the device. It then follows that page's name row and manual
 * link. AcMenu.follow taps a view and builds the screen it starts, and AcMenu.idle steps the app
 * until a condition holds.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the device information page and its manual page, from the air conditioner's menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theMenuOpensTheDevicesInformationAndManual() throws Exception {
        Device ac = AcAccount.signedInAirConditioner("ida@example.com");
        FunctionActivity menu = AcMenu.openMenu();
        InformationActivity info = AcMenu.follow(menu, R.id.rl_about, InformationActivity.class);
        assertEquals(ac.getApplianceInfo().getName(), ((TextView) info.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(ac.getApplianceInfo().getApplianceSN(), ((TextView) info.findViewById(R.id.tv_device_num)).getText().toString());
        // The refresh row's first child must be its label, the refresh-function text.
        assertEquals(info.getString(R.string.dm_refresh_function),
                ((TextView) ((android.view.ViewGroup) info.findViewById(R.id.ll_refresh_function)).getChildAt(0)).getText().toString());

        // the name row: the naming page offers the names the cloud suggests
        DeviceNameListActivity names = AcMenu.follow(info, R.id.tv_device_name, DeviceNameListActivity.class);
        android.widget.ListView list = names.findViewById(R.id.device_name_list_view);
        // The list is measured and laid out inside the condition because a ListView creates row
        // views only in layout. Redoing it each turn picks up names that arrive from the server;
        // the 4000-pixel height leaves room for many rows.
        AcMenu.idle(() -> {
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return com.branoro.air.ui.version4.fragment.home.SignedIn.shows(list, "Kitchen");
        });

        DeviceDesWebActivity manual = AcMenu.follow(info, R.id.device_description, DeviceDesWebActivity.class);
        // The manual screen's WebView is found by type in the view tree, not by id.
        WebView web = findWebView(manual.getWindow().getDecorView());
        AcMenu.idle(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Only the query part is checked: the manual kind and the AC id, whatever the host is.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("kind=manual&id=AC"));
    }

    /**
     * Depth-first search in child order for the first WebView under the view. It returns null when
     * there is none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
