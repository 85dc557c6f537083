/*
 * Turns this module's layouts into data-binding objects. A layout resource id becomes a local
 * index through INTERNAL_LAYOUT_ID_LOOKUP, the root view's tag is checked against
 * "layout/<name>_0", and the matching binding class is built on that view. getLayoutId maps a tag
 * string back to its resource id, and convertBrIdToString names binding variable ids. A null or 0
 * result means the layout, tag or id is not one this class knows.
 */
package cn.gallelia.leo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.leo.databinding.ActivityWebViewBinding;
import cn.gallelia.leo.databinding.PosterMakerBinding;
import cn.gallelia.leo.databinding.RepairToolsBindingImpl;
import cn.gallelia.leo.databinding.VideoItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's four layouts to their binding classes; layouts from other modules go to the
 * mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * These local indexes are used only as switch cases below; they are not resource ids.
   */
  private final static int LAYOUT_ACUSERGROWTHMAKEPOSTER = 1;

  private final static int LAYOUT_BWACREPAIRTOOLS = 2;

  private final static int LAYOUT_BWACWEB = 3;

  private final static int LAYOUT_BWITEMVIDEOPLAY = 4;

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for unknown keys, so a result of 0
   * means "not a layout of this module".
   */
  private final static SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    // Keys are R.layout ids and values are the local indexes; any layout not put here is handled
    // as foreign.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.gallelia.leo.R.layout.ac_user_growth_make_poster, LAYOUT_ACUSERGROWTHMAKEPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.gallelia.leo.R.layout.bw_ac_repair_tools, LAYOUT_BWACREPAIRTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.gallelia.leo.R.layout.bw_ac_web, LAYOUT_BWACWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.gallelia.leo.R.layout.bw_item_videoplay, LAYOUT_BWITEMVIDEOPLAY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Five mappers follow: the data-binding base adapters and those of four other packages.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.gallelia.android.course3.DataBinderMapperImpl());
    result.add(new app.res.DataBinderMapperImpl());
    result.add(new cn.gallelia.android.media.DataBinderMapperImpl());
    result.add(new cn.gallelia.android.user.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layout id gives 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag must be exactly "layout/<name>_0"; any other tag on a known layout throws
      // instead of falling through.
      final Object tag = view.getTag();
      // A null tag on one of these layouts is a failure, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACUSERGROWTHMAKEPOSTER: {
          // For R.layout.ac_user_growth_make_poster the lookup gives 1, the tag must equal this
          // string, and a PosterMakerBinding is built on the view.
          if("layout/ac_user_growth_make_poster_0".equals(tag)) {
            return new PosterMakerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ac_user_growth_make_poster is invalid. Received: " + tag);
        }
        case  LAYOUT_BWACREPAIRTOOLS: {
          if("layout/bw_ac_repair_tools_0".equals(tag)) {
            // Unlike the other cases, this one builds an Impl class directly.
            return new RepairToolsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bw_ac_repair_tools is invalid. Received: " + tag);
        }
        case  LAYOUT_BWACWEB: {
          if("layout/bw_ac_web_0".equals(tag)) {
            return new ActivityWebViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bw_ac_web is invalid. Received: " + tag);
        }
        case  LAYOUT_BWITEMVIDEOPLAY: {
          if("layout/bw_item_videoplay_0".equals(tag)) {
            return new VideoItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bw_item_videoplay is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts not listed in this mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // After the tag check this always returns null, since none of these layouts is bound from
    // several root views.
    if(views == null || views.length == 0) {
      // A null or empty array returns null before any lookup.
      return null;
    }
    // The tag check here looks at the first view only.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags give 0, the same value used for "no layout".
    if (tag == null) {
      return 0;
    }
    // For "layout/bw_ac_web_0" this gives R.layout.bw_ac_web. The same name with another suffix,
    // such as "_1", is unknown and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 22 map to names, 0 being "_all"; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Capacity 23 fits ids 0 to 22 below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      // Id 0, "_all", is the id data-binding uses to mean that every property changed.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionType");
      sKeys.put(2, "activity");
      sKeys.put(3, "babyInfo");
      sKeys.put(4, "bindOrChange");
      sKeys.put(5, "bindWeChat");
      sKeys.put(6, "count");
      sKeys.put(7, "device");
      sKeys.put(8, "deviceVM");
      sKeys.put(9, "frameVisible");
      sKeys.put(10, "instance");
      sKeys.put(11, "isEditBaby");
      sKeys.put(12, "isPreview");
      sKeys.put(13, "lesson");
      sKeys.put(14, "mobile");
      sKeys.put(15, "nick");
      sKeys.put(16, "selected");
      sKeys.put(17, "unit");
      sKeys.put(18, "unitName");
      sKeys.put(19, "userName");
      sKeys.put(20, "userPhone");
      sKeys.put(21, "verifyCodeFragment");
      sKeys.put(22, "wxName");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each tag here must match the string getDataBinder tests for the same layout, or the two
     * lookup directions disagree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/ac_user_growth_make_poster_0", cn.gallelia.leo.R.layout.ac_user_growth_make_poster);
      sKeys.put("layout/bw_ac_repair_tools_0", cn.gallelia.leo.R.layout.bw_ac_repair_tools);
      sKeys.put("layout/bw_ac_web_0", cn.gallelia.leo.R.layout.bw_ac_web);
      sKeys.put("layout/bw_item_videoplay_0", cn.gallelia.leo.R.layout.bw_item_videoplay);
    }
  }
}
