/*
 * Drives the Me tab of HomeActivity against a cloud that SignedIn starts once for the class and
 * stops after all tests. Each test signs in with its own login, so the accounts and sessions of
 * different tests do not mix in the shared store. Tests click rows, take the Intent that
 * Robolectric recorded, and build the next activity from it. They then poll with SignedIn.waitFor
 * until the views or the cloud store reflect the action. Helpers open the tab, name the screen a
 * row opened, wait for a new avatar, find a text row in the latest dialog and locate a device's
 * row in the firmware list.
 */
package com.branoro.air.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.Device;
import stubs.cloud.Store;

/** The Me tab of a signed-in user: the name, the nickname, its rows, sign out and delete account. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The cloud is started in a static hook, so one instance serves every test in the class.
     */
    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    /**
     * Clicks the tab button and waits, because the fragment's view is created after the click
     * returns; until then getView() is null.
     */
    private static View meTab(HomeActivity home) {
        home.findViewById(R.id.layout_me).performClick();
        SignedIn.waitFor("the Me tab", () -> home.meFragment.getView() != null);
        return home.meFragment.getView();
    }

    /**
     * Returns the started screen's class name relative to the app package, for example
     * ".activity.AboutActivity".
     */
    private static String opened(HomeActivity home, View me, int row) {
        me.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void showsTheUserRenamesAndOpensItsRows() {
        HomeActivity home = SignedIn.home("kim@example.com");
        View me = meTab(home);
        SignedIn.waitFor("the user's name", () -> SignedIn.shows(me, "kim"));
        assertTrue(SignedIn.shows(me, "kim@example.com"));

        me.findViewById(R.id.me_name_icon).performClick();
        // Finds the showing dialog that holds an EditText with the id message, which is the
        // nickname field.
        Dialog name = SignedIn.dialogWith(R.id.message, EditText.class);
        ((EditText) name.findViewById(R.id.message)).setText("Kim Lee");
        name.findViewById(R.id.confirm_btn).performClick();
        Store.Account account = SignedIn.cloud.store.accountByLogin("kim@example.com");
        // Both conditions must hold: the nickname has reached the cloud account, and the tab shows
        // it.
        SignedIn.waitFor("the new nickname", () -> "Kim Lee".equals(account.nickname) && SignedIn.shows(me, "Kim Lee"));

        // Each row is clicked in turn; the recorded Intent names the screen that row opens.
        assertEquals(".activity.AboutActivity", opened(home, me, R.id.about_parent));
        assertEquals(".activity.FirmwareListActivity", opened(home, me, R.id.firmware_update_parent));
        assertEquals(".activity.ResetPasswordActivity", opened(home, me, R.id.password_parent));
    }

    @Test
    public void firmwareUpdateOfADevice() {
        HomeActivity home = SignedIn.home("fw@example.com");
        View me = meTab(home);
        me.findViewById(R.id.firmware_update_parent).performClick();
        android.content.Intent toList = shadowOf(home).getNextStartedActivity();
        com.branoro.air.ui.activity.FirmwareListActivity list = org.robolectric.Robolectric
                .buildActivity(com.branoro.air.ui.activity.FirmwareListActivity.class, toList).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.device_list_view);
        // The first device seeded into the store is the one whose firmware is updated.
        Device ac = SignedIn.cloud.store.seeded.get(0);
        // The list fills asynchronously; position returns -1 until the device's row is present.
        SignedIn.waitFor("the devices", () -> position(rows, ac.id) >= 0);
        int row = position(rows, ac.id);
        // performItemClick needs the row's view, so the adapter builds one for that position.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // A one-element array lets the lambda keep the Intent it polled, because a lambda can only
        // capture effectively final locals.
        android.content.Intent[] toUpdate = new android.content.Intent[1];
        SignedIn.waitFor("the update screen", () -> (toUpdate[0] = shadowOf(list).getNextStartedActivity()) != null);
        com.branoro.air.ui.activity.FirmwareUpdateActivity update = org.robolectric.Robolectric
                .buildActivity(com.branoro.air.ui.activity.FirmwareUpdateActivity.class, toUpdate[0]).setup().get();
        // Both versions must be shown; the wait at the end expects the device to land on 1.0.1.
        SignedIn.waitFor("the versions", () -> SignedIn.shows(SignedIn.root(update), "V1.0.0")
                && SignedIn.shows(SignedIn.root(update), "V1.0.1"));
        update.findViewById(R.id.button).performClick();
        stubs.cloud.HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        // First waits for the upgrade request to reach the cloud, then for the endpoint's firmware
        // record to report the new version.
        SignedIn.waitFor("the update asked for", () -> SignedIn.cloud.lastRequest("/ota/upgradeWifi") != null);
        SignedIn.waitFor("the device updated", () -> "1.0.1".equals(cloud.firmware.get(ac.id).version));
    }

    @Test
    public void aboutChecksForAnUpdateAndOpensTheFaq() {
        HomeActivity home = SignedIn.home("about@example.com");
        View me = meTab(home);
        me.findViewById(R.id.about_parent).performClick();
        com.branoro.air.ui.activity.AboutActivity about = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.activity.AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The version check reports through a toast, so the test polls the latest toast for the
        // "latest version" text.
        about.findViewById(R.id.rl_check_for_updates).performClick();
        SignedIn.waitFor("the version check", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && SignedIn.shows(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), about.getString(R.string.it_is_the_latest_version)));

        about.findViewById(R.id.layout_faq).performClick();
        com.branoro.air.ui.activity.FAQWebActivity faq = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.activity.FAQWebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = faq.findViewById(R.id.web);
        // Only the loaded URL is checked; it must request the FAQ kind.
        SignedIn.waitFor("the FAQ page", () -> shadowOf(web).getLastLoadedUrl() != null
                && shadowOf(web).getLastLoadedUrl().contains("kind=faq"));
    }

    @Test
    public void aboutsRowsOpenTheirPages() {
        HomeActivity home = SignedIn.home("rows@example.com");
        meTab(home).findViewById(R.id.about_parent).performClick();
        com.branoro.air.ui.activity.AboutActivity about = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.activity.AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        java.util.List<String> opened = new java.util.ArrayList<>();
        // Each row's Intent is reduced to one comparable string. An Intent with no component gives
        // its data, which is the mailto link. One with a KEY_URL extra gives the path of that URL.
        // Any other gives the short class name.
        for (int row : new int[]{R.id.layout_introduction, R.id.rl_descriptionNetwork, R.id.agreement, R.id.terms_and_privacy, R.id.bot_txt_parent}) {
            about.findViewById(row).performClick();
            android.content.Intent next = shadowOf(about).getNextStartedActivity();
            opened.add(next.getComponent() == null ? next.getDataString() : next.hasExtra("KEY_URL")
                    ? android.net.Uri.parse(next.getStringExtra("KEY_URL")).getPath() : next.getComponent().getShortClassName());
        }
        assertEquals(java.util.Arrays.asList(".activity.IntroductionActivity", ".activity.AboutDescriptionActivity",
                "/privacy/page/terms", "/privacy/page/privacy", "mailto:" + about.getString(R.string.contact_us_email)), opened);
        android.widget.TextView version = about.findViewById(R.id.version);
        for (int tap = 0; tap < 5; tap++) {
            version.performClick(); // five quick taps show the build
        }
        // After five taps, the version text ends with an underscore and the build's
        // date-and-number field.
        assertTrue(version.getText().toString().endsWith("_" + com.branoro.air.ui.BuildConfig.BuildDateAndBuildNum));
    }

    @Test
    public void avatarFromThePhotosThenTheCameraThenRemovedIsUploadedAndShown() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Granting both permissions lets the photo picker and the camera open without a permission
        // prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA);
        HomeActivity home = SignedIn.home("ava@example.com");
        View me = meTab(home);
        Store.Account account = SignedIn.cloud.store.accountByLogin("ava@example.com");
        java.io.File png = new java.io.File(app.getFilesDir(), "picked.png");
        writePng(png);
        me.findViewById(R.id.head_icon).performClick();
        sheetRow(home.getString(R.string.from_Photo)).performClick();
        // The picker is sent as a chooser, so the ACTION_PICK Intent sits inside its EXTRA_INTENT.
        android.content.Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK,
                ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction());
        // Delivers RESULT_OK with the PNG's file Uri, as a finished pick would.
        shadowOf(home).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        // Passing "" as the earlier URL means any non-empty avatar URL counts as new.
        String picked = shown(me, account, "");

        me.findViewById(R.id.head_icon).performClick();
        sheetRow(home.getString(R.string.take_photo)).performClick();
        android.content.Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // Writes the PNG to the camera's EXTRA_OUTPUT Uri and then returns RESULT_OK with no data,
        // so the app must read the photo from that Uri.
        try (java.io.OutputStream photo = app.getContentResolver().openOutputStream(
                camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            java.nio.file.Files.copy(png.toPath(), photo);
        }
        shadowOf(home).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The earlier URL is passed in, so this upload must produce a different URL from the
        // picked one.
        String taken = shown(me, account, picked);

        me.findViewById(R.id.head_icon).performClick();
        sheetRow(home.getString(R.string.remove)).performClick(); // the default picture replaces it
        // Removing also changes the account's avatar URL, so the same wait applies.
        shown(me, account, taken);
    }

    /** Waits for a new avatar at the cloud (other than before) and for the Me tab to show it; returns its URL. */
    private static String shown(View me, Store.Account account, String before) {
        // The current drawable is captured so that the wait below can tell when the view has been
        // given a new one.
        android.widget.ImageView head = me.findViewById(R.id.head_icon);
        android.graphics.drawable.Drawable old = head.getDrawable();
        SignedIn.waitFor("the avatar uploaded", () -> account.headPic != null && !account.headPic.isEmpty()
                && !before.equals(account.headPic));
        String url = account.headPic;
        // Three conditions must hold: the drawable object has changed, it is a BitmapDrawable, and
        // the cloud has received a request whose path ends the new URL, meaning the image was
        // fetched.
        SignedIn.waitFor("the avatar shown", () -> head.getDrawable() != old
                && head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && SignedIn.cloud.received().stream().anyMatch(r -> url.endsWith(r.path)));
        return url;
    }

    private static void writePng(java.io.File png) throws java.io.IOException {
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            // Writes a 40 by 40 PNG image; PNG is lossless, so the quality value of 100 does not
            // change the output.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The row of the showing action sheet that reads text. */
    private static View sheetRow(String text) {
        // Searches the latest dialog's view tree breadth first, starting from its decor view.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(sheet.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            // contentEquals compares the characters of any CharSequence, so a styled text still
            // matches the plain string.
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        // Reaching here means no TextView in the dialog has that text.
        throw new AssertionError("no row " + text);
    }

    /** The row of the firmware list that holds the device, or -1. */
    private static int position(android.widget.ListView rows, String deviceId) {
        // Only DeviceItemData rows with appliance info can match; other rows are skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof com.branoro.air.ui.adapter.HomeDeviceAdapter.DeviceItemData
                    && ((com.branoro.air.ui.adapter.HomeDeviceAdapter.DeviceItemData) item).getApplianceInfo() != null
                    && deviceId.equals(((com.branoro.air.ui.adapter.HomeDeviceAdapter.DeviceItemData) item).getApplianceInfo().getApplianceId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void signOutEndsTheSession() {
        HomeActivity home = SignedIn.home("mia@example.com");
        View me = meTab(home);
        Store.Account account = SignedIn.cloud.store.accountByLogin("mia@example.com");
        me.findViewById(R.id.sign_out_parent).performClick();
        // Signing out finishes HomeActivity at once and starts the login screen. The session is
        // removed later, so the test waits for that.
        assertTrue(home.isFinishing());
        assertEquals(".activity.LoginActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        SignedIn.waitFor("the session ended", () -> SignedIn.cloud.store.sessions.values().stream().noneMatch(s -> s.uid.equals(account.uid)));
    }

    @Test
    public void deleteAccountRemovesItAndReturnsToSignIn() {
        HomeActivity home = SignedIn.home("leo@example.com");
        View me = meTab(home);
        Store.Account account = SignedIn.cloud.store.accountByLogin("leo@example.com");
        me.findViewById(R.id.delete_account_parent).performClick();
        // The account is deleted only after the confirming dialog's positive button is clicked.
        SignedIn.dialogWith(R.id.positiveButton, View.class).findViewById(R.id.positiveButton).performClick();
        SignedIn.waitFor("the account deleted", () -> SignedIn.cloud.store.accountByLogin("leo@example.com") == null);
        SignedIn.waitFor("the sign-in screen", () -> home.isFinishing());
        assertEquals(".activity.LoginActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        // By this point the account is already gone from the store, and no session of its uid may
        // remain.
        assertFalse(SignedIn.cloud.store.sessions.values().stream().anyMatch(s -> s.uid.equals(account.uid)));
    }
}
