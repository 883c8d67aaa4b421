/*
 * Holds outbound web addresses as compile-time constants, so they are inlined wherever referenced.
 */
package io.github.sellelor.fivehundred

/** External links used by the app. */
object ProjectLinks {
    const val PLAY_LISTING = "https://play.google.com/store/apps/details?id=org.example.fivehundred"
    const val FDROID_LISTING = "https://f-droid.org/packages/org.example.fivehundred/"
    const val ISSUE_TRACKER = "https://github.com/example-dev/500/issues"
    const val DONATION_URL = "https://liberapay.com/example-dev"
}
