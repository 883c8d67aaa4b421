/*
 * Defines the table's pace settings as delay multipliers, cycled in order and read back by name.
 */
package io.github.sellelor.cardkit.ui.settings

/** How fast the table paces deals, bot turns and trick pauses; [factor] scales every delay. */
enum class AnimationSpeed(val factor: Float) {
    SLOW(1.6f),
    NORMAL(1f),
    /**
     * FAST turns a 1000 ms delay into 450 ms.
     */
    FAST(0.45f);

    /** The next speed, wrapping from the last back to the first. */
    fun next(): AnimationSpeed = entries[(ordinal + 1) % entries.size]

    companion object {
        /** The entry stored under [name], or null for anything unknown (e.g. from an older build). */
        fun fromName(name: String): AnimationSpeed? = entries.firstOrNull { it.name == name }
    }
}
