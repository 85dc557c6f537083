/*
 * Bundles the labels, media links, poster and QR data, and award details for a clock-in screen
 * into one value; defaulted labels let callers pass only the media, poster and QR fields.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.bean.C3ShareCompose
import cn.gallelia.framework.model.ClockInQRBean

/**
 * Seven parameters have no default: videoUrl, videoCover, articleLink, defaultPosterImg, qrBean,
 * awardVideoUrl and awardVideoCover, and qrBean must be passed even when null. posterImg is a var,
 * so setting it later changes equals and hashCode.
 */
data class ClockInInfo(
        val title: String = "打卡",
        val guide: String = "如何打卡",
        val article: String = "查看文字版教程",

        val posterTitle: String = "今日打卡海报",//海报标题
        val shareTips: String = "分享朋友圈打卡",
        val miniShare: String = "上传打卡截图",

        val videoUrl: String,//如何打卡
        val videoCover: String,//如何打卡
        val articleLink: String,

        val defaultPosterImg: String,

        val miniLink: String = "",
        var posterImg: String = "",
        val qrBean: ClockInQRBean?,

        val compose:C3ShareCompose? = null,
        val awardTitle: String = "打卡奖励说明",
        val awardDesc: String = "奖励领取：【示例学堂打卡】小程序 -【我的奖励】",
        val awardVideoUrl: String,//打卡奖励教程
        val awardVideoCover: String,//打卡奖励教程
        val awardDetail:List<AwardDetail> = emptyList()
)
