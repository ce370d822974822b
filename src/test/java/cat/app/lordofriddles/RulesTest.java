/*
 * Tests single rules behind the screens, each starting from the fresh app state that AppTest
 * builds.
 */
package cat.app.lordofriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.GridViewAdapter;
import cat.app.lordofriddles.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the jobs: credits and helps in GameData, time messages, riddle look-ups, grid
 * bounds and the bonus count.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    @Test
    public void creditsAreSeededAtTenAndAFreeTipIsUsedOnce() {
        // A balance of 7 after spending 3 shows that the starting balance is 10.
        gameData.spendCredit(3);
        assertEquals(7, gameData.getCredit());

        // No tip is free until prepareTip runs; after that, exactly one useTip succeeds.
        assertFalse(gameData.useTip());
        gameData.prepareTip();
        assertTrue(gameData.useTip());
        assertFalse(gameData.useTip());
    }

    @Test
    public void timeMessagesNameEachUnitOnce() {
        // Zero seconds gives an empty string, units with a zero count are left out, and 1 takes
        // the singular. For example, 3725 s is 1 h, 2 min and 5 s.
        assertEquals("", TimeUtils.SecondtoTimeMsg(intro, 0));
        assertEquals("1 minute", TimeUtils.SecondtoTimeMsg(intro, 60));
        assertEquals("1 hour, 2 minutes, 5 seconds", TimeUtils.SecondtoTimeMsg(intro, 3725));
        assertEquals("2 days, 1 second", TimeUtils.SecondtoTimeMsg(intro, 2 * 86400 + 1));
    }

    @Test
    public void aRiddlePastTheLastIsNull() {
        Database db = new Database(intro);
        db.open();
        assertEquals(100, db.getRiddle(100).getNumber());
        // Riddle 100 is the last in the English file, so 101 must come back as null rather than
        // throwing.
        assertNull(db.getRiddle(101));
    }

    @Test
    public void gridsKeepLongAnswersAndWideScreensInBounds() {
        GridView grid = new GridView(intro);
        // The adapter is expected to give the grid 3 columns at an exact width of 2000 pixels.
        new GridViewAdapter(intro, 2000, 1920, 2f, grid, 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), 0);
        assertEquals(3, grid.getNumColumns());
        TextView slot = new AnswerAdapter(intro, 11).getView(10, null, grid).findViewById(R.id.btLetter);
        // scaledDensity turns the expected 14sp into the pixels that getTextSize returns.
        assertEquals(14f * intro.getResources().getDisplayMetrics().scaledDensity, slot.getTextSize(), 0.01f);
    }

    @Test
    public void bonusesCountDownAsTheyAreUsed() {
        BonusManager bonus = new BonusManager(intro);
        // A fresh install has all four bonuses available, and each use, whether one-time or daily,
        // lowers the count by one.
        assertEquals(4, bonus.availableBonusCount());
        bonus.useBonus("like_lord");
        bonus.DailyRiddleShared();
        assertEquals(2, bonus.availableBonusCount());
        bonus.useBonus("rate_lord");
        bonus.DailyInviteUsed();
        assertEquals(0, bonus.availableBonusCount());
    }
}
