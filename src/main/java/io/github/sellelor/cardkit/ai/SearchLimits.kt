package io.github.sellelor.cardkit.ai

/**
 * Shared budget for Monte Carlo determinization search.
 *
 * [maxDeterminizations] is a hard cap; [minDeterminizations] is a floor reached before any
 * precision test is applied; [batchSize] is the number of determinizations handled per batch.
 *
 * [timeBudgetEnabled] tells callers whether the search paces itself with a time budget.
 */
public data class SearchLimits(
    val maxDeterminizations: Int = 192,
    val minDeterminizations: Int = 32,
    val batchSize: Int = 8,
    val timeBudgetEnabled: Boolean = true,
)
