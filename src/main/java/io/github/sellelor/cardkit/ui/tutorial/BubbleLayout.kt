/*
 * Lays out a speech bubble and its triangular tail across a full-size overlay, pointing at a
 * target given in root coordinates. The custom Layout measures the bubble first and the tail last,
 * and converts the target into overlay space. It centres the bubble horizontally on the target,
 * lets the caller choose the top, and clamps both values so the bubble stays inside the overlay.
 * The tail is then placed directly below or above the bubble, according to tailDown.
 */
package io.github.sellelor.cardkit.ui.tutorial

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.sellelor.cardkit.ui.felt.CardSurfaceWhite
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Places [content] as a speech bubble beside [target] (root coordinates; [overlayOrigin] is the
 * overlay's top-left in root coordinates), with a tail in [tailColor] (the bubble's) pointing at
 * it. The bubble is centred on the target and kept inside the overlay; [verticalPosition] gives its
 * top from the overlay-local target and the bubble's and tail's heights, all in pixels.
 */
@Composable
fun BubbleLayout(
    target: Rect,
    overlayOrigin: Offset,
    tailDown: Boolean,
    bubbleMaxWidth: Dp,
    verticalPosition: (Rect, Int, Int) -> Int,
    tailColor: Color = CardSurfaceWhite,
    content: @Composable () -> Unit,
) {
    Layout(
        content = {
            content()
            // The tail: a triangle whose tip points down (bubble above the target) or up.
            Spacer(
                Modifier.size(16.dp, 9.dp).drawBehind {
                    // base is the flat edge that touches the bubble and tip is the opposite edge,
                    // so with tailDown the point is at the bottom.
                    val (base, tip) = if (tailDown) 0f to size.height else size.height to 0f
                    val path = Path().apply {
                        moveTo(0f, base); lineTo(size.width, base); lineTo(size.width / 2, tip); close()
                    }
                    drawPath(path, tailColor)
                },
            )
        },
        modifier = Modifier.fillMaxSize(),
    ) { measurables, constraints ->
        val free = constraints.copy(minWidth = 0, minHeight = 0)
        // Only the first and last children are measured, so content must emit a single layout
        // child. The bubble's width is capped at bubbleMaxWidth.
        val bubble = measurables.first().measure(free.copy(maxWidth = min(bubbleMaxWidth.roundToPx(), free.maxWidth)))
        val tail = measurables.last().measure(free)
        val local = target.translate(-overlayOrigin)
        // For example, with the target centred at x 300, a bubble 200 px wide and an overlay 1080
        // px wide, x is 200. A centre at 50 would give -50, which is clamped to 0.
        val x = (local.center.x - bubble.width / 2f).roundToInt().coerceIn(0, max(0, constraints.maxWidth - bubble.width))
        val y = verticalPosition(local, bubble.height, tail.height)
            .coerceIn(0, max(0, constraints.maxHeight - bubble.height))
        layout(constraints.maxWidth, constraints.maxHeight) {
            bubble.place(x, y)
            // Under (or over) the target, but never past the bubble's rounded corners.
            val tailX = (local.center.x - tail.width / 2f).roundToInt()
                .coerceIn(x + 12, max(x + 12, x + bubble.width - tail.width - 12))
            // With tailDown the tail hangs just below the bubble; otherwise it sits just above it.
            tail.place(tailX, if (tailDown) y + bubble.height else y - tail.height)
        }
    }
}
