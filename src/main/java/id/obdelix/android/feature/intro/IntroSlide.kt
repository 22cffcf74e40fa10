/*
 * Holds one intro slide's title, description text and icon resource id.
 */
package id.obdelix.android.feature.intro

data class IntroSlide(val title: String, val descriptor: String, val icon: Int)
