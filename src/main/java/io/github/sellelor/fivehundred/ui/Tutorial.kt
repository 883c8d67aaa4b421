/*
 * Holds all the teaching content for the guided practice hand of 500: the deal seed, the scripted
 * bid, discard and play steps, the pages shown before and after the hand, the notes shown after
 * each trick, and the closing messages. narrationSources gathers every displayed paragraph once,
 * in tour order, and gives each an id. tutorialNarration runs each paragraph through speechText to
 * get the spoken text. narrationIdByDisplay reverses the pairing so the UI can find an id by exact
 * display text, and narrationUriFor turns that id into the path files/narration/<id>.mp3.
 * Top-level properties initialise in file order, so the narration tables must stay below the lists
 * they read.
 */
package io.github.sellelor.fivehundred.ui

import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Rank
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.of
import io.github.sellelor.cardkit.ui.tutorial.NarrationLine
import io.github.sellelor.cardkit.ui.tutorial.TutorialPage
import io.github.sellelor.cardkit.ui.tutorial.cardSpeechText
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.Trump
import io.github.sellelor.fivehundred.generated.resources.Res
import io.github.sellelor.fivehundred.ui.TutorialStep.BidStep
import io.github.sellelor.fivehundred.ui.TutorialStep.DiscardStep
import io.github.sellelor.fivehundred.ui.TutorialStep.PlayStep

/** Deal seed for the tutorial hand. */
const val TUTORIAL_SEED = 9L

/** Introduction to the practice hand; also the body of the last prologue page. */
const val TUTORIAL_INTRO =
    "Now see it in play. You'll play one practice hand against three bots, " +
        "guided at every decision: what to bid, what to discard, and which card to play, " +
        "with the reason why. Only the recommended move is enabled at each step, " +
        "so you can't go wrong."

/** Shown once the scripted tutorial hand has scored. */
const val TUTORIAL_COMPLETION =
    "You bid 7♠, drew trumps with the Joker and the bowers, ruffed a Queen with your " +
        "smallest trump, and took nine tricks with your partner: contract made, " +
        "+140 points. You've now seen bidding, the kitty exchange, the bowers, " +
        "following suit, ruffing a void, and playing with a partner. Start a real game " +
        "from the home screen when you're ready!"

/** Shown when the last trick of the tutorial hand is done. */
const val TUTORIAL_HAND_DONE = "That's the whole hand. See how it scored."

/** The scripted steps of the practice hand, in order. */
val tutorialSteps: List<TutorialStep> = listOf(
    BidStep(
        bid = Bid.Named(7, Trump.SPADES),
        advice = "Time to bid: count your likely winners. The Joker, the J♠ (the " +
            "\"right bower\", more on that soon), K♠, 10♠ and 9♠ are five strong " +
            "spades; the A♥ makes six. The seventh? Winning the auction gets you the " +
            "kitty's three cards to improve your hand, and your partner's cards " +
            "usually chip in a trick or so. Everyone else has passed, so bid 7♠.",
    ),
    DiscardStep(
        cards = listOf(Rank.FIVE of Suit.CLUBS, Rank.SEVEN of Suit.DIAMONDS, Rank.JACK of Suit.DIAMONDS),
        advice = "Winning the auction gave you the kitty: Q♣, 8♣ and K♥. Keep every " +
            "trump and your high cards, but don't just pitch the three lowest: the J♦ " +
            "looks worth keeping, yet the Q♦, K♦ and A♦ are all still out there, so it " +
            "was never winning a trick. Throw both diamonds and the 5♣ instead, and " +
            "you hold NO diamonds at all — a void. When diamonds are led you can't " +
            "follow suit, so you're free to play a trump. Swipe the hand sideways " +
            "if a card is out of view.",
    ),
    PlayStep(
        card = Joker,
        advice = "As declarer you lead the first trick. Start with the Joker, the " +
            "highest trump in the game. It cannot lose, and it pulls a trump out of " +
            "every other hand.",
    ),
    PlayStep(
        card = Rank.JACK of Suit.SPADES,
        advice = "Now the most important rule in 500: in the trump suit, the JACKS " +
            "OUTRANK THE ACE. Your J♠ is the \"right bower\", the second-highest trump " +
            "after the Joker. Lead it, and even the A♠ cannot beat it. Watch it happen.",
        showTrumpOrder = true,
    ),
    PlayStep(
        card = Rank.KING of Suit.SPADES,
        advice = "Same rule, other Jack: the J♣ is not really a club. As the other " +
            "BLACK Jack it becomes a spade, the \"left bower\", the third-highest " +
            "trump. It's still out there, and it beats your K♠. Lead the King anyway: " +
            "losing it now flushes the last big trump for cheap.",
        showTrumpOrder = true,
    ),
    PlayStep(
        card = Rank.NINE of Suit.SPADES,
        advice = "Olive leads the Q♦ — and you have no diamonds, thanks to your " +
            "discards. When you can't follow suit you may play ANY card, so trump the " +
            "trick with the 9♠. Winning a side-suit trick with a trump is called a " +
            "RUFF, and Olive's J♣ was the last trump against you: your little 9♠ wins outright.",
    ),
    PlayStep(
        card = Rank.TEN of Suit.SPADES,
        advice = "Count the trumps: every single one has now been played except your " +
            "10♠. Lead it — nothing in any hand can touch it.",
    ),
    PlayStep(
        card = Rank.ACE of Suit.HEARTS,
        advice = "With the trumps gone, high cards rule again. Cash the A♥, the " +
            "highest heart in the game — nobody can trump it now.",
    ),
    PlayStep(
        card = Rank.KING of Suit.HEARTS,
        advice = "The ace cleared the way: your K♥ is now the highest heart left. " +
            "Cash it too.",
    ),
    PlayStep(
        card = Rank.QUEEN of Suit.HEARTS,
        advice = "And now the Q♥ is the top heart. Even a player with no hearts " +
            "left can't hurt you — there are no trumps to ruff with. That's the " +
            "seventh trick: your 7♠ contract is home.",
    ),
    PlayStep(
        card = Rank.QUEEN of Suit.CLUBS,
        advice = "Only clubs left, and yours aren't the best: the K♣ and A♣ are " +
            "still out. Lead the Q♣ anyway — your contract is already made, and if " +
            "it's your partner who holds them, her tricks count towards your contract " +
            "too, so nothing is lost.",
    ),
    PlayStep(
        card = Rank.EIGHT of Suit.CLUBS,
        advice = "Mabel's A♣ has the last trick locked up. Follow suit with the " +
            "8♣: nine tricks in all, 7♠ made with two to spare.",
    ),
)

// --- Content outside the scripted hand ----------------------------------------------
//
// The epilogue teaches the two remaining bid types (misère and no trumps). The
// per-trick notes are keyed by completed-trick number.

/** Pre-hand teaching pages; the last one is [TUTORIAL_INTRO]. */
val tutorialPrologue = listOf(
    TutorialPage(
        title = "Welcome to 500",
        body = "500 is a trick-taking card game: four players in two teams, and your " +
            "partner sits across the table from you. Each hand, every player is " +
            "dealt 10 cards, and the two teams compete to win tricks with them. " +
            "The first team to reach 500 points wins the game.",
    ),
    TutorialPage(
        title = "What's a trick?",
        body = "A trick is one card from each player, played in turn around the " +
            "table, and the best card takes all four. You must play a card of the " +
            "suit that was led whenever you have one. The highest card of that " +
            "suit wins the trick, unless a player with none of the suit plays a " +
            "trump, which beats everything. Whoever wins a trick leads the next. " +
            "Ten cards each means every hand is a fight over exactly 10 tricks.",
    ),
    TutorialPage(
        title = "Bidding and the kitty",
        body = "Each hand opens with an auction. A bid like 7♠ is a promise: " +
            "\"my team will win at least 7 of the 10 tricks, with spades as " +
            "trumps.\" The highest bid becomes the contract, and the winning " +
            "bidder gets a reward: the kitty. Those are the 3 cards left over " +
            "from the deal, picked up into hand with any 3 cards discarded in " +
            "return. The white D marks the dealer: bidding starts on the " +
            "dealer's left, and the deal passes one seat to the left each hand. " +
            "Make the contract and your team scores its value; fall short and " +
            "you lose that much instead, while the defending team scores 10 " +
            "points for every trick it takes.",
    ),
    TutorialPage(
        title = "Sizing up a hand",
        body = "Bid only what your cards can back up. Count your likely winners: " +
            "the Joker (the highest trump in the game), high trumps, and aces. " +
            "Holding lots of trumps is worth extra: once the other players' " +
            "trumps run out, even your small ones win tricks. Then allow roughly " +
            "one more for help you can't see yet: the kitty will improve your " +
            "hand, and your partner's cards usually chip in. Six winners in hand " +
            "is a sound bid of 7. Nothing high and no long suit? Pass, and score " +
            "10 a trick defending while the other side overreaches.",
    ),
    TutorialPage(
        title = "A practice hand",
        body = TUTORIAL_INTRO,
    ),
)

/** Post-hand teaching pages — the two bids the scripted hand can't demonstrate. */
val tutorialEpilogue = listOf(
    TutorialPage(
        title = "One more bid: Misère",
        body = "Misère is a contract to win NO tricks at all, worth 250 points if " +
            "you manage it. It's played with no trumps, your partner sits the " +
            "hand out, and it can only be bid once the auction has reached " +
            "seven (7♠ or higher). Tempting when your hand is nothing but low cards.",
    ),
    TutorialPage(
        title = "And no-trumps",
        body = "You can also bid with no trump suit at all (6NT up to 10NT, the " +
            "top of each level). With no trumps there are no bowers: the " +
            "highest card of the led suit wins every trick, except the Joker, " +
            "which is the one and only trump. 10NT is the most valuable " +
            "contract in the game at 520 points.",
    ),
)

/** Per-completed-trick teaching notes, keyed by trick number. */
val tutorialTrickNotes: Map<Int, String> = mapOf(
    1 to "Your Joker couldn't lose, and it pulled a trump out of every other hand.",
    2 to "The right bower wins: even Olive's A♠ fell to your J♠.",
    3 to "There it is: Olive's J♣ is the LEFT BOWER, a spade in disguise, and it " +
        "beat your K♠. That was the last trump out against you. Tap the trick " +
        "to continue.",
    4 to "Your first ruff: with no diamonds to follow, the 9♠ trumped Olive's Q♦ " +
        "and won. The J♦ you threw away could never have done that.",
    5 to "Every trump but your 10♠ was gone, so nothing could stand in its way.",
    6 to "With no trumps left in play, the A♥ was untouchable.",
    7 to "Once the ace was spent, your K♥ was the best heart standing. Olive had " +
        "none, but she had no trump to ruff with either.",
    8 to "The Q♥ completed the run of hearts, and that's the seventh trick: " +
        "contract secured.",
    9 to "Your partner Mabel's K♣ topped your Q♣, and a partner's tricks count " +
        "towards your contract too, so nothing is lost. Tap the trick to continue.",
    10 to "Mabel's A♣ took the last trick: nine tricks in all, 7♠ made with two to spare.",
)

// --- Narration -----------------------------------------------------------------------

/** Phrases reworded for the speech synthesiser. */
private val SPEECH_SUBSTITUTIONS = listOf(
    "score 10 a trick" to "score ten a trick",
    "seven (7♠ or higher)" to "7♠ or higher",
)

/** "7NT" becomes "7 no trumps". */
private val NO_TRUMP_BID = Regex("\\b(10|[6-9])NT\\b")

/**
 * Every paragraph the narrator speaks, as (id, display text) pairs in tour order:
 * primer `primer-N`, scripted steps `step-N`, trick notes `trick-N`, epilogue
 * `epilogue-N`, then `completion` and `hand-done`. The ids name the mp3 files.
 */
private val narrationSources: List<Pair<String, String>> = buildList {
    // Ids are the list index plus one, so the five prologue pages become primer-1 to primer-5.
    // primer-5's body is TUTORIAL_INTRO itself, so looking up that constant's text finds primer-5.
    // primer-4's body contains "score 10 a trick", one of the phrases listed in
    // SPEECH_SUBSTITUTIONS. Any text edit must match exactly, because narrationIdFor matches by
    // string equality: changing a body without updating the lookup side returns null and no clip.
    tutorialPrologue.forEachIndexed { i, page -> add("primer-${i + 1}" to page.body) }
    // Every step type carries advice, so bid, discard and play steps are all narrated. The twelve
    // steps become step-1 to step-12 by position. Inserting or removing a step renumbers every
    // later id, and with it the mp3 file name that narrationUriFor builds for that paragraph.
    tutorialSteps.forEachIndexed { i, step -> add("step-${i + 1}" to step.advice) }
    // The trick number itself becomes the id, not a running index, so trick-1 to trick-10 follow
    // the map keys, and a missing key would leave a gap in the ids. Sorting by key fixes the tour
    // order at 1 to 10 whatever order the map entries were written in.
    tutorialTrickNotes.entries.sortedBy { it.key }
        .forEach { (trick, note) -> add("trick-$trick" to note) }
    // The two epilogue pages become epilogue-1 and epilogue-2. The second page's "6NT up to 10NT"
    // matches NO_TRUMP_BID twice: "10" is tried before "[6-9]", so the spoken text reads "6 no
    // trumps up to 10 no trumps". The first page's "seven (7♠ or higher)" is a phrase listed in
    // SPEECH_SUBSTITUTIONS.
    tutorialEpilogue.forEachIndexed { i, page -> add("epilogue-${i + 1}" to page.body) }
    // Fixed, unnumbered ids come after all the numbered groups, giving 31 entries in total: 5
    // primer, 12 step, 10 trick, 2 epilogue and these 2. narrationIdByDisplay uses associate, so
    // if two paragraphs had identical text, the later pair's id would win. The earlier id would
    // still appear in tutorialNarration, but no lookup could reach it.
    add("completion" to TUTORIAL_COMPLETION)
    // Last entry in the tour order. Its text is the UI's hand-finished message, so narrationUriFor
    // on TUTORIAL_HAND_DONE resolves to files/narration/hand-done.mp3.
    add("hand-done" to TUTORIAL_HAND_DONE)
}

/** Spoken form of every narrated paragraph, by narration id. */
val tutorialNarration: List<NarrationLine> =
    narrationSources.map { (id, display) -> NarrationLine(id, speechText(display)) }

/** Narration ids by display text. */
private val narrationIdByDisplay = narrationSources.associate { (id, display) -> display to id }

/** The narration id whose paragraph is exactly [displayText], or null if not narrated. */
fun narrationIdFor(displayText: String): String? = narrationIdByDisplay[displayText]

/** The text the synthesiser speaks for display text [display]. */
fun speechText(display: String): String =
    cardSpeechText(display, SPEECH_SUBSTITUTIONS, listOf(NO_TRUMP_BID to { m: MatchResult -> "${m.groupValues[1]} no trumps" }))

/** The Compose Resources URI of the narration clip for [displayText], or null when the
 *  text isn't narrated. */
fun narrationUriFor(displayText: String): String? =
    narrationIdFor(displayText)?.let { key ->
        Res.getUri("files/narration/$key.mp3")
    }
