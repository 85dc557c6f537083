/*
 * Collects the view ids used by the dubbing layouts as static fields, each copied from the R.id
 * entry of the same name when ViewIds is initialised. Code can then reach every id through this
 * one class. The list must follow the layouts: a field whose R.id entry disappears stops
 * compiling.
 */
package cn.gallelia.android.media;

/**
 * View ids of the dubbing screens' layouts.
 */
public final class ViewIds {
    /**
     * Fields keep the exact R.id spelling, both plain words such as title and prefixed names such
     * as tv_title, and run in alphabetical order; a new id goes in under its own name at its place
     * in that order.
     */
    public static final int avatar = R.id.avatar;
    public static final int back = R.id.back;
    public static final int chinese = R.id.chinese;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int degree = R.id.degree;
    public static final int delete = R.id.delete;
    public static final int dub = R.id.dub;
    /**
     * Copied from R.id like every other field here.
     */
    public static final int dub_main_banner_tag = R.id.dub_main_banner_tag;
    public static final int duration = R.id.duration;
    public static final int english = R.id.english;
    public static final int evaluate = R.id.evaluate;
    public static final int finish = R.id.finish;
    public static final int holder_img = R.id.holder_img;
    public static final int holder_progress = R.id.holder_progress;
    public static final int holder_text_img = R.id.holder_text_img;
    public static final int holder_text_progress = R.id.holder_text_progress;
    public static final int img = R.id.img;
    public static final int item = R.id.item;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_banner = R.id.iv_banner;
    public static final int list = R.id.list;
    public static final int ll_top_hot_menu = R.id.ll_top_hot_menu;
    public static final int main = R.id.main;
    public static final int message_info = R.id.message_info;
    public static final int mine = R.id.mine;
    public static final int modify = R.id.modify;
    public static final int name = R.id.name;
    public static final int num = R.id.num;
    public static final int progress = R.id.progress;
    public static final int progress_text = R.id.progress_text;
    public static final int pv = R.id.pv;
    public static final int raw_play = R.id.raw_play;
    public static final int recently_list = R.id.recently_list;
    public static final int recently_title = R.id.recently_title;
    public static final int record = R.id.record;
    public static final int record_play = R.id.record_play;
    public static final int riv_dub_image = R.id.riv_dub_image;
    public static final int rl_dub_list = R.id.rl_dub_list;
    public static final int rv_header_menu = R.id.rv_header_menu;
    public static final int rv_hot_dub = R.id.rv_hot_dub;
    public static final int save = R.id.save;
    public static final int score = R.id.score;
    public static final int score_bg = R.id.score_bg;
    public static final int sentence_num = R.id.sentence_num;
    public static final int sentence_score = R.id.sentence_score;
    public static final int share_wx_friends = R.id.share_wx_friends;
    public static final int share_wx_moments = R.id.share_wx_moments;
    public static final int srl_refresh = R.id.srl_refresh;
    public static final int summary = R.id.summary;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int tl_layout = R.id.tl_layout;
    public static final int tv_dub_name = R.id.tv_dub_name;
    public static final int tv_dub_people_number = R.id.tv_dub_people_number;
    public static final int tv_my_dub = R.id.tv_my_dub;
    public static final int tv_participate_number = R.id.tv_participate_number;
    public static final int tv_title = R.id.tv_title;
    public static final int vp_lesson_list = R.id.vp_lesson_list;
    public static final int word_num = R.id.word_num;
}
