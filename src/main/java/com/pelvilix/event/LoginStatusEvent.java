package com.pelvilix.event;

/** Posted on BusProvider: tag 1 logged in, 0 logged out. */
public class LoginStatusEvent {
    /**
     * Set only in the constructor, so an event never changes its tag.
     */
    private int tag;

    public LoginStatusEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
