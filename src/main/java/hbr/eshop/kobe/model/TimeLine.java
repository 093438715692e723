package hbr.eshop.kobe.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Products grouped by one month and day.
 */
public class TimeLine {

    /*
    日期 是一组
    Day	int	日
    Month	int	月
    ID	string	产品ID
    Head	string	产品图
    Name	string	产品名称
    Price	float	价格
    SaleDate	string	销售时间
     */

    public int Month;
    public int Day;

    public List<NewProduct> arrProduct = new ArrayList<>();

    /**
     * One product on the timeline, with subscribe state kept locally.
     */
    static public class NewProduct {

        public String ID = "";
        public String Head = "";
        public String Name = "";
        public float Price;
        public String SaleDate = "";

        public boolean isSubscribe;

    }


}
