/*
 * Supplies the app's HTTP endpoint URLs, all built from one base URL, together with generators of
 * random sample data for products, orders, incomes and money flows. Each JSON method fills a
 * Response envelope with zero codes and an empty message, puts a generated list in its data field
 * and serializes it with Gson. If anything throws, it logs the error and returns an empty string.
 * Every random choice goes through getRandom, and the title and image arrays are indexed in
 * parallel. Both hold ten entries, matching the 0..9 indices the generators draw.
 */
package hbr.eshop.kobe.myhttp;

import com.google.gson.Gson;

import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.model.Income;
import hbr.eshop.kobe.model.Money;
import hbr.eshop.kobe.model.Order;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.model.ProductInCar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Constants {
    public static String TestImage1 = "https://gw.alicdn.com/tfs/TB1_rMUjgMPMeJjy1XdXXasrXXa-800-800.jpg_.webp";


    //test images
    public static String TestImage2 = "https://gw.alicdn.com/tfs/TB1BxqcSVXXXXbnXVXXXXXXXXXX-800-800.jpg_.webp";
    public static String TestImage3 = "https://gw.alicdn.com/tfs/TB1s_oWjgMPMeJjy1XdXXasrXXa-800-800.jpg_.webp";

    public static String TestImage4 = "https://gw.alicdn.com/tfs/TB1IZMYjgMPMeJjy1XdXXasrXXa-800-800.jpg_.webp";
    public static String TestImage5 = "https://gw.alicdn.com/tfs/TB1ayEZjgMPMeJjy1XdXXasrXXa-800-800.jpg_.webp";
    public static String TestImage6 = "https://gw.alicdn.com/bao/uploaded/TB1mjjWaCYTBKNjSZKbSutJ8pXa.jpg_440x440";
    public static String TestImage7 = "https://gw.alicdn.com/bao/uploaded/TB1tk9kblLN8KJjSZFpSuvZaVXa.jpg_440x440q50.jpg";
    public static String TestImage8 = "https://gw.alicdn.com/bao/uploaded/TB1WfP5gjihSKJjy0FiSuwuiFXa.jpg_440x440q50.jpg";
    public static String TestImage9 = "https://gw.alicdn.com/bao/uploaded/TB1UQzgbFOWBuNjy0FiSutFxVXa.jpg_.webp";
    public static String TestImage10 = "https://gw.alicdn.com/bao/uploaded/i4/2225829347/O1CN012IuyUNWUvt72ty8_!!2225829347.jpg_180x180xz.jpg_.webp";
    /**
     * Index k holds TestImage(k+1). Static fields initialize in textual order, so the ten fields
     * above are already set when this array is built. Its ten entries cover the 0..9 indices drawn
     * in getTestProduct, getTestImage and getTestIncomeJson.
     */
    public static String[] arrTestImage = {Constants.TestImage1, Constants.TestImage2, Constants.TestImage3, Constants.TestImage4, Constants.TestImage5, Constants.TestImage6, Constants.TestImage7, Constants.TestImage8, Constants.TestImage9, Constants.TestImage10};
    private static String[] arrTestPID = {"P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "P9", "P10"};
    private static String[] arrTestSID = {"S1", "S1", "S1", "S1", "S2", "S2", "S2", "S3", "S3", "S3"};
    /**
     * Ten titles, paired by index with arrTestImage, so a generated product's title and image
     * always come from the same slot.
     */
    public static String[] arrTestTitle = {"老爹运动鞋", "网红椰子鞋", "厚底小白鞋", "AIR JORDAN 1 MID LIG 烟灰", "【清仓价79】马丁靴女网红超火秋冬季韩版百搭英伦加绒棉鞋ins潮", "小白鞋女百搭韩版学生ulzzang夏季女鞋2020新款春季网红休闲板鞋", "品牌断码清仓特价女鞋网红超火老爹鞋韩版百搭学生休闲厚底运动鞋", "运动鞋女2019秋季新款韩版百搭学生网红老爹鞋超火平底女鞋休闲鞋", "百搭基础小白鞋女2020新品真皮休闲厚底网红老爹运动鞋ins潮鞋子", "AIR JORDAN"};
    public static String[] arrTestType = {"红色", "蓝色", "绿色", "紫色", "白色", "黑色", "条纹款", "2019限定款", "2020限定款"};
    public static String[] arrTestSize = {"35码", "36码", "37码", "38码", "39码", "40码", "41码", "42码", "43码"};

    /**
     * Read once when the class initializes, from the kobe.api system property with a fixed
     * fallback. Every endpoint below is concatenated at that moment, so setting the property after
     * the class is loaded changes none of them.
     */
    private static String baseUrl = System.getProperty("kobe.api", "https://shop.example/api");
    public static String HI_GET_APP_VERSION = baseUrl + "/v1/versions/last";
    public static String HI_GET_CODE = baseUrl + "/v1/verificationCodes";
    public static String HI_LOGIN = baseUrl + "/v1/authorizations";
    public static String HI_TOKEN = baseUrl + "/v1/authorizations/current";
    public static String HI_BIND_INVITE = baseUrl + "/v1/superiors";
    /**
     * HI_BIND_ACCOUNT and HI_GET_ACCOUNT resolve to the same URL, as do HI_GET_INCOME_LIST and
     * HI_WALLET further down.
     */
    public static String HI_BIND_ACCOUNT = baseUrl + "/v1/collections";
    public static String HI_GET_ACCOUNT = baseUrl + "/v1/collections";
    public static String HI_USER = baseUrl + "/v1/user";
    public static String HI_UPLOAD_IMAGE = baseUrl + "/v1/images";
    public static String HI_UPLOAD_MUL_IMAGE = baseUrl + "/v1/uploads/images";
    public static String HI_ADDRESS = baseUrl + "/v1/addresses";
    public static String HI_CATEGORIES = baseUrl + "/v1/categories";
    public static String HI_BRANDS = baseUrl + "/v1/brands";
    public static String HI_SPECIALS = baseUrl + "/v1/specials";

    public static String HI_CARS = baseUrl + "/v1/carts";

    public static String HI_ORDER = baseUrl + "/v1/orders";
    public static String HI_ORDER_FRAME = baseUrl + "/v1/orders/frames";
    public static String HI_ORDER_FRAME2 = baseUrl + "/v2/orders/frames";
    public static String HI_PAYMENT = baseUrl + "/v1/payments";
    public static String HI_INCOME = baseUrl + "/v1/user/income";
    public static String HI_GET_INCOME = baseUrl + "/v1/incomes";
    public static String HI_GET_INCOME2 = baseUrl + "/v2/incomes";
    public static String HI_WEAL = baseUrl + "/v1/user/welfare";
    public static String HI_CONTACT = baseUrl + "/v1/messages";
    public static String HI_MESSAGE = baseUrl + "/v1/messages/newSystem";
    public static String HI_MESSAGE_LIST = baseUrl + "/v1/messages/systems";

    /***********************************  community   *******************************************/
    public static String HI_FOLLOW_LIST = baseUrl + "/v1/communityPosts/follow";
    public static String HI_USER_FOLLOW_LIST = baseUrl + "/v1/users";
    public static String HI_POSTS_LIST = baseUrl + "/v1/communityPosts";
    public static String HI_POSTS_NEW_LIST = baseUrl + "/v1/communityPosts/newest";
    public static String HI_COMMENTS_LIST = baseUrl + "/v1/communityComments";
    public static String HI_RECOMMEND_LIST = baseUrl + "/v1/communityPosts/recommend";
    public static String HI_MY_LIST = baseUrl + "/v1/user/communityPosts";

    public static String HI_ID = baseUrl + "/v1/identifications";
    public static String HI_GET_ID = baseUrl + "/v1/user/identification";
    /***************************************************************************************/


    public static String HI_PRODUCT = baseUrl + "/v1/products";
    public static String HI_COLLECT = baseUrl + "/v1/user/likes";
    public static String HI_FRAMES = baseUrl + "/v1/frames";
    public static String HI_FRAMES2 = baseUrl + "/v2/frames";
    public static String HI_BANNAR = baseUrl + "/v1/positions";
    public static String HI_GET_INCOME_LIST = baseUrl + "/v1/moneyLogs";
    public static String HI_GET_TEAM_LIST = baseUrl + "/v1/user/teams";
    public static String HI_WALLET = baseUrl + "/v1/moneyLogs";
    public static String HI_TIDES = baseUrl + "/v1/tides";
    public static String HI_COIN = baseUrl + "/v1/coins";
    public static String HI_WITHDRAW = baseUrl + "/v1/withdraws";
    public static String HI_WITHDRAW2 = baseUrl + "/v2/withdraws";
    public static String HI_INVITE = baseUrl + "";
    public static String HI_ORDER_COUNT = baseUrl + "/v1/user/orderCount";


    /**
     * Envelope shape of the generated JSON: ret and retCode are integer status fields, retMsg a
     * text message and data the payload. Gson serializes the public fields by name. The test
     * builders use it as a raw type so data can take any list.
     */
    public static class Response<T> {
        public int ret;
        public int retCode;
        public String retMsg;
        public T data;
    }

    /**
     * Serializes the eight products from getTestProduct inside a Response whose codes are 0 and
     * whose message is empty.
     */
    public static String getTestProductJson() {
        String jsonStr = "";
        try {
            Response res = new Response();
            res.ret = 0;
            res.retCode = 0;
            res.retMsg = "";
            res.data = getTestProduct();
            jsonStr = new Gson().toJson(res);
        } catch (Exception e) {
            // Logs each stack frame as three lines: the simple class name (text after the last
            // dot, e.g. Constants for hbr.eshop.kobe.myhttp.Constants), the method name with
            // parentheses, and an at (Class.java:line) locator. The other JSON builders repeat
            // this block.
            StackTraceElement traceElement[] = e.getStackTrace();
            for (int i = 0; i < traceElement.length; i++) {
                Log.e("MyLogger", traceElement[i].getClassName().substring(traceElement[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", traceElement[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + traceElement[i].getClassName() + ".java:" + traceElement[i].getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace());
        }
        return jsonStr;
    }

    /**
     * Builds eight products with ids 0..7. Each draws an index r in 0..9 that differs from the
     * previous product's, so neighbours never share a title and image, though non-adjacent
     * products may. An exception stops generation and returns the products built so far.
     */
    public static List<Product> getTestProduct() {
        List<Product> lst = new ArrayList<Product>();
        try {
            int last = -1;
            for (int i = 0; i < 8; i++) {
                int r = getRandom(0,9);
                while(r==last)
                    r = getRandom(0,9);
                last = r;
                Product p = new Product();
                p.id = i;
                // Prices start undiscounted; Paid is drawn separately and is unrelated to price.
                p.original_price = getRandom(800, 3000);
                p.price = p.original_price;
                p.Paid = getRandom(100, 3000);
                p.title = arrTestTitle[r];
                p.images = new ArrayList<String>();
                p.images.add(arrTestImage[r]);
                int random = getRandom(1, 10);
                // random is 1..10. Values 1, 2 and 4 leave the product untagged at full price, and
                // 9 and 10 tag it 新品 at full price. Values 3 and 5 to 8 set the price to random
                // tenths of the original. Example: original 2000 and random 7 give 2000*7/10.0 =
                // 1400 and tag 7折; original 833 and random 3 give 249.9, which the int cast
                // truncates to 249.
                if (random != 4 && random >= 3) {
                    if (random > 8) {
                        p.Tag = "新品";
                    }  else {
                        p.price = (int) (p.original_price * random / 10.0F);
                        p.Tag = random + "折";
                    }
                }
                lst.add(p);
            }
        } catch (Exception e) {
            StackTraceElement traceElement[] = e.getStackTrace();
            for (int i = 0; i < traceElement.length; i++) {
                Log.e("MyLogger", traceElement[i].getClassName().substring(traceElement[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", traceElement[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + traceElement[i].getClassName() + ".java:" + traceElement[i].getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace());
        }

        return lst;
    }


    /**
     * Builds eight orders with ids 0..7, each holding one to three items. The code writes directly
     * to items and receiptInfo of a fresh Order, so both must already be non-null after
     * construction. Status and timestamps are not tied to the items: status is an independent draw
     * in 0..3, and all four dates are the same fixed string.
     */
    public static List<Order> getTestOrder() {
        List<Order> lst = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Order po = new Order();
            int cs = getRandom(1, 3);
            int status = getRandom(1, 3);
            int total = 0;
            for (int j = 0; j < cs; j++) {
                int r = status == 1 ? getRandom(0, 3) : status == 2 ? getRandom(4, 6) : getRandom(7, 9);
                ProductInCar p = new ProductInCar();
                // Item ids repeat the order index, so all items in one order share an id.
                p.id = i;
                p.amount = getRandom(1, 5);
                p.size_id = 1;
                // Each item calls getTestProduct anew and takes its first element. Every item
                // therefore gets an independent random product with id 0, and building one order
                // generates up to 24 products.
                p.product = getTestProduct().get(0);
                // total_amount is the sum of the item products' prices, and amount does not enter
                // it. For example, prices 1400 and 900 with amounts 3 and 1 give 2300.
                total += p.product.price;
                po.items.add(p);
            }
            po.id = i;
            po.total_amount = total;
            po.status = getRandom(0, 3);
            po.CreateDate = "2010-10-02 13:24:10";
            po.PayDate = "2010-10-02 13:24:10";
            po.DoneDate = "2010-10-02 13:24:10";
            po.SendDate = "2010-10-02 13:24:10";
            po.receiptInfo.addressDetail = "示例花园1栋101";
            po.receiptInfo.linkMan = "张先生";
            po.receiptInfo.linkPhone = "110";
            po.receiptInfo.addressProvince = "云南省";
            po.receiptInfo.addressCity = "昆明市";
            po.receiptInfo.addressArea = "盘龙区";
            po.receiptInfo.addressStreet = "龙泉街道";
            lst.add(po);
        }
        return lst;
    }

    /**
     * getTestOrder has no handler of its own, so its exceptions are caught here and yield an empty
     * string.
     */
    public static String getTestOrderJson() {
        String jsonStr = "";
        try {
            Response res = new Response();
            res.ret = 0;
            res.retCode = 0;
            res.retMsg = "";
            res.data = getTestOrder();
            jsonStr = new Gson().toJson(res);
        } catch (Exception e) {
            StackTraceElement traceElement[] = e.getStackTrace();
            for (int i = 0; i < traceElement.length; i++) {
                Log.e("MyLogger", traceElement[i].getClassName().substring(traceElement[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", traceElement[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + traceElement[i].getClassName() + ".java:" + traceElement[i].getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace());
        }

        return jsonStr;
    }

    public static String getTestIncomeJson() {
        String jsonStr = "";
        try {
            Response res = new Response();
            res.ret = 0;
            res.retCode = 0;
            res.retMsg = "";
            List<Income> lst = new ArrayList<Income>();
            // i runs 0..9 and also indexes arrTestImage, which has exactly ten entries. A longer
            // loop would throw out of bounds, be caught below and make the method return an empty
            // string.
            for (int i = 0; i < 10; i++) {
                Income income = new Income();
                income.id = String.valueOf(i);
                income.title = "了无牵挂";
                income.detail = "详情";
                income.price = getRandom(100, 300);
                income.date = "2020-04-04";
                income.img = arrTestImage[i];
                lst.add(income);
            }

            res.data = lst;
            jsonStr = new Gson().toJson(res);
        } catch (Exception e) {
            StackTraceElement traceElement[] = e.getStackTrace();
            for (int i = 0; i < traceElement.length; i++) {
                Log.e("MyLogger", traceElement[i].getClassName().substring(traceElement[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", traceElement[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + traceElement[i].getClassName() + ".java:" + traceElement[i].getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace());
        }
        return jsonStr;
    }

    /**
     * Picks one of the ten test images uniformly at random.
     */
    public static String getTestImage() {
        int r = getRandom(0,9);
        return arrTestImage[r];
    }

    public static String getTestFlowJson() {
        String jsonStr = "";
        try {
            Response res = new Response();
            res.ret = 0;
            res.retCode = 0;
            res.retMsg = "";
            List<Money> lst = new ArrayList<Money>();
            for (int i = 0; i < 10; i++) {
                Money income = new Money();
                income.id = String.valueOf(i);
                income.no = "了无牵挂";
                // Draws 0..3000 and then subtracts 1500, giving amounts in -1500..1500, so the
                // list mixes negative and positive values; e.g. a draw of 200 yields -1300.
                income.money = getRandom(0, 3000);
                income.money -= 1500;
                income.created_at = "2020-04-04";
                lst.add(income);
            }

            res.data = lst;
            jsonStr = new Gson().toJson(res);
        } catch (Exception e) {
            StackTraceElement traceElement[] = e.getStackTrace();
            for (int i = 0; i < traceElement.length; i++) {
                Log.e("MyLogger", traceElement[i].getClassName().substring(traceElement[i].getClassName().lastIndexOf(".") + 1));
                Log.e("MyLogger", traceElement[i].getMethodName() + "()");
                Log.e("MyLogger", " at (" + traceElement[i].getClassName() + ".java:" + traceElement[i].getLineNumber() + ")");
            }
            Log.e("TEST", "error:" + e.getLocalizedMessage() + e.getStackTrace());
        }
        return jsonStr;
    }

    /**
     * Returns an integer in min..max with both ends included. nextInt(n) yields 0..n-1, so
     * getRandom(1, 3) computes nextInt(3) + 1, i.e. 1, 2 or 3. max must be at least min, otherwise
     * the bound is not positive and nextInt throws IllegalArgumentException. A new Random is
     * created on every call.
     */
    public static int getRandom(int min, int max) {
        // 在 min - max 之间随机产生随机数
        return (new Random()).nextInt(max - min + 1) + min;
    }
}
