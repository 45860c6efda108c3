/*
 * Checks AppUtils' day name, the open-status text built from a list of "Day: hours" lines, and the
 * metre to kilometre conversion.
 */
package modules.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** AppUtils' public helpers. */
public class AppUtilsTest {

    @Test
    public void todayOpeningHoursAndDistances() {
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        assertEquals(today, AppUtils.getTodayName());
        // Uses a day that is not today for the closed line, so only today's line can match.
        String other = today.equals("Sunday") ? "Monday" : "Sunday";
        java.util.List<String> hours = Arrays.asList(other + ": Closed", today + ": 9:00 AM - 5:00 PM");
        assertEquals("Open:  9:00 AM - 5:00 PM", AppUtils.getRestaurantOpenStatus(true, hours));
        assertEquals("Closed: Open from  9:00 AM - 5:00 PM", AppUtils.getRestaurantOpenStatus(false, hours));
        // With no line for today, the hours part is empty.
        assertEquals("Open: ", AppUtils.getRestaurantOpenStatus(true, Arrays.asList(other + ": Closed")));
        // A null open flag gives the unknown status whatever the hours.
        assertEquals("Open Status: Unknown", AppUtils.getRestaurantOpenStatus(null, hours));
        // 1500 m gives 1.5 km, compared exactly.
        assertEquals(1.5, AppUtils.getMeterToKm(1500), 0.0);
    }
}
