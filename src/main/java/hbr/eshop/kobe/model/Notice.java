/*
 * Announcement with a title, text, a cover image and a link, all defaulting to empty strings.
 */
package hbr.eshop.kobe.model;

public class Notice {

    public String title = "";
    public String content = "";
    public String cover = "";
    public String url = "";
}
