/*
 * Growth-report entry holding start and end dates as longs, a web URL and an English month name,
 * plus ReportList, which wraps a list of reports. Dates and URL use chained setters, while the
 * month name is set from an index instead of a string.
 */
package cn.gallelia.android.model.bean;

import java.util.List;

/**
 * 成长报告
 */

public class Report {
    private long startDate;
    private long endDate;
    private String webUrl;
    private String monthInEnglish;

    private static final String[] STRPARAMONTHN = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY",
            "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER",
            "NOVEMBER", "DECEMBER"};

    public long getEndDate() {
        return endDate;
    }

    public String getMonthInEnglish() {
        return monthInEnglish;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Report setEndDate(long endDate) {
        this.endDate = endDate;
        return this;
    }

    /**
     * The index must be 0 to 11, so 0 gives "JANUARY" and 11 gives "DECEMBER". Any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setMonthInEnglish(int i) {
        monthInEnglish = STRPARAMONTHN[i];
    }

    public Report setStartDate(long startDate) {
        this.startDate = startDate;
        return this;
    }

    public Report setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public static class ReportList {
        private List<Report> result;

        public List<Report> getResult() {
            return result;
        }

        public ReportList setResult(List<Report> result) {
            this.result = result;
            return this;
        }

    }
}
