package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil uses: it merges the mappers of the modules that hold
 * data-binding layouts. Each module is named by its package, as feature modules are, so one that is
 * not in the build is skipped; a module with binding layouts adds its package here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("app.res");
    addMapper("cn.gallelia.android.course3");
    addMapper("cn.gallelia.android.media");
    addMapper("cn.gallelia.android.user");
    addMapper("cn.gallelia.leo");
  }
}
