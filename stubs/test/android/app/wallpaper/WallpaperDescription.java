// Test-only stand-in for an Android 16 class: Robolectric 4.18.1's ShadowWallpaperManager names it
// in its fields and methods, so WallpaperManager can't load on SDK 35 without it. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
