/*
 * Tests the message centre against one cloud, started once for the class and shared by all tests,
 * and each test signs in a different user through SignedIn.home. The first goes from the notice
 * list to a notice's detail page, checks that the notice was marked read and its page loaded, then
 * turns push on from the settings screen. The second makes the pushEnable route answer 503 and
 * expects the switch and the stored preference to go back to off. The third opens a guide category
 * and checks which articles it lists.
 */
package com.branoro.air.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.message.notification.NotificationDetailActivity;
import com.branoro.air.ui.message.notification.NotificationListActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The message centre of a signed-in user against the cloud stand-in's notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void listShowsTheNoticesAndOpeningOneReadsIt() {
        HomeActivity home = SignedIn.home("notices@example.com");
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent(home, NotificationListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The count is awaited before layout, because rows can only be laid out once the adapter
        // holds both notices.
        SignedIn.waitFor("the notices", () -> rows.getAdapter().getItemCount() == 2);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        assertTrue(SignedIn.shows(rows, "Welcome"));
        assertTrue(SignedIn.shows(rows, "Winter tips"));
        // The static unread count is read before any notice is opened, so it is 2 for the two
        // notices.
        assertEquals(2, com.branoro.cons.Content.mUnreadCount); // both unread: the badge count

        // welcome stays null if no laid-out row shows "Welcome", and the click below would then
        // throw.
        View welcome = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (SignedIn.shows(rows.getChildAt(i), "Welcome")) {
                welcome = rows.getChildAt(i).findViewById(R.id.itemLayout);
            }
        }
        welcome.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        NotificationDetailActivity page = Robolectric.buildActivity(NotificationDetailActivity.class, detail).setup().get();
        // The account's uid is looked up by login, because readNotices and pushEnabled are keyed
        // by uid.
        String uid = SignedIn.cloud.store.accountByLogin("notices@example.com").uid;
        stubs.cloud.HomeEndpoints notices = SignedIn.cloud.part("HomeEndpoints");
        // getOrDefault with an empty set keeps the wait polling while this uid has no reads yet,
        // instead of failing on null.
        SignedIn.waitFor("the notice read", () -> notices.readNotices.getOrDefault(uid, Collections.emptySet()).contains("1"));
        WebView web = page.findViewById(R.id.webview);
        SignedIn.waitFor("the notice's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded URL must carry the same id, 1, that was marked read.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("kind=notice&id=1"));

        list.findViewById(R.id.layout_top_right_icon).performClick();
        com.branoro.air.ui.message.notification.NotificationSettingActivity settings = Robolectric.buildActivity(
                com.branoro.air.ui.message.notification.NotificationSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((android.widget.CompoundButton) settings.findViewById(R.id.checkbox)).setChecked(true);
        SignedIn.waitFor("push turned on", () -> notices.pushEnabled.getOrDefault(uid, false));
    }

    @Test
    public void pushSwitchGoesBackWhenTheServerFails() {
        HomeActivity home = SignedIn.home("pushfail@example.com");
        stubs.cloud.HomeEndpoints notices = SignedIn.cloud.part("HomeEndpoints");
        String path = "/orac-appmsg/v1/client/notice/setting/pushEnable";
        // The route makes the pushEnable path answer 503, and the finally block registers
        // HomeEndpoints again so later tests get normal answers even if an assertion fails.
        SignedIn.cloud.route(path, r -> stubs.cloud.CloudServer.Response.text(503, "Service unavailable"));
        try {
            com.branoro.air.ui.message.notification.NotificationSettingActivity settings = Robolectric.buildActivity(
                    com.branoro.air.ui.message.notification.NotificationSettingActivity.class,
                    new Intent(home, com.branoro.air.ui.message.notification.NotificationSettingActivity.class)).setup().get();
            android.widget.CompoundButton box = settings.findViewById(R.id.checkbox);
            box.setChecked(true);
            // The box was just checked, so it can only read unchecked again after the switch falls
            // back. Also requiring the request to have been seen ties that fallback to the
            // server's failure.
            SignedIn.waitFor("the switch back off", () -> SignedIn.cloud.lastRequest(path) != null && !box.isChecked());
            // The read defaults to true, so a false result means false was actually stored under
            // this user's key, not that the key was missing.
            assertEquals(false, com.branoro.air.ui.tools.SharedPreferencesTool.getObj(settings,
                    "NOTIFICATION_SWITCH_STATUS" + com.branoro.cons.Content.userInfo.getId(), true));
        } finally {
            notices.register(SignedIn.cloud);
        }
    }

    @Test
    public void guidesListTheCategoriesAndACategoryItsArticles() {
        HomeActivity home = SignedIn.home("guides@example.com");
        com.branoro.air.ui.message.guides.GuidesMainMessageListActivity guides = Robolectric.buildActivity(
                com.branoro.air.ui.message.guides.GuidesMainMessageListActivity.class,
                new Intent(home, com.branoro.air.ui.message.guides.GuidesMainMessageListActivity.class)).setup().get();
        RecyclerView rows = guides.findViewById(R.id.recycler_view);
        // A one-element array lets the wait's lambda hand the row it found to the code after the
        // wait.
        View[] start = new View[1];
        // Measure and layout are repeated on every poll, because the categories arrive later and
        // RecyclerView creates rows only during layout.
        SignedIn.waitFor("the categories", () -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 3000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (SignedIn.shows(rows.getChildAt(i), "Getting started")) {
                    start[0] = rows.getChildAt(i).findViewById(R.id.ll_root);
                }
            }
            // Both categories must be on screen before the "Getting started" row is clicked.
            return start[0] != null && SignedIn.shows(rows, "Q&A");
        });
        start[0].performClick();
        com.branoro.air.ui.message.guides.GuidesSonMessageListActivity articles = Robolectric.buildActivity(
                com.branoro.air.ui.message.guides.GuidesSonMessageListActivity.class, shadowOf(guides).getNextStartedActivity()).setup().get();
        RecyclerView list = articles.findViewById(R.id.recycler_view);
        // The articles page is measured and laid out inside the wait for the same reason as the
        // categories.
        SignedIn.waitFor("the category's articles", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 3000);
            return SignedIn.shows(list, "Adding a device");
        });
        // The article that belongs to the other category must not appear in this category's
        // laid-out rows.
        assertTrue(!SignedIn.shows(list, "What a fault code means")); // the Q&A's
    }
}
