/*
 * Captures the activity's content view to a bitmap, saves it as a PNG under target/screenshots and
 * returns it for pixel checks.
 */
package io.github.sellelor.fivehundred

import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.test.core.view.captureToBitmapAsync
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Writes what [activity] shows to target/screenshots/[name].png and returns it. Compose's own
 * captureToImage() never finishes under Robolectric; androidx.test's capture of the root view does.
 */
fun screenshot(activity: ComponentActivity, name: String): Bitmap {
    // Child 0 of android.R.id.content is the root view the activity set as its content.
    val root = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    val future = root.captureToBitmapAsync()
    // The capture finishes on the main looper, which Robolectric runs only when idled, so this
    // loop keeps idling it until the future is done.
    while (!future.isDone) shadowOf(Looper.getMainLooper()).idle()
    val bitmap = future.get()
    val out = File("target/screenshots/$name.png")
    // Creates target/screenshots the first time; a directory that already exists is left as it is.
    out.parentFile!!.mkdirs()
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screenshot ${bitmap.width}x${bitmap.height} -> ${out.absolutePath}")
    return bitmap
}
