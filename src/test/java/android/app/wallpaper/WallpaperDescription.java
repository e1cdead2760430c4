package android.app.wallpaper;

/**
 * Test-only stand-in for the platform class android.app.wallpaper.WallpaperDescription (API 36),
 * which Robolectric 4.18.1's ShadowWallpaperManager names in its fields while the SDK 35 jar lacks
 * it; without it android.app.WallpaperManager can't be loaded under Robolectric.
 */
public final class WallpaperDescription {
}
