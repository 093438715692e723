package hbr.eshop.kobe.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One shipment tracking step.
 */
public class Logistics {

    public String time = "";
    public String status = "";

    /**
     * Formats the current time, not the time field; the newline splits date and time onto two
     * lines.
     */
    public String getFullDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd\nHH:mm:ss");
        return format.format(new Date());
    }
}
