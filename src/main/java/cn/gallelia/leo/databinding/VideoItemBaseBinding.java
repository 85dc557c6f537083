/*
 * Holds the four views of a video item as public final fields: a select image, a loading bar, a
 * video image and a time text. The subclass passes them in after the base binding is set up.
 */
package cn.gallelia.leo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class VideoItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView videoImage;

  @NonNull
  public final TextView movieTime;

  /**
   * The two ImageViews come first and third, so a subclass swapping them would still compile but
   * bind the wrong views.
   */
  protected VideoItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView selectImage, ProgressBar loadingBar, ImageView videoImage, TextView movieTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectImage = selectImage;
    this.loadingBar = loadingBar;
    this.videoImage = videoImage;
    this.movieTime = movieTime;
  }
}
