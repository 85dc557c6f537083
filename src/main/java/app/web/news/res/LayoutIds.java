package app.web.news.res;

import app.resources.R;

/**
 * Layout ids of the news article page.
 */
public final class LayoutIds {
    public static final int bw_ac_news_detail = R.layout.bw_ac_news_detail;
}
