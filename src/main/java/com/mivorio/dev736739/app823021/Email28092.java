/*
 * Opens an email through BuildFlags.sendEmail, filling in the address, subject and body from this
 * class's own string resources.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.content.res.Resources;

public class Email28092 {

    public void runIntent(Context context) {
        // The strings are read through the application context's resources, while the caller's
        // context is still the one passed on to sendEmail.
        final Resources resources = context.getApplicationContext().getResources();
        BuildFlags.sendEmail(
                context,
                resources.getString(R.string.Email28092_address),
                resources.getString(R.string.Email28092_subject),
                resources.getString(R.string.Email28092_text)
        );
    }
}
