package cn.gallelia.leo.book

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.gallelia.framework.utils.ActivityHelper

/**
 * Base of the picture-book screens: full screen, and the screen hears its own views' clicks.
 */
abstract class TblBaseActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
    }
}
