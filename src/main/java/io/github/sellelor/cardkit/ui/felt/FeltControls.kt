package io.github.sellelor.cardkit.ui.felt

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/*
 * Shared colours and controls for content drawn on the felt background.
 */

/** Near-white surface for light content on the felt. */
val CardSurfaceWhite: Color = Color(0xFFFAFAFA)

/** Default content colour for buttons on [CardSurfaceWhite]. */
val InkOnCardSurface: Color = Color(0xFF2E7D32)

/** Neutral dark content colour for [CardSurfaceWhite]. */
val NeutralInkOnCardSurface: Color = Color(0xFF1B1B1B)

/**
 * Outlined button on the felt, using the theme's on-background colour for its content and
 * border. When [emphasized], it is filled with [CardSurfaceWhite] and its content uses
 * [NeutralInkOnCardSurface].
 *
 * [disabledContentColor] defaults to 38% on-background.
 */
@Composable
fun OnBackgroundOutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    emphasized: Boolean = false,
    disabledContentColor: Color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.38f),
    content: @Composable () -> Unit,
) {
    // The border is 60% on-background in every state, including emphasized and disabled, so it
    // does not fade with the 38% disabled content.
    val ink = MaterialTheme.colorScheme.onBackground
    // A disabled emphasized button drops its white fill, because the disabled container is always
    // transparent.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (emphasized) CardSurfaceWhite else Color.Transparent,
            contentColor = if (emphasized) NeutralInkOnCardSurface else ink,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = disabledContentColor,
        ),
        border = BorderStroke(1.dp, ink.copy(alpha = 0.6f)),
    ) {
        content()
    }
}

/**
 * Icon button on the felt, tinted with the theme's on-background colour.
 */
@Composable
fun OnBackgroundIconButton(
    imageVector: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        // The tint is set on the icon itself, so it stays on-background whatever content colour
        // surrounds the button.
        Icon(imageVector, contentDescription, tint = MaterialTheme.colorScheme.onBackground)
    }
}

/** Filled button colours with a [CardSurfaceWhite] container and [contentColor] content. */
@Composable
fun cardSurfaceButtonColors(contentColor: Color = InkOnCardSurface): ButtonColors {
    // Disabled colours come from on-background rather than the white surface, so a disabled button
    // shows as a faint 12% tint on the felt with 38% content.
    val ink = MaterialTheme.colorScheme.onBackground
    return ButtonDefaults.buttonColors(
        containerColor = CardSurfaceWhite,
        contentColor = contentColor,
        disabledContainerColor = ink.copy(alpha = 0.12f),
        disabledContentColor = ink.copy(alpha = 0.38f),
    )
}

/**
 * Secondary button colours on the felt: a faint on-background tint as container, with
 * on-background content.
 */
@Composable
fun feltTonalButtonColors(): ButtonColors {
    val ink = MaterialTheme.colorScheme.onBackground
    // Only the container and content are set here. Disabled colours and the missing border fall
    // back to the outlined defaults.
    return ButtonDefaults.outlinedButtonColors(
        containerColor = ink.copy(alpha = 0.12f),
        contentColor = ink,
    )
}

/**
 * Outlined text field colours on the felt: on-background text, border, label, cursor and
 * supporting text, with a light red for the error states.
 */
@Composable
fun onBackgroundFieldColors(): TextFieldColors {
    // Supporting text stays at 70% whether focused or not, so focus shows only through the label
    // and border.
    val ink = MaterialTheme.colorScheme.onBackground
    // This error colour is fixed rather than taken from the theme, so it stays the same across
    // colour schemes.
    val errorColor = Color(0xFFFFB4AB)
    return OutlinedTextFieldDefaults.colors(
        focusedTextColor = ink,
        unfocusedTextColor = ink,
        errorTextColor = ink,
        cursorColor = ink,
        errorCursorColor = errorColor,
        focusedBorderColor = ink,
        unfocusedBorderColor = ink.copy(alpha = 0.5f),
        errorBorderColor = errorColor,
        focusedLabelColor = ink,
        unfocusedLabelColor = ink.copy(alpha = 0.7f),
        errorLabelColor = errorColor,
        focusedSupportingTextColor = ink.copy(alpha = 0.7f),
        unfocusedSupportingTextColor = ink.copy(alpha = 0.7f),
        errorSupportingTextColor = errorColor,
    )
}

/**
 * Switch colours on the felt: a [CardSurfaceWhite] thumb, a green track when checked, and a
 * transparent track with an on-background outline when unchecked.
 */
@Composable
fun feltSwitchColors(): SwitchColors {
    // Only the unchecked outline follows the theme. The thumb and checked track are fixed colours.
    val ink = MaterialTheme.colorScheme.onBackground
    return SwitchDefaults.colors(
        checkedThumbColor = CardSurfaceWhite,
        checkedTrackColor = Color(0xFF66BB6A),
        uncheckedThumbColor = CardSurfaceWhite,
        uncheckedTrackColor = Color.Transparent,
        uncheckedBorderColor = ink.copy(alpha = 0.6f),
    )
}

/** Slider colours on the felt: the inactive track a faint on-background, so it shows on the green. */
@Composable
fun feltSliderColors(): SliderColors =
    SliderDefaults.colors(inactiveTrackColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.24f))
