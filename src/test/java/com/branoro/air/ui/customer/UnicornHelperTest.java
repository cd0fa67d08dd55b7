package com.branoro.air.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branoro.openinterface.IUnicornHelper;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Customer-service chat as the app reaches it: UnicornHelper loads the chat implementation by name,
 * sets it up with the signed-in user, and a chat notification's tap opens the chat page titled with
 * the customer-service name.
 */
@RunWith(RobolectricTestRunner.class)
public class UnicornHelperTest {

    @Test
    public void notificationOpensTheChatPageForTheSignedInUser() {
        IUnicornHelper helper = UnicornHelper.getInstance();
        assertTrue(UnicornHelper.isImplementationClass(helper));
        helper.init(RuntimeEnvironment.getApplication(), Activity.class);
        helper.setCustomerUserInfo("100001");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        helper.gotoCustomerPageByNotification(home, "Customer service");

        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Customer service", chat.getStringExtra(ServiceMessageActivity.EXTRA_TITLE));
        assertEquals("100001", Unicorn.getUserInfo().userId);

        helper.logout();
        assertNull(Unicorn.getUserInfo());
    }
}
