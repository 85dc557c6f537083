/*
 * Integer codes for course types, their subtypes and lesson kinds, kept as plain constants. A
 * subtype code is unique only within its parent type: 1 is both SYSTEM_SUBTYPE_JINPIN and
 * INDI_SUBTYPE_CIHUI. Check the course type before comparing a subtype.
 */
package cn.gallelia.android.course3.model.bean;

/**
 * description：课程子类型
 */

public class CourseType {


    //系统课
    public static final int COURSE_TYPE_SYSTEM = 1;
    //系统课子类(精品课程)
    public static final int SYSTEM_SUBTYPE_JINPIN = 1;
    //系统课子类(发音课程)
    public static final int SYSTEM_SUBTYPE_FAYIN = 2;
    //系统课子类(体验课)
    public static final int SYSTEM_SUBTYPE_TIYAN = 3;
    //系统课子类(教学课)
    public static final int SYSTEM_SUBTYPE_JIAOXUE = 4;
    //系统课子类(儿童中心)
    public static final int SYSTEM_SUBTYPE_CHILDREN = 7;

    //个性化专属课
    public static final int COURSE_TYPE_INDI = 2;
    //个性化专属课子类
    public static final int INDI_SUBTYPE_POPULARIZE = 8;
    public static final int INDI_SUBTYPE_CIHUI = 1;
    public static final int INDI_SUBTYPE_ERGE = 2;
    public static final int INDI_SUBTYPE_HUIBEN = 3;
    public static final int INDI_SUBTYPE_ZIRANPINDU = 4;
    public static final int INDI_SUBTYPE_GUSHI = 5;
    public static final int INDI_SUBTYPE_JIATING = 6;
    public static final int INDI_SUBTYPE_KEPU = 7;
    /**
     * The personalised subtype codes have gaps, with 9 and 11 not defined here, and 12 is listed
     * before 10.
     */
    public static final int INDI_SUBTYPE_TRIAL = 12;
    public static final int INDI_SUBTYPE_MUSIC = 10;

    //课时类型(0、正常课时，1、礼物课时)
    public static final int LESSON_TYPE_MAIN = 0;
    public static final int LESSON_TYPE_GIFT = 1;
    /**
     * A third lesson kind, code 2, alongside the main and gift codes.
     */
    public static final int LESSON_TYPE_REVIEW = 2;

}
