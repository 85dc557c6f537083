/*
 * Lets the data binding runtime turn a root view of one of four dub layouts into its binding, and
 * map layout tags and BR ids back. getDataBinder maps the resource id to a local code through
 * layoutIds, checks the root's tag, then builds the binding for that layout; getLayoutId reads the
 * reverse table in LayoutTagHolder. The two tables must list the same four layouts and tags for
 * both directions to agree. The binding class names do not follow the layout names: dub_ac_mine,
 * for example, is bound by MediaTabPagerBindingImpl.
 */
package cn.gallelia.android.media;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.media.databinding.DubListBindingImpl;
import cn.gallelia.android.media.databinding.ListBindingImpl;
import cn.gallelia.android.media.databinding.MediaTabPagerBindingImpl;
import cn.gallelia.android.media.databinding.RefreshListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the four dub layouts to their binding classes. Layouts outside this table return null here
 * and are left to the mappers from collectDependencies().
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes 1 to 4 are what the switch in getDataBinder branches on, in place of resource
   * ids.
   */
  private static final int LAYOUT_DUB_AC_MINE = 1;

  private static final int LAYOUT_DUB_FG_COMPLETE = 2;

  private static final int LAYOUT_DUB_FG_DRAFT = 3;

  private static final int LAYOUT_DUB_FG_LIST = 4;

  /**
   * get() returns 0 for an unknown layout, so the > 0 checks below reject it.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(4);

  static {
    layoutIds.put(cn.gallelia.android.media.R.layout.dub_ac_mine, LAYOUT_DUB_AC_MINE);
    layoutIds.put(cn.gallelia.android.media.R.layout.dub_fg_complete, LAYOUT_DUB_FG_COMPLETE);
    layoutIds.put(cn.gallelia.android.media.R.layout.dub_fg_draft, LAYOUT_DUB_FG_DRAFT);
    layoutIds.put(cn.gallelia.android.media.R.layout.dub_fg_list, LAYOUT_DUB_FG_LIST);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The library's base-adapters mapper is listed first, then the one from app.res.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new app.res.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The root view must carry the "layout/<name>_0" tag. A missing tag throws RuntimeException;
    // any other tag throws IllegalArgumentException.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      // The tag is compared as an exact string, including the _0 suffix; only that one tag is
      // accepted for each layout.
      switch(localizedLayoutId) {
        case  LAYOUT_DUB_AC_MINE: {
          if ("layout/dub_ac_mine_0".equals(tag)) {
            return new MediaTabPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dub_ac_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_DUB_FG_COMPLETE: {
          if ("layout/dub_fg_complete_0".equals(tag)) {
            return new RefreshListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dub_fg_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_DUB_FG_DRAFT: {
          if ("layout/dub_fg_draft_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dub_fg_draft is invalid. Received: " + tag);
        }
        case  LAYOUT_DUB_FG_LIST: {
          if ("layout/dub_fg_list_0".equals(tag)) {
            return new DubListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dub_fg_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the table below; null or unknown tags give 0.
    if (tag == null) {
      return 0;
    }
    // A tag that differs in any character, the suffix included, maps to 0.
    Integer tmpVal = LayoutTagHolder.layoutIdByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null. For a mapped layout only the first view's tag is checked,
    // and null is returned even then.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrIdNameHolder.brIdNames.get(localId);
    return tmpVal;
  }

  /**
   * Nested holders fill their tables on first use rather than when the mapper class loads.
   */
  private static class BrIdNameHolder {
    static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      // Only id 0 has a name; every other id gives null.
      brIdNames.put(0, "_all");
    }
  }

  private static class LayoutTagHolder {
    /**
     * Sized for the four tags listed below.
     */
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(4);

    static {
      layoutIdByTag.put("layout/dub_ac_mine_0", cn.gallelia.android.media.R.layout.dub_ac_mine);
      layoutIdByTag.put("layout/dub_fg_complete_0", cn.gallelia.android.media.R.layout.dub_fg_complete);
      layoutIdByTag.put("layout/dub_fg_draft_0", cn.gallelia.android.media.R.layout.dub_fg_draft);
      layoutIdByTag.put("layout/dub_fg_list_0", cn.gallelia.android.media.R.layout.dub_fg_list);
    }
  }
}
