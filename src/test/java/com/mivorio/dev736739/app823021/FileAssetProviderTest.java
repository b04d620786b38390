/*
 * Exercises the asset content provider through the ContentResolver. An existing photo opened as a
 * typed stream must return the asset's exact bytes. A file that does not exist still answers a
 * query with its name and type, but fails to open.
 */
package com.mivorio.dev736739.app823021;

import static com.mivorio.dev736739.app823021.PhotoIndexTest.PHOTOS;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.asset;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The provider's authority URI; an asset path such as PHOTOS plus a file name appended to it
     * names that asset.
     */
    private static final String BASE = "content://com.mivorio.dev736739.app823021.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesTypedAssetsAndLeavesSizeOutForAMissingOne() throws Exception {
        Uri photo = Uri.parse(BASE + PHOTOS + "blue_triangle.jpg");
        assertArrayEquals(asset("blue_triangle.jpg"),
                read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));

        Uri missing = Uri.parse(BASE + PHOTOS + "missing.jpg");
        Cursor row = resolver.query(missing, null, null, null, null);
        // For a file that does not exist, the row lists exactly these columns in this order,
        // leaving _size out. In the share test in PhotoIndexTest, an existing asset's row does
        // include it.
        assertArrayEquals(new String[]{"_display_name", "mime_type", "_data"}, row.getColumnNames());
        row.moveToFirst();
        assertEquals("missing.jpg", row.getString(0));
        // The file does not exist, so this type can only come from the .jpg name.
        assertEquals("image/jpeg", row.getString(1));
        row.close();
        // Opening must fail with a FileNotFoundException whose message is exactly "Unable to open
        // " followed by the URI.
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
