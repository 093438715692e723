package hbr.eshop.kobe.model;

/**
 * One wallet coin record as described below.
 */
public class Coin {
    /*
    coin	float	钱包余额增量
    created_at	string	创建时间
    description	string	描述
    type	int	类型 1为充币 2为充币到保证金
    */
    public float coin;
    public String created_at;	
    public String description;
    public int type;
}
