/*
 * Supplies an AppReloader to composables; without a provider, reload does nothing.
 */
package io.github.sellelor.fivehundred

import androidx.compose.runtime.staticCompositionLocalOf

val LocalAppReloader = staticCompositionLocalOf { AppReloader {} }
