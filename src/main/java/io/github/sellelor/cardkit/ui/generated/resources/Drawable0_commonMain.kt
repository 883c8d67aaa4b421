/*
 * Declares one lazily built DrawableResource per card image on Res.drawable, 67 in all: ranks 2
 * through 13 and ace in each of four suits, jack, queen and king in each suit, a back and two
 * jokers. Each property pairs an id of the form "drawable:<name>" with a single ResourceItem whose
 * path is MD followed by "drawable/<name>.png". Nothing is created until a property is first read,
 * either directly or through the collect function at the end, which puts every property into a
 * caller's map under its bare name. The file-wide opt-in lets all of this code call library
 * declarations marked InternalResourceApi.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package io.github.sellelor.cardkit.ui.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared prefix for every image path below. It ends with a slash, so each path is built by
 * appending "drawable/<name>.png" directly; card_back, for example, resolves to
 * "composeResources/io.github.sellelor.cardkit.ui.generated.resources/drawable/card_back.png".
 * Nothing in this file checks that a file exists at that path, so a prefix that does not match the
 * folder on disk shows up only when the library tries to read the bytes.
 */
private const val MD: String = "composeResources/io.github.sellelor.cardkit.ui.generated.resources/"

/**
 * This entry is the template for every property in the file. The first read runs the lazy block
 * once and builds a DrawableResource with id "drawable:card_10_of_clubs" and one ResourceItem.
 * Later reads return that same instance, and the default lazy mode synchronizes the first build
 * across threads. The empty set gives the item no qualifiers such as locale or density, so it is
 * the only variant and the default one. The two -1 values fill the offset and size parameters,
 * which the library takes as no byte range, so the whole PNG is read.
 */
internal val Res.drawable.card_10_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_10_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_10_of_clubs.png", -1, -1),
      ))
    }

/**
 * In every rank group the suits appear in the order clubs, diamonds, hearts, spades. Within one
 * entry the property name, id and path differ from the others only by that suffix, so a typo in
 * one of the three strings breaks just that card.
 */
internal val Res.drawable.card_10_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_10_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_10_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_10_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_10_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_10_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_10_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_10_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_10_of_spades.png", -1, -1),
      ))
    }

/**
 * The entries numbered 11, 12 and 13 are resources in their own right, each with its own PNG file.
 * They are separate from the jack, queen and king entries further down, and nothing here links the
 * two sets.
 */
internal val Res.drawable.card_11_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_11_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_11_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_11_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_11_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_11_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_11_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_11_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_11_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_11_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_11_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_11_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_12_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_12_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_12_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_12_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_12_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_12_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_12_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_12_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_12_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_12_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_12_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_12_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_13_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_13_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_13_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_13_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_13_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_13_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_13_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_13_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_13_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_13_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_13_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_13_of_spades.png", -1, -1),
      ))
    }

/**
 * Rank 2 comes after 13 because the declarations follow string order, not numeric order. Comparing
 * "card_13" with "card_2", the first differing character is '1' against '2', and '1' sorts first.
 * The same rule puts 10 through 13 ahead of 2 through 9. Placing a new entry by this string order
 * keeps it aligned with its line in the collect function below.
 */
internal val Res.drawable.card_2_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_2_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_2_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_2_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_2_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_2_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_2_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_2_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_2_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_2_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_2_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_2_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_3_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_3_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_3_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_3_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_3_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_3_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_3_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_3_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_3_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_3_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_3_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_3_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_4_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_4_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_4_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_4_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_4_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_4_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_4_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_4_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_4_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_4_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_4_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_4_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_5_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_5_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_5_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_5_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_5_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_5_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_5_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_5_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_5_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_5_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_5_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_5_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_6_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_6_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_6_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_6_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_6_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_6_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_6_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_6_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_6_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_6_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_6_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_6_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_7_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_7_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_7_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_7_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_7_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_7_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_7_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_7_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_7_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_7_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_7_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_7_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_8_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_8_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_8_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_8_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_8_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_8_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_8_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_8_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_8_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_8_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_8_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_8_of_spades.png", -1, -1),
      ))
    }

/**
 * Rank 9 is the last numeric group. Names that start with letters come after it, since digits sort
 * before lowercase letters.
 */
internal val Res.drawable.card_9_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_9_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_9_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_9_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_9_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_9_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_9_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_9_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_9_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_9_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_9_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_9_of_spades.png", -1, -1),
      ))
    }

/**
 * Aces open the lettered names. "ace" precedes "back", which precedes "black_joker" because 'a'
 * comes before 'l' at the second character.
 */
internal val Res.drawable.card_ace_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_ace_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_ace_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_ace_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_ace_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_ace_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_ace_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_ace_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_ace_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_ace_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_ace_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_ace_of_spades.png", -1, -1),
      ))
    }

/**
 * card_back has no suit and no rank, yet it is built the same way as the faces: one unqualified
 * item and a whole-file read.
 */
internal val Res.drawable.card_back: DrawableResource by lazy {
      DrawableResource("drawable:card_back", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_back.png", -1, -1),
      ))
    }

/**
 * The black joker sits between the back and the jacks purely by string order. Its red counterpart
 * is the final entry.
 */
internal val Res.drawable.card_black_joker: DrawableResource by lazy {
      DrawableResource("drawable:card_black_joker", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_black_joker.png", -1, -1),
      ))
    }

/**
 * Jacks, kings and queens appear in that order, again by string order ("jack" < "king" < "queen"),
 * so the king entries come before the queen entries.
 */
internal val Res.drawable.card_jack_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_jack_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_jack_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_jack_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_jack_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_jack_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_jack_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_jack_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_jack_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_jack_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_jack_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_jack_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_king_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_king_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_king_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_king_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_king_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_king_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_king_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_king_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_king_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_king_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_king_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_king_of_spades.png", -1, -1),
      ))
    }

internal val Res.drawable.card_queen_of_clubs: DrawableResource by lazy {
      DrawableResource("drawable:card_queen_of_clubs", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_queen_of_clubs.png", -1, -1),
      ))
    }

internal val Res.drawable.card_queen_of_diamonds: DrawableResource by lazy {
      DrawableResource("drawable:card_queen_of_diamonds", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_queen_of_diamonds.png", -1, -1),
      ))
    }

internal val Res.drawable.card_queen_of_hearts: DrawableResource by lazy {
      DrawableResource("drawable:card_queen_of_hearts", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_queen_of_hearts.png", -1, -1),
      ))
    }

internal val Res.drawable.card_queen_of_spades: DrawableResource by lazy {
      DrawableResource("drawable:card_queen_of_spades", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_queen_of_spades.png", -1, -1),
      ))
    }

/**
 * This is the last property; "card_red_joker" sorts after every "card_queen_" name because 'r'
 * follows 'q'. The function below lists each property by hand, so a property added without a
 * matching put line there is reachable only by direct reference.
 */
internal val Res.drawable.card_red_joker: DrawableResource by lazy {
      DrawableResource("drawable:card_red_joker", setOf(
        ResourceItem(setOf(), "${MD}drawable/card_red_joker.png", -1, -1),
      ))
    }

/**
 * Fills the caller's map with one entry per property, keyed by the bare resource name without the
 * "drawable:" prefix the ids carry. Reading each property here forces its lazy block, so after one
 * call all 67 DrawableResource objects exist. The function returns nothing and does not clear the
 * map. MutableMap.put replaces any value already stored under one of these keys, and keys with
 * other names stay untouched. Because of the annotation, callers must opt in to
 * InternalResourceApi themselves.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Every key matches its property name exactly, so "card_10_of_clubs" maps to
  // Res.drawable.card_10_of_clubs. The put order mirrors the declaration order above. That order
  // shows in iteration only if the caller's map keeps insertion order, as the LinkedHashMap from
  // mutableMapOf does.
  map.put("card_10_of_clubs", Res.drawable.card_10_of_clubs)
  map.put("card_10_of_diamonds", Res.drawable.card_10_of_diamonds)
  map.put("card_10_of_hearts", Res.drawable.card_10_of_hearts)
  map.put("card_10_of_spades", Res.drawable.card_10_of_spades)
  map.put("card_11_of_clubs", Res.drawable.card_11_of_clubs)
  map.put("card_11_of_diamonds", Res.drawable.card_11_of_diamonds)
  map.put("card_11_of_hearts", Res.drawable.card_11_of_hearts)
  map.put("card_11_of_spades", Res.drawable.card_11_of_spades)
  map.put("card_12_of_clubs", Res.drawable.card_12_of_clubs)
  map.put("card_12_of_diamonds", Res.drawable.card_12_of_diamonds)
  map.put("card_12_of_hearts", Res.drawable.card_12_of_hearts)
  map.put("card_12_of_spades", Res.drawable.card_12_of_spades)
  map.put("card_13_of_clubs", Res.drawable.card_13_of_clubs)
  map.put("card_13_of_diamonds", Res.drawable.card_13_of_diamonds)
  map.put("card_13_of_hearts", Res.drawable.card_13_of_hearts)
  map.put("card_13_of_spades", Res.drawable.card_13_of_spades)
  map.put("card_2_of_clubs", Res.drawable.card_2_of_clubs)
  map.put("card_2_of_diamonds", Res.drawable.card_2_of_diamonds)
  map.put("card_2_of_hearts", Res.drawable.card_2_of_hearts)
  map.put("card_2_of_spades", Res.drawable.card_2_of_spades)
  map.put("card_3_of_clubs", Res.drawable.card_3_of_clubs)
  map.put("card_3_of_diamonds", Res.drawable.card_3_of_diamonds)
  map.put("card_3_of_hearts", Res.drawable.card_3_of_hearts)
  map.put("card_3_of_spades", Res.drawable.card_3_of_spades)
  map.put("card_4_of_clubs", Res.drawable.card_4_of_clubs)
  map.put("card_4_of_diamonds", Res.drawable.card_4_of_diamonds)
  map.put("card_4_of_hearts", Res.drawable.card_4_of_hearts)
  map.put("card_4_of_spades", Res.drawable.card_4_of_spades)
  map.put("card_5_of_clubs", Res.drawable.card_5_of_clubs)
  map.put("card_5_of_diamonds", Res.drawable.card_5_of_diamonds)
  map.put("card_5_of_hearts", Res.drawable.card_5_of_hearts)
  map.put("card_5_of_spades", Res.drawable.card_5_of_spades)
  map.put("card_6_of_clubs", Res.drawable.card_6_of_clubs)
  map.put("card_6_of_diamonds", Res.drawable.card_6_of_diamonds)
  map.put("card_6_of_hearts", Res.drawable.card_6_of_hearts)
  map.put("card_6_of_spades", Res.drawable.card_6_of_spades)
  map.put("card_7_of_clubs", Res.drawable.card_7_of_clubs)
  map.put("card_7_of_diamonds", Res.drawable.card_7_of_diamonds)
  map.put("card_7_of_hearts", Res.drawable.card_7_of_hearts)
  map.put("card_7_of_spades", Res.drawable.card_7_of_spades)
  map.put("card_8_of_clubs", Res.drawable.card_8_of_clubs)
  map.put("card_8_of_diamonds", Res.drawable.card_8_of_diamonds)
  map.put("card_8_of_hearts", Res.drawable.card_8_of_hearts)
  map.put("card_8_of_spades", Res.drawable.card_8_of_spades)
  map.put("card_9_of_clubs", Res.drawable.card_9_of_clubs)
  map.put("card_9_of_diamonds", Res.drawable.card_9_of_diamonds)
  map.put("card_9_of_hearts", Res.drawable.card_9_of_hearts)
  map.put("card_9_of_spades", Res.drawable.card_9_of_spades)
  map.put("card_ace_of_clubs", Res.drawable.card_ace_of_clubs)
  map.put("card_ace_of_diamonds", Res.drawable.card_ace_of_diamonds)
  map.put("card_ace_of_hearts", Res.drawable.card_ace_of_hearts)
  map.put("card_ace_of_spades", Res.drawable.card_ace_of_spades)
  // The back and joker keys do not follow the "card_<rank>_of_<suit>" pattern of the other 64
  // keys, so a key assembled from a rank and a suit never matches them.
  map.put("card_back", Res.drawable.card_back)
  map.put("card_black_joker", Res.drawable.card_black_joker)
  map.put("card_jack_of_clubs", Res.drawable.card_jack_of_clubs)
  map.put("card_jack_of_diamonds", Res.drawable.card_jack_of_diamonds)
  map.put("card_jack_of_hearts", Res.drawable.card_jack_of_hearts)
  map.put("card_jack_of_spades", Res.drawable.card_jack_of_spades)
  map.put("card_king_of_clubs", Res.drawable.card_king_of_clubs)
  map.put("card_king_of_diamonds", Res.drawable.card_king_of_diamonds)
  map.put("card_king_of_hearts", Res.drawable.card_king_of_hearts)
  map.put("card_king_of_spades", Res.drawable.card_king_of_spades)
  map.put("card_queen_of_clubs", Res.drawable.card_queen_of_clubs)
  map.put("card_queen_of_diamonds", Res.drawable.card_queen_of_diamonds)
  map.put("card_queen_of_hearts", Res.drawable.card_queen_of_hearts)
  map.put("card_queen_of_spades", Res.drawable.card_queen_of_spades)
  // This is the final put. The map now holds 67 keys from this function, all distinct, so no line
  // in this list overwrites another.
  map.put("card_red_joker", Res.drawable.card_red_joker)
}
