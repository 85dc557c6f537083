/*
 * Serializable pair of word text and a picture string; neither field is nullable.
 */
package cn.gallelia.android.course3.model.bean

import java.io.Serializable

data class Word(val text: String, val pic: String) : Serializable
