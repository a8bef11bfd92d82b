package com.jalvodex.map.radid;

/**
 * One album row of the list: the album's database key and its style.
 */
public class Product {
    private int id;
    private String title;
    private String shortdesc;
    private String style;
    /**
     * The album's database key. The list shows it as the row title, and a tap passes it to Main.
     */
    private String key;
    private String image;

    public Product(int id, String title, String shortdesc, String style, String key, String image) {
        this.id = id;
        this.title = title;
        this.shortdesc = shortdesc;
        this.style = style;
        this.key = key;
        this.image = image;
    }

    public String getStyle() {
        return style;
    }

    public String getKey() {
        return key;
    }
}
