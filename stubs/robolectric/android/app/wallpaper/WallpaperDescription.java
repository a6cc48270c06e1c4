// Stand-in for an Android SDK 36 class, for tests only: Robolectric 4.18.1's ShadowWallpaperManager
// names it, and without it WallpaperManager cannot load at SDK 35. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
