package io.github.sellelor.fivehundred.online

/** The screens of online play, in the order a player usually meets them. */
enum class OnlineScreen { ENTRY, CREATE, JOIN, LOBBY, GAME }
