/*
 * Exercises the home screen end to end. Each test signs in with its own login through
 * SignedIn.home, finds device tiles in the list, and polls with SignedIn.waitFor until the app's
 * asynchronous work shows up, either in the test cloud's records or in views. The cloud is started
 * before and stopped after every test method. The tests treat seeded device 0 as the air
 * conditioner, 1 as the dehumidifier and 2 as the heater. A seeded Device's public fields (state,
 * name, online) are changed before or during a test to steer what the app sees. Intents started by
 * home are read from Robolectric's shadows and built into activities by hand, because Robolectric
 * records them without launching them.
 */
package com.branoro.air.ui.version4.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.zone.northamerica.menu.ShadowPlayServicesCheck;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloud.Device;

/** The home tab's jobs, from sign-in on LoginActivity against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void cloud() throws Exception {
        // Runs before every test method, so each test begins with SignedIn.cloud started, unlike a
        // cloud shared by the whole class.
        SignedIn.startCloud();
    }

    @After
    public void stop() {
        SignedIn.stopCloud();
    }

    @Test
    @Config(shadows = ShadowPlayServicesCheck.class)
    public void homeListsTheAccountsDevices() {
        // the phone has Google Play services, as any phone with the Play store
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // The version code is set to the one the Play services client library itself declares, so
        // a check for a new enough version passes.
        gms.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        HomeActivity home = SignedIn.home("ann@example.com");
        RecyclerView list = SignedIn.deviceTiles(home);
        // Every seeded device must appear as a tile. The device's name doubles as the failure
        // message, so a miss names the missing tile.
        for (Device d : SignedIn.cloud.store.seeded) {
            assertTrue(d.name, SignedIn.shows(list, d.name));
        }
        // Unicorn being initialised and exactly one FirebaseApp existing show that the start-up's
        // third-party set-up ran.
        SignedIn.waitFor("the start's SDKs", Unicorn::isInit);
        assertEquals(1, FirebaseApp.getApps(home).size());
        // the Discover tab only where R.bool.isDiscoverPageEnable says so (not in this build)
        assertEquals(View.GONE, home.findViewById(R.id.layout_discover).getVisibility());
    }

    @Test
    public void theMeTabIsSeenAndATapAtItsPlaceOpensTheMePage() {
        HomeActivity home = SignedIn.home("me.tab@example.com");
        // Up to two guide pages are closed with tv_ok. The loop stops as soon as none is left, the
        // same guide theFirstHomeShowsItsGuideOnce covers.
        for (int page = 0; page < 2 && home.getWindow().getDecorView().findViewById(R.id.tv_ok) != null; page++) {
            home.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick(); // the first home's guide
        }
        View me = home.findViewById(R.id.layout_me);
        // A zero width or height would mean the tab was never laid out and a touch could not land
        // on it. The message reports the size found.
        assertTrue("Me tab " + me.getWidth() + "x" + me.getHeight(), me.getWidth() > 0 && me.getHeight() > 0);
        int[] at = new int[2];
        me.getLocationInWindow(at);
        // Centre of the tab in window coordinates. For example, a tab at (900, 1800) sized 180x120
        // is touched at (990, 1860).
        float x = at[0] + me.getWidth() / 2f;
        float y = at[1] + me.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = home.getWindow().getDecorView();
        // A real down and up pair, 50 ms apart and sent through the decor view, exercises
        // hit-testing at that spot instead of calling the tab's listener directly.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        androidx.viewpager.widget.ViewPager pages = home.findViewById(R.id.vp);
        // The Me page is taken to be the pager's last page, so the current item must equal the
        // count minus 1, and meFragment must already have a view.
        SignedIn.waitFor("the Me page", () -> home.meFragment.getView() != null
                && pages.getCurrentItem() == pages.getAdapter().getCount() - 1);
    }

    @Test
    public void aNewerAppVersionIsOfferedOnArrival() {
        stubs.cloud.HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        // The HomeEndpoints seed is edited before sign-in, so the version check made on arrival
        // sees 5.39.0 as the latest.
        cloud.seed.getAsJsonObject("latestVersion").addProperty("version", "5.39.0");
        cloud.seed.getAsJsonObject("latestVersion").addProperty("versionCode", 20260301);
        HomeActivity home = SignedIn.home("update@example.com");
        android.app.Dialog[] offer = new android.app.Dialog[1];
        // dialogWith throws AssertionError while no dialog with tv_go exists, so the lambda turns
        // that into false and keeps polling. The one-slot array carries the found dialog out,
        // because a lambda cannot assign a local variable.
        SignedIn.waitFor("the update offered", () -> {
            try {
                return (offer[0] = SignedIn.dialogWith(R.id.tv_go, View.class)) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        assertTrue(SignedIn.shows(offer[0].getWindow().getDecorView(), "5.39.0"));
        offer[0].findViewById(R.id.tv_go).performClick();
        // The go button must open the app store page for this package. The intent is read from the
        // application's shadow rather than home's.
        assertEquals("market://details?id=" + home.getPackageName(), org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachTileOpensItsDevicesScreen() {
        HomeActivity home = SignedIn.home("tiles@example.com");
        // Maps each device name to the short class name of the screen its tile started. Map
        // equality below ignores order, so LinkedHashMap only keeps failure output in seeding
        // order.
        java.util.Map<String, String> opened = new java.util.LinkedHashMap<>();
        for (Device d : SignedIn.cloud.store.seeded) {
            // Devices are handled one at a time, and each tile is tapped only after App holds that
            // device's record.
            SignedIn.waitFor(d.name + "'s status", () -> {
                com.branoro.air.ui.version4.beans.Device device = com.branoro.air.ui.activity.App.getInstance().getDeviceById(d.id);
                // a tile opens once the device's status and (but for 0xCD and 0x44) its capabilities are in
                return device != null && device.getStatus() != null
                        && (device.getB5() != null || "0xCD".equals(d.type) || "0x44".equals(d.type));
            });
            SignedIn.tile(home, d.name).performClick();
            SignedIn.waitFor(d.name + "'s screen", () -> {
                // getNextStartedActivity removes one intent per call. Intents without a component
                // are dropped and polling goes on until the tile's screen intent turns up.
                android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
                if (next != null && next.getComponent() != null) { // not home's permission requests
                    opened.put(d.name, next.getComponent().getShortClassName());
                }
                return opened.containsKey(d.name);
            });
        }
        java.util.Map<String, String> screens = new java.util.LinkedHashMap<>();
        screens.put("Air conditioner", ".version4.activity.air.AirConditionActivity");
        screens.put("Dehumidifier", ".version4.activity.dehu.DehumidifierActivity");
        screens.put("Water heater", ".version4.activity.waterheater.WHMainActivity");
        screens.put("Heat pump", ".version4.activity.atw.ATWActivity");
        screens.put("Zone controller", ".zone.TCMainActivity");
        screens.put("Thermostat", ".zone.northamerica.NATCMainActivity");
        // The maps are equal only if the seeded devices are exactly these six names, each opening
        // the screen listed for it.
        assertEquals(screens, opened);
    }

    @Test
    public void aTilesSwitchTurnsTheDeviceOn() {
        Device ac = SignedIn.cloud.store.seeded.get(0);
        // Power is set to 0 in the cloud record before sign-in, so only the switch tap can make it
        // 1.
        ac.state.put("power", 0);
        HomeActivity home = SignedIn.home("switch@example.com");
        SignedIn.waitFor("its status", () -> com.branoro.air.ui.activity.App.getInstance().getDeviceById(ac.id) != null
                && com.branoro.air.ui.activity.App.getInstance().getDeviceById(ac.id).getStatus() != null);
        SignedIn.tile(home, ac.name).findViewById(R.id.switcher).performClick();
        // Integer.valueOf(1).equals avoids unboxing, so a null or non-Integer value in the state
        // map just keeps the wait going.
        SignedIn.waitFor("the device on", () -> Integer.valueOf(1).equals(ac.state.get("power")));
    }

    @Test
    public void aDmDehumidifiersFirstOpeningAsksItsBasicInformation() {
        Device dehumidifier = SignedIn.cloud.store.seeded.get(1);
        dehumidifier.state.put("waterFullAdjust", 1); // a DM unit
        // the capabilities an earlier test kept in the process's cache are not this unit's
        com.branoro.cons.B5CacheHelper.removeRecord(com.branoro.cons.B5CacheHelper.TYPE_DEHUMI, dehumidifier.id);
        HomeActivity home = SignedIn.home("dmfirst@example.com");
        SignedIn.waitFor("its status", () -> {
            com.branoro.air.ui.version4.beans.Device d = com.branoro.air.ui.activity.App.getInstance().getDeviceById(dehumidifier.id);
            // Waiting for isDM() on the app's own record keeps the tap from coming before the app
            // has read the unit's state.
            return d != null && d.getStatus() != null && d.isDM();
        });
        SignedIn.tile(home, dehumidifier.name).performClick();
        android.app.Dialog ask = SignedIn.dialogWith(R.id.btn_ok, View.class);
        // Choosing area_us and capacity_35 must end up as dmModel "2" and dmLocation "us" in the
        // cloud record.
        ask.findViewById(R.id.area_us).performClick();
        ask.findViewById(R.id.capacity_35).performClick();
        ask.findViewById(R.id.btn_ok).performClick();
        SignedIn.waitFor("the basic information kept", () -> "2".equals(dehumidifier.state.get("dmModel"))
                && "us".equals(dehumidifier.state.get("dmLocation")));
        // DMActivity is expected as the next started screen only after the basic information has
        // been kept.
        assertEquals(".version4.activity.dehu.DMActivity",
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void renameThenDeleteADeviceFromItsTile() {
        HomeActivity home = SignedIn.home("rename@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        SignedIn.tile(home, ac.name).performLongClick();
        // SignedIn.action picks a long-press action by its drawable resource: edit here, delete
        // and move-to-end further down.
        SignedIn.action(home, R.drawable.icon_action_edit);
        android.app.Dialog nameDialog = SignedIn.dialogWith(R.id.message, android.widget.EditText.class);
        ((android.widget.EditText) nameDialog.findViewById(R.id.message)).setText("Study AC");
        nameDialog.findViewById(R.id.confirm_btn).performClick();
        // The first wait checks the cloud record's name, the second the list. The tile only shows
        // the new name after the list reloads.
        SignedIn.waitFor("the new name", () -> "Study AC".equals(ac.name));
        SignedIn.waitFor("the tile renamed", () -> SignedIn.shows(SignedIn.deviceTiles(home), "Study AC"));

        SignedIn.tile(home, "Study AC").performLongClick();
        SignedIn.action(home, R.drawable.icon_action_delete);
        SignedIn.dialogWith(R.id.positiveButton, View.class).findViewById(R.id.positiveButton).performClick();
        // Deletion is judged by this account's uid dropping out of the device's users map.
        SignedIn.waitFor("the device deleted", () -> !ac.users.containsKey(SignedIn.cloud.store.accountByLogin("rename@example.com").uid));
        SignedIn.waitFor("the tile gone", () -> !SignedIn.shows(SignedIn.deviceTiles(home), "Study AC"));
    }

    @Test
    public void weatherCardShowsTheWeatherWhereThePhoneIs() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Both location permissions and high-accuracy location mode are set before sign-in, so
        // home may ask for the phone's position.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        HomeActivity home = SignedIn.home("weather@example.com");
        android.location.Location berlin = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        berlin.setLatitude(52.5);
        berlin.setLongitude(13.4);
        berlin.setTime(System.currentTimeMillis());
        // The simulated fix at 52.5, 13.4, stamped with the current time, is what the card must
        // turn into Berlin, a temperature of 2 and a weather icon.
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(berlin);
        View card = home.findViewById(R.id.weather_window_view);
        android.widget.TextView city = card.findViewById(R.id.tv_city);
        android.widget.TextView temperature = card.findViewById(R.id.tv_temp);
        View icon = card.findViewById(R.id.img_weather);
        SignedIn.waitFor("the weather of Berlin", () -> "Berlin".contentEquals(city.getText())
                && "2".contentEquals(temperature.getText()) && icon.getBackground() != null);
        // with the place known, the phone's location is no longer asked for
        org.robolectric.shadows.ShadowLocationManager location = org.robolectric.Shadows.shadowOf(
                home.getSystemService(android.location.LocationManager.class));
        assertTrue(location.getLocationRequests(android.location.LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(location.getLocationRequests(android.location.LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void offlineTileShowsTheDialogWhoseFeedbackReachesTheCloud() {
        Device dehumidifier = SignedIn.cloud.store.seeded.get(1);
        // Marked offline before sign-in, so tapping the tile brings up the offline dialog instead
        // of the device's screen.
        dehumidifier.online = false;
        HomeActivity home = SignedIn.home("offline@example.com");
        SignedIn.tile(home, dehumidifier.name).performClick();
        SignedIn.dialogWith(R.id.llFeedback, View.class).findViewById(R.id.llFeedback).performClick();
        // The feedback screen is built from the intent home started. The submission is then found
        // in the cloud's feedback list by its userDescription field.
        com.branoro.air.ui.version4.activity.feedback.FeedBackActivity feedback = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.version4.activity.feedback.FeedBackActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) feedback.findViewById(R.id.et_content)).setText("The dehumidifier stays offline since the storm.");
        feedback.findViewById(R.id.btn_submit).performClick();
        stubs.cloud.HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        SignedIn.waitFor("the feedback sent", () -> cloud.feedback.stream().anyMatch(f ->
                "The dehumidifier stays offline since the storm.".equals(f.get("userDescription").getAsString())));
    }

    @Test
    public void offlineDialogsQuestionMarkOpensItsQandAPage() {
        Device dehumidifier = SignedIn.cloud.store.seeded.get(1);
        dehumidifier.online = false;
        HomeActivity home = SignedIn.home("offlineqa@example.com");
        SignedIn.tile(home, dehumidifier.name).performClick();
        SignedIn.dialogWith(R.id.ivQ, View.class).findViewById(R.id.ivQ).performClick();
        com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity page = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // The question mark must load the Q&A page with id 76, under the test cloud's own URL.
        assertEquals(SignedIn.cloud.url() + "/static/appView.html?id=76",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void questionMarkOpensTheQandAArticles() {
        HomeActivity home = SignedIn.home("qa@example.com");
        home.findViewById(R.id.ivQMark).performClick();
        com.branoro.air.ui.message.guides.GuidesSonMessageListActivity articles = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.message.guides.GuidesSonMessageListActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = articles.findViewById(R.id.recycler_view);
        SignedIn.waitFor("the Q&A articles", () -> {
            // Measuring and laying out at 1080x3000 on each poll makes the RecyclerView bind rows
            // for data that arrived since the last pass, so shows can find their text.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 3000);
            return SignedIn.shows(rows, "The device does not connect") && SignedIn.shows(rows, "What a fault code means");
        });
        assertTrue(!SignedIn.shows(rows, "Adding a device")); // another category's
        // The first row is tapped, and the page it opens must load the guide with id 76.
        rows.getChildAt(0).findViewById(R.id.ll_root).performClick();
        com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity page = org.robolectric.Robolectric.buildActivity(
                com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity.class,
                org.robolectric.Shadows.shadowOf(articles).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.webview);
        SignedIn.waitFor("the article's page", () -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null
                && org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().contains("kind=guide&id=76"));
    }

    @Test
    public void reorderMovesATileToTheEndAndKeepsIt() {
        HomeActivity home = SignedIn.home("order@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        SignedIn.tile(home, ac.name).performLongClick();
        SignedIn.action(home, R.drawable.icon_action_move_to_end);
        home.findViewById(R.id.reorderBtn).performClick();
        java.util.List<com.branoro.air.ui.version4.beans.Device> shown =
                ((com.branoro.air.ui.adapter.MainRVAdapter) SignedIn.deviceTiles(home).getAdapter()).submitList();
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.branoro.air.ui.version4.beans.Device d : shown) {
            if (!d.isAdd) {
                ids.add(d.getDeviceId());
            }
        }
        assertEquals(ac.id, ids.get(ids.size() - 1));
        // The moved device must also be last in DeviceSortUtil's sorted list of App's devices, so
        // the order is kept beyond the adapter. reduce((a, b) -> b) yields the last element.
        assertEquals(ac.id, com.branoro.air.ui.version4.drag.DeviceSortUtil.getDeviceSortedList(
                com.branoro.air.ui.activity.App.getInstance().getDeviceList(), false, null).stream()
                .filter(d -> !d.isAdd).reduce((a, b) -> b).get().getDeviceId());
    }

    @Test
    public void closingTheReorderKeepsTheOrderBefore() {
        HomeActivity home = SignedIn.home("noorder@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        SignedIn.tile(home, ac.name).performLongClick();
        SignedIn.action(home, R.drawable.icon_action_move_to_end);
        // Closing instead of confirming must discard the move, so the device is still first.
        home.findViewById(R.id.reorderCloseBtn).performClick();
        assertEquals(ac.id, ((com.branoro.air.ui.adapter.MainRVAdapter) SignedIn.deviceTiles(home).getAdapter())
                .submitList().get(0).getDeviceId());
    }

    @Test
    public void theFirstHomeShowsItsGuideOnce() {
        HomeActivity home = SignedIn.home("newbie@example.com");
        // isShown is true only when the view and all of its ancestors are visible.
        assertTrue(home.getWindow().getDecorView().findViewById(R.id.tv_ok).isShown());
        for (int page = 0; page < 2 && home.getWindow().getDecorView().findViewById(R.id.tv_ok) != null; page++) {
            home.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick(); // the weather card's page, then the list's
        }
        assertEquals(null, home.getWindow().getDecorView().findViewById(R.id.tv_ok));
        // A second HomeActivity in the same process must not show the guide again, so having seen
        // it is remembered beyond the first activity.
        HomeActivity again = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
                new android.content.Intent(home, HomeActivity.class)).setup().get();
        assertEquals(null, again.getWindow().getDecorView().findViewById(R.id.tv_ok));
    }

    @Test
    public void theListRefreshesItselfEvery31Seconds() {
        HomeActivity home = SignedIn.home("loop@example.com");
        Device heater = SignedIn.cloud.store.seeded.get(2);
        // Looking the tile up first ensures the list has loaded before the name changes in the
        // cloud.
        SignedIn.tile(home, heater.name);
        heater.name = "Cellar heater"; // renamed on another phone meanwhile
        // Moving the main looper's clock forward 31 seconds lets home's delayed refresh run
        // without any real waiting.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        SignedIn.waitFor("the list refreshed", () -> SignedIn.shows(SignedIn.deviceTiles(home), "Cellar heater"));
    }

    @Test
    public void networkBackRefreshesTheList() {
        HomeActivity home = SignedIn.home("network@example.com");
        Device heater = SignedIn.cloud.store.seeded.get(2);
        SignedIn.tile(home, heater.name);
        heater.name = "Boiler room heater"; // renamed on another phone meanwhile
        // The broadcast goes through the application, so home only sees it through a receiver it
        // has registered.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // the looper's clock stands still meanwhile: home's timed list refresh cannot be what shows it
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s of wall time. Each pass idles the main looper without moving its
        // clock and sleeps 50 ms, so background replies can arrive.
        while (!SignedIn.shows(SignedIn.deviceTiles(home), "Boiler room heater")) {
            assertTrue("the list refreshed", System.currentTimeMillis() < end);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption is turned into a test failure rather than ignored.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void customIconFromThePhotosOrCameraShowsOnTheTileUntilRemoved() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = SignedIn.home("icon@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        tileIcon(home, ac.name).performClick();
        SignedIn.dialogWith(R.id.chooseAlbum, View.class).findViewById(R.id.chooseAlbum).performClick();
        // The album choice starts a picker for a result with ACTION_PICK_IMAGES. The test answers
        // it itself, with a file Uri.
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        java.io.File png = new java.io.File(app.getFilesDir(), "red.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            // A 40x40 ARGB bitmap saved as PNG gives the picker result a real image file to decode
            // and upload.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(home).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        stubs.cloud.HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        // Maps device id to icon URL for this account's uid. computeIfAbsent hands back a live map
        // that the waits can read even before the first upload.
        java.util.Map<String, String> icons = cloud.icons.computeIfAbsent(
                SignedIn.cloud.store.accountByLogin("icon@example.com").uid, k -> new java.util.LinkedHashMap<>());
        SignedIn.waitFor("the icon kept for the device", () -> icons.containsKey(ac.id));
        // The cloud's images map is keyed by the icon URL's path, so only the path is compared.
        String path = java.net.URI.create(icons.get(ac.id)).getPath();
        assertTrue(cloud.images.containsKey(path));
        // the tile's type shape gives way to the picture loaded from where the cloud keeps it
        SignedIn.waitFor("the picture on the tile", () -> tileIcon(home, ac.name).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && SignedIn.cloud.received().stream().anyMatch(r -> r.path.equals(path)));

        tileIcon(home, ac.name).performClick();
        SignedIn.dialogWith(R.id.takePhoto, View.class).findViewById(R.id.takePhoto).performClick();
        // The camera intent carries an EXTRA_OUTPUT Uri. The test copies the same PNG there and
        // returns RESULT_OK with no data, the way a camera app answers that request.
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        try (java.io.OutputStream photo = app.getContentResolver().openOutputStream(
                camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            java.nio.file.Files.copy(png.toPath(), photo);
        }
        org.robolectric.Shadows.shadowOf(home).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The photo must be a new upload: its path must be among the cloud's images, and the kept
        // URL must no longer end with the album picture's path.
        SignedIn.waitFor("the photo kept for the device", () -> cloud.images.containsKey(
                java.net.URI.create(icons.getOrDefault(ac.id, path)).getPath()) && !icons.get(ac.id).endsWith(path));

        tileIcon(home, ac.name).performClick();
        SignedIn.dialogWith(R.id.remove, View.class).findViewById(R.id.remove).performClick();
        // After removal the cloud entry is gone and the tile goes back to a GradientDrawable
        // shape.
        SignedIn.waitFor("the icon removed", () -> !icons.containsKey(ac.id)
                && tileIcon(home, ac.name).getDrawable() instanceof android.graphics.drawable.GradientDrawable);
    }

    private static android.widget.ImageView tileIcon(HomeActivity home, String name) {
        // Only the RecyclerView's current children are searched, so a tile that is not bound right
        // now is not found.
        android.view.ViewGroup list = SignedIn.deviceTiles(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SignedIn.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i).findViewById(R.id.icon);
            }
        }
        // Thrown when no child shows the name, so a lookup fails with the name in the message.
        throw new AssertionError("no tile shows " + name);
    }
}
