/*
 * Groups three build-related strings into one value with data-class equality and copying.
 */
package io.github.sellelor.fivehundred

data class BuildDetails(
    val versionCode: String = "",
    val buildType: String = "",
    val environment: String = "",
)
