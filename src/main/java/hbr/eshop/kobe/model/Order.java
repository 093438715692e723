/*
 * Order record holding the receipt address, purchased cart lines, a status code, the total and
 * date and shipping strings.
 */
package hbr.eshop.kobe.model;

import java.util.ArrayList;
import java.util.List;

public class Order {

    public String remark = "";
    public String CreateDate = "";
    public String PayDate = "";
    public String DoneDate = "";
    public String SendDate = "";
    /**
     * Starts as an empty Address and an empty list, so readers get non-null defaults before any
     * data is set.
     */
    public Address receiptInfo = new Address();
    public List<ProductInCar> items = new ArrayList<>();
    public int status;
    public float total_amount;

    public String Freight = "";
    public String no = "";
    public String FreightNo = "";

    public int id;
}
