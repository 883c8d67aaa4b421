/*
 * Supplies a Monetization base that reports ads as already removed, offers no ad removal, draws an
 * empty banner and finishes interstitial requests at once.
 */
package io.github.sellelor.cardkit.monetization

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A no-op [Monetization]: never shows ads, and "removed" is always `true`.
 */
abstract class NoAdsMonetization : Monetization {
    override val adsRemoved: StateFlow<Boolean> = MutableStateFlow(true)
    override val offersRemoveAds = false
    @Composable override fun BannerSlot(modifier: Modifier) {}
    /**
     * Calls onDismissed synchronously, so callers waiting on an interstitial continue without one
     * appearing.
     */
    override fun maybeShowInterstitial(onDismissed: () -> Unit) = onDismissed()
    override fun dispose() {}
}
