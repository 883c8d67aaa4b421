package io.github.sellelor.cardkit.ui.felt

import androidx.compose.ui.graphics.Color

/**
 * Highlight colour for the partner.
 */
val PartnerHighlight: Color = Color(0xFFFFD54F)

/**
 * Colours for the opposing teams.
 */
val OpponentTeamColors: List<Color> = listOf(Color(0xFF56B4E9), Color(0xFFCC79A7))
