package io.github.sellelor.fivehundred.online

import io.github.sellelor.cardkit.ui.AppDistribution
import io.github.sellelor.cardkit.ui.AppPlatform

/**
 * How to act on a version mismatch: a message plus, when the flavor
 * allows, an update [actionLabel] and target [actionUrl].
 */
data class UpdateGuidance(
    val body: String,
    val actionLabel: String?,
    val actionUrl: String?,
    /**
     * Web only: a reload is the update action. Native clients leave this false.
     */
    val reload: Boolean = false,
)

/**
 * Guidance for a version mismatch, given the running [currentVersion],
 * [platform] and [flavor]. On [AppPlatform.WEB] (any flavor) the action is a
 * **Reload** ([UpdateGuidance.reload], a label with a null URL); Play and
 * F-Droid builds get their store listing; anything else gets the message only.
 */
fun updateGuidance(
    currentVersion: String,
    minAppVersion: String,
    platform: AppPlatform,
    flavor: AppDistribution,
): UpdateGuidance {
    val tooOld = compareVersions(currentVersion, minAppVersion) < 0
    val body =
        when {
            tooOld ->
                "This version ($currentVersion) is too old for online play. " +
                    "Version $minAppVersion or newer is required."
            else ->
                "This app (version $currentVersion) and the server aren't speaking the same version. " +
                    "If an update is available, install it — otherwise the server may not have been updated yet."
        }
    if (platform == AppPlatform.WEB) {
        return UpdateGuidance(
            // "This page" + the concrete action: on web the reload is the update,
            // not an app install (unlike the native bodies below).
            body =
                when {
                    tooOld ->
                        "This page is running an old version ($currentVersion); $minAppVersion or newer is required. " +
                            "Reloading fetches the latest."
                    else -> "$body Reloading fetches the latest web version."
                },
            actionLabel = "Reload",
            actionUrl = null,
            reload = true,
        )
    }
    if (flavor == AppDistribution.PLAY) {
        return UpdateGuidance(
            body = body,
            actionLabel = "Open Play Store",
            actionUrl = "https://play.google.com/store/apps/details?id=io.github.sellelor.fivehundred",
        )
    }
    if (flavor == AppDistribution.FOSS) {
        return UpdateGuidance(
            body = body,
            actionLabel = "Open F-Droid",
            actionUrl = "https://f-droid.org/packages/io.github.sellelor.fivehundred/",
        )
    }
    // Any other distribution: message only.
    return UpdateGuidance(body, null, null)
}

/** Compare dot-separated numeric versions (non-numeric parts treated as 0). */
fun compareVersions(
    a: String,
    b: String,
): Int {
    fun parts(v: String) = v.split('.').map { it.toIntOrNull() ?: 0 }

    val pa = parts(a)
    val pb = parts(b)
    for (i in 0 until maxOf(pa.size, pb.size)) {
        val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
