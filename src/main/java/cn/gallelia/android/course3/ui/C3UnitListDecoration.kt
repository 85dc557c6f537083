package cn.gallelia.android.course3.ui

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The divider between the units of the unit list.
 */
class C3UnitListDecoration(context: Context, divider: Drawable?) : C3ModuleDecoration(context, divider)
