/*
 * Round-trips values through SharedPreferencesTool with the Robolectric application as context;
 * each test starts from empty preferences because Robolectric resets app state between tests, so
 * absent keys return their defaults.
 */
package com.branoro.air.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The app's preference store: typed values with defaults, the sign-in keys, lists. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesToolTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void typedValuesComeBackWithTheirTypeAndDefaultsWhenAbsent() {
        // getObj picks the type to read from the default's type; with nothing stored the default
        // comes back.
        assertEquals(true, SharedPreferencesTool.getObj(context, "IS_SHOW_POLICY_TIPS", true));
        SharedPreferencesTool.putObj(context, "IS_SHOW_POLICY_TIPS", false);
        assertEquals(false, SharedPreferencesTool.getObj(context, "IS_SHOW_POLICY_TIPS", true));

        SharedPreferencesTool.putObj(context, "NOT_UPDATE_VERSION_CODE", 20260203);
        // An int default reads the stored int back as an Integer.
        assertEquals(20260203, SharedPreferencesTool.getObj(context, "NOT_UPDATE_VERSION_CODE", 1));
        SharedPreferencesTool.putObj(context, "STR_SET_LANGUAGE", "de");
        assertEquals("de", SharedPreferencesTool.getObj(context, "STR_SET_LANGUAGE", ""));
        // a value stored under another type falls back to the default
        assertEquals(7, SharedPreferencesTool.getObj(context, "STR_SET_LANGUAGE", 7));

        SharedPreferencesTool.remove(context, "STR_SET_LANGUAGE");
        // After remove the key reads as absent again.
        assertEquals("", SharedPreferencesTool.getObj(context, "STR_SET_LANGUAGE", ""));
    }

    @Test
    public void signInKeysAreEmptyAndOffUntilSaved() {
        // The third argument "0" is not a fallback: an unsaved string key gives "" and an unsaved
        // boolean key false.
        assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(context, "userLogin", "0"));
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(context, "login_auto", "0"));
        SharedPreferencesTool.saveStringBySharedPreferences(context, "userLogin", "ann@example.com");
        SharedPreferencesTool.saveBooleanBySharedPreferences(context, "login_auto", true);
        assertEquals("ann@example.com", SharedPreferencesTool.getStringBySharedPreferences(context, "userLogin", "0"));
        assertTrue(SharedPreferencesTool.getBooleanBySharedPreferences(context, "login_auto", "0"));
        // the plain string accessors read the same store
        assertEquals("ann@example.com", SharedPreferencesTool.get(context, "userLogin"));
        // A key never written reads as "" through get as well.
        assertEquals("", SharedPreferencesTool.get(context, "token_id"));
    }

    @Test
    public void listsRoundTripAsJson() {
        // An absent list is null, not empty.
        assertNull(SharedPreferencesTool.getList(context, "LIST", new TypeToken<List<String>>() {}.getType()));
        SharedPreferencesTool.putList(context, "LIST", Arrays.asList("a", "b"));
        // The TypeToken carries the element type Gson needs, since List<String>.class does not
        // exist at runtime.
        List<String> list = SharedPreferencesTool.getList(context, "LIST", new TypeToken<List<String>>() {}.getType());
        assertEquals(Arrays.asList("a", "b"), list);
    }
}
