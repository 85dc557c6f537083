/*
 * Shorthand extensions for fragment work on an activity's support fragment manager. They look up
 * the fragment in a container, or remove, replace or commit a caller-built transaction with
 * commitAllowingStateLoss, which does not throw after state is saved.
 */
package cn.gallelia.android.course3.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.getFragment(containerId: Int): Fragment? {
    return supportFragmentManager.findFragmentById(containerId)
}

/**
 * The lambda must return the transaction it built, and that transaction is then committed.
 */
fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commitAllowingStateLoss()
}

fun AppCompatActivity.remove(fragment: Fragment) {
    supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
}

fun AppCompatActivity.replace(containerId: Int, fragment: Fragment) {
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
}
