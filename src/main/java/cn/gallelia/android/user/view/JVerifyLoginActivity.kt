/*
 * Starts no flow of its own: onCreate only calls super, and start forwards to
 * UserIntelligentLoginActivity.start with 1 and the given type.
 */
package cn.gallelia.android.user.view

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class JVerifyLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun start(context: Context, type: Int) {
            UserIntelligentLoginActivity.start(context, 1, type)
        }
    }

}
