package io.github.sellelor.cardkit.ui.deal

/** The stage of the opening deal sequence, exposed to views via [DealAnimationState.stage]. */
enum class DealStage { SHUFFLING, DEALING, FLIPPING, DONE }
