/*
 * Product category that holds a title, an image, its products list and a display color value.
 */
package hbr.eshop.kobe.model;

import java.util.ArrayList;
import java.util.List;

public class Classify {

    public String id = "";
    public String title = "";
    public String img = "";
    public List<Product> products = new ArrayList<>();

    public int color;
}
