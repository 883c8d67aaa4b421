package io.github.sellelor.cardkit.ui.tutorial

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Dp

/**
 * Places [content] as a speech bubble beside [target] (root coordinates; [overlayOrigin] is the
 * overlay's top-left in root coordinates), with a tail pointing at it.
 */
@Composable
fun BubbleLayout(
    target: Rect,
    overlayOrigin: Offset,
    tailDown: Boolean,
    bubbleMaxWidth: Dp,
    verticalPosition: (Rect, Int, Int) -> Int,
    content: @Composable () -> Unit,
): Unit = throw NotImplementedError("Tutorial and narration: the guided practice hand, its intro pages and the narrator")
