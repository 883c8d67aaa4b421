package io.github.sellelor.cardkit.monetization

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.StateFlow

/**
 * How a distribution earns its keep: ads with a paid removal, or (FOSS) donations only. The app
 * only hands the instance to the screens, which show the banner slot and the remove-ads/donate
 * affordance.
 */
interface Monetization {
    /** True once ads are gone for good (always true where there are none). */
    val adsRemoved: StateFlow<Boolean>

    /** Whether a paid "remove ads" offer exists; false means the affordance is a donation. */
    val offersRemoveAds: Boolean

    /** The banner ad's place on screen; empty where there are no ads. */
    @Composable
    fun BannerSlot(modifier: Modifier)

    /** Shows an interstitial if one is due, then calls [onDismissed]. */
    fun maybeShowInterstitial(onDismissed: () -> Unit)

    /** Releases whatever the implementation holds. */
    fun dispose()

    /** Starts the remove-ads purchase, or opens the donation page. */
    fun launchRemoveAdsOrDonate()
}
