package io.github.sellelor.fivehundred.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.cardkit.ui.SoundEffect
import io.github.sellelor.cardkit.ui.tutorial.NarrationState
import io.github.sellelor.cardkit.ui.tutorial.TutorialScriptState
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.PlayerView

/** The card table for one seat's [view], solo or online. */
@Composable
fun GameScreen(
    view: PlayerView,
    seatNames: Map<Seat, String>,
    controls: SettingsControls,
    monetization: Monetization,
    onBid: (Bid) -> Unit,
    onDiscard: (List<Card>) -> Unit,
    onCard: (Card) -> Unit,
    onLeave: () -> Unit,
    modifier: Modifier = Modifier,
    onAcknowledge: (Int) -> Unit = {},
    onDealAnimationFinished: (Int) -> Unit = {},
    onTrickAck: (Int, Int) -> Unit = { _, _ -> },
    onPlaySound: (SoundEffect) -> Unit = {},
    tutorial: TutorialScriptState<TutorialStep>? = null,
    voiceAssist: NarrationState? = null,
    onJokerSuit: (Suit) -> Unit = {},
    onSortHand: (Boolean) -> Unit = {},
    onMoveCard: (Int, Int) -> Unit = { _, _ -> },
    cheatControls: CheatControls? = null,
    allHands: Map<Seat, List<Card>> = emptyMap(),
    kitty: List<Card> = emptyList(),
    gameGeneration: Int = 0,
    seatedNotice: String? = null,
    extraControls: OnlineGameControls? = null,
): Unit = throw NotImplementedError("The table: GameScreen, card art, the deal animation and sound effects")
