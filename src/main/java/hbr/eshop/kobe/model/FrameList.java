/*
 * Groups Frame items under a single level and price, matching the sample JSON keys.
 */
package hbr.eshop.kobe.model;

import java.util.ArrayList;
import java.util.List;

public class FrameList {
    /**
     "price": 1880,
     "level": 3,
     "Url": []
     **/

    public List<Frame> Url = new ArrayList<>();
    public int level;
    public float price;

}
