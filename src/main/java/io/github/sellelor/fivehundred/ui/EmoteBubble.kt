/*
 * Shows a short text in a white, rounded, shadowed bubble that BubbleLayout anchors to a target
 * rectangle. The caller picks the side with tailDown. A remembered lambda turns the rect, bubble
 * height and tail height supplied by BubbleLayout into the bubble's top offset in pixels.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.sellelor.cardkit.ui.felt.CardSurfaceWhite
import io.github.sellelor.cardkit.ui.felt.InkOnCardSurface
import io.github.sellelor.cardkit.ui.tutorial.BubbleLayout
import kotlin.math.roundToInt

@Composable
internal fun EmoteBubble(
    target: Rect,
    overlayOrigin: Offset,
    text: String,
    tailDown: Boolean,
) {
    // Keyed on tailDown, so the lambda is rebuilt only when the side flips. For example, top 200
    // with bubble 60 and tail 10 gives 130.
    val verticalPosition = remember(tailDown) {
        { local: Rect, bubbleH: Int, tailH: Int ->
            (if (tailDown) {
                // Bubble sits above the target; leave room for bubble height + tail.
                local.top - bubbleH - tailH
            } else {
                // Below the target, shifted down by the tail height: bottom 240 with tail 10 gives
                // 250.
                local.bottom + tailH
            }).roundToInt()
        }
    }
    BubbleLayout(
        target = target,
        overlayOrigin = overlayOrigin,
        tailDown = tailDown,
        bubbleMaxWidth = 320.dp,
        verticalPosition = verticalPosition,
    ) {
        Surface(
            modifier = Modifier.testTag("emoteBubble"),
            shape = RoundedCornerShape(14.dp),
            color = CardSurfaceWhite,
            contentColor = InkOnCardSurface,
            tonalElevation = 0.dp,
            shadowElevation = 6.dp,
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
