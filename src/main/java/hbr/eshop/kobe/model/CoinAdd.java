/*
 * Holds an id string and a float price, parsed from JSON shaped like the sample below.
 */
package hbr.eshop.kobe.model;

public class CoinAdd {

    /**
    {"id":"7\t7","price":6.66}
    */

    public String id = "";
    public float price;
}
