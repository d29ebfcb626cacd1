/*
 * Stand-in for a framework class of Android 16 that Robolectric 4.18.1's wallpaper shadow names
 * but SDK 35 lacks: without it, WallpaperManager (which the main screen calls) can't load under
 * Robolectric. Nothing here calls it.
 */
package android.app.wallpaper;

/**
 * Empty, unlike the framework class, which is Parcelable and has getters and a Builder.
 */
public final class WallpaperDescription {
}
