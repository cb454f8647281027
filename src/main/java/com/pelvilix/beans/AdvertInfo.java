package com.pelvilix.beans;

/** Reader config: noAd 0 shows ads, closeAd 1 as NewReadPresent reads it. */
public class AdvertInfo {
    /**
     * A missing field stays 0, so absent noAd means ads show.
     */
    private int noAd;
    private int closeAd;

    public int getNoAd() { return noAd; }
    public int getCloseAd() { return closeAd; }
}
