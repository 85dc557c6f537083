/*
 * Holds the poster maker screen's views as public final fields. The generated subclass passes the
 * root view and every view to the protected constructor, which hands the binding component, root
 * and local field count to ViewDataBinding and then stores each view once. A binding's views
 * therefore never change after it is built, and callers reach them directly by field name. The
 * fields fall into groups by name prefix: hint, makeLayer, previewLayer and shareLayer, plus
 * buttons and text views that stand alone.
 */
package cn.gallelia.leo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.common.view.photoview.HackyViewPager;
import cn.gallelia.leo.growth.widget.ZoomImageView;

import com.viewpagerindicator.IconPageIndicator;

/**
 * Abstract holder for the poster maker screen's views (ac_user_growth_make_poster). It declares no
 * bindable variables.
 */
public abstract class PosterMakerBaseBinding extends ViewDataBinding {
  /**
   * Every view field carries NonNull, but the constructor stores what it is given without checking
   * it, so the guarantee depends on the subclass passing a real view for each field.
   */
  @NonNull
  public final TextView choosePictureBtn;

  @NonNull
  public final TextView completedBtn;

  @NonNull
  public final ImageView hint;

  @NonNull
  public final ConstraintLayout hintLayer;

  @NonNull
  public final ConstraintLayout makeLayer;

  @NonNull
  public final RelativeLayout makeLayerContent;

  /**
   * Typed as plain View, so only View members are reachable here without a cast.
   */
  @NonNull
  public final View makeLayerLayout;

  /**
   * A ZoomImageView from the growth widget package rather than a plain ImageView.
   */
  @NonNull
  public final ZoomImageView makeLayerPhoto;

  @NonNull
  public final ImageView makeLayerPoster;

  @NonNull
  public final RecyclerView makeLayerRecyclerView;

  @NonNull
  public final Space makeLayerSpace;

  @NonNull
  public final Space myselfSpace;

  @NonNull
  public final ConstraintLayout previewLayer;

  /**
   * The indicator and the pager below it are separate fields; linking one to the other is left to
   * whoever uses the binding.
   */
  @NonNull
  public final IconPageIndicator previewLayerIndicator;

  @NonNull
  public final HackyViewPager previewLayerPosterPager;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView replacePic;

  @NonNull
  public final ConstraintLayout shareLayer;

  @NonNull
  public final ImageView shareLayerPoster;

  @NonNull
  public final TextView toMakeBtn;

  @NonNull
  public final TextView tvMyPosterMoments;

  @NonNull
  public final TextView tvMySavePic;

  /**
   * Views are matched to fields by position only. Many parameters share a type (eleven TextViews,
   * ImageViews, ConstraintLayouts and Spaces), so passing two of them in swapped order compiles
   * and silently puts the wrong view in a field.
   */
  protected PosterMakerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView choosePictureBtn,
      TextView completedBtn,
      ImageView hint,
      ConstraintLayout hintLayer,
      ConstraintLayout makeLayer,
      RelativeLayout makeLayerContent,
      View makeLayerLayout,
      ZoomImageView makeLayerPhoto,
      ImageView makeLayerPoster,
      RecyclerView makeLayerRecyclerView,
      Space makeLayerSpace,
      Space myselfSpace,
      ConstraintLayout previewLayer,
      IconPageIndicator previewLayerIndicator,
      HackyViewPager previewLayerPosterPager,
      ProgressBar progressBar,
      TextView replacePic,
      ConstraintLayout shareLayer,
      ImageView shareLayerPoster,
      TextView toMakeBtn,
      TextView tvMyPosterMoments,
      TextView tvMySavePic) {
    // The three leading arguments go to ViewDataBinding unchanged and must come before any field
    // assignment.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain one-to-one assignments in declaration order, so each final field is set exactly once.
    this.choosePictureBtn = choosePictureBtn;
    this.completedBtn = completedBtn;
    this.hint = hint;
    this.hintLayer = hintLayer;
    this.makeLayer = makeLayer;
    this.makeLayerContent = makeLayerContent;
    this.makeLayerLayout = makeLayerLayout;
    this.makeLayerPhoto = makeLayerPhoto;
    this.makeLayerPoster = makeLayerPoster;
    this.makeLayerRecyclerView = makeLayerRecyclerView;
    this.makeLayerSpace = makeLayerSpace;
    this.myselfSpace = myselfSpace;
    this.previewLayer = previewLayer;
    this.previewLayerIndicator = previewLayerIndicator;
    this.previewLayerPosterPager = previewLayerPosterPager;
    this.progressBar = progressBar;
    this.replacePic = replacePic;
    this.shareLayer = shareLayer;
    this.shareLayerPoster = shareLayerPoster;
    this.toMakeBtn = toMakeBtn;
    this.tvMyPosterMoments = tvMyPosterMoments;
    this.tvMySavePic = tvMySavePic;
  }
}
