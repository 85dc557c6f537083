/*
 * Holds the data shown on the after-class share page and builds it from the signed-in user's
 * profile, a lesson achievement record and the caller's word lists and names. buildCompose reads
 * the user info helper each time it is called, so the result reflects whoever is signed in at that
 * moment. The class is Serializable, so an instance can be passed as a whole.
 */
package cn.gallelia.android.course3.model.bean

import android.text.TextUtils
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.utils.AppUserInfoHelper
import java.io.Serializable

/**
 * 课后分享页面的数据源
 */
data class C3ShareCompose(
  //头像链接
  val avatar: String,
  //二维码
  var qr: ClockInQRBean?,
  //用户名字
  val name: String,
  //是否是精品班用户
  val boutique: Boolean,
  //打卡天数
  val days: Int,
  //听录音次数
  val count: Int,
  //照片链接
  val faceTime: String,
  //课程名
  val lesson: String,
  //阶段名 + 单元名
  val course: String,
  //练过的单词
  val words: List<Word>,
  //句子 关键词
  val sentences: List<Word>,
  //鸡汤
  val motto: String,
  //鸡汤作者
  val star: String,
  //课程完成时间
  val completeDate: Long,
  //小朋友名字
  val babyName: String
) : Serializable {
  companion object {
    /**
     * Nullable inputs are replaced with defaults rather than rejected. With la null, faceTime,
     * motto and star are empty, and days and count are zero.
     */
    fun buildCompose(la: LessonAchievement?,
                qr: ClockInQRBean?,
                words: List<Word>,
                sentences: List<Word>,
                courseName: String?,
                lessonName: String?,
                unitName: String?,
                completeDate: Long): C3ShareCompose {

      //用户信息
      val infoHelper = AppUserInfoHelper.getAppUserInfo()
      //头像链接
      val avatar = infoHelper.getAppUserAvatar()
      //用户名
      val name = infoHelper.getAppUserName()
      //是否精品班
      val boutique = infoHelper.isBoutiqueClassUser()
      val babyName = infoHelper.getBabyName()
      //照片
      val faceTime = la?.photoUrl ?: ""
      //鸡汤（英文/中文/作者）
      val stringEn = StringBuilder()
      val stringCh = StringBuilder()

      // motto is the English line, a newline, then the Chinese line. With no soulsoother, both
      // builders stay empty.
      la?.soulsoother?.apply {
        stringEn.append(english).append("\n").append(china)
        // The dash prefix is added only when at least one author name is non-empty. star then
        // reads as "--- " followed by both author names joined with no separator.
        if (!TextUtils.isEmpty(authorEnglish) || !TextUtils.isEmpty(authorChinese)) stringCh.append("--- ")
        stringCh.append(authorEnglish).append(authorChinese)
      }

      //打卡天数
      val days = la?.totalLearnDays?.toInt() ?: 0

      //听录音次数
      val count = la?.totalReadVoiceCount?.toInt() ?: 0

      //课程名
      val lesson = lessonName ?: ""

      //阶段 + 单元
      val course = (courseName ?: "") + "-" + (unitName ?: "")

      val motto = stringEn.toString()

      val star = stringCh.toString()

      // Arguments are passed by position, so this order must match the constructor's parameter
      // order.
      return C3ShareCompose(avatar, qr, name, boutique, days, count, faceTime, lesson,
              course, words, sentences, motto, star, completeDate, babyName)
    }

  }
}
