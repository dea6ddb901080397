/*
 * A tag with an id and a name; tag_id drives CategoryAdapter's selection matching and chip colour.
 */
package net.pelrorex.youwei.entity;

import net.pelrorex.youwei.base.Base;

/**
 * 故事分类标签.
 */
public class Category extends Base {

    private int tag_id;
    private String name;

    public int getTagId() {
        return tag_id;
    }

    public String getName() {
        return name;
    }
}
