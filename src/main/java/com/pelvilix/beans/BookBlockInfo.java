/*
 * One store block as BookModelAdapter renders it: a header name, a layout type and its books.
 */
package com.pelvilix.beans;

import java.util.List;

/** A block of books; type is the BookAdapter item type (0, 3, 8). Equal by blockid. */
public class BookBlockInfo {
    private String blockid;
    private String name;
    private int type;
    private List<BookInfo> list;

    public String getBlockid() { return blockid; }
    public void setBlockid(String blockid) { this.blockid = blockid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public List<BookInfo> getList() { return list; }
    public void setList(List<BookInfo> list) { this.list = list; }

    @Override
    public boolean equals(Object o) {
        // Only blockid counts: the same non-null blockid means equal whatever the name, type or
        // books; with a null blockid, equals is false for every argument and hashCode gives 0.
        return o instanceof BookBlockInfo && blockid != null && blockid.equals(((BookBlockInfo) o).blockid);
    }

    @Override
    public int hashCode() {
        return blockid == null ? 0 : blockid.hashCode();
    }
}
