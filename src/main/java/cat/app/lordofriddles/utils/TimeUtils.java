/*
 * Formats durations and dates. SecondtoTimeMsg writes seconds as localized text, leaving out zero
 * parts. getDateAsString builds the current local date as day_month_year text, which the other
 * classes compare for equality.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;

import cat.app.lordofriddles.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static  String SecondtoTimeMsg(Context ctx, long totalSeconds)
    {

        // Each unit is its own total minus the larger unit converted. Example: 90061 seconds gives
        // 1 day, 25 minus 24 gives 1 hour, 1501 minus 1500 gives 1 minute, and 90061 minus 90060
        // gives 1 second.
        int days = (int) TimeUnit.SECONDS.toDays(totalSeconds);
        long hours = TimeUnit.SECONDS.toHours(totalSeconds) - (days *24);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - (TimeUnit.SECONDS.toHours(totalSeconds)*60);
        long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) - (TimeUnit.SECONDS.toMinutes(totalSeconds) *60);

        String timeMsg = "";
        if(days != 0) {
            // A count of 1 uses the singular string with no number in front.
            if (days == 1)
                timeMsg += ctx.getString(R.string.day) + ", ";
            else
                timeMsg += String.valueOf(days) + " " + ctx.getString(R.string.days) + ", ";
        }

        if(hours != 0) {
            if (hours ==1)
                timeMsg += ctx.getString(R.string.hour) + ", ";
            else
                timeMsg += String.valueOf(hours) + " " + ctx.getString(R.string.hours) + ", ";
        }

        if(minutes != 0) {
            if (minutes==1)
                timeMsg += ctx.getString(R.string.minute) + ", ";
            else
                timeMsg += String.valueOf(minutes) + " " + ctx.getString(R.string.minutes) + ", ";
        }

        if(seconds != 0) {
            if (seconds == 1)
                timeMsg += ctx.getString(R.string.second);
            else
                timeMsg += String.valueOf(seconds) + " " + ctx.getString(R.string.seconds);
        }

        //se la stringa finisce con ", " lo rimuove
        if(!timeMsg.isEmpty() && timeMsg.charAt(timeMsg.length()-1) == ' ')
            timeMsg = timeMsg.substring(0,timeMsg.length()-2);

        // When the seconds part is zero the text ends in ", ", which the check above removes. Zero
        // seconds in total gives an empty string.
        return timeMsg;

    }

    /**
     * Whole minutes, with integer division: 119 becomes 1.
     */
    public static long getMinutesFromSeconds(long seconds)
    {
        return TimeUnit.SECONDS.toMinutes(seconds);
    }

    public static String getDateAsString(){

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 below.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Day and month are not zero-padded, so they take one or two digits.
        return String.valueOf(day) +"_"+String.valueOf(month+1) + "_" + String.valueOf(year);

    }

}
