package hbr.eshop.kobe.model;

/**
 * One income record; date is kept as the raw string.
 */
public class Income {

    /**
     * title : 直接收益
     * price : 99.00
     * date : 2017-09-05T09:57:06.4066846Z
     * detail : 朋友X购买了X件X
     */

    public String id;
    public String title;
    public float price;
    public String date;
    public String detail;

    public String img;
    public int number;
}
