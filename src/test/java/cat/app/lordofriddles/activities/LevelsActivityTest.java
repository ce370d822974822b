/*
 * Checks that the levels screen lists only solved riddles and that replaying one goes through
 * GameActivity without changing the saved level, the score or the Solved table. Being on level 4
 * means three earlier riddles are solved, and list index 1 is riddle 2.
 */
package cat.app.lordofriddles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.AppTest;
import cat.app.lordofriddles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest extends AppTest {

    @Test
    public void solvedLevelsAreListedAndReplayedWithoutSaving() {
        gameData.setLevel(4);
        LevelsActivity levels = open(LevelsActivity.class);
        ListView list = levels.findViewById(R.id.listLevels);
        assertEquals(3, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.tvLevelName);
        assertEquals(riddle(2).getTitle(), name.getText().toString());

        // Picking list index 1 starts the game with the extra "selected" set to 2, and that same
        // intent opens the replay.
        list.performItemClick(null, 1, 0);
        Intent replay = started(levels);
        assertEquals(2, replay.getIntExtra("selected", 0));

        GameActivity game = open(GameActivity.class, replay);
        GameActivityTest.type(game, game.level.getAnswer());
        idle(600);
        // In a replay the result dialog's next button has a different label, and pressing it
        // closes the game instead of moving on.
        assertEquals("INDIETRO", ((TextView) dialog().findViewById(R.id.btNext)).getText().toString());
        click(R.id.btNext);
        assertTrue(game.isFinishing());
        // The level stays at 4, the score stays at 0 and the Solved table has no rows, so nothing
        // from the replay was saved.
        assertEquals(4, gameData.getLevel());
        assertEquals(0, gameData.getScore());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("Riddlesdb").getPath(), null, 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Solved"));
    }
}
