package io.github.sellelor.cardkit.ai

import kotlin.math.sqrt

/**
 * Welford online mean/variance (numerically stable).
 */
public class RunningStat {
    public var n: Int = 0
        private set
    public var mean: Double = 0.0
        private set
    private var m2: Double = 0.0

    public fun add(x: Double) {
        n++
        val delta = x - mean
        mean += delta / n
        // Using the new mean keeps m2 as the sum of squared deviations; e.g. samples 2 and 4 give
        // mean 3, m2 = 2.
        m2 += delta * (x - mean) // uses the updated mean
    }

    /** Standard error of the mean; +∞ until there are at least two samples. */
    public val standardError: Double
        get() = if (n < 2) Double.POSITIVE_INFINITY else sqrt((m2 / (n - 1)) / n)
}
