package com.hookedonplay.decoviewlib.events;

/**
 * Stands in for DecoView's events (com.hookedonplay.decoviewlib, not served): show or hide the
 * series, or move one (setIndex; all when none is set) to a position, after a delay and over a
 * duration in milliseconds.
 */
public class DecoEvent {

    /**
     * Only show and move here; the real library also has hide, colour-change and effect events.
     */
    public enum EventType { EVENT_SHOW, EVENT_MOVE }

    private final EventType eventType;
    private final boolean show;
    private final float endPosition;
    private final int index;
    private final long delay;
    private final long duration;

    private DecoEvent(Builder b) {
        eventType = b.eventType;
        show = b.show;
        endPosition = b.endPosition;
        index = b.index;
        delay = b.delay;
        duration = b.duration;
    }

    public EventType getEventType() {
        return eventType;
    }

    public boolean getShow() {
        return show;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The real builder also takes a listener, a colour and effect settings, which this one lacks.
     */
    public static class Builder {
        private final EventType eventType;
        private boolean show;
        private float endPosition;
        private int index = -1;
        private long delay;
        private long duration = 1000;

        public Builder(EventType eventType, boolean show) {
            this.eventType = eventType;
            this.show = show;
        }

        public Builder(float endPosition) {
            this.eventType = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
