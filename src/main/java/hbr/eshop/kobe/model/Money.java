package hbr.eshop.kobe.model;

/**
 * One balance change record with amounts before, after and handled.
 */
public class Money {
    /*
    "id": 1,
	"no": "20186785356765",
	"type": 2,
	"original": 881.06,
	"money": 1000.18,
	"dispose": 121.67,
	"source_type": 2,
	"description": "",
	"created_at": ""
     */



    public String id;
    public String no;

    public int type;
    public int source_type;
    public float original;
    public float money;
    public float dispose;

    public String description;
    public String created_at;


}
