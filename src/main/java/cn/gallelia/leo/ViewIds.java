/*
 * Collects view ids of the app module's layouts as static fields, each set from the R.id entry of
 * the same name, so other code can name them through this one class. The values are read from R
 * when this class is initialised, so they stay equal to R.id whatever ids the build assigns.
 */
package cn.gallelia.leo;

/**
 * View ids of the app module's layouts.
 */
public final class ViewIds {
    /**
     * Field names copy the resource names exactly, underscores and camel case alike, so renaming
     * an id in XML means renaming it here too.
     */
    public static final int appbar = R.id.appbar;
    public static final int back = R.id.back;
    public static final int error_view = R.id.error_view;
    public static final int hintLayer = R.id.hintLayer;
    public static final int indicator3 = R.id.indicator3;
    public static final int ivImage = R.id.ivImage;
    public static final int level = R.id.level;
    public static final int list = R.id.list;
    public static final int loading_icon = R.id.loading_icon;
    public static final int loading_msg = R.id.loading_msg;
    public static final int loading_view = R.id.loading_view;
    public static final int makeLayer = R.id.makeLayer;
    public static final int makeLayerContent = R.id.makeLayerContent;
    public static final int makeLayerPhoto = R.id.makeLayerPhoto;
    public static final int makeLayerPoster = R.id.makeLayerPoster;
    public static final int makeLayerRecyclerView = R.id.makeLayerRecyclerView;
    public static final int posterImage = R.id.posterImage;
    public static final int previewLayer = R.id.previewLayer;
    public static final int previewLayerIndicator = R.id.previewLayerIndicator;
    public static final int previewLayerPosterPager = R.id.previewLayerPosterPager;
    public static final int progressBar = R.id.progressBar;
    public static final int shareLayer = R.id.shareLayer;
    public static final int tv_selected = R.id.tv_selected;
    public static final int tv_unselected = R.id.tv_unselected;
}
