package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its fields and methods, so WallpaperManager can't load on SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
