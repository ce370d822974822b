/*
 * Tests app start-up by building IntroActivity directly, without AppTest. The first test checks
 * what a first run leaves behind: 100 riddles, English, the stored version code and a scheduled
 * alarm. It then lets the intro's delay pass, follows its intent to MainActivity and renders that
 * screen to target/main-screen.png. The second test launches the intro again under an Italian
 * default locale and checks what changes.
 */
package cat.app.lordofriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.IntroActivity;
import cat.app.lordofriddles.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunLoadsRiddlesAndOpensTheMainMenu() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Database db = new Database(intro);
        db.open();
        assertEquals(100, db.RiddlesCount());
        GameData gameData = new GameData(intro);
        assertEquals("en", gameData.getLang());
        assertEquals(1, intro.getSharedPreferences("ilsignoredeglienigmi", 0).getInt("version_code", 0));
        AlarmManager alarms = (AlarmManager) intro.getSystemService(AlarmManager.class);
        // This only checks that some alarm is pending, not its time or interval.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Three seconds on the main looper let the intro's delayed start of MainActivity run.
        shadowOf(intro.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The directory is created first because FileOutputStream does not create directories.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aLanguageChangeReloadsTheRiddlesAndGivesCredits() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        GameData gameData = new GameData(intro);
        gameData.setLevel(3);
        // The level and help_tip_used are set before the relaunch, so the asserts below show what
        // a language change keeps and what it resets.
        intro.getSharedPreferences("ilsignoredeglienigmi", 0).edit().putInt("help_tip_used", 0).commit();

        Locale english = Locale.getDefault();
        // The default locale is swapped only around the second launch and restored in finally, so
        // a failure cannot leave Italian in place for later tests.
        Locale.setDefault(Locale.ITALIAN);
        try {
            Robolectric.buildActivity(IntroActivity.class).setup();
        } finally {
            Locale.setDefault(english);
        }

        Database db = new Database(intro);
        db.open();
        assertEquals(500, db.RiddlesCount());
        assertEquals("it", gameData.getLang());
        // 15 credits, against the 10 seeded on a first run, show that the language change grants
        // 5.
        assertEquals(15, gameData.getCredit());
        assertFalse(gameData.isHelpTipUsed());
        assertEquals(3, intro.getSharedPreferences("ilsignoredeglienigmi", 0).getInt("level_number", 0));
    }
}
