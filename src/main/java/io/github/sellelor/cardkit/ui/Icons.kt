package io.github.sellelor.cardkit.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/** The gear that opens the settings. */
val settingsIcon: ImageVector get() = Icons.Filled.Settings
