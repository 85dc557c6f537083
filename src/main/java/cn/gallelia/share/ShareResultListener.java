package cn.gallelia.share;

public interface ShareResultListener {
  /**
   * ShareHandlerActivity finishes with this channel and status as its result.
   */
  void onShareResult(int channel, int status);
}
