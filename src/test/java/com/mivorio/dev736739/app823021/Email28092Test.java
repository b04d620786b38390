/*
 * Checks under Robolectric that Email28092.runIntent, called with the application as context,
 * starts a chooser flagged NEW_TASK. The chooser's wrapped SENDTO intent must carry the expected
 * mailto address in both its data and EXTRA_EMAIL, plus the subject and text from string
 * resources.
 */
package com.mivorio.dev736739.app823021;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Email28092Test {

    @Test
    public void runIntentStartsAnEmailFromTheStrings() {
        Application app = RuntimeEnvironment.getApplication();

        // Runs with the application as context, where starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK; the flag check below depends on that.
        new Email28092().runIntent(app);

        // Robolectric records activity starts on the application's shadow, and this call takes the
        // oldest recorded start.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("gallery@example.com", email.getData().getSchemeSpecificPart());
        assertArrayEquals(new String[]{"gallery@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.Email28092_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.Email28092_text), email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
