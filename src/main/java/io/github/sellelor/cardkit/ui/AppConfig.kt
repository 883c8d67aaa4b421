package io.github.sellelor.cardkit.ui

/**
 * App-shell configuration provided to the UI composables via [LocalAppConfig].
 */
data class AppConfig(
    val feedbackUri: String,
    val version: String,
    val platform: AppPlatform,
    val flavor: AppDistribution = AppDistribution.UNKNOWN,
    val commit: String = "",
)
