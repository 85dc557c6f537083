/*
 * Integer ids, one per bindable property name, numbered consecutively in alphabetical order of the
 * names, with the underscore-led _all placed first.
 */
package cn.gallelia.android.course3;

public class BR {
  /**
   * _all takes 0, so every other constant here is a positive id running without gaps up to 22.
   */
  public static final int _all = 0;

  public static final int actionType = 1;

  public static final int activity = 2;

  public static final int babyInfo = 3;

  public static final int bindOrChange = 4;

  public static final int bindWeChat = 5;

  public static final int count = 6;

  public static final int device = 7;

  public static final int deviceVM = 8;

  public static final int frameVisible = 9;

  public static final int instance = 10;

  public static final int isEditBaby = 11;

  public static final int isPreview = 12;

  public static final int lesson = 13;

  public static final int mobile = 14;

  public static final int nick = 15;

  public static final int selected = 16;

  public static final int unit = 17;

  public static final int unitName = 18;

  public static final int userName = 19;

  public static final int userPhone = 20;

  public static final int verifyCodeFragment = 21;

  public static final int wxName = 22;
}
