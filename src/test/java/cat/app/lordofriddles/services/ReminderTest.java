/*
 * Tests for the daily reminder and its alarm. Each check calls AlarmReceiver.onReceive directly
 * and reads back the notification posted under id 1000. Whether a reminder is posted depends on
 * the last access date, the last notification date, whether any level is left and whether the tip
 * was used.
 */
package cat.app.lordofriddles.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cat.app.lordofriddles.AppTest;
import cat.app.lordofriddles.BootReceiver;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTest {

    Notification remind() {
        new AlarmReceiver().onReceive(intro, new Intent(intro, AlarmReceiver.class));
        NotificationManager manager = intro.getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(1000);
    }

    String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void aReminderComesAtMostOnceADay() {
        Notification first = remind();
        assertNotNull(first);
        // The first reminder records today as the last notification date. Every notification is
        // cleared so that a null from the second call means nothing new was posted the same day.
        assertEquals(TimeUtils.getDateAsString(), gameData.getLastNotification());
        intro.getSystemService(NotificationManager.class).cancelAll();
        assertNull(remind());
    }

    @Test
    public void noReminderOnADayTheGameWasOpenedOrWhenNoLevelIsLeft() {
        // No reminder if the game was opened today. With the last access cleared but the level set
        // to the number of levels, there is still none.
        gameData.setLastAccess(TimeUtils.getDateAsString());
        assertNull(remind());
        gameData.setLastAccess("");
        gameData.setLevel(gameData.getNumberLevels());
        assertNull(remind());
    }

    @Test
    public void aStartedLevelWithItsTipUnusedGetsTheTip() {
        // With level 1 started and its tip unused, the reminder's title asks about help and its
        // text is the riddle's tip.
        new Level(intro, 1, false).start();
        Notification tip = remind();
        assertEquals("Serve un aiuto ?", title(tip));
        assertEquals(riddle(1).getTip(), tip.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void otherwiseARoutineMessage() {
        new Level(intro, 1, false).start();
        // Writing 0 to the help_tip_used preference moves the reminder off the tip, so the title
        // is one of the routine messages.
        intro.getSharedPreferences("ilsignoredeglienigmi", 0).edit().putInt("help_tip_used", 0).commit();
        assertTrue(Arrays.asList("E' molto difficile ma ne vale la pena", "Vieni a giocare", "Risolvi il mio enigma",
                "E' difficile, ma puoi indovinare.").contains(title(remind())));
    }

    @Test
    public void aRebootSchedulesTheDailyAlarmAgain() {
        AlarmManager alarms = intro.getSystemService(AlarmManager.class);
        ShadowAlarmManager shadow = shadowOf(alarms);
        // The alarm already scheduled is cancelled first, so the check below starts from none.
        alarms.cancel(shadow.peekNextScheduledAlarm().operation);
        assertNull(shadow.peekNextScheduledAlarm());

        // After both the boot receiver and a direct scheduleAlarms call, exactly one alarm exists,
        // so scheduling again replaces the alarm rather than adding one. It repeats daily and
        // fires AlarmReceiver.
        new BootReceiver().onReceive(intro, new Intent(Intent.ACTION_BOOT_COMPLETED));
        BootReceiver.scheduleAlarms(intro);
        assertEquals(1, shadow.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadow.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
