/*
 * Holds typed references to the views of the lesson-video screen: the video player, back button,
 * scrollable text area, link row and the count views. Static inflate overloads create
 * R.layout.c3_activity_lesson_video and return its binding, while bind wraps a view that was
 * already inflated from it. All four inflate paths end in the base class's inflateInternal with
 * the same layout id. The subclass resolves the twelve views and passes them to the protected
 * constructor, so each field is fixed for the life of the binding.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.player.video.VideoView;

public abstract class C3ActivityLessonVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;
  @NonNull
  public final ImageView carrot;
  @NonNull
  public final TextView description;
  @NonNull
  public final View divider;
  @NonNull
  public final TextView flyCount;
  @NonNull
  public final ConstraintLayout lessonVideoRoot;
  @NonNull
  public final TextView link;
  @NonNull
  public final LinearLayout llLink;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final TextView totalCount;
  @NonNull
  public final VideoView video;
  @NonNull
  public final TextView videoName;

  /**
   * Stores the views in the order the subclass passes them. Here lessonVideoRoot is the layout's
   * root view, not a child of it.
   */
  protected C3ActivityLessonVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, ImageView carrot, TextView description, View divider, TextView flyCount,
      ConstraintLayout lessonVideoRoot, TextView link, LinearLayout llLink, ScrollView scrollView,
      TextView totalCount, VideoView video, TextView videoName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.carrot = carrot;
    this.description = description;
    this.divider = divider;
    this.flyCount = flyCount;
    this.lessonVideoRoot = lessonVideoRoot;
    this.link = link;
    this.llLink = llLink;
    this.scrollView = scrollView;
    this.totalCount = totalCount;
    this.video = video;
    this.videoName = videoName;
  }

  @NonNull
  public static C3ActivityLessonVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the component that DataBindingUtil currently holds as its default, with no parent and
    // no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static C3ActivityLessonVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters. The inflated tree is added to root only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static C3ActivityLessonVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // null root and false attach give a standalone view, which the caller must add to a hierarchy
    // or set as content itself.
    return ViewDataBinding.<C3ActivityLessonVideoBinding>inflateInternal(inflater, R.layout.c3_activity_lesson_video, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static C3ActivityLessonVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Ends in inflateInternal with this layout id, as every other inflate overload here does.
    return ViewDataBinding.<C3ActivityLessonVideoBinding>inflateInternal(inflater, R.layout.c3_activity_lesson_video, root, attachToRoot, bindingComponent);
  }

  public static C3ActivityLessonVideoBinding bind(@NonNull View view) {
    // For a view already inflated from c3_activity_lesson_video, for example one set through an
    // activity's content view. Using the default component keeps it consistent with the inflate
    // paths.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C3ActivityLessonVideoBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the base result, which is typed as ViewDataBinding, to this layout's binding class.
    return (C3ActivityLessonVideoBinding)bind(bindingComponent, view, R.layout.c3_activity_lesson_video);
  }
}
