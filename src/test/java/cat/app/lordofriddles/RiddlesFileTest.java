/*
 * A plain JUnit test, without Robolectric, that reads the raw riddle files from the source tree
 * and checks each line.
 */
package cat.app.lordofriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Every line of the riddle files keeps the rules that Database, Level and GameActivity rely on.
 */
public class RiddlesFileTest {

    @Test
    public void everyRiddleKeepsTheGameRules() throws Exception {
        check("levels_en", 100);
        check("levels_it", 500);
    }

    static void check(String file, int count) throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        List<String> lines = Files.readAllLines(Paths.get("src/main/res/raw", file), StandardCharsets.UTF_8);
        assertEquals(file, count, lines.size());
        for (int i = 0; i < count; i++) {
            String line = lines.get(i);
            // The -1 limit keeps trailing empty fields, so an empty last field still counts toward
            // the six and then fails the emptiness check.
            String[] parts = line.split(";", -1);
            assertEquals(line, 6, parts.length);
            assertEquals(line, String.valueOf(i + 1), parts[0]);
            String answer = parts[2];
            assertTrue(line, answer.matches("[a-z]{3,10}"));
            assertTrue(line, parts[3].matches("[a-z]{12}"));
            assertTrue(line, holds(parts[3], answer));
            assertTrue(line, !parts[1].isEmpty() && !parts[4].isEmpty() && !parts[5].isEmpty());
            assertTrue(line, !parts[5].toLowerCase().contains(answer));
        }
        // This runs for both files, so the seventh answer must be iceberg in each.
        assertEquals("iceberg", lines.get(6).split(";")[2]);
    }

    /** Whether the tiles hold every letter of the answer as often as it occurs. */
    public static boolean holds(String tiles, String answer) {
        StringBuilder left = new StringBuilder(tiles);
        for (char c : answer.toCharArray()) {
            int at = left.indexOf(String.valueOf(c));
            if (at < 0)
                return false;
            // Marking a used tile with '.', which no answer letter can match, makes a doubled
            // letter need two tiles. For example, answer "ee" against tiles with one 'e' fails on
            // the second lookup.
            left.setCharAt(at, '.');
        }
        return true;
    }
}
