/*
 * One callback that receives a resource URI as a string.
 */
package app.player.listener;

public interface BufferListener {

    void onSecondBuffer(String uri);
}
