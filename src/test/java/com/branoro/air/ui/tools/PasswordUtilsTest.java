/*
 * Each check returns false and shows a toast on bad input; the tests read that toast's text back
 * through lastToast and compare it with the expected string resource.
 */
package com.branoro.air.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.air.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account and password checks of sign-up, sign-in and password change, with the reason shown. */
@RunWith(RobolectricTestRunner.class)
public class PasswordUtilsTest {

    /**
     * The Application Robolectric makes for each test, used both for the checks and for the
     * resource strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** the text of the last toast (the app's toasts carry their own layout) */
    private String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Needs a toast to have been shown in this test; the newest one wins, so each call must
        // follow the check it verifies.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void emailAddresses() {
        assertTrue(PasswordUtils.isEmail("ann@example.com"));
        assertTrue(PasswordUtils.isEmail("ann.lee+home@mail.example.co.uk"));
        // A domain without a dot is rejected.
        assertFalse(PasswordUtils.isEmail("ann@example"));
        assertFalse(PasswordUtils.isEmail("ann example.com"));
        assertFalse(PasswordUtils.isEmail("@example.com"));
        // null is answered false, not with an exception.
        assertFalse(PasswordUtils.isEmail(null));
    }

    @Test
    public void accountMustBeAnEmail() {
        assertFalse(PasswordUtils.checkAccount(context, ""));
        assertEquals(context.getString(R.string.Emailaccountcannotbeempty), lastToast());
        assertFalse(PasswordUtils.checkAccount(context, "ann"));
        assertEquals(context.getString(R.string.Emailaccountformatisnotcorrect), lastToast());
        assertTrue(PasswordUtils.checkAccount(context, "ann@example.com"));
    }

    @Test
    public void passwordRulesAndConfirmation() {
        assertFalse(PasswordUtils.checkPassword(context, ""));
        assertEquals(context.getString(R.string.Pleaseenterpassword), lastToast());
        // A single space gets the space message, not the length one, so the space check comes
        // before the length check.
        assertFalse(PasswordUtils.checkPassword(context, " "));
        assertEquals(context.getString(R.string.your_password_is_detected_to_contain_space_characters), lastToast());
        assertFalse(PasswordUtils.checkPassword(context, "12345"));
        assertEquals(context.getString(R.string.Pleasetypeinthepasswordlengthof6to20), lastToast());
        // Twenty characters pass just below and 21 fail, so 20 is the inclusive upper bound.
        assertFalse(PasswordUtils.checkPassword(context, "123456789012345678901"));
        assertTrue(PasswordUtils.checkPassword(context, "secret1"));
        assertTrue(PasswordUtils.checkPassword(context, "12345678901234567890"));

        // The two-argument form also compares the password with its confirmation.
        assertFalse(PasswordUtils.checkPassword(context, "secret1", "secret2"));
        assertEquals(context.getString(R.string.The_password_and_confirm_passwords_is_inconformity), lastToast());
        assertTrue(PasswordUtils.checkPassword(context, "secret1", "secret1"));
    }
}
