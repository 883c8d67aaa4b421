/*
 * Res resolves resource paths under one fixed folder for this package. It either loads a
 * resource's bytes, suspending while it reads, or returns its URI string. Its nested empty objects
 * give each resource kind its own namespace for accessors to attach to.
 */
package io.github.sellelor.fivehundred.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@Suppress("internal")
@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
public object Res {
  /**
   * Path is relative to this package's resource folder: "drawable/a.png" reads
   * "composeResources/io.github.sellelor.fivehundred.generated.resources/drawable/a.png".
   */
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/io.github.sellelor.fivehundred.generated.resources/$path")

  /**
   * Uses the same prefix and path rule as readBytes, but returns the resource's URI string instead
   * of its bytes.
   */
  fun getUri(path: String): String = getResourceUri("composeResources/io.github.sellelor.fivehundred.generated.resources/$path")

  /**
   * Empty on purpose; extension properties declared elsewhere can hang resource accessors on each
   * of these per-kind objects.
   */
  internal object array

  internal object drawable

  internal object font

  internal object plurals

  internal object string
}
