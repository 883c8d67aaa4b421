/*
 * Shows tutorial text in a strip of fixed height above the table. When asked, it also shows a row
 * of small spade trumps in rank order. The strip always takes the same space, so showing or hiding
 * the panel inside it never moves what lies below. Long text scrolls inside the panel instead of
 * making it taller.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.ui.PlayingCard

/** The practice hand's trumps (spades), highest first. */
private val TRUMP_ORDER = "JK JS JC AS KS QS TS 9S".split(" ").map(Card::parse)

/**
 * The tutorial's advice or trick note above the felt, with the trump order as small cards when
 * [trumpOrder]. Its slot keeps its height while [text] is null, so the table does not jump.
 */
@Composable
internal fun TutorialBubble(text: String?, trumpOrder: Boolean) {
    // The 6 dp padding comes out of the 180 dp, which leaves the panel 168 dp tall.
    Box(Modifier.fillMaxWidth().height(180.dp).padding(6.dp)) {
        if (text != null) TablePanel(Modifier.fillMaxSize().testTag("tutorialBubble")) {
            if (trumpOrder) Row(Modifier.padding(bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The eight cards take 8 × (30 + 2) = 256 dp of the row before the ellipsis text.
                TRUMP_ORDER.forEach { PlayingCard(it, Modifier.padding(end = 2.dp), cardWidth = 30.dp) }
                Text(" …")
            }
            // The text has its own scroll state, so a long note under the card row stays inside
            // the fixed panel.
            Text(text, Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), fontSize = 13.sp, lineHeight = 17.sp)
        }
    }
}
