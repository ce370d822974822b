/*
 * Tests for the Level model on its own, without any activity: filling slots from tiles, checking a
 * full answer, the remove-letters and show-letter helps, the remove price, and saving and
 * restoring progress. Tiles are the chars of getSelectedLetters(), where a used tile is '-' and a
 * tile taken by a help is '+'. Slots are getInsertedLetters(), where an empty slot is '-'.
 */
package cat.app.lordofriddles.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.app.lordofriddles.AppTest;
import cat.app.lordofriddles.RiddlesFileTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest extends AppTest {

    /**
     * Returns the index of the first tile that holds the letter, or -1 if none does.
     */
    static int tile(Level level, char letter) {
        return String.valueOf(level.getSelectedLetters()).indexOf(letter);
    }

    static void type(Level level, String word) {
        for (char c : word.toCharArray())
            level.selectLetter(tile(level, c));
    }

    @Test
    public void selectingFillsTheFirstEmptySlotAndRemovingGivesTheTileBack() {
        Level level = new Level(intro, 1, false);
        String answer = level.getAnswer();
        int first = tile(level, answer.charAt(0));
        level.selectLetter(first);
        // Selecting a tile that is already used returns null and changes nothing.
        assertNull(level.selectLetter(first));
        level.selectLetter(tile(level, answer.charAt(1)));
        assertEquals(answer.substring(0, 2), String.valueOf(level.getInsertedLetters()).substring(0, 2));

        // Removing slot 0 puts its letter back on the tile index it came from. Selecting that tile
        // again fills slot 0, because that is now the first empty slot.
        level.removeLetter(0);
        assertEquals('-', level.getInsertedLetters()[0]);
        assertEquals(answer.charAt(0), level.getSelectedLetters()[first]);
        level.selectLetter(first);
        assertEquals(answer.charAt(0), level.getInsertedLetters()[0]);
    }

    @Test
    public void aFullAnswerIsCheckedAndTakesNoMoreTiles() {
        Level level = new Level(intro, 1, false);
        String answer = level.getAnswer();
        // A rotated answer fills every slot, but it is not solved. When no slot is empty,
        // selecting the first tile still holding a letter returns null and leaves the tiles as
        // they were.
        type(level, answer.substring(1) + answer.charAt(0));
        assertFalse(level.isSolved());
        String tiles = String.valueOf(level.getSelectedLetters());
        assertNull(level.selectLetter(tiles.indexOf(tiles.replace("-", "").charAt(0))));
        assertEquals(tiles, String.valueOf(level.getSelectedLetters()));

        level.resetLetters();
        level.resetInserted();
        // After both resets one letter is revealed, and the loop types only the slots still marked
        // '-', so the answer is completed around the revealed letter.
        level.helpShowLetter();
        for (int i = 0; i < answer.length(); i++)
            if (level.getInsertedLetters()[i] == '-')
                level.selectLetter(tile(level, answer.charAt(i)));
        assertTrue(level.isSolved());
    }

    @Test
    public void removingLettersNeverTakesATileTheAnswerNeeds() {
        // Checks the first 100 levels with the flag set to true. For example, an answer of 10
        // letters leaves 12 - 10 = 2 spare tiles, so only 2 tiles are removed. The letters left
        // must still hold the answer, and a failure reports the answer and the tiles.
        for (int n = 1; n <= 100; n++) {
            Level level = new Level(intro, n, true);
            level.helpRemoveLetters();
            String left = String.valueOf(level.getSelectedLetters());
            assertEquals(Math.min(3, 12 - level.getAnswerLength()), left.replaceAll("[^+]", "").length());
            assertTrue(level.getAnswer() + " " + left, RiddlesFileTest.holds(left, level.getAnswer()));
        }
    }

    @Test
    public void removingLettersRaisesItsPriceUntilFewTilesAreLeft() {
        Level level = new Level(intro, 1, false);
        level.helpRemoveLetters();
        // The multiplier after one removal is 0 when fewer than 6 spare tiles remain, otherwise 2.
        // For example, a 7-letter answer leaves 5 spare tiles, giving 0.
        assertEquals(12 - level.getAnswerLength() < 6 ? 0 : 2, gameData.helpRemoveMultiplier());
    }

    @Test
    public void revealingALetterFillsOneSlotAndTakesItsTile() {
        Level level = new Level(intro, 1, false);
        String shown = String.valueOf(level.helpShowLetter());
        // The revealed slot's index is the number of leading '-' in the returned slots.
        int slot = shown.length() - shown.replaceAll("^-*", "").length();
        assertEquals(1, shown.replace("-", "").length());
        assertEquals(Character.toUpperCase(level.getAnswer().charAt(slot)), shown.charAt(slot));
        String tiles = String.valueOf(level.getSelectedLetters());
        assertEquals(1, tiles.replaceAll("[^+]", "").length());
        // The revealed letter's tile is marked '+', and the original letter at that tile index is
        // the answer's letter.
        assertEquals(level.getAnswer().charAt(slot), level.getLetters()[tiles.indexOf('+')]);

        // A slot filled by a help cannot be removed, so the slots stay the same.
        level.removeLetter(slot);
        assertEquals(shown, String.valueOf(level.getInsertedLetters()));

        Level chosen = new Level(intro, 1, true);
        // The chosen-letter help reveals exactly the slot asked for, here slot 1, in upper case.
        assertEquals(Character.toUpperCase(chosen.getAnswer().charAt(1)), chosen.helpShowChoosenLetter(1)[1]);
    }

    @Test
    public void progressIsSavedAndRestored() {
        Level level = new Level(intro, 1, false);
        level.helpShowLetter();
        level.incrementAttempt();
        level.saveLevel();

        Level restored = new Level(intro, 1, false);
        restored.retrieveLastLevel();
        assertArrayEquals(level.getInsertedLetters(), restored.getInsertedLetters());
        assertArrayEquals(level.getSelectedLetters(), restored.getSelectedLetters());
        assertEquals(1, restored.getAttempt());
        assertTrue(restored.started());

        // A replay level that uses a help must not overwrite the saved state of the current level
        // 1.
        Level replay = new Level(intro, 2, true);
        replay.helpShowLetter();
        Level current = new Level(intro, 1, false);
        current.retrieveLastLevel();
        assertArrayEquals(level.getInsertedLetters(), current.getInsertedLetters());
        assertFalse(String.valueOf(current.getInsertedLetters()).equals(String.valueOf(replay.getInsertedLetters())));
    }
}
