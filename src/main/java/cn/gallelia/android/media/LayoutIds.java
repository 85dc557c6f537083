/*
 * Gives the dubbing layouts' resource ids under fixed names in one final class; each field copies
 * the R.layout entry of the same name when the class is initialised, so callers can reach the
 * layouts through LayoutIds instead of R.
 */
package cn.gallelia.android.media;

/**
 * Layouts of the dubbing screens.
 */
public final class LayoutIds {
    public static final int dub_ac_list = R.layout.dub_ac_list;
    public static final int dub_ac_main = R.layout.dub_ac_main;
    /**
     * dub_ac_mine, dub_fg_complete, dub_fg_draft and dub_fg_list are the four layouts that
     * DataBinderMapperImpl maps to binding classes; the others listed here have no entry there.
     */
    public static final int dub_ac_mine = R.layout.dub_ac_mine;
    public static final int dub_ac_result = R.layout.dub_ac_result;
    public static final int dub_fg_complete = R.layout.dub_fg_complete;
    public static final int dub_fg_draft = R.layout.dub_fg_draft;
    public static final int dub_fg_list = R.layout.dub_fg_list;
    public static final int dub_header_main = R.layout.dub_header_main;
    public static final int dub_item_complete = R.layout.dub_item_complete;
    public static final int dub_item_draft = R.layout.dub_item_draft;
    public static final int dub_item_dubbing_sentence = R.layout.dub_item_dubbing_sentence;
    public static final int dub_item_hot_dub = R.layout.dub_item_hot_dub;
    public static final int dub_item_main = R.layout.dub_item_main;
    public static final int dub_item_recently = R.layout.dub_item_recently;
    public static final int dub_item_sentence_score = R.layout.dub_item_sentence_score;
    public static final int dub_view_complete_mine = R.layout.dub_view_complete_mine;
    public static final int dub_view_guide = R.layout.dub_view_guide;
    public static final int dub_view_mux = R.layout.dub_view_mux;
    public static final int dub_view_preview = R.layout.dub_view_preview;
    public static final int message = R.layout.message;
}
