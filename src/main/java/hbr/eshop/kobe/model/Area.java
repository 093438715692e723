/*
 * Region node whose arrChidren list nests child regions into a tree, with a selection flag.
 */
package hbr.eshop.kobe.model;

import java.util.List;

public class Area {

    /**
     * id : 130100
     * title : 石家庄市
     * arrChidren :
     */

    public String id;
    public String title;
    public List<Area> arrChidren;

    public boolean isCheck;
}
