/*
 * Holds a delivery contact and address as string fields that all default to empty, and joins the
 * region parts into one display line.
 */
package hbr.eshop.kobe.model;

import android.text.TextUtils;

public class Address {

    public String  id = "";
    public String linkMan = "";
    public String linkPhone = "";
    public String addressProvince = "";
    public String addressCity = "";
    public String addressArea = "";
    public String addressStreet = "";
    public String addressDetail = "";
    
    public boolean isCheck;

    /**
     * Joins province, city, area and street with single spaces, stopping at the first empty part
     * so later parts are dropped even if set; e.g. province "A", empty city, area "B" gives just
     * "A", and an empty province gives "".
     */
    public String getArea() {
        String strArea = "";
        if (!TextUtils.isEmpty(addressProvince)) {
            strArea = addressProvince;
            if (!TextUtils.isEmpty(addressCity)) {
                strArea += " " + addressCity;
                if (!TextUtils.isEmpty(addressArea)) {
                    strArea += " " + addressArea;
                    if (!TextUtils.isEmpty(addressStreet)) {
                        strArea += " " + addressStreet;
                    }
                }
            }
        }

        return strArea;
    }
}
