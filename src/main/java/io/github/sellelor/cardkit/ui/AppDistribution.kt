/*
 * Values for AppConfig.flavor, which defaults to UNKNOWN when not given.
 */
package io.github.sellelor.cardkit.ui

enum class AppDistribution { FOSS, PLAY, WEB, UNKNOWN }
