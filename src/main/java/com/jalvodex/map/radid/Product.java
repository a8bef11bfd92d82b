package com.jalvodex.map.radid;

/**
 * One album row of the list. MainActivity puts the album's database key in the price slot and its
 * style in the rating slot.
 */
public class Product {
    private int id;
    private String title;
    private String shortdesc;
    private String rating;
    private String price;
    private String image;

    public Product(int id, String title, String shortdesc, String rating, String price, String image) {
        this.id = id;
        this.title = title;
        this.shortdesc = shortdesc;
        this.rating = rating;
        this.price = price;
        this.image = image;
    }

    public String getRating() {
        return rating;
    }

    public String getPrice() {
        return price;
    }
}
