package cn.gallelia.android.user;

/**
 * Binding variable ids of this package's layouts: _all is 0 and the rest are numbered in
 * alphabetical order of name. Refer to these constants, never to the literal values.
 */
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int baby = 2;

  public static final int bound = 3;

  public static final int codeState = 4;

  public static final int device = 5;

  public static final int deviceVM = 6;

  public static final int enabled = 7;

  public static final int fragment = 8;

  public static final int inputText = 9;

  public static final int male = 10;

  public static final int phone = 11;

  public static final int phoneNumber = 12;

  public static final int profile = 13;

  public static final int remainingTime = 14;

  public static final int selectedPosition = 15;

  public static final int subtitle = 16;

  public static final int title = 17;

  public static final int userInfo = 18;
}
