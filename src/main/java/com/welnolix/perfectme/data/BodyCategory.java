/*
 * Holds one category as read from the store files.
 */
package com.welnolix.perfectme.data;

/**
 * A sticker category from the store files. id is its index in DataManager.categoryList; typeId is
 * the kind of screen it belongs to (2 abs, 5 tattoo...), from its type name.
 */
public class BodyCategory {
    public int id;
    public String name;
    public boolean pro;
    public String category;
    public int typeId;
    public String shopCategory;

    public BodyCategory(int id, String name, boolean pro, String category) {
        this.id = id;
        this.name = name;
        this.pro = pro;
        this.category = category;
        // typeId is derived from name, not from category, so two categories with the same name get
        // the same typeId.
        this.typeId = DataManager.getIdFromTypeName(name);
    }
}
