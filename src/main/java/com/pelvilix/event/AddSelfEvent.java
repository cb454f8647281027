package com.pelvilix.event;

/** Posted on BusProvider when the shelf changed. */
public class AddSelfEvent {
}
