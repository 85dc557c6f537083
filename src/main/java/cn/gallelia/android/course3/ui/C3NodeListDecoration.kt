package cn.gallelia.android.course3.ui

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The divider between the nodes of an article lesson.
 */
class C3NodeListDecoration(context: Context, divider: Drawable?) : C3ModuleDecoration(context, divider)
