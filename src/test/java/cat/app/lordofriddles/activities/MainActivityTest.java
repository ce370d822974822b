/*
 * Checks the main menu: opening it records today's date as the last access, each button starts the
 * matching activity, and the sound button switches sound off.
 */
package cat.app.lordofriddles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import cat.app.lordofriddles.AppTest;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void theMenuOpensEachScreenAndSwitchesTheSound() {
        MainActivity main = open(MainActivity.class);
        assertEquals(TimeUtils.getDateAsString(), gameData.getLastAccess());

        main.findViewById(R.id.btPlay).performClick();
        assertEquals(GameActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.btLevels).performClick();
        assertEquals(LevelsActivity.class.getName(), started(main).getComponent().getClassName());

        // The leaderboard button goes through SigninActivity with to_leaderboard set to true. The
        // sign-in button starts an intent whose to_leaderboard extra is false, so reading it with
        // a default of true must still give false.
        main.findViewById(R.id.btLeaderboard).performClick();
        Intent signin = started(main);
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        assertTrue(signin.getBooleanExtra("to_leaderboard", false));
        main.findViewById(R.id.btSignin).performClick();
        assertFalse(started(main).getBooleanExtra("to_leaderboard", true));

        main.findViewById(R.id.btSound).performClick();
        assertFalse(gameData.getSound());
        assertEquals(main.getString(R.string.sound_off), ((Button) main.findViewById(R.id.btSound)).getText().toString());
    }
}
