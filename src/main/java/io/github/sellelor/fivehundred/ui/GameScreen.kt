/*
 * Draws the card table for one seat from a PlayerView, and turns the human's taps and drags into
 * the bid, discard, card, Joker-suit and acknowledge callbacks. GameScreen works everything out
 * again on each recomposition from the view: teams, seat angles, the legal bids and cards, and
 * whether a finished trick is held. A tutorial step narrows those choices. A DealAnimationState
 * plays once per new hand. Its anchors are filled in by onGloballyPositioned as the seats, kitty
 * and deck are laid out, and the deal's stage decides whether the hand shows backs, flipping faces
 * or playable cards. contractLine and resultLines build the text lines for the score bar and the
 * result panel.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.monetization.Monetization
import io.github.sellelor.cardkit.net.EmoteReceived
import io.github.sellelor.cardkit.ui.CardArtWarmup
import io.github.sellelor.cardkit.ui.CardBack
import io.github.sellelor.cardkit.ui.CardHand
import io.github.sellelor.cardkit.ui.SoundEffect
import io.github.sellelor.cardkit.ui.deal.DealAnimationState
import io.github.sellelor.cardkit.ui.deal.DealStage
import io.github.sellelor.cardkit.ui.deal.DealTarget
import io.github.sellelor.cardkit.ui.deal.DeckAnchor
import io.github.sellelor.cardkit.ui.felt.OnBackgroundOutlinedButton
import io.github.sellelor.cardkit.ui.felt.OpponentTeamColors
import io.github.sellelor.cardkit.ui.felt.PartnerHighlight
import io.github.sellelor.cardkit.ui.felt.cardSurfaceButtonColors
import io.github.sellelor.cardkit.ui.tutorial.NarrationState
import io.github.sellelor.cardkit.ui.tutorial.TutorialScriptState
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.engine.Trump
import io.github.sellelor.fivehundred.engine.TrickEvaluator
import io.github.sellelor.fivehundred.engine.legalBids
import io.github.sellelor.fivehundred.engine.legalCards
import io.github.sellelor.fivehundred.engine.teamOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/** The share of a card's width left showing under the next one in the hand. */
private const val EXPOSURE = 0.55f

/**
 * The card table for one seat's [view], solo or online: the other seats around the felt, the
 * human's hand under it, the trick in the middle, the auction, the kitty exchange, the Joker's
 * suit, the hand's result and the end of the game. Each new hand (a new hand number, still without
 * bids) is dealt by an animation first, and [onDealAnimationFinished] reports its end once per
 * hand, also when it is skipped with a tap. With a [tutorial], only its step's bid, discards or
 * card may be chosen; its advice and each trick's note show above the felt, read out through
 * [narration], and the scored hand leads to the closing pages and home.
 */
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
    narration: NarrationState? = null,
    onJokerSuit: (Suit) -> Unit = {},
    onSortHand: ((Boolean) -> Unit)? = null,
    onMoveCard: ((Int, Int) -> Unit)? = null,
    cheatControls: CheatControls? = null,
    allHands: Map<Seat, List<Card>> = emptyMap(),
    kitty: List<Card> = emptyList(),
    gameGeneration: Int = 0,
    seatedNotice: String? = null,
    extraControls: OnlineGameControls? = null,
) {
    val me = view.seat
    val n = view.playerCount
    // Seats without a name fall back to a 1-based number, so seat index 2 reads "Seat 3".
    val name = { seat: Seat -> if (seat == me) "You" else seatNames[seat] ?: "Seat ${seat.index + 1}" }
    val myTeam = teamOf(me, view.teamCount)
    // Opponent teams are ranked by how far they sit past my team, minus one, capped at 1. Adding
    // teamCount first keeps the difference non-negative. With four teams and myTeam 0, team 1 gets
    // colour 0, team 2 colour 1, and team 3 also colour 1.
    val teamColor = { team: Int ->
        if (team == myTeam) PartnerHighlight
        else OpponentTeamColors[((team - myTeam + view.teamCount) % view.teamCount - 1).coerceAtMost(1)]
    }
    // Recomputed on every call: the seats whose team is the given one, in seat order.
    val members = { team: Int -> (0 until n).map(::Seat).filter { teamOf(it, view.teamCount) == team } }
    // A team by its players' names: "You & Mabel", "Olive & Hugo".
    val sideName = { team: Int -> members(team).joinToString(" & ", transform = name) }
    // Labels relative to the human: my side is "You" or "Us", and the other side in a two-team
    // game of pairs is "Them". In any other case the team is named by its players.
    val teamLabel = { team: Int ->
        val size = members(team).size
        when {
            team == myTeam -> if (size == 1) "You" else "Us"
            // Single-player opponents, and any team among three or more, are named rather than
            // called "Them".
            view.teamCount == 2 && size > 1 -> "Them"
            else -> sideName(team)
        }
    }
    // The human sits at the bottom, the others clockwise from their left, since play passes to
    // the next seat. Radians in screen coordinates: 0 is right, π/2 is down.
    val angleOf = { seat: Seat -> PI / 2 + (seat.index - me.index + n) % n * 2 * PI / n }
    // A completed trick on display (as many plays as seats in the hand, tapped away while tricks
    // are held) is over: nothing is played until it has gone.
    val trickDone = view.phase == Phase.PLAYING && view.currentTrick.size == n - view.sittingOut.size
    // What the human may do now, in one place, narrowed by the tutorial to its step's advice.
    val step = tutorial?.steps?.getOrNull(tutorial.index)
    // Checks whether a choice (a bid or a card) fits the current tutorial step. Without a tutorial
    // everything passes. During a step of one kind, choices of another kind never match, so a bid
    // step leaves no card advised.
    val advised = { choice: Any ->
        tutorial == null || when (step) {
            is TutorialStep.BidStep -> choice == step.bid
            is TutorialStep.DiscardStep -> step.cards.any { it == choice }
            is TutorialStep.PlayStep -> choice == step.card
            // The tutorial's steps have run out, so nothing more is offered.
            null -> false
        }
    }
    val bids = legalBids(view).filter(advised)
    // Empty while a finished trick still shows, so no card can be played into it.
    val playable = if (trickDone) emptySet() else legalCards(view).filter(advised).toSet()
    // Only the seat taking the kitty, during the kitty phase, sees the kitty merged into its hand
    // to discard from.
    val choosing = view.phase == Phase.KITTY && view.turn == me
    val myTurn = view.turn == me && !trickDone
    // While choosing, the three selected discards may come from the hand or the kitty.
    val cards = if (choosing) view.hand + view.kitty else view.hand

    // ---- the deal: once per new hand
    val deal = remember { DealAnimationState() }
    // Reassigned on each recomposition, so the deal's sounds go through the current callback.
    deal.soundHook = onPlaySound
    val timings = dealTimings(controls.animationSpeed)
    // The last hand whose deal has been reported. It is keyed by gameGeneration, so a new game
    // forgets it and deals its hands again even when their numbers repeat.
    var dealtHand by remember(gameGeneration) { mutableStateOf<Int?>(null) }
    // True from the first bidding view of a hand with no bids until that hand's deal is recorded.
    // A view that already has bids never starts a deal.
    val newHand = view.phase == Phase.BIDDING && view.bids.isEmpty() && view.handNumber != dealtHand
    // Holds the running deal so that a tap on the felt can cancel it.
    val dealJob = remember { mutableStateOf<Job?>(null) }
    // The effect below outlives recompositions, so it calls the newest callback through this and
    // not the one it started with.
    val dealFinished by rememberUpdatedState(onDealAnimationFinished)
    // A change in any key cancels the running effect and its deal before a new one starts.
    LaunchedEffect(gameGeneration, view.handNumber, newHand) {
        // Once dealtHand catches up, newHand turns false and the effect restarts only to return
        // here.
        if (!newHand) return@LaunchedEffect
        // Read before suspending, so the number recorded and the number reported are the same.
        val hand = view.handNumber
        try {
            // The animation runs as a child job. Cancelling it (a tap) ends only the child, join
            // returns, and the hand is still recorded and reported. If the effect itself is
            // cancelled, join throws and only the finally block runs.
            launch { deal.play(dealPackets(view.dealer, n), timings, view.hand.size) }.also { dealJob.value = it }.join()
        } finally {
            // On both paths the deal state is left finished, with nothing in flight and no
            // per-target counts left.
            deal.stage = DealStage.DONE
            deal.flyingTarget = null
            deal.counts.clear()
        }
        // Not when a new game cancels this deal: its own deal reports.
        dealtHand = hand
        dealFinished(hand)
    }
    // newHand covers the frames before the effect starts the animation; deal.dealing covers the
    // run itself.
    val dealing = newHand || deal.dealing

    // ---- the tutorial: a step moves on once the view shows it done; then the closing texts
    val stepDone = when (step) {
        is TutorialStep.BidStep -> view.bids.any { it.seat == me && it.bid == step.bid }
        is TutorialStep.DiscardStep -> view.phase >= Phase.PLAYING
        is TutorialStep.PlayStep -> view.phase >= Phase.PLAYING && step.card !in view.hand
        // Without a step there is nothing to complete, so nothing advances.
        null -> false
    }
    // Keyed on the step index, so each step advances at most once, on the recomposition where its
    // result first shows in the view.
    LaunchedEffect(tutorial?.index, stepDone) { if (stepDone) tutorial?.onAdvance() }
    // After the hand: 0 shows that it is done, 1 the completion text, 2 the closing pages.
    var ending by remember(gameGeneration) { mutableIntStateOf(0) }
    // Picks one coaching text by priority: none while dealing, then the held trick's note, then
    // the end-of-hand texts, then the step's advice on the human's turn.
    val coaching = when {
        tutorial == null || dealing -> null
        // The held trick's view still counts the tricks before it.
        trickDone -> tutorialTrickNotes[view.tricksPlayed + 1]
        // The first Continue raises ending to 1 and switches to the completion text. The second
        // raises it to 2 and opens the closing pages.
        view.phase == Phase.HAND_OVER -> if (ending == 0) TUTORIAL_HAND_DONE else TUTORIAL_COMPLETION
        // Advice shows only on the human's turn and only until the step is done.
        view.turn == me && !stepDone -> step?.advice
        else -> null
    }
    // Speaks again whenever the text changes or narration is switched. A null text is passed as
    // null.
    LaunchedEffect(coaching, narration?.active) { narration?.speak(coaching?.let(::narrationUriFor)) }
    // The narrator outlives the table (App holds its player), so leaving the table stops its clip.
    DisposableEffect(Unit) { onDispose { narration?.speak(null) } }
    // Flipping is the deal's last stage, when the dealt faces turn up.
    val flipping = deal.stage == DealStage.FLIPPING
    val flip = remember { Animatable(0f) }
    LaunchedEffect(flipping) {
        if (flipping) {
            flip.snapTo(0f)
            // Runs linearly over the whole staggered flip for the current number of cards; each
            // card works out its own part from flip.value.
            flip.animateTo(1f, tween(timings.flipTotalMillis(cards.size).toInt(), easing = LinearEasing))
        }
    }

    // ---- the human's choices in progress
    var sorted by remember(gameGeneration) { mutableStateOf(controls.sortHandByDefault) }
    // Tells the caller the starting sort choice once per game, so the hand's order matches the
    // Sort chip.
    LaunchedEffect(gameGeneration) { onSortHand?.invoke(sorted) }
    // Cleared on each new hand and whenever the kitty choice starts or ends, so selections never
    // carry over.
    var selected by remember(view.handNumber, choosing) { mutableStateOf(emptySet<Card>()) }
    // Reset each hand, so a suit picker never stays open into the next deal.
    var jokerPick by remember(view.handNumber) { mutableStateOf(false) }
    // The card being dragged and its sideways offset in pixels so far, or null.
    var drag by remember { mutableStateOf<Pair<Card, Float>?>(null) }
    var showSettings by remember { mutableStateOf(false) }
    var confirmLeave by remember { mutableStateOf(false) }
    val latestEmote = remember { mutableStateOf<EmoteReceived?>(null) }
    // Keyed on the controls object, so a new one starts a new collection into latestEmote.
    extraControls?.let { LaunchedEffect(it) { it.incomingEmotes.collect(EmoteCollector(latestEmote)) } }
    // Each seat's bounds in root coordinates, used to place emote bubbles.
    val seatRects = remember { mutableStateMapOf<Seat, Rect>() }
    val place = { seat: Seat ->
        Modifier.onGloballyPositioned {
            // Refreshed on every layout, so both rects and deal anchors follow the seats when the
            // screen resizes.
            seatRects[seat] = it.boundsInRoot()
            // The deal flies packets to the centre of where this seat is drawn.
            deal.anchors[DealTarget.SeatPile(seat)] = it.boundsInRoot().center
        }
    }
    // A seat's status text: its card count on the first line, then the seat's latest bid and its
    // tricks, joined by " · ". The bid shows during bidding and the kitty, and afterwards only for
    // the declarer. trimEnd drops the newline when nothing follows, so a seat sitting out reads
    // just "sits out".
    val detailOf = { seat: Seat ->
        when {
            // While dealing, the count comes from the animation, so it grows as packets land.
            dealing -> "${deal.dealtTo(seat)} cards"
            seat in view.sittingOut -> "sits out"
            else -> "${view.handCounts[seat.index]} cards"
        } + listOfNotNull(
            view.bids.lastOrNull { it.seat == seat }?.bid
                ?.takeIf { view.phase <= Phase.KITTY || seat == view.contract?.declarer }?.let(::bidLabel),
            if (view.phase >= Phase.PLAYING) "${view.tricksWon[seat.index]} tricks" else null,
        ).joinToString(" · ", prefix = "\n").trimEnd()
    }
    // During the kitty choice a click toggles selection up to three cards; a fourth is ignored
    // until one is deselected. Otherwise the click plays the card.
    val onCardClick = { card: Card ->
        when {
            choosing -> selected = when {
                card in selected -> selected - card
                selected.size < 3 -> selected + card
                else -> selected
            }
            // The Joker led in no trumps is played and also opens the suit picker. The picker
            // shows while it is still the human's turn and the trick is empty.
            card == Joker && view.leadsNoTrump -> {
                onCard(card)
                jokerPick = true
            }
            // Another card played instead of the Joker closes its suit picker.
            else -> onCard(card).also { jokerPick = false }
        }
    }
    // Chooses one of three behaviours for a card: flipping during the deal's last stage, plain
    // while choosing, dealing or with no reordering, and draggable otherwise.
    val cardModifier = { card: Card, stepPx: Float ->
        val tagged = Modifier.testTag("card:${card.code}")
        when {
            // Each card turns face up in turn, from edge-on (unseen) to flat, over its back.
            flipping -> tagged.graphicsLayer {
                // Milliseconds since this card's own flip began, staggered by its position. Say
                // the total is 1000 ms and the stagger 60 ms. At flip.value 0.5, the card at index
                // 3 has t = 500 − 180 = 320.
                val t = flip.value * timings.flipTotalMillis(cards.size) - cards.indexOf(card) * timings.flipStaggerMillis
                // With a 200 ms flip, t = 320 gives p = 1.6, clamped to 1, so the card is already
                // flat. Any negative t gives p = 0.
                val p = (t / timings.flipMillis).coerceIn(0f, 1f)
                // 90° at p = 0 is edge-on and 0° at p = 1 is face up.
                rotationY = 90f * (1 - p)
                // Hidden until its turn, so only the back drawn beneath it shows.
                alpha = if (p > 0f) 1f else 0f
            }
            // The online table keeps the hand as dealt: it has no order to change.
            choosing || dealing || onMoveCard == null -> tagged
            // Dragged sideways, a card moves to where it is let go.
            else -> tagged.zIndex(if (drag?.first == card) 1f else 0f)
                .graphicsLayer { translationX = drag?.takeIf { it.first == card }?.second ?: 0f }
                .pointerInput(card, cards, stepPx) {
                    // On release the drag distance is converted into card steps and rounded. A
                    // card at index 1 dragged 2.6 steps right moves to index 4, clamped to the
                    // hand's ends. Dropping back at the same index moves nothing.
                    detectHorizontalDragGestures(
                        onDragStart = { drag = card to 0f },
                        onDragEnd = {
                            val from = cards.indexOf(card)
                            val to = (from + ((drag?.second ?: 0f) / stepPx).roundToInt()).coerceIn(0, cards.lastIndex)
                            drag = null
                            if (to != from) {
                                onMoveCard(from, to)
                                // A hand rearranged by hand is no longer sorted, so the chip turns
                                // off.
                                sorted = false
                            }
                        },
                        onDragCancel = { drag = null },
                    ) { change, dx -> change.consume(); drag = drag?.let { it.first to it.second + dx } }
                }
        }
    }

    // Its root position is the origin for the flying card and emote bubbles, which are drawn in
    // this box but tracked in root coordinates.
    Box(
        modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
            .onGloballyPositioned { deal.overlayOrigin = it.positionInRoot() },
    ) {
        CardArtWarmup()
        Column(Modifier.fillMaxSize().safeDrawingPadding()) {
            // One entry per team: label, score (0 when missing) and colour. Leaving asks first
            // only when a seated notice is given.
            ScoreBar(
                (0 until view.teamCount).map { Triple(teamLabel(it), view.scores[it] ?: 0, teamColor(it)) },
                contractLine(view, name),
                extraControls?.onSendEmote,
                { showSettings = true },
                { if (seatedNotice != null) confirmLeave = true else onLeave() },
            )
            // The trump order shows only while the current step's own advice is on screen.
            if (tutorial != null) TutorialBubble(coaching, coaching == step?.advice && step?.showTrumpOrder == true)
            // ---- the felt: seats, kitty, and the middle of the table; a tap skips the deal
            BoxWithConstraints(
                Modifier.weight(1f).fillMaxWidth().padding(6.dp)
                    .pointerInput(dealing) { if (dealing) detectTapGestures { dealJob.value?.cancel() } },
            ) {
                // On a narrow felt the side seats give way, so that the auction's five columns of chips
                // keep 30dp each; its six rows share the felt's height.
                val seatWidth = minOf(SeatWidth, (maxWidth - 190.dp) / 2)
                // For example, at 400 dp wide with SeatWidth at least 105 dp, seats get (400 −
                // 190) / 2 = 105 dp and chips get (400 − 210 − 40) / 5 = 30 dp. Chips are clamped
                // to 30–46 dp.
                val chipWidth = ((maxWidth - seatWidth * 2 - 40.dp) / 5).coerceIn(30.dp, 46.dp)
                // A 264 dp felt gives (264 − 72) / 6 = 32 dp chips, the cap.
                val chipHeight = ((maxHeight - 72.dp) / 6).coerceAtMost(32.dp)
                (0 until n).map(::Seat).filter { it != me }.forEach { seat ->
                    val a = angleOf(seat)
                    // Doubling the cosine before clamping pushes side seats to the felt's edges.
                    // With four players, the seat across has angle 3π/2, giving (0, −1), top
                    // centre. The seat to the left has angle π, giving (−1, 0), middle left. With
                    // six players the first seat has angle 5π/6, giving (−1, 0.5), lower left.
                    val at = BiasAlignment((cos(a) * 2).coerceIn(-1.0, 1.0).toFloat(), sin(a).toFloat())
                    // A seat is marked as on turn only outside the deal and when no finished trick
                    // is showing.
                    SeatPlate(
                        name(seat), teamColor(teamOf(seat, view.teamCount)), seat == view.dealer,
                        view.turn == seat && !dealing && !trickDone, detailOf(seat), allHands[seat].orEmpty(),
                        seatWidth, place(seat).align(at).testTag("seat:${seat.index}"),
                    )
                }
                // During the deal the pile grows with the animation's kitty count. Otherwise it
                // shows three, face down unless the kitty cards are passed in.
                if (dealing || view.phase == Phase.BIDDING || kitty.isNotEmpty()) KittyPile(
                    if (dealing) deal.countFor(KittyTarget) else 3,
                    kitty,
                    // Beside the left-hand seats' column, clear of the upper one in six players.
                    Modifier.align(Alignment.TopStart).padding(start = seatWidth + 2.dp).onGloballyPositioned { deal.anchors[KittyTarget] = it.boundsInRoot().center },
                )
                // The middle of the felt is padded to stay between the two seat columns.
                Box(Modifier.align(Alignment.Center).padding(horizontal = seatWidth + 2.dp)) {
                    val onFelt = MaterialTheme.colorScheme.onBackground
                    // A finished trick waits for a tap when the setting asks for it, and always in
                    // the tutorial.
                    val held = trickDone && (controls.holdTricks || tutorial != null)
                    val result = resultLines(view, sideName, teamLabel)
                    // The order decides what the middle shows: the deck while dealing, then the
                    // auction, the kitty, the Joker's suit, the trick, the result and the game's
                    // end.
                    when {
                        dealing -> Box(Modifier.testTag("deck").onGloballyPositioned { deal.anchors[DeckAnchor] = it.boundsInRoot().center }) {
                            // Two backs part for the shuffle; the second one goes once shuffling
                            // is over.
                            val split = if (deal.shuffleSplit) 18.dp else 0.dp
                            CardBack(Modifier.offset(-split), size = 44.dp)
                            if (deal.stage <= DealStage.SHUFFLING) CardBack(Modifier.offset(split), size = 44.dp)
                        }
                        // Only the seat to bid gets the chips; the others see whose turn it is.
                        view.phase == Phase.BIDDING && myTurn -> BidPanel(view.options, bids, chipWidth, chipHeight, onBid)
                        view.phase == Phase.BIDDING -> Text("${view.turn?.let(name)} to bid", color = onFelt)
                        choosing -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Choose three cards to discard", color = onFelt, textAlign = TextAlign.Center)
                            // Enabled only with exactly three cards chosen, and it clears the
                            // selection after sending.
                            Button(
                                { onDiscard(selected.toList()); selected = emptySet() },
                                Modifier.padding(top = 8.dp).testTag("discard"),
                                enabled = selected.size == 3,
                                colors = cardSurfaceButtonColors(),
                            ) { Text("Discard") }
                        }
                        view.phase == Phase.KITTY -> Text("${view.turn?.let(name)} takes the kitty", color = onFelt)
                        // Comes before the playing branch, so the picker replaces the trick area
                        // until a suit is chosen.
                        jokerPick && myTurn && view.currentTrick.isEmpty() -> JokerSuitPicker {
                            onJokerSuit(it)
                            jokerPick = false
                        }
                        // Each play is drawn toward its seat's angle, so the trick mirrors where
                        // the cards came from.
                        view.phase == Phase.PLAYING -> TrickArea(
                            view.currentTrick,
                            { angleOf(it.seat) },
                            when {
                                // A view showing the whole trick may not hold it as its last trick yet.
                                trickDone -> TrickEvaluator(view.trump ?: Trump.NO_TRUMP).winner(view.currentTrick).seat.let {
                                    (if (it == me) "You take" else "${name(it)} takes") + " the trick" + if (held) "\nTap to go on" else ""
                                }
                                // Shown on the human's turn once no finished trick is waiting.
                                myTurn -> "Your turn"
                                else -> null
                            },
                            if (held) ({ onTrickAck(view.handNumber, view.tricksPlayed) }) else null,
                        )
                        // The result's first line is the title and the rest its body; with no
                        // result both are empty.
                        view.phase == Phase.HAND_OVER -> ResultPanel(result.firstOrNull().orEmpty(), result.drop(1), "Continue", "continue") {
                            // In the tutorial, Continue steps through the closing texts instead of
                            // acknowledging the hand.
                            if (tutorial == null) onAcknowledge(view.handNumber) else ending++
                        }
                        else -> {
                            // With no winner in the view, the human's team is treated as the
                            // winner.
                            val w = view.winner ?: myTeam
                            // Turns "Them won" into "They won"; named teams read as they are.
                            val title = if (w == myTeam) "You win!" else "${teamLabel(w).replace("Them", "They")} won"
                            // Between games is where an interstitial may show, on the way home.
                            ResultPanel(title, result, "Back home", "backHome") { monetization.maybeShowInterstitial(onLeave) }
                        }
                    }
                }
                // Each press redeals with the next seed, starting from 1 when no seed is set.
                cheatControls?.takeIf { it.redealOnFelt }?.let { cheats ->
                    OnBackgroundOutlinedButton(
                        { cheats.onRedeal((cheats.seed ?: 0L) + 1) },
                        Modifier.align(Alignment.BottomEnd).testTag("feltRedeal"),
                    ) { Text("Redeal") }
                }
            }

            // ---- the human's seat and hand
            Column(Modifier.fillMaxWidth().then(place(me))) {
                Row(Modifier.fillMaxWidth().padding(horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("You", color = teamColor(myTeam), fontWeight = FontWeight.Bold)
                    // The dealer mark follows the dealer seat each hand.
                    if (view.dealer == me) DealerMark()
                    // The human's status sits on one line, so its lines are joined with " · ".
                    Text(
                        "  " + detailOf(me).replace("\n", " · ") + if (myTurn && !dealing) " · your turn" else "",
                        Modifier.weight(1f),
                        fontSize = 12.sp,
                        fontWeight = if (myTurn) FontWeight.Bold else null,
                    )
                    // The chip flips the local choice and reports it, so the caller reorders the
                    // hand.
                    if (onSortHand != null) FilterChip(sorted, { sorted = !sorted; onSortHand(sorted) }, { Text("Sort") }, Modifier.testTag("sortHand"))
                }
                // Once the hand is over its emptied row gives its room to the result on the felt.
                val handHeight = if (view.phase >= Phase.HAND_OVER) 0.dp else 66.dp * 1.4f + 24.dp
                BoxWithConstraints(Modifier.fillMaxWidth().height(handHeight), contentAlignment = Alignment.Center) {
                    // Cards shrink so the overlapped fan fits: the width is divided by 1 plus the
                    // exposed share of each further card. At 400 dp with 13 cards that is 392 /
                    // 7.6 ≈ 51.6 dp. With 10 cards it is 392 / 5.95 ≈ 65.9 dp, under the 66 dp
                    // cap.
                    val width = minOf(66.dp, (maxWidth - 8.dp) / (1 + EXPOSURE * (cards.size - 1).coerceAtLeast(0)))
                    // The visible part of one card in pixels, used as the step for converting a
                    // drag's distance into positions.
                    val stepPx = with(LocalDensity.current) { (width * EXPOSURE).toPx() }
                    // Before the flip, the hand shows only the backs dealt to this seat so far.
                    if (dealing && !flipping) CardBacks(deal.dealtTo(me), width, EXPOSURE, 16.dp)
                    else Box(contentAlignment = Alignment.Center) {
                        // During the flip the backs lie under the faces until each face turns.
                        if (flipping) CardBacks(cards.size, width, EXPOSURE, 16.dp)
                        // While choosing discards every advised card can be picked; otherwise only
                        // legal cards can be. They are dimmed only on the human's turn in play.
                        CardHand(
                            cards,
                            cardWidth = width,
                            exposure = EXPOSURE,
                            playable = { if (choosing) advised(it) else it in playable },
                            dimUnplayable = view.phase == Phase.PLAYING && myTurn && !dealing,
                            selected = selected,
                            onCardClick = onCardClick,
                            cardModifier = { cardModifier(it, stepPx) },
                        )
                    }
                }
                monetization.BannerSlot(Modifier.fillMaxWidth())
            }
        }
        // The packet in flight, over everything.
        if (deal.flyingTarget != null) CardBack(
            Modifier.offset {
                // Read inside the offset lambda, so the animated position moves the card at layout
                // time without recomposing.
                val p = deal.flyingPos.value
                IntOffset((p.x - 18.dp.toPx()).roundToInt(), (p.y - 25.dp.toPx()).roundToInt())
            },
            size = 36.dp,
        )
        latestEmote.value?.let { emote ->
            seatRects[emote.seat]?.let {
                // The bubble is placed from the seat's root rect, shifted by the overlay origin.
                // Its tail points down unless the seat sits high on the felt, so the top seat
                // (sine −1) gets its tail up and side seats (sine 0) get it down.
                EmoteBubble(it, deal.overlayOrigin, emoteText(emote.emote), tailDown = sin(angleOf(emote.seat)) > -0.6)
            }
        }
    }

    // Both the finish button and dismissing the pages leave the table.
    if (ending > 1) narration?.let { TutorialPagesDialog(tutorialEpilogue, "Finish", onLeave, onLeave, it) }
    // The second flag tells the dialog whether this is an online table.
    if (showSettings) SettingsDialog(controls, extraControls != null, monetization, { showSettings = false }, cheatControls)
    // The confirmation shows the seated notice as its text.
    if (confirmLeave) AlertDialog(
        onDismissRequest = { confirmLeave = false },
        confirmButton = { TextButton(onLeave, Modifier.testTag("leaveConfirm")) { Text("Leave") } },
        dismissButton = { TextButton({ confirmLeave = false }) { Text("Stay") } },
        title = { Text("Leave the game?") },
        text = { Text(seatedNotice.orEmpty()) },
    )
}

/** The contract and its tricks so far ("7♥ by Olive · tricks 3 of 7"), or whose deal it is. */
private fun contractLine(view: PlayerView, name: (Seat) -> String): String {
    // With no contract yet, the bar shows the hand number and who dealt, such as "Hand 3 · You
    // dealt".
    val contract = view.contract ?: return "Hand ${view.handNumber} · ${name(view.dealer)} dealt"
    val team = teamOf(contract.declarer, view.teamCount)
    // tricksWon is indexed by seat, so the tricks of every seat on the declarer's team are added
    // together.
    val tricks = view.tricksWon.filterIndexed { seat, _ -> teamOf(Seat(seat), view.teamCount) == team }.sum()
    // A misère contract has no trick target, so only the count is shown.
    return "${bidLabel(contract.bid)} by ${name(contract.declarer)} · tricks $tricks" +
        if (contract.isMisere) "" else " of ${contract.level}"
}

/** The hand just scored: made or set, the declarer's team's tricks, and each team's points and score. */
private fun resultLines(view: PlayerView, sideName: (Int) -> String, teamLabel: (Int) -> String): List<String> {
    // Empty when no hand has been scored yet.
    val result = view.lastHandResult ?: return emptyList()
    val tricks = result.declarerTricks
    // Each team's line shows its points with a sign and its new total, such as "Us: +40 → 140". A
    // loss already carries its minus sign, and zero shows as "0".
    return listOf(
        "${bidLabel(result.contract.bid)} ${if (result.made) "made" else "went set"}",
        // The tricks are the whole team's (HandResult.declarerTricks), so the line names the team.
        "${sideName(teamOf(result.contract.declarer, view.teamCount))} took $tricks trick${if (tricks == 1) "" else "s"}",
    ) + (0 until view.teamCount).map { t ->
        val points = result.points[t] ?: 0
        "${teamLabel(t)}: ${if (points > 0) "+" else ""}$points → ${view.scores[t] ?: 0}"
    }
}
