/*
 * Returns the app's Linux user id from its ApplicationInfo, which is the same for every context of
 * the app.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;

/**
 * Resolves the id of the app that a context belongs to: its Linux user id.
 */
public final class IdResolver {

    public static int resolve(Context context) {
        return context.getApplicationInfo().uid;
    }
}
