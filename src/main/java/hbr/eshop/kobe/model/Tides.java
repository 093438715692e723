package hbr.eshop.kobe.model;

/**
 * One reward record; type codes are listed below.
 */
public class Tides {
    /*
    "type": 1,
	"tide": 100,
	"source_type": 1,
	"description": "",
	"created_at": ""
	1：直接收益 100
2：商家平台收益 120
3：邀请多级奖励 80
4：邀请注册立即送 500
5：种子码注册立即送 1000
6：转让 分红奖励（每月一次）0
7：粉丝福利 500
8：签到 50
     */
    public int type;
    public String description;
    public float tide;
    public int source_type;
    public String created_at;


}
