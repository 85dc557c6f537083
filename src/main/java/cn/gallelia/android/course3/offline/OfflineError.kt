package cn.gallelia.android.course3.offline

/**
 * 离线课程包流程中的错误定义
 */
class OfflineError
