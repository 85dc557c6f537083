/*
 * Resolves layout resource ids and tag strings to binding classes for eighteen layouts.
 * getDataBinder turns a resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag against the expected "layout/<name>_0" string, and builds the
 * matching binding. getLayoutId goes the other way, from tag string back to resource id, through
 * InnerLayoutIdLookup. The two tables and the switch must list the same layouts in step: a layout
 * added to only some of them is either never matched or never built. collectDependencies hands two
 * further mappers to the caller, and convertBrIdToString reads a small id-to-name table.
 */
package cn.gallelia.android.course3;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.databinding.C3ActivityLessonArticleBindingImpl;
import cn.gallelia.android.course3.databinding.C3ActivityLessonVideoBindingImpl;
import cn.gallelia.android.course3.databinding.C3AdapterCourse2UnitBindingImpl;
import cn.gallelia.android.course3.databinding.C3AdapterCourseUnitBindingImpl;
import cn.gallelia.android.course3.databinding.C3DialogUnitBindingImpl;
import cn.gallelia.android.course3.databinding.C3DialogUnitItemBindingImpl;
import cn.gallelia.android.course3.databinding.C3ItemSwitchLessonBindingImpl;
import cn.gallelia.android.course3.databinding.C3ItemSwitchUnitBindingImpl;
import cn.gallelia.android.course3.databinding.C3VideoCollectionListBindingImpl;
import cn.gallelia.android.course3.databinding.ClAcListBindingImpl;
import cn.gallelia.android.course3.databinding.ClAcPictureBookBindingImpl;
import cn.gallelia.android.course3.databinding.ClAcPlayerControllerBindingImpl;
import cn.gallelia.android.course3.databinding.ClAcVideoplayerBindingImpl;
import cn.gallelia.android.course3.databinding.ClFgPictureBookBindingImpl;
import cn.gallelia.android.course3.databinding.ItemLessonDetailMenuBindingImpl;
import cn.gallelia.android.course3.databinding.LayoutLessonDetailMenuBindingImpl;
import cn.gallelia.android.course3.databinding.LayoutLessonDetailMenuListBindingImpl;
import cn.gallelia.android.course3.databinding.LeoClAcListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 so that 0, which SparseIntArray.get returns for a missing key, can
   * mean "not one of these layouts"; each value must be unique and must match exactly one case in
   * the switch of getDataBinder.
   */
  private static final int LAYOUT_C3ACTIVITYLESSONARTICLE = 1;

  private static final int LAYOUT_C3ACTIVITYLESSONVIDEO = 2;

  private static final int LAYOUT_C3ADAPTERCOURSE2UNIT = 3;

  private static final int LAYOUT_C3ADAPTERCOURSEUNIT = 4;

  private static final int LAYOUT_C3DIALOGUNIT = 5;

  private static final int LAYOUT_C3DIALOGUNITITEM = 6;

  private static final int LAYOUT_C3ITEMSWITCHLESSON = 7;

  private static final int LAYOUT_C3ITEMSWITCHUNIT = 8;

  private static final int LAYOUT_C3VIDEOCOLLECTIONLIST = 9;

  private static final int LAYOUT_CLACLIST = 10;

  private static final int LAYOUT_CLACPICTUREBOOK = 11;

  private static final int LAYOUT_CLACPLAYERCONTROLLER = 12;

  private static final int LAYOUT_CLACVIDEOPLAYER = 13;

  private static final int LAYOUT_CLFGPICTUREBOOK = 14;

  private static final int LAYOUT_ITEMLESSONDETAILMENU = 15;

  private static final int LAYOUT_LAYOUTLESSONDETAILMENU = 16;

  private static final int LAYOUT_LAYOUTLESSONDETAILMENULIST = 17;

  private static final int LAYOUT_LEOCLACLIST = 18;

  /**
   * Maps R.layout resource ids to the local constants above; the initial capacity of 18 matches
   * the number of puts, and the table is filled once when the class is loaded.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Each put pairs one resource id with one local constant, and that pairing decides which
    // switch case in getDataBinder handles the layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_activity_lesson_article, LAYOUT_C3ACTIVITYLESSONARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_activity_lesson_video, LAYOUT_C3ACTIVITYLESSONVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_adapter_course2_unit, LAYOUT_C3ADAPTERCOURSE2UNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_adapter_course_unit, LAYOUT_C3ADAPTERCOURSEUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_dialog_unit, LAYOUT_C3DIALOGUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_dialog_unit_item, LAYOUT_C3DIALOGUNITITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_item_switch_lesson, LAYOUT_C3ITEMSWITCHLESSON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_item_switch_unit, LAYOUT_C3ITEMSWITCHUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c3_video_collection_list, LAYOUT_C3VIDEOCOLLECTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cl_ac_list, LAYOUT_CLACLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cl_ac_picture_book, LAYOUT_CLACPICTUREBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cl_ac_player_controller, LAYOUT_CLACPLAYERCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cl_ac_videoplayer, LAYOUT_CLACVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cl_fg_picture_book, LAYOUT_CLFGPICTUREBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_lesson_detail_menu, LAYOUT_ITEMLESSONDETAILMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lesson_detail_menu, LAYOUT_LAYOUTLESSONDETAILMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lesson_detail_menu_list, LAYOUT_LAYOUTLESSONDETAILMENULIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.leo_cl_ac_list, LAYOUT_LEOCLACLIST);
  }

  /**
   * The list is built new on each call, so a caller that changes it does not affect later results.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new app.res.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: for R.layout.cl_ac_list the lookup gives 10, the view's tag must equal
   * "layout/cl_ac_list_0", and a new ClAcListBindingImpl is returned; any other tag throws an
   * IllegalArgumentException that names the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id that is not in the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids that are not in the table skip every check, so the method returns null for them instead
    // of throwing.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these, so views from other
      // layouts are not required to carry a tag here.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose view has no tag is an error, not a null result.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so no known layout falls through to the
      // final return.
      switch(localizedLayoutId) {
        case  LAYOUT_C3ACTIVITYLESSONARTICLE: {
          // Calling equals on the literal accepts a tag of any type as the argument; any tag that
          // is not exactly this String reaches the throw below.
          if("layout/c3_activity_lesson_article_0".equals(tag)) {
            return new C3ActivityLessonArticleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_activity_lesson_article is invalid. Received: " + tag);
        }
        case  LAYOUT_C3ACTIVITYLESSONVIDEO: {
          if("layout/c3_activity_lesson_video_0".equals(tag)) {
            return new C3ActivityLessonVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_activity_lesson_video is invalid. Received: " + tag);
        }
        case  LAYOUT_C3ADAPTERCOURSE2UNIT: {
          if("layout/c3_adapter_course2_unit_0".equals(tag)) {
            return new C3AdapterCourse2UnitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_adapter_course2_unit is invalid. Received: " + tag);
        }
        case  LAYOUT_C3ADAPTERCOURSEUNIT: {
          if("layout/c3_adapter_course_unit_0".equals(tag)) {
            return new C3AdapterCourseUnitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_adapter_course_unit is invalid. Received: " + tag);
        }
        case  LAYOUT_C3DIALOGUNIT: {
          if("layout/c3_dialog_unit_0".equals(tag)) {
            return new C3DialogUnitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_dialog_unit is invalid. Received: " + tag);
        }
        case  LAYOUT_C3DIALOGUNITITEM: {
          if("layout/c3_dialog_unit_item_0".equals(tag)) {
            return new C3DialogUnitItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_dialog_unit_item is invalid. Received: " + tag);
        }
        case  LAYOUT_C3ITEMSWITCHLESSON: {
          if("layout/c3_item_switch_lesson_0".equals(tag)) {
            return new C3ItemSwitchLessonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_item_switch_lesson is invalid. Received: " + tag);
        }
        case  LAYOUT_C3ITEMSWITCHUNIT: {
          if("layout/c3_item_switch_unit_0".equals(tag)) {
            return new C3ItemSwitchUnitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_item_switch_unit is invalid. Received: " + tag);
        }
        case  LAYOUT_C3VIDEOCOLLECTIONLIST: {
          if("layout/c3_video_collection_list_0".equals(tag)) {
            return new C3VideoCollectionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c3_video_collection_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CLACLIST: {
          if("layout/cl_ac_list_0".equals(tag)) {
            return new ClAcListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cl_ac_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CLACPICTUREBOOK: {
          if("layout/cl_ac_picture_book_0".equals(tag)) {
            return new ClAcPictureBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cl_ac_picture_book is invalid. Received: " + tag);
        }
        case  LAYOUT_CLACPLAYERCONTROLLER: {
          if("layout/cl_ac_player_controller_0".equals(tag)) {
            return new ClAcPlayerControllerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cl_ac_player_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_CLACVIDEOPLAYER: {
          if("layout/cl_ac_videoplayer_0".equals(tag)) {
            return new ClAcVideoplayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cl_ac_videoplayer is invalid. Received: " + tag);
        }
        case  LAYOUT_CLFGPICTUREBOOK: {
          if("layout/cl_fg_picture_book_0".equals(tag)) {
            return new ClFgPictureBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cl_fg_picture_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLESSONDETAILMENU: {
          if("layout/item_lesson_detail_menu_0".equals(tag)) {
            return new ItemLessonDetailMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_detail_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLESSONDETAILMENU: {
          if("layout/layout_lesson_detail_menu_0".equals(tag)) {
            return new LayoutLessonDetailMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lesson_detail_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLESSONDETAILMENULIST: {
          if("layout/layout_lesson_detail_menu_list_0".equals(tag)) {
            return new LayoutLessonDetailMenuListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lesson_detail_menu_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LEOCLACLIST: {
          if("layout/leo_cl_ac_list_0".equals(tag)) {
            return new LeoClAcListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for leo_cl_ac_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // This is an exact, case-sensitive HashMap match. For example, "layout/c3_dialog_unit_0" gives
    // R.layout.c3_dialog_unit, while a tag without the _0 suffix misses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, because unboxing a miss would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids without an entry, such as 7 or any negative id; 3 gives
    // "lesson".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Only views[0] is examined. Null or empty input returns null, and a known layout whose first
   * view has no tag throws; in every other case the method also returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check must come before views[0] is read, or an empty array would throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Holds seven names for local ids 0 through 6, using its own numbering. Because the class is
   * private and nested, only convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    /**
     * The initial capacity of 7 matches the number of puts in the static block.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "frameVisible");
      sKeys.put(2, "isPreview");
      sKeys.put(3, "lesson");
      sKeys.put(4, "selected");
      sKeys.put(5, "unit");
      sKeys.put(6, "unitName");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against, each mapped back to its
   * R.layout id. Under Java class initialisation, the nested class and its map are built on the
   * first access to sKeys in getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 18 is the entry count, not a load-factor-adjusted size.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // The key string here must equal the literal checked for the same layout in getDataBinder;
      // otherwise the two directions of lookup disagree.
      sKeys.put("layout/c3_activity_lesson_article_0", R.layout.c3_activity_lesson_article);
      sKeys.put("layout/c3_activity_lesson_video_0", R.layout.c3_activity_lesson_video);
      sKeys.put("layout/c3_adapter_course2_unit_0", R.layout.c3_adapter_course2_unit);
      sKeys.put("layout/c3_adapter_course_unit_0", R.layout.c3_adapter_course_unit);
      sKeys.put("layout/c3_dialog_unit_0", R.layout.c3_dialog_unit);
      sKeys.put("layout/c3_dialog_unit_item_0", R.layout.c3_dialog_unit_item);
      sKeys.put("layout/c3_item_switch_lesson_0", R.layout.c3_item_switch_lesson);
      sKeys.put("layout/c3_item_switch_unit_0", R.layout.c3_item_switch_unit);
      sKeys.put("layout/c3_video_collection_list_0", R.layout.c3_video_collection_list);
      sKeys.put("layout/cl_ac_list_0", R.layout.cl_ac_list);
      sKeys.put("layout/cl_ac_picture_book_0", R.layout.cl_ac_picture_book);
      sKeys.put("layout/cl_ac_player_controller_0", R.layout.cl_ac_player_controller);
      sKeys.put("layout/cl_ac_videoplayer_0", R.layout.cl_ac_videoplayer);
      sKeys.put("layout/cl_fg_picture_book_0", R.layout.cl_fg_picture_book);
      sKeys.put("layout/item_lesson_detail_menu_0", R.layout.item_lesson_detail_menu);
      sKeys.put("layout/layout_lesson_detail_menu_0", R.layout.layout_lesson_detail_menu);
      sKeys.put("layout/layout_lesson_detail_menu_list_0", R.layout.layout_lesson_detail_menu_list);
      sKeys.put("layout/leo_cl_ac_list_0", R.layout.leo_cl_ac_list);
    }
  }
}
