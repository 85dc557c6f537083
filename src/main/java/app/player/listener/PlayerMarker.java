/*
 * Declares no methods, so implementing it only adds the type.
 */
package app.player.listener;

public interface PlayerMarker {
}
