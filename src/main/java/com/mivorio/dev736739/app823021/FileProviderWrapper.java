/*
 * Adds no members, so it behaves exactly like the support library FileProvider under a class name
 * of its own.
 */
package com.mivorio.dev736739.app823021;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
