/*
 * Tracks bonus availability in the private preferences file "ilsignoredeglienigmi". One-time
 * bonuses are boolean flags keyed by name. The two daily bonuses store the date string of their
 * last use and count as used only while it equals today's string. availableBonusCount adds up the
 * unused ones.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BonusManager {
    SharedPreferences sharedPreferences;
    Context context;

    public BonusManager(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("ilsignoredeglienigmi", 0);
        context = ctx;
    }

    /**
     * Returns 0 to 4. Example: like used, rate unused, nothing shared or invited today, gives 3.
     */
    public int availableBonusCount() {
        int c = 0;
        if (!isBonusUsed("like_lord"))
            c++;

        if (!isBonusUsed("rate_lord"))
            c++;

        if (!isDailyRiddleShared())
            c++;

        if (!isDailyInviteUsed())
            c++;

        return c;
    }

    public void useBonus(String bonus) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(bonus, true);
        // commit writes synchronously; its success result is ignored.
        editor.commit();

    }


    public boolean isBonusUsed(String bonus) {

        return sharedPreferences.getBoolean(bonus, false);

    }

    public boolean isDailyRiddleShared() {

        String today = TimeUtils.getDateAsString();

        String last = sharedPreferences.getString("last_daily_shared", "");
        // Only an exact match with today's string counts, so a date saved on any earlier day makes
        // the bonus available again.
        if (today.equals(last))
            return true;

        return false;

    }

    public boolean isDailyInviteUsed() {

        String today = TimeUtils.getDateAsString();

        String last = sharedPreferences.getString("last_daily_invite", "");
        if (today.equals(last))
            return true;

        return false;

    }


    /**
     * Marks the invite bonus used until the date string changes.
     */
    public void DailyInviteUsed()
    {

        String today = TimeUtils.getDateAsString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_daily_invite", today);
        editor.commit();
    }

    public void DailyRiddleShared() {

        String today = TimeUtils.getDateAsString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_daily_shared", today);
        editor.commit();

    }
}
