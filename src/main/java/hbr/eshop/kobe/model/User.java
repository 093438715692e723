/*
 * Public profile of a user: id, nickname, avatar and frame links, grade, a messaging account id
 * and follow state.
 */
package hbr.eshop.kobe.model;

public class User {

    public String id = "";
    public String nickname = "";

    public String avatar = "";
    public String avatar_frame = "";//头像框链接
    public int grade;//等级 等级越高可以显示不同样式
    public String grade_name = "";
    public String net_easy_accid = "";

    public boolean is_follow;
}
