/*
 * Builds the pieces of the 500 table screen: the score bar, seat plates, the bidding panel, the
 * trick in the middle, the kitty, and the pickers for Joker suit and emotes. The bidLabel and
 * bidTag helpers turn a Bid into display text and a test tag, and the bid chips use both. Most
 * pieces sit in TablePanel, a light rounded surface, and take a suit's ink colour from suitInk.
 * The composables hold no game state apart from the emote menu's open flag. Every choice goes out
 * through a callback, and the caller supplies which bids are legal and where each player sits.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.CardColor
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.TrickPlay
import io.github.sellelor.cardkit.net.Emote
import io.github.sellelor.cardkit.ui.CardBack
import io.github.sellelor.cardkit.ui.CardHand
import io.github.sellelor.cardkit.ui.PlayingCard
import io.github.sellelor.cardkit.ui.clickableWhen
import io.github.sellelor.cardkit.ui.felt.CardSurfaceWhite
import io.github.sellelor.cardkit.ui.felt.InkOnCardSurface
import io.github.sellelor.cardkit.ui.felt.NeutralInkOnCardSurface
import io.github.sellelor.cardkit.ui.felt.OnBackgroundIconButton
import io.github.sellelor.cardkit.ui.settingsIcon
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.Trump
import kotlin.math.cos
import kotlin.math.sin

/** How a bid reads on the table: "7♥", "6NT", "Misère", "Pass". */
internal fun bidLabel(bid: Bid): String = when (bid) {
    // Pass and Misère are fixed words; a named bid joins its level to its trump's symbol.
    Bid.Pass -> "Pass"
    Bid.Misere -> "Misère"
    is Bid.Named -> "${bid.level}${bid.trump.symbol}"
}

/** A bid's test tag: "bid:7H", "bid:10NT", "bid:misere", "bid:pass". */
internal fun bidTag(bid: Bid): String = "bid:" + when (bid) {
    Bid.Pass -> "pass"
    Bid.Misere -> "misere"
    is Bid.Named -> "${bid.level}${bid.trump.suit?.letter ?: "NT"}"
}

/** What an emote says in its bubble and in the picker: its name as a phrase ("Well played!"). */
internal fun emoteText(emote: Emote): String = emote.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() } + "!"

/**
 * The bar over the felt: each team's label and score in its colour, the [contract] line, and the
 * emote ([onEmote], online only), settings and Leave buttons.
 */
@Composable
internal fun ScoreBar(
    teams: List<Triple<String, Int, Color>>,
    contract: String,
    onEmote: ((Emote) -> Unit)?,
    onSettings: () -> Unit,
    onLeave: () -> Unit,
) {
    // A faint dark strip across the full width, with room on the left for the scores.
    Row(
        Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.2f)).padding(start = 10.dp).testTag("scoreBar"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            // One text, so that three teams wrap (between teams) onto a second line, not off the bar.
            Text(
                buildAnnotatedString {
                    // Non-breaking spaces bind each label to its score, and the three plain spaces
                    // after it are the only places to wrap. "Red 120" becomes one unbreakable "Red
                    // 120" followed by a gap.
                    teams.forEach { (label, score, color) -> withStyle(SpanStyle(color)) { append("$label $score".replace(' ', '\u00A0') + "   ") } }
                },
                fontWeight = FontWeight.Bold,
            )
            Text(contract, fontSize = 12.sp)
        }
        // The emote button appears only when onEmote is set.
        onEmote?.let { EmotePicker(it) }
        OnBackgroundIconButton(settingsIcon, "Settings", onSettings, Modifier.testTag("tableSettings"))
        TextButton(onLeave, Modifier.testTag("leave")) { Text("Leave", color = MaterialTheme.colorScheme.onBackground) }
    }
}

/** A light panel on the felt, for the auction, the results and pickers. */
@Composable
internal fun TablePanel(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // A rounded light surface with a shadow and neutral ink; its content is centred in a padded
    // column.
    Surface(modifier, RoundedCornerShape(12.dp), CardSurfaceWhite, NeutralInkOnCardSurface, shadowElevation = 4.dp) {
        Column(Modifier.padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) { content() }
    }
}

/**
 * One seat around the felt: its name in its team's [color] (a bright ring while it is [active]),
 * the dealer's mark, the cards it holds, its bid and tricks, and (cheat) its [cards] face up.
 */
@Composable
internal fun SeatPlate(name: String, color: Color, dealer: Boolean, active: Boolean, detail: String, cards: List<Card>, width: Dp, modifier: Modifier) {
    Column(
        modifier
            .width(width)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Black.copy(alpha = 0.25f))
            .border(if (active) 3.dp else 1.dp, if (active) Color.White else color, RoundedCornerShape(8.dp))
            .padding(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // fill = false lets a short name take only its own width; a long one shrinks and ends
            // in an ellipsis, so the dealer mark stays in view.
            Text(name, Modifier.weight(1f, fill = false), color, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (dealer) DealerMark()
        }
        Text(detail, fontSize = 11.sp, lineHeight = 13.sp, textAlign = TextAlign.Center)
        // Face-up cards wrap in rows of at most five, so seven cards show as rows of five and two.
        cards.chunked(5).forEach { row -> CardHand(row, cardWidth = 24.dp, exposure = 0.45f, liftHeight = 0.dp, dimUnplayable = false) }
    }
}

/** The small "D" that marks the dealer. */
@Composable
internal fun DealerMark() {
    // A pill-shaped white badge with a small bold letter, padded apart from the name.
    Text(
        "D",
        Modifier.padding(start = 3.dp).background(CardSurfaceWhite, RoundedCornerShape(50)).padding(horizontal = 4.dp),
        NeutralInkOnCardSurface,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** Width of a seat plate, which the middle of the felt keeps clear of, where the felt is wide enough. */
internal val SeatWidth = 76.dp

/**
 * The auction: every bid the [options] allow, [legal] ones enabled, and Pass, as small chips
 * [chipWidth] wide and [chipHeight] high.
 */
@Composable
internal fun BidPanel(options: GameOptions, legal: List<Bid>, chipWidth: Dp, chipHeight: Dp, onBid: (Bid) -> Unit) {
    // No-trump bids are left out unless the options enable them.
    val trumps = Trump.entries.filter { it != Trump.NO_TRUMP || options.noTrumpsEnabled }
    TablePanel {
        Text("Your bid", fontWeight = FontWeight.Bold)
        Column(Modifier.padding(top = 6.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // One row per level 6 to 10 and one chip per trump, so every allowed bid is shown, and
            // those not in legal are drawn disabled.
            for (level in 6..10) Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                trumps.forEach { BidChip(Bid.Named(level, it), Bid.Named(level, it) in legal, chipWidth, chipHeight, onBid) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Misère and Pass are double width, and Misère appears only when the options
                // enable it.
                if (options.misereEnabled) BidChip(Bid.Misere, Bid.Misere in legal, chipWidth * 2, chipHeight, onBid)
                BidChip(Bid.Pass, Bid.Pass in legal, chipWidth * 2, chipHeight, onBid)
            }
        }
    }
}

@Composable
private fun BidChip(bid: Bid, enabled: Boolean, width: Dp, height: Dp, onBid: (Bid) -> Unit) {
    // The tag, the size and the clipped ground all follow the chip's enabled state; disabled chips
    // have no border and take no clicks.
    Box(
        Modifier
            .testTag(bidTag(bid))
            .size(width, height)
            .clip(RoundedCornerShape(6.dp))
            .background(if (enabled) Color(0xFFE8F5E9) else Color(0x14000000))
            .border(1.dp, if (enabled) InkOnCardSurface else Color.Transparent, RoundedCornerShape(6.dp))
            .clickableWhen(enabled) { onBid(bid) },
        contentAlignment = Alignment.Center,
    ) {
        // Named bids with a suit take that suit's ink; no-trumps, Misère and Pass use neutral ink,
        // faded to 30% when disabled.
        val ink = (bid as? Bid.Named)?.trump?.suit?.let(::suitInk) ?: NeutralInkOnCardSurface
        Text(bidLabel(bid), color = if (enabled) ink else ink.copy(alpha = 0.3f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The trick in the middle of the felt: each card pushed towards its player, whose place at the
 * table [angleOf] gives (radians, screen coordinates, 0 = right). [caption] goes under it.
 */
@Composable
internal fun TrickArea(
    plays: List<TrickPlay>,
    angleOf: (TrickPlay) -> Double,
    caption: String?,
    onTap: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // clickableWhen makes the area tappable only when onTap is set.
        Box(
            // Shorter on a short felt, so that the caption stays on it.
            Modifier.testTag("trick").weight(1f, fill = false).size(230.dp, 220.dp).clickableWhen(onTap != null) { onTap?.invoke() },
            contentAlignment = Alignment.Center,
        ) {
            plays.forEach { play ->
                val a = angleOf(play)
                // Each card sits on an ellipse 80 dp wide and 66 dp tall around the centre. An
                // angle of 0 puts it 80 dp right, and π/2 puts it 66 dp down, since screen y grows
                // downward.
                Box(Modifier.offset((cos(a) * 80).dp, (sin(a) * 66).dp)) {
                    PlayingCard(play.card, cardWidth = 56.dp)
                    // When a play carries a nominated suit, its symbol is drawn as a badge at the
                    // card's top right corner.
                    play.nominated?.let {
                        Text(it.symbol, Modifier.align(Alignment.TopEnd).background(CardSurfaceWhite).padding(2.dp), suitInk(it))
                    }
                }
            }
        }
        caption?.let { Text(it, textAlign = TextAlign.Center, fontWeight = FontWeight.Medium) }
    }
}

/** Red or black ink for a suit's symbol on a light ground. */
internal fun suitInk(suit: Suit): Color = if (suit.color == CardColor.RED) Color(0xFFC62828) else NeutralInkOnCardSurface

/** The Joker led without trumps: the human calls the suit it asks for. */
@Composable
internal fun JokerSuitPicker(onSuit: (Suit) -> Unit) {
    TablePanel {
        Text("The Joker calls for…", fontWeight = FontWeight.Bold)
        Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // One square per suit, each reporting its own suit through onSuit.
            Suit.entries.forEach { suit ->
                Box(
                    Modifier.testTag("jokerSuit:${suit.name}").size(44.dp).clip(RoundedCornerShape(8.dp))
                        .border(1.dp, NeutralInkOnCardSurface, RoundedCornerShape(8.dp)).clickableWhen(true) { onSuit(suit) },
                    contentAlignment = Alignment.Center,
                ) { Text(suit.symbol, color = suitInk(suit), fontSize = 24.sp) }
            }
        }
    }
}

/** [count] card backs, laid out as [CardHand] lays out that many cards, for the hand being dealt. */
@Composable
internal fun CardBacks(count: Int, cardWidth: Dp, exposure: Float, lift: Dp) {
    // The width matches the overlapped backs: the first in full, then an exposure fraction for
    // each further one. Three backs 30 dp wide at 0.3 take 30 + 9 × 2 = 48 dp, and none take 0.
    Box(Modifier.width(if (count == 0) 0.dp else cardWidth + cardWidth * exposure * (count - 1))) {
        // Each back shifts right by an exposure fraction per position and drops by the lift.
        repeat(count) { CardBack(Modifier.offset(cardWidth * exposure * it, lift), size = cardWidth) }
    }
}

/** The kitty: [count] backs while it is dealt and bid for, or its [cards] face up (cheat). */
@Composable
internal fun KittyPile(count: Int, cards: List<Card>, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Kitty", fontSize = 11.sp)
        Box(Modifier.size(62.dp, 46.dp), contentAlignment = Alignment.Center) {
            // Face-up cards win whenever any are passed; otherwise [count] backs stand in.
            if (cards.isNotEmpty()) CardHand(cards, cardWidth = 30.dp, liftHeight = 0.dp, dimUnplayable = false)
            else CardBacks(count, 30.dp, 0.3f, 0.dp)
        }
    }
}

/** The emote button: a menu of emotes, each sent with [onSend]. */
@Composable
internal fun EmotePicker(onSend: (Emote) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        OnBackgroundIconButton(Icons.Filled.Face, "Emotes", { open = true }, Modifier.testTag("emotes"))
        // Dismissing the menu and choosing an item both close it.
        DropdownMenu(open, { open = false }) {
            // The UNKNOWN entry is never offered to send.
            Emote.entries.filter { it != Emote.UNKNOWN }.forEach { emote ->
                DropdownMenuItem(
                    { Text(emoteText(emote)) },
                    { open = false; onSend(emote) },
                    Modifier.testTag("emote:${emote.name}"),
                )
            }
        }
    }
}

/** A panel with a [title], [lines] and one button ([buttonTag]) that moves on. */
@Composable
internal fun ResultPanel(title: String, lines: List<String>, button: String, buttonTag: String, onClick: () -> Unit) {
    TablePanel(Modifier.padding(horizontal = 8.dp)) {
        Text(title, fontWeight = FontWeight.Bold, fontSize = 18.sp, textAlign = TextAlign.Center)
        lines.forEach { Text(it, Modifier.padding(top = 4.dp), textAlign = TextAlign.Center) }
        // The single button calls onClick; where the table goes next is up to the caller.
        Button(onClick, Modifier.padding(top = 8.dp).testTag(buttonTag)) { Text(button) }
    }
}
