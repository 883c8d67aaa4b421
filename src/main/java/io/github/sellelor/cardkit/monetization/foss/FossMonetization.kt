package io.github.sellelor.cardkit.monetization.foss

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.github.sellelor.cardkit.monetization.NoAdsMonetization

/**
 * FOSS distribution: donate-only. Instead of an in-app purchase, the
 * "remove ads" affordance opens the donation URL in the browser.
 */
class FossMonetization(
    context: Context,
    private val donationUrl: String,
) : NoAdsMonetization() {

    // Application context, not an Activity: this object outlives any single
    // screen and must not leak one.
    private val appContext = context.applicationContext

    /**
     * Returns nothing, so the caller is never told whether a browser actually opened.
     */
    override fun launchRemoveAdsOrDonate() {
        // NEW_TASK is required because this starts an activity from the application context, not
        // an Activity; without it Android throws.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(donationUrl))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            appContext.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // No browser installed — nothing useful to do; the rest of the app
            // is fully usable regardless.
        }
    }
}
