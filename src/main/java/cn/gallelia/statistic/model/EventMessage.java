/*
 * Immutable holder for one encoded event's JSON, posted on the EventBus.
 */
package cn.gallelia.statistic.model;

public class EventMessage {
    private final String payload;

    public EventMessage(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
