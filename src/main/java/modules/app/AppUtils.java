package modules.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    public static double SEARCH_RADIUS = 10000.0D;


    //This method is used to open the integrated google map application to show the route and start the navigation
    private static void startGoogleMapIntent(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage("com.google.android.apps.maps");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * This method used to get current day Name
     * @return String (Ex. Monday, Tuesday, etc...!)
     */
    public static String getTodayName() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        return sdf.format(calendar.getTime());
    }

    /**
     * @param isOpenNow
     * @param openHoursList
     * @return Restaurant Open or Close Status
     */
    public static String getRestaurantOpenStatus(Boolean isOpenNow, List<String> openHoursList) {
        if (isOpenNow == null) {
            return "Open Status: Unknown";
        } else if (isOpenNow) {
            return "Open: " + getOpenTimeOnDay(openHoursList);
        } else {
            return "Closed: Open from " + getOpenTimeOnDay(openHoursList);
        }
    }


    /**
     * @param openHoursList
     * @return Current day Opening Hours (Ex. Monday: 9:40 am - 1:20 am)
     */
    private static String getOpenTimeOnDay(List<String> openHoursList) {
        String currentDayName = getTodayName();

        if (openHoursList != null && openHoursList.size() > 0) {
            for (String openHourText : openHoursList) {
                if (openHourText.contains(currentDayName)) {
                    return openHourText.substring(openHourText.indexOf(":") + 1, openHourText.length());
                }
            }
        }
        return "";
    }


    public static double getMeterToKm(double meters) {
        return meters / 1000;
    }

}
