/*
 * Draws card faces and backs from the generated drawable resources, using a shared rounded shape,
 * a faint edge and a painted label. cardArt fills a name-to-resource map once. artName turns a
 * card into the name its image is stored under. PlayingCard and CardBack look that name up with
 * getValue, so a missing image throws instead of drawing blank. The height is always 1.4 times the
 * width.
 */
package io.github.sellelor.cardkit.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Rank
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.SuitedCard
import io.github.sellelor.cardkit.ui.generated.resources._collectCommonMainDrawable0Resources
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.painterResource

/** The width a card takes when its caller names none; the height follows at 7:5. */
val defaultCardWidth: Dp = 56.dp

/** The rounded outline of a card face [cardWidth] wide. */
fun cardFaceShape(cardWidth: Dp): Shape = RoundedCornerShape(cardWidth * 0.08f)

/** Makes the element clickable only while [enabled]; otherwise it ignores taps altogether. */
fun Modifier.clickableWhen(enabled: Boolean, onClick: () -> Unit): Modifier =
    if (enabled) clickable(onClick = onClick) else this

/** Every card image by its resource name, collected once. */
@OptIn(InternalResourceApi::class)
private val cardArt: Map<String, DrawableResource> by lazy {
    // Filled on first access by handing the empty map to the generated collector.
    mutableMapOf<String, DrawableResource>().also { _collectCommonMainDrawable0Resources(it) }
}

/** The resource name of [card]'s image; the deck's one Joker shows the red joker. */
private fun artName(card: Card): String = when (card) {
    Joker -> "card_red_joker"
    is SuitedCard -> {
        val rank = when (card.rank) {
            // Face cards and aces use their lowercased rank name, so KING of SPADES gives
            // "card_king_of_spades". Other ranks use their label, so TEN of HEARTS gives
            // "card_10_of_hearts".
            Rank.JACK, Rank.QUEEN, Rank.KING, Rank.ACE -> card.rank.name.lowercase()
            else -> card.rank.label
        }
        "card_${rank}_of_${card.suit.name.lowercase()}"
    }
}

/** A card face [cardWidth] wide, with its short label written on it. */
@Composable
fun PlayingCard(
    card: Card,
    modifier: Modifier = Modifier,
    cardWidth: Dp = defaultCardWidth,
    contentDescription: String? = card.label,
) {
    // At the default 56.dp width, the card is 78.4.dp tall (56 × 1.4) with a 4.48.dp corner radius
    // (56 × 0.08).
    Box(modifier.size(cardWidth, cardWidth * 1.4f).clip(cardFaceShape(cardWidth)), contentAlignment = Alignment.TopStart) {
        // The box clips the image, and cardEdge borders it in the same shape, so the art and its
        // outline share the same corners.
        Image(
            painterResource(cardArt.getValue(artName(card))),
            contentDescription,
            Modifier.size(cardWidth, cardWidth * 1.4f).cardEdge(cardWidth),
            contentScale = ContentScale.FillBounds,
        )
        // The placeholder art has no face, so the label says which card it is, in the top corner
        // that stays in sight in a fanned hand: white ink, but black on the light orange of the
        // diamonds. The Joker's label is shortened to fit that corner.
        val ink = if ((card as? SuitedCard)?.suit == Suit.DIAMONDS) Color.Black else Color.White
        // The font size is 28% of the width, giving 15.68.sp at the default 56.dp.
        Text(
            if (card == Joker) "JK" else card.label,
            Modifier.padding(horizontal = cardWidth * 0.06f),
            color = ink,
            fontSize = (cardWidth.value * 0.28f).sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** A faint dark edge, so that overlapping cards of one colour stay apart. */
private fun Modifier.cardEdge(cardWidth: Dp): Modifier = border(1.dp, Color(0x59000000), cardFaceShape(cardWidth))

/** The back of a card, [size] wide. */
@Composable
fun CardBack(modifier: Modifier = Modifier, size: Dp = defaultCardWidth) {
    // A null description marks the back as decorative, so accessibility services skip it.
    Image(
        painterResource(cardArt.getValue("card_back")),
        null,
        modifier.size(size, size * 1.4f).clip(cardFaceShape(size)).cardEdge(size),
        contentScale = ContentScale.FillBounds,
    )
}
