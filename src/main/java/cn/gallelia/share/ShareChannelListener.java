/*
 * Receives the chosen share channel as an int. ShareHandlerActivity treats -1 as cancel and 1 or 2
 * as channels handled by WxChannel.
 */
package cn.gallelia.share;

public interface ShareChannelListener {
  void onShareChannelSelected(int channel);
}
