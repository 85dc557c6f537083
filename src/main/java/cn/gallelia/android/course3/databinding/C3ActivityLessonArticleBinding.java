/*
 * Holds typed references to the views of the lesson-article screen, on top of the androidx data
 * binding base class. Callers get an instance from one of the static inflate overloads, which
 * inflate R.layout.c3_activity_lesson_article, or from bind, which wraps a view already inflated
 * from that layout. The concrete subclass looks the views up and passes them to the protected
 * constructor, so each public final field is set once and then stays fixed.
 */
package cn.gallelia.android.course3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.gallelia.android.course3.R;
import cn.gallelia.android.course3.ui.widget.LessonDetailMenu;

import com.google.android.material.appbar.AppBarLayout;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public abstract class C3ActivityLessonArticleBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout animRoot;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView carrot;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView flyCount;
    @NonNull
    public final LessonDetailMenu lessonDetailMenu;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView totalCount;
    @NonNull
    public final TextView tvTitle;
    /**
     * Receives every view already found by the subclass. _localFieldCount goes straight to the
     * base class, and this layout's subclass passes 0 for it.
     */
    protected C3ActivityLessonArticleBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout animRoot,
                                             AppBarLayout appBar, ImageView carrot, CollapsingToolbarLayout collapsingToolbarLayout,
                                             FrameLayout container, TextView flyCount, LessonDetailMenu lessonDetailMenu,
                                             Toolbar toolbar, TextView totalCount, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animRoot = animRoot;
        this.appBar = appBar;
        this.carrot = carrot;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.container = container;
        this.flyCount = flyCount;
        this.lessonDetailMenu = lessonDetailMenu;
        this.toolbar = toolbar;
        this.totalCount = totalCount;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static C3ActivityLessonArticleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component held by DataBindingUtil. The new view gets no
        // parent and is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static C3ActivityLessonArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same delegation, but keeps the caller's parent. With attachToRoot false, root only
        // supplies layout parameters, and the returned binding's root is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static C3ActivityLessonArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing null and false inflates the layout standalone. The explicit type argument casts
        // the base class's result to this binding type.
        return ViewDataBinding.<C3ActivityLessonArticleBinding>inflateInternal(inflater, R.layout.c3_activity_lesson_article, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static C3ActivityLessonArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // Keeps the caller's root and attach choice and otherwise works like the parentless
        // overload. The layout resource is fixed here, so every overload builds the same view
        // tree.
        return ViewDataBinding.<C3ActivityLessonArticleBinding>inflateInternal(inflater, R.layout.c3_activity_lesson_article, root, attachToRoot, bindingComponent);
    }
    public static C3ActivityLessonArticleBinding bind(@NonNull View view) {
        // Wraps an existing view instead of inflating a new one. The view must come from this same
        // layout, because the layout id is what picks the binding class.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static C3ActivityLessonArticleBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast is needed because the base bind returns the general ViewDataBinding type for
        // the layout id given.
        return (C3ActivityLessonArticleBinding)bind(bindingComponent, view, R.layout.c3_activity_lesson_article);
    }
}
