/*
 * Hosts the whole app in one Android activity and wires the platform services into FiveHundredApp.
 * Settings and the session token live in DataStore, copying goes to the clipboard, sharing goes
 * through the share sheet, and build details come from BuildConfig. An invite link arriving by a
 * VIEW intent is kept in Compose state, so a link at launch, or a later one through onNewIntent,
 * reaches the app as joinCodeOverride and recomposes it. The monetization object is created lazily
 * and disposed of with the activity.
 */
package io.github.sellelor.fivehundred

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import io.github.sellelor.cardkit.monetization.foss.FossMonetization
import io.github.sellelor.cardkit.ui.AppConfig
import io.github.sellelor.cardkit.ui.AppDistribution
import io.github.sellelor.cardkit.ui.AppPlatform
import io.github.sellelor.cardkit.ui.settings.DataStoreKeyValueStore
import io.github.sellelor.fivehundred.online.SessionTokenStore
import kotlinx.coroutines.flow.first

/** Light ink on green felt: the table's colours, which every screen draws on. */
private val FeltColors = darkColorScheme(
    primary = Color(0xFFC8E6C9),
    onPrimary = Color(0xFF0B3D1A),
    background = Color(0xFF1E5631),
    onBackground = Color(0xFFF1F8E9),
    surface = Color(0xFF174728),
    onSurface = Color(0xFFF1F8E9),
)

/** The app's one activity: the FOSS build of [FiveHundredApp] on the felt. */
class MainActivity : ComponentActivity() {
    // It is lazy, so it is created on first use while the content is being set up and disposed of
    // in onDestroy.
    private val monetization by lazy { FossMonetization(this, ProjectLinks.DONATION_URL) }

    /** The invite link that opened the app, if any; a later one replaces it. */
    private var inviteLink by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once: an activity recreated (say, on rotation) keeps its intent, and would join again.
        if (savedInstanceState == null) inviteLink = intent.inviteLink()
        // The application context keeps the repository from holding the activity.
        val settings = DataStoreSettingsRepository(applicationContext)
        val config = AppConfig(
            BuildConfig.FEEDBACK_URI, BuildConfig.VERSION_NAME, AppPlatform.ANDROID, AppDistribution.FOSS, BuildConfig.GIT_COMMIT,
        )
        // For example, version code 42 on a release build at SDK 34 gives "42", "release" and
        // "Android 34".
        val details = BuildDetails(BuildConfig.VERSION_CODE.toString(), BuildConfig.BUILD_TYPE, "Android ${Build.VERSION.SDK_INT}")
        setContent {
            MaterialTheme(colorScheme = FeltColors) {
                // The seed comes from the wall clock, so each new game is dealt differently.
                FiveHundredApp(
                    monetization, settings, config,
                    nextSeed = { System.currentTimeMillis() },
                    linkSharer = AndroidLinkSharer(this),
                    textCopier = ClipboardTextCopier(applicationContext),
                    buildDetails = details,
                    joinCodeOverride = inviteLink,
                    sessionTokenStore = DataStoreSessionTokenStore(applicationContext),
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent without a link keeps the current one; a new link replaces it and recomposes
        // the app.
        intent.inviteLink()?.let { inviteLink = it }
    }

    override fun onDestroy() {
        // Disposal happens before super.onDestroy, while the activity is still intact.
        monetization.dispose()
        super.onDestroy()
    }

    // Only ACTION_VIEW intents count, so a launcher intent or a null intent gives null.
    private fun Intent?.inviteLink(): String? = this?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString
}

/** Shares through the system's share sheet. */
class AndroidLinkSharer(private val context: Context) : LinkSharer {
    override fun share(message: String, url: String): Boolean {
        // The message and URL are joined by one space into the shared text.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$message $url")
        // A null title means the system's default chooser title. true is returned whenever the
        // chooser starts, since no outcome comes back here.
        context.startActivity(Intent.createChooser(send, null))
        return true
    }
}

/** Copies to the system clipboard. */
class ClipboardTextCopier(private val context: Context) : TextCopier {
    override fun copy(text: String): Boolean {
        // This returns false when no clipboard service is available; "500" is the clip's label.
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return false
        clipboard.setPrimaryClip(ClipData.newPlainText("500", text))
        return true
    }
}

/** Keeps the relay's session token in the DataStore file "session", so a restart can rejoin. */
class DataStoreSessionTokenStore(context: Context) : SessionTokenStore {
    private val store = DataStoreKeyValueStore(context, "session")

    /**
     * The token is stored under the key "token" and replaces any earlier one.
     */
    override suspend fun save(token: String) = store.putString("token", token)

    /**
     * The flow's first value is the stored token, or null if none was ever saved.
     */
    override suspend fun load(): String? = store.string("token").first()
}
