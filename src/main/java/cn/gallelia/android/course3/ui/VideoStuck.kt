/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package cn.gallelia.android.course3.ui

class VideoStuck
