// Host stand-in for the system wallpaper service behind WallpaperManager, which Robolectric can't
// give on SDK 35. Not part of the app; compiled as a test source root and taken by every
// Robolectric run through src/test/resources/robolectric.properties (shadows=).
package com.quaviro.stubs.host

import android.app.Application
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.test.core.app.ApplicationProvider
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the system wallpaper. Robolectric 4.18.1's own ShadowWallpaperManager
 * names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks, so WallpaperManager cannot
 * even load with it; this shadow replaces it, serves [home] / [lock] through getDrawable and takes
 * a home wallpaper through setStream.
 */
@Implements(WallpaperManager::class)
class WallpaperStandIn {
    companion object {
        var home: Bitmap? = null
        var lock: Bitmap? = null
        private var id = 0
    }

    /** Takes the home wallpaper; each one set gets a new id, as the system gives. */
    @Implementation
    protected fun setStream(data: java.io.InputStream, crop: android.graphics.Rect?, backup: Boolean, which: Int): Int {
        home = BitmapFactory.decodeStream(data)
        return ++id
    }

    @Implementation
    protected fun getWallpaperId(which: Int): Int = id

    @Implementation
    protected fun getDrawable(which: Int): Drawable? {
        val bmp = (if (which == WallpaperManager.FLAG_LOCK) lock else home) ?: return null
        return BitmapDrawable(ApplicationProvider.getApplicationContext<Application>().resources, bmp)
    }
}
