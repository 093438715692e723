/*
 * Holds a named, numbered group of Ad entries, each with display text, images and a link; the list
 * starts empty rather than null.
 */
package hbr.eshop.kobe.model;

import java.util.ArrayList;
import java.util.List;

public class Ads {



    public int id;

    public String name = "";

    public List<Ad> ads = new ArrayList<>();

    static public class Ad {
        public int id;
        public String name;
        public String cover;
        public String icon;
        public String description;
        public String url;


    }

}
