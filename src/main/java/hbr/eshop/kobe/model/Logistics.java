package hbr.eshop.kobe.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One shipment tracking step.
 */
public class Logistics {

    public String time = "";
    public String status = "";

    /**
     * Formats the time field ("yyyy-MM-dd HH:mm:ss"); the newline splits date and time onto two
     * lines. A time in another form is shown as it is.
     */
    public String getFullDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd\nHH:mm:ss");
        try {
            return format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
