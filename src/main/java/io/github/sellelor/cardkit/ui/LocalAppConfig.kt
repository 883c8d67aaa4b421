package io.github.sellelor.cardkit.ui

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static composition local for the [AppConfig]; reading it without a provider throws.
 */
val LocalAppConfig = staticCompositionLocalOf<AppConfig> {
    // Runs only when the local is read with no provider above it; throws IllegalStateException.
    error("LocalAppConfig not provided")
}
