/*
 * Cart line holding a product, a chosen size id, a quantity starting at 1 and a check flag.
 */
package hbr.eshop.kobe.model;

public class ProductInCar {

    public int id;
    public int amount = 1;
    public Product product;
    public int size_id;
    public boolean isCheck = false;

    /*
    有产品规格则产生
     */
    public String getSize() {
        String strSize = "";
        for (Product.ProductParameters size : product.sizes) {
            if (size.id == size_id) {
                strSize = size.size;
            }
        }
        return strSize;
    }
}
