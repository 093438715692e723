/*
 * Product listing with prices, image lists, text fields, like state and a list of size options
 * that cart lines look up by id.
 */
package hbr.eshop.kobe.model;

import java.util.ArrayList;
import java.util.List;

public class Product {

    public float price;
    public float original_price;
    public int id;
    public List<String> images = new ArrayList<>();
    public List<String> banners = new ArrayList<>();
    /**
     * Each entry's id is what ProductInCar.size_id refers to; the list starts empty, so a product
     * without options yields no match.
     */
    public List<ProductParameters> sizes = new ArrayList<>();
    public String poster = "";
    public String content = "";
    public String title = "";
    public String cover = "";
    public String Tag = "";
    public String brand = "";
    public String published_at = "";
    public String functionality = "";
    public String no = "";
    public int likecount;
    public boolean islike;

    /*
    "id": 12933,
    "islike": false,
    "paid": 0,
    "no": "599129",
    "likecount": 99
     */
    public int Paid;


    /**
     * One size or variant option with its stock count; size holds the display label.
     */
    public static class ProductParameters {

        /**
         * stock : 1
         * id : 0
         * size : 黑色
         */

        public int stock;
        public int id;
        public String size;
    }
}
