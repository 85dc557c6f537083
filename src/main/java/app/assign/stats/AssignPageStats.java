/*
 * Sends assign-page analytics events through the shared StatisticManager, each with a small string
 * map of parameters.
 */
package app.assign.stats;

import cn.gallelia.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

public class AssignPageStats {
    /**
     * Each call builds a fresh map, so both parameters go with every click event.
     */
    public static void reportButtonClick(String type, String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("button_name", buttonName);
        StatisticManager.getInstance().trackEvent("assign_page_btn_click", map);
    }

    public static void reportExpose(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        StatisticManager.getInstance().trackEvent("assign_page_expose", map);
    }
}
