/*
 * Collects the build and server facts shown in the About dialog and formats them for copying into
 * a bug report. from builds each field from the app config, the build details and the live server
 * URL. lines fixes the labelled order, and text joins those lines one per label. feedbackUri is
 * carried along but is not one of the listed lines.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.AppConfig

/** What the About dialog shows about this build. */
data class AboutInfo(
    val version: String,
    val commit: String,
    val platform: String,
    val distribution: String,
    val buildDetails: String,
    val serverUrl: String,
    val feedbackUri: String,
) {
    /** The labelled lines the dialog lists and "Copy details" copies, the version first. */
    val lines: List<Pair<String, String>>
        get() = listOf(
            "Version" to version,
            "Commit" to commit,
            "Platform" to platform,
            "Distribution" to distribution,
            "Build" to buildDetails,
            "Server" to serverUrl,
        )

    /** One text block for a bug report: a "Label: value" line each. */
    val text: String get() = lines.joinToString("\n") { (label, value) -> "$label: $value" }

    /**
     * from fills in blanks. An empty commit reads "unknown", and the platform name is title-cased,
     * so ANDROID becomes Android. Build details join only the non-empty parts: "42", "release" and
     * "Android 34" give "code 42, release, Android 34".
     */
    companion object {
        /** The info for [config]'s build, with [details] and the server URL now in use. */
        fun from(config: AppConfig, details: BuildDetails, currentServerUrl: String): AboutInfo = AboutInfo(
            version = config.version,
            commit = config.commit.ifEmpty { "unknown" },
            platform = config.platform.name.lowercase().replaceFirstChar { it.uppercase() },
            distribution = config.flavor.name,
            // Blank parts are left out, so a bare BuildDetails() reads as an empty line.
            buildDetails = listOf(
                details.versionCode.ifEmpty { null }?.let { "code $it" },
                details.buildType,
                details.environment,
            ).filterNot { it.isNullOrEmpty() }.joinToString(", "),
            serverUrl = currentServerUrl,
            feedbackUri = config.feedbackUri,
        )
    }
}
