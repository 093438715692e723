/*
 * Comment on a post that keeps its creation time both as the server string and as epoch
 * milliseconds, so it can be shown as relative text.
 */
package hbr.eshop.kobe.model;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    public String id = "";
    public String created_at = "";
    public String content = "";
    public long date;
    public User user = new User();
    public List<String> images = new ArrayList<>();
    public boolean is_like;
    public int like_count;
    public int post_id;

    /**
     * Sets both fields together, because assigning created_at directly leaves date at 0, which
     * getTimeString would then format.
     */
    public void setTimeString(String created_at) {
        this.created_at = created_at;
        this.date = TimeUtil.stringTimeToTimeMillis(created_at);
    }

    public String getTimeString() {
        return TimeUtil.getTimeShowString(date, false);
    }
}
