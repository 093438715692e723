/*
 * Chat message record whose getDate picks a display label: today's messages get a short time,
 * older ones a full date, and a message sent soon after the previous one gets none.
 */
package hbr.eshop.kobe.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Chat {

    public String ID = "";
    public String SenderHead = "";
    public String SenderID = "";
    public String Message = "";
    public int direct;
    public long sendDate;

    /**
     * preDate is the previous message's send time in epoch milliseconds, or zero or less when
     * there is none; the label shows only when sendDate is more than 600 ms later, e.g. preDate
     * 1000 gives "" for sendDate 1500 and the label for 1700.
     */
    public String getDate(long preDate) {
        String strDate;
        Date now = new Date();
        Date date = new Date(sendDate);
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(now);
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        // Same day means equal day-of-year and equal year in the default time zone.
        if (calNow.get(Calendar.DAY_OF_YEAR) == calDate.get(Calendar.DAY_OF_YEAR) && calNow.get(Calendar.YEAR) == calDate.get(Calendar.YEAR)) {
            strDate = getShortDate();
        } else {
            strDate = getFullDate();
        }

        if (preDate > 0) {
            Date date1 = new Date(preDate);
            calNow.setTime(date1);
            if (date1.getTime() + 600 < sendDate) {
                return strDate;
            } else {
                return "";
            }
        } else {
            return strDate;
        }

    }

    public String getShortDate() {
        // With Locale.CHINA the aa pattern prints the Chinese AM/PM word before the 12-hour time.
        SimpleDateFormat format = new SimpleDateFormat("aa h:mm", Locale.CHINA);
        return format.format(new Date(sendDate));
    }

    public String getFullDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(sendDate));
    }
}
