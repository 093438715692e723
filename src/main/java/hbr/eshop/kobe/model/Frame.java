/*
 * Priced frame item with an id, an image url and a name.
 */
package hbr.eshop.kobe.model;

public class Frame {

    public int ID;
    public String Url = "";
    public String Name = "";
    public float Price;

}
