/*
 * Names the four screens the app can show, one constant each.
 */
package io.github.sellelor.fivehundred

enum class AppScreen { HOME, BOT_SETUP, GAME, ONLINE }
