package com.branoro.air.ui.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app review prompt's rules: each prompt is offered once per account record, the shortcut
 * prompt only after a first bound device and the scene prompt only after a first scene. They hold
 * whether or not the ObjectBox store loads on the machine (no native store on Arm: BoxHelper then
 * keeps the record in memory).
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewHelperTest {

    @Test
    public void eachPromptIsOfferedOnceAndOnlyAfterItsFirstEvent() throws Exception {
        ReviewHelper review = ReviewHelper.getInst();
        review.initRecord("review@example.com");
        for (int i = 0; i < 100 && !"review@example.com".equals(BoxHelper.latestVersion.account); i++) {
            Thread.sleep(50);
        }
        assertEquals("review@example.com", BoxHelper.latestVersion.account);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse("no device bound yet", review.firstTriggeredByShortcut(activity, null));
        review.firstBound();
        assertTrue(review.firstTriggeredByShortcut(activity, null));
        assertFalse("offered once", review.firstTriggeredByShortcut(activity, null));

        assertFalse("no scene created yet", review.firstSceneTriggered(activity, null));
        review.firstSceneCreated();
        assertTrue(review.firstSceneTriggered(activity, null));
        assertFalse(review.firstSceneTriggered(activity, null));

        assertTrue(review.firstScheduleOrTimeZoneSetupTriggered(activity, null));
        assertFalse(review.firstScheduleOrTimeZoneSetupTriggered(activity, null));
    }
}
