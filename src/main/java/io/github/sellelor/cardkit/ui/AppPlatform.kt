/*
 * Values for the required AppConfig.platform field, which has no default.
 */
package io.github.sellelor.cardkit.ui

enum class AppPlatform { ANDROID, WEB }
