/*
 * Shows the description string passed to enter in the text area, and the toolbar's navigation
 * button closes the screen.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.BaseActivity

import kotlinx.android.synthetic.main.c3_activity_exceed_regular.*

class ExceedRegularActivity :BaseActivity(){

    private val mDescription by lazy {
        // A missing extra shows as empty text instead of null.
        intent.getStringExtra("description")?:""
    }

    override fun getLayout(): Int  = R.layout.c3_activity_exceed_regular

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        textArea.text = mDescription
    }

    companion object {
        /**
         * The extra key must match the one read by mDescription.
         */
        fun enter(context: Context,description:String){
            val intent = Intent(context,ExceedRegularActivity::class.java)
            intent.apply {
                putExtra("description",description)
            }
            context.startActivity(intent)
        }
    }
}
