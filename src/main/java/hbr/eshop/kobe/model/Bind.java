/*
 * Payout account binding that holds a name, an account string and a numeric mode.
 */
package hbr.eshop.kobe.model;

public class Bind {

    public String id;
    public String name;
    public String account;
    public int mode; // 0微信 1支付宝 2银行卡


}
