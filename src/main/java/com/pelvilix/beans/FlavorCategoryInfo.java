package com.pelvilix.beans;

import java.util.List;

/** A reading-taste group and its categories (list, same type); select marks a chosen category. */
public class FlavorCategoryInfo {
    private String id;
    private String name;
    /**
     * FlavorAdapter reads list on groups and select on the categories inside them.
     */
    private boolean select;
    private List<FlavorCategoryInfo> list;

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public List<FlavorCategoryInfo> getList() { return list; }
}
