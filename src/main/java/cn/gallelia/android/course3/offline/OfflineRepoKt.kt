/*
 * Private names of the offline tables and database, matching the strings in the Room annotations.
 */
package cn.gallelia.android.course3.offline

/**
 * 离线数据库的表名
 */
private const val TABLE_OFFLINE_LESSON: String = "OFFLINE_LESSON"
private const val TABLE_OFFLINE_GAME: String = "OFFLINE_GAME"
private const val DATABASE_NAME: String = "gallelia_offline"
