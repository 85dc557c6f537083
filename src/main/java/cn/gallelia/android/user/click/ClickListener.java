/*
 * Binds a fixed item position to a View click and forwards both to a Callback, so one listener
 * instance serves exactly one position.
 */
package cn.gallelia.android.user.click;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

  final Callback callback;
  final int position;

  public ClickListener(Callback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    callback.onItemClick(position, v);
  }

  public interface Callback {

    void onItemClick(int position, View v);
  }

}
