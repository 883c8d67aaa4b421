/*
 * Creates and attaches every content provider listed in the app's own package info as soon as the
 * test Application starts, as a device does at launch.
 */
package io.github.sellelor.fivehundred

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * Robolectric 4.18.1 does not install the <provider>s of the manifest on its own
 * (AndroidTestEnvironment.installContentProviders defaults to false), so do what a device does.
 * Named in src/test/resources/robolectric.properties (application=...).
 */
class RobolectricTestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // orEmpty handles a package that lists no providers, in which case the loop does nothing.
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (p in providers) {
            // Class.forName returns an untyped class, so the cast to a ContentProvider class is
            // unchecked.
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(p.name) as Class<ContentProvider>, p.authority)
        }
    }
}
