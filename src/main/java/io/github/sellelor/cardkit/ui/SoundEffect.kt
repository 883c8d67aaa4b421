/*
 * Maps each table sound to one or more raw clips, and play picks one of them at random.
 */
package io.github.sellelor.cardkit.ui

/** A table sound, with the raw clips it picks from (one at random, so repeats vary). */
enum class SoundEffect(internal vararg val clips: Int) {
    /**
     * Three clips let repeated card placements sound different.
     */
    CARD_PLACE(R.raw.card_place_1, R.raw.card_place_2, R.raw.card_place_3),
    SHUFFLE(R.raw.card_shuffle),
    SLIDE(R.raw.card_slide_1, R.raw.card_slide_2),
    SCORE(R.raw.score_chips),
    TRICK_TAKE(R.raw.trick_take_1, R.raw.trick_take_2),
}
