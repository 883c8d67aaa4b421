package io.github.sellelor.cardkit.net

/** Lowest/default/highest per-turn clock, in seconds. */
const val MIN_TURN_TIMEOUT_SECONDS = 10
/**
 * 30 * 60 = 1800 seconds, so thirty minutes per turn.
 */
const val DEFAULT_TURN_TIMEOUT_SECONDS = 30 * 60
const val MAX_TURN_TIMEOUT_SECONDS = 60 * 60

/** Lowest/default/highest idle auto-disband window, in minutes. */
const val MIN_IDLE_DISBAND_MINUTES = 1
/**
 * 2 * 60 = 120 minutes; the cap allows four hours.
 */
const val DEFAULT_IDLE_DISBAND_MINUTES = 2 * 60
const val MAX_IDLE_DISBAND_MINUTES = 240
