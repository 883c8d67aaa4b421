package io.github.sellelor.cardkit.net

/** The client device class. */
enum class Platform { ANDROID, WEB, UNKNOWN }
