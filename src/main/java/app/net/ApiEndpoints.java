/*
 * Chooses the app's base URLs once, when the class is loaded, from the integer "api_type" read
 * through SPUtils (0 when unset). The switch assigns one environment's hosts, and the code after
 * it concatenates paths onto webUrl, webApiUrl and mallUrl. Everything runs in static
 * initialisation, so a newly stored api_type is not seen once this class has loaded. Reading it
 * needs the framework application context to exist at first use.
 */
package app.net;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;

public class ApiEndpoints {
  public static final String hlsUrl;
  public static final String addressListUrl;
  /**
   * Non-final, so other code may reassign it; ApiClient reads it each time it creates its
   * managers.
   */
  public static String apiBaseUrl;
  /**
   * Package-private; ApiClient registers it under the "mall" key.
   */
  static String mallApiUrl;
  public static String actUrl;
  public static String webUrl;
  public static String integralExchangeConfig;
  /** Where file uploads go (Qiniu's form upload); null: the Qiniu SDK looks up its region. */
  public static String uploadHost;
  /** WeChat's sign-in API (WeChatApiClient). */
  public static String weChatApiUrl = "https://api.weixin.qq.com/";
  public static final String dubShareUrl;
  public static final String shareActivityUrl;
  /**
   * apiType 接口:
   * 0.生产环境
   * 1.test环境
   * 2.dev环境
   * 3.lpt环境
   * 4.本机stub server (stubs/server)
   */
  private static final int apiType = SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "api_type", 0);

  private static String webApiUrl;
  private static String pioneerUrl;
  private static String mallUrl;


  static {
    // The field initialisers above run before this block, so weChatApiUrl already holds its
    // default and apiType has been read. Only case 4 sets uploadHost and weChatApiUrl; every other
    // case leaves uploadHost null and weChatApiUrl at its default.
    switch (apiType) {
      case 1: // test环境
        apiBaseUrl = "http://alpha.test.learnco.example/api/";
        webUrl = "http://alpha.test.learnco.example/m/";

        webApiUrl = "http://alpha.test.learnco.example/api/";
        actUrl = "http://10.10.10.11/act/";
        mallUrl = "http://mall.dev.learnco.example";
        mallApiUrl = "http://exchange.learnco.example/api/";
        pioneerUrl = "http://pioneer.dev.learnco.example";

        integralExchangeConfig = "{\"title\": \"积分兑换\", \"url\":\"https://mall.learnco.example/m_mall/integralmallindex\"}";
        break;
      case 2:// dev环境
        apiBaseUrl = "http://m.dev.learnco.example/api/";
        webUrl = "http://m.dev.learnco.example/";
        webApiUrl = "http://m.dev.learnco.example/api/";
        actUrl = "http://10.10.10.11/act/";
        mallUrl = "http://mall.dev.learnco.example";
        mallApiUrl = "http://mall.dev.learnco.example/api/";
        pioneerUrl = "http://pioneer.dev.learnco.example";

        integralExchangeConfig = "{\"title\": \"积分兑换\", \"url\":\"https://mall.learnco.example/m_mall/integralmallindex\"}";
        break;
      case 3:// LPT
        apiBaseUrl = "http://m.lpt.learnco.example/api/";
        webUrl = "http://m.lpt.learnco.example/";
        webApiUrl = "http://m.lpt.learnco.example/api/";
        actUrl = "http://10.10.10.11/act/";
        mallUrl = "http://mall.lpt.learnco.example";
        mallApiUrl = "http://mall.lpt.learnco.example/api/";
        pioneerUrl = "http://pioneer.lpt.learnco.example";

        integralExchangeConfig = "{\"title\": \"积分兑换\", \"url\":\"http://mall.lpt.learnco.example/m_mall/integralmallindex\"}";
        break;
      case 4:// 本机stub server (stubs/server)
        apiBaseUrl = "http://127.0.0.1:18080/api/";
        webUrl = "http://127.0.0.1:18080/m/";
        webApiUrl = "http://127.0.0.1:18080/api/";
        actUrl = "http://127.0.0.1:18080/act/";
        mallUrl = "http://127.0.0.1:18080/mall";
        mallApiUrl = "http://127.0.0.1:18080/mall/api/";
        pioneerUrl = "http://127.0.0.1:18080/pioneer";
        uploadHost = "127.0.0.1:18080/api/qiniu/upload";
        weChatApiUrl = "http://127.0.0.1:18080/api/";

        integralExchangeConfig = "{\"title\": \"积分兑换\", \"url\":\"http://127.0.0.1:18080/mall/m_mall/integralmallindex\"}";
        break;
      // Any other stored value, such as 7 or -1, also lands here and gets the production hosts.
      case 0: // 生产环境
      default:
        apiBaseUrl = "https://a.api.learnco.example/api/";
        webUrl = "https://m.learnco.example/";
        webApiUrl = "https://m.learnco.example/api/";
        actUrl = "https://m.learnco.example/act/";
        mallUrl = "https://mall.learnco.example";
        mallApiUrl = "https://mall.learnco.example/api/";
        pioneerUrl = "http://pioneer.learnco.example";

        integralExchangeConfig = "{\"title\": \"积分兑换\", \"url\":\"https://mall.learnco.example/m_mall/integralmallindex\"}";
        break;
    }

    hlsUrl = webApiUrl + "av/hls_app.m3u8?key_id=";
    String reviewUrl = webUrl + "#/learning_report_v2_review/preview?readonly=1&";
    String learningReportUrl = webUrl + "#/learning_report_v2/preview?readonly=1&";
    String singleUrl = webUrl + "#/lrp_single?readonly=1&";
    // Two %s slots, product id then user id, for String.format. Every case sets a webUrl ending in
    // '/', so the '#' always follows a slash.
    dubShareUrl = webUrl + "#/dubShare?dubProductId=%s&userId=%s";
    String trainCampGuideMyCardUrl = webUrl + "#/trainCamp_guide?once=1";


    addressListUrl = mallUrl + "/m_mall/addressList";
    String goodDetailUrl = mallUrl + "/m_mall/goodDetail?id=";
    String orderListUrl = mallUrl + "/m_mall/myOrder";
    String rePurchaseUrl = mallUrl + "/m_mall/renew?isShowYz=1";

    String appEntryUrl = pioneerUrl + "/app_entry";
    String spaRankingUrl = webUrl + "promotion/spa_ranking/index";
    String spaNotesUrl = webUrl + "promotion/note_list.html?sub_type_id=%s";
    String spaBbcUrl = webUrl + "promotion/spa_bbc/index";
    String learningCalendarUrl = webUrl + "promotion/learning_calendar.html";
    // Ends in course_id= so the caller can append the course id.
    shareActivityUrl = webUrl + "promotion/share_activity.html?course_id=";
  }

  /**
   * 是否为生产环境
   */
  public static boolean isProdEnv(){
    // True only for a stored 0; a value like 7 uses production URLs yet returns false.
    return apiType == 0;
  }
}
