package com.pelvilix.beans;

/** A help entry: question title and its answer. */
public class HelpQuestion {
    private String title;
    /**
     * Either field stays null when absent from the data.
     */
    private String content;

    public String getTitle() { return title; }
    public String getContent() { return content; }
}
