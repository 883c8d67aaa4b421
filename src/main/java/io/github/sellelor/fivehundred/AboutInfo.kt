package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.AppConfig

/** What the About dialog shows about this build. */
class AboutInfo {
    companion object {
        fun from(config: AppConfig, details: BuildDetails, currentServerUrl: String): AboutInfo =
            throw NotImplementedError("Home dialogs: Settings and About, with the FOSS donation")
    }
}
