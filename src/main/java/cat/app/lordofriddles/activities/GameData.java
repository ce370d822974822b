/*
 * Keeps the player's game state in one SharedPreferences file: user id, level, score, credit, help
 * counters, a free-tip flag, last access and notification dates, premium, sound, language and
 * consent. Each setter writes through an editor and commits synchronously, so a getter called
 * right after it sees the new value. Level, score and credit are also written to Firebase under
 * profiles/<uid> once setSync(true) has run, and that path takes its uid from setUserId. Credit
 * changes go through getCredit and setCredit, so spendCredit and addCredit both start from the
 * same default and both sync.
 */
package cat.app.lordofriddles.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cat.app.lordofriddles.utils.Constants;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class GameData {

    SharedPreferences sharedPreferences;
    DatabaseReference mDatabase;

    boolean sync = false; // when set, values are also written to Firebase

    Context context;

    public GameData(Context context) {
        sharedPreferences = context.getSharedPreferences("ilsignoredeglienigmi", 0);
        this.context = context;
    }

    /**
     * The Firebase reference is fetched only when sync is turned on; setters check sync before
     * they touch it.
     */
    public void setSync(boolean sync) {
        this.sync = sync;
        if(sync) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("uid", userId);
        edt.commit();
    }

    public String getUserId() {
        return sharedPreferences.getString("uid", null);
    }

    /**
     * The local commit happens first, then the remote write uses getUserId() as the child key, so
     * a uid must be stored before sync is on.
     */
    public void setLevel(int level) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("level", level);
        edt.commit();

        if(sync)
            mDatabase.child("profiles").child(getUserId()).child("riddles").child("level").setValue(level);
    }

    public int getScore() {
        return sharedPreferences.getInt("score", 0);
    }

    public void setScore(int score) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("score", score);
        edt.commit();

        if(sync)
            mDatabase.child("profiles").child(getUserId()).child("riddles").child("score").setValue(score);
    }


    /**
     * 1 when nothing is stored, the same value getFirstLevel returns.
     */
    public int getLevel() {
        return sharedPreferences.getInt("level", 1);
    }

    /**
     * -1 means no credit has been stored yet; the first read seeds 10 and persists it through
     * setCredit, which also syncs it when sync is on.
     */
    public int getCredit() {
        int credit = sharedPreferences.getInt("credit", -1);
        if(credit == -1) {
            credit = 10;
            setCredit(credit);
        }

        return credit;
    }

    /**
     * Reads through getCredit, so the unset case starts at 10: on a fresh install spendCredit(3)
     * stores 7.
     */
    public void spendCredit(int cost) {
        int credit = getCredit();
        credit-=cost;
        setCredit(credit);
    }

    /**
     * Example: a balance of 7 followed by addCredit(5) stores 12.
     */
    public void addCredit(int amount) {
        int credit = getCredit();
        credit+=amount;
        setCredit(credit);
    }

    /**
     * The remote path is profiles/<uid>/credits, beside the riddles node that level and score use.
     */
    public void setCredit(int credit) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("credit", credit);
        edt.commit();

        if(sync)
            mDatabase.child("profiles").child(getUserId()).child("credits").setValue(credit);
    }

    /**
     * The bonus string is itself the preference key, and nothing in this class sets it back to
     * false.
     */
    public void useBonus(String bonus) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean(bonus, true);
        edt.commit();
    }

    public boolean isBonusUsed(String bonus) {
        return sharedPreferences.getBoolean(bonus, false);
    }

    /**
     * The help_*_used ints default to 1, and resetHelps sets them back to 1; only a stored 0
     * counts as used.
     */
    public boolean isHelpTipUsed() {
        return sharedPreferences.getInt("help_tip_used", 1) == 0;
    }

    public boolean isHelpRemoveUsed() {
        return sharedPreferences.getInt("help_remove_used", 1) == 0;
    }

    public boolean isHelpShowUsed() {
        return sharedPreferences.getInt("help_show_used", 1) == 0;
    }

    /**
     * Returns the same key that isHelpTipUsed tests, unchanged: 1 when it is unset or after
     * resetHelps.
     */
    public int helpTipMultiplier() {
        return sharedPreferences.getInt("help_tip_used", 1);
    }

    public int helpRemoveMultiplier() {
        return sharedPreferences.getInt("help_remove_used", 1);
    }

    public int helpShowMultiplier() {
        return sharedPreferences.getInt("help_show_used", 1);
    }


    /**
     * help_free_used is shared with setFreeTipUsed, prepareTip, useTip, resetHelps and the version
     * check in IntroActivity.
     */
    public boolean isHelpFreeUsed() {
        boolean free = sharedPreferences.getBoolean("help_free_used", false);
        Log.d("USED", String.valueOf(free));
        return free;
    }

    public void setFreeTipUsed(boolean free) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean("help_free_used", free);
        edt.commit();

        Log.d("USED", String.valueOf(sharedPreferences.getBoolean("help_free_used", false)));
    }

    /**
     * A single commit restores the three help counters to 1, restarts the incrementNotificationNum
     * count at 0 and clears the free-tip flag.
     */
    public void resetHelps() {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("help_tip_used", 1);
        edt.putInt("help_remove_used", 1);
        edt.putInt("help_show_used", 1);
        edt.putInt("notification_number", 0);
        edt.putBoolean("help_free_used", false);
        edt.commit();
    }

    public String getLastAccess() {
        return sharedPreferences.getString("last_day_access", "");
    }

    public String getLastNotification() {
        return sharedPreferences.getString("last_day_notify", "");
    }

    public void setLastAccess(String date) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("last_day_access", date);
        edt.commit();
    }

    public void setLastNotification(String date) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("last_day_notify", date);
        edt.commit();
    }

    public boolean isPremium() {
        return sharedPreferences.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean("premium", premium);
        edt.commit();
    }

    /**
     * prepareTip arms the free tip; useTip uses it up, so after one prepareTip the first useTip
     * returns true and the next returns false.
     */
    public void prepareTip() {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean("help_free_used", true);
        edt.commit();
    }

    public boolean useTip() {
        boolean free = sharedPreferences.getBoolean("help_free_used", false);
        if(free) {
            SharedPreferences.Editor edt = sharedPreferences.edit();
            edt.putBoolean("help_free_used", false);
            edt.commit();
        }

        return free;
    }

    /**
     * Read, increment, write: the first call after resetHelps returns 1, the next returns 2.
     */
    public int incrementNotificationNum() {
        int num = sharedPreferences.getInt("notification_number", 0);
        num++;
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("notification_number", num);
        edt.commit();

        return num;
    }


    public void setSound(boolean sound) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean("sound", sound);
        edt.commit();
    }

    public boolean getSound() {
        // Sound is on when nothing is stored.
        return sharedPreferences.getBoolean("sound", true);
    }

    public void setLang(String lang) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("lang", lang);
        edt.commit();
    }

    public String getLang() {
        // null until a language is stored; IntroActivity stores the device language on first
        // launch.
        return sharedPreferences.getString("lang", null);
    }


    public void setConsent(boolean consent) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean("consent", consent);
        edt.commit();
    }

    public boolean getConsent() {
        return sharedPreferences.getBoolean("consent", false);
    }

    /**
     * A stored "it" selects the Italian level count and any other value the English one; getLang()
     * is dereferenced, so a language must already be stored.
     */
    public int getNumberLevels() {
        if(getLang().equals("it"))
            return Constants.TOTAL_LEVELS_IT;
        return Constants.TOTAL_LEVELS_EN;
    }

    public int getFirstLevel() {
        return 1;
    }

}
