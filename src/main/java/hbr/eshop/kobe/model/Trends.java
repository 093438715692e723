/*
 * Social feed post with its author, text, images, comments and counters; it stores the creation
 * time as both the server string and parsed epoch milliseconds.
 */
package hbr.eshop.kobe.model;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Trends {

    public String id = "";
    public User user = new User();//用户型
    public String city = ""; //城市编码
    public String content = "";//文字内容
    public String created_at = "";
    public List<String> images = new ArrayList<>();//图片数组
    public boolean is_like;
    public int like_count;
    public long date;

    public List<Comment> comments = new ArrayList<>();//评论数组

    public int comment_count;
    public int share_count;
    public int view_count;
    public boolean is_top;
    public boolean is_recommend;
    public boolean is_share;

    /**
     * Call this rather than assigning created_at, because getTimeString formats only date, which
     * otherwise stays 0 and prints as that time.
     */
    public void setTimeString(String created_at) {
        this.created_at = created_at;
        this.date = TimeUtil.stringTimeToTimeMillis(created_at);
    }

    public String getTimeString() {
        return TimeUtil.getTimeShowString(date, false);
    }
}
