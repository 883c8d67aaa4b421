package io.github.sellelor.cardkit.core

/**
 * Red/black split.
 */
public enum class CardColor { BLACK, RED }
