package io.github.sellelor.cardkit.ui.deal

/** One batch in a deal: [cards] cards delivered to [target]. */
data class DealPacket(val target: DealTarget, val cards: Int)
