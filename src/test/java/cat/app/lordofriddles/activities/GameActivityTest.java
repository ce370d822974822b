/*
 * Robolectric tests that drive GameActivity through its views and check what the level model, the
 * stored game data, the riddles database, dialogs, toasts and log tags hold afterwards. Each test
 * calls play() to set up a fresh activity and keeps it in the shared controller and game fields.
 * The static helpers tapTile and type are also used by LevelsActivityTest and OnlineTest to solve
 * a riddle. Waits use idle with a number of milliseconds: 600 to bring up the result dialog after
 * a solve, and 0 to run work that was posted.
 */
package cat.app.lordofriddles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.AppTest;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.dialogs.CompletedDialog;
import cat.app.lordofriddles.dialogs.ResultDialog;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.SoundManager;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends AppTest {

    /**
     * Set by play(), so every test must call play() before touching views; a second play()
     * replaces both fields with a new activity.
     */
    ActivityController<GameActivity> controller;
    GameActivity game;

    void play() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    /**
     * Clicks an item of the letter grid, which is the same as the player tapping that tile; the
     * position is the index into getSelectedLetters().
     */
    static void tapTile(GameActivity game, int position) {
        ((GridView) game.findViewById(R.id.gridLetters)).performItemClick(null, position, 0);
    }

    /** Taps, for each letter of the word, the first tile still holding it. */
    static void type(GameActivity game, String word) {
        // Used tiles turn into '-', so a letter that appears twice in the word takes the next tile
        // that still holds it. A letter with no tile left makes indexOf return -1, and that is the
        // position tapped.
        for (char c : word.toCharArray())
            tapTile(game, String.valueOf(game.level.getSelectedLetters()).indexOf(c));
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The answer's letters in another order, so that the full answer is wrong. */
    String wrongAnswer() {
        // Rotates the answer left one step at a time and returns the first rotation that differs
        // from it. For example "CANE" gives "ANEC" on the first step. A one-letter answer, or one
        // made of a single repeated letter, has no differing rotation and fails the test with the
        // answer as the message.
        String answer = game.level.getAnswer();
        for (int i = 1; i < answer.length(); i++) {
            String turned = answer.substring(i) + answer.substring(0, i);
            if (!turned.equals(answer))
                return turned;
        }
        throw new AssertionError(answer);
    }

    @Test
    public void tilesFillTheSlotsAndAWrongAnswerCountsAnError() {
        play();
        assertEquals(riddle(1).getRiddle(), text(R.id.tvRiddle));
        assertEquals("Level 1", text(R.id.tvLevel));
        assertEquals("0 P", text(R.id.tvScore));
        // After two seconds on the clock the timer view reads "2 seconds".
        idle(2000);
        assertEquals("2 seconds", text(R.id.tvTime));

        // The first tile that holds the answer's first letter moves into slot 0 and leaves '-' on
        // that tile.
        char first = game.level.getAnswer().charAt(0);
        int tile = String.valueOf(game.level.getSelectedLetters()).indexOf(first);
        tapTile(game, tile);
        assertEquals(first, game.level.getInsertedLetters()[0]);
        assertEquals('-', game.level.getSelectedLetters()[tile]);

        ((GridView) game.findViewById(R.id.gridAnswer)).performItemClick(null, 0, 0);
        // Tapping slot 0 of the answer grid puts the letter back on the same tile it came from.
        assertEquals('-', game.level.getInsertedLetters()[0]);
        assertEquals(first, game.level.getSelectedLetters()[tile]);

        type(game, wrongAnswer());
        // A full wrong answer counts one attempt, empties every slot and puts every tile back.
        assertEquals(1, game.level.getAttempt());
        assertEquals("", String.valueOf(game.level.getInsertedLetters()).replace("-", ""));
        assertEquals(riddle(1).getLetters().length, String.valueOf(game.level.getSelectedLetters()).replace("-", "").length());
    }

    @Test
    public void everyThirdErrorShowsAVideoToNonPremiumPlayersOnly() {
        play();
        // No video after two errors. The third error logs the ad-finish tag once and leaves the
        // free help unused.
        type(game, wrongAnswer());
        type(game, wrongAnswer());
        idle(0);
        assertEquals(0, ShadowLog.getLogsForTag("onUnityAdsFinish").size());
        type(game, wrongAnswer());
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("onUnityAdsFinish").size());
        assertFalse(gameData.isHelpFreeUsed());

        // With premium on, errors four to six show no video, so the log count stays at 1.
        gameData.setPremium(true);
        type(game, wrongAnswer());
        type(game, wrongAnswer());
        type(game, wrongAnswer());
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("onUnityAdsFinish").size());
    }

    @Test
    public void progressIsRestoredOnReopening() {
        play();
        // Reveals one letter through the show help and then reopens the activity, so the revealed
        // slot and the changed tiles must come back from saved progress.
        game.findViewById(R.id.btHelpShow).performClick();
        click(R.id.btYes);
        String revealed = String.valueOf(game.level.getInsertedLetters());
        String tiles = String.valueOf(game.level.getSelectedLetters());
        game.finish();

        play();
        assertEquals(revealed, String.valueOf(game.level.getInsertedLetters()));
        assertEquals(tiles, String.valueOf(game.level.getSelectedLetters()));
    }

    @Test
    public void solvingScoresRecordsAndOpensTheNextRiddle() {
        play();
        type(game, wrongAnswer());
        type(game, game.level.getAnswer());

        // One error costs 5 points, so 100 becomes 95, and the solve raises credit from the
        // starting 10 to 11. The Solved table gets a row for riddle 1 that records 1 error.
        assertEquals(95, gameData.getScore());
        assertEquals(11, gameData.getCredit());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("Riddlesdb").getPath(), null, 0);
        Cursor solved = db.rawQuery("SELECT number, error FROM Solved", null);
        assertTrue(solved.moveToFirst());
        assertEquals(1, solved.getInt(0));
        assertEquals(1, solved.getInt(1));
        solved.close();

        idle(600);
        ResultDialog result = (ResultDialog) dialog();
        assertEquals("95", ((TextView) result.findViewById(R.id.tvScore)).getText().toString());
        // With 95 points the second star is visible and the third stays hidden.
        idle(1500);
        assertEquals(View.VISIBLE, result.findViewById(R.id.imgStar2).getVisibility());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.imgStar3).getVisibility());
        // The result dialog's answer grid shows the answer in upper case, with one column for each
        // letter.
        GridView answer = result.findViewById(R.id.gridAnswer);
        String tiles = "";
        for (int i = 0; i < answer.getAdapter().getCount(); i++)
            tiles += ((TextView) answer.getAdapter().getView(i, null, answer).findViewById(R.id.tvLetter)).getText();
        assertEquals(riddle(1).getAnswer().toUpperCase(), tiles);
        assertEquals(tiles.length(), answer.getNumColumns());

        click(R.id.btNext);
        assertEquals(2, gameData.getLevel());
        assertEquals("Level 2", text(R.id.tvLevel));
        assertEquals(riddle(2).getRiddle(), text(R.id.tvRiddle));

        // Neither the game's clock nor the dismissed dialog's bounce outlives the screen (the
        // right-answer clip lasts a minute).
        controller.pause().stop().destroy();
        // 61 seconds covers the one-minute clip, and after that the main looper must have nothing
        // left scheduled.
        idle(61000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theLastLevelIsPlayedThenTheGameIsCompleted() {
        // Starts on the level before the last one, so two solves reach the end. The second Next
        // opens the completed dialog, whose text ends with the score, instead of another level.
        gameData.setLevel(gameData.getNumberLevels() - 1);
        play();
        type(game, game.level.getAnswer());
        idle(600);
        click(R.id.btNext);
        assertEquals("Level " + gameData.getNumberLevels(), text(R.id.tvLevel));
        assertEquals(riddle(gameData.getNumberLevels()).getRiddle(), text(R.id.tvRiddle));

        type(game, game.level.getAnswer());
        idle(600);
        click(R.id.btNext);

        CompletedDialog completed = (CompletedDialog) dialog();
        assertTrue(((TextView) completed.findViewById(R.id.tvDialogText)).getText().toString().endsWith(" " + gameData.getScore()));
        click(R.id.btDialogConfirm);
        assertTrue(game.isFinishing());
    }

    @Test
    public void effectsPlayOnlyWithTheSoundOn() {
        // Clicking the menu's sound button turns sound off before the game opens.
        open(MainActivity.class).findViewById(R.id.btSound).performClick();
        play();
        final List<String> played = new ArrayList<>();
        SoundManager recorder = new SoundManager() {
            @Override
            public void Touch() {
                played.add("touch");
            }

            @Override
            public void WrongAnswer() {
                played.add("wrong");
            }
        };
        // A recording SoundManager replaces the real one, so only the Touch and WrongAnswer calls
        // are recorded.
        game.soundManager = recorder;
        type(game, wrongAnswer());
        assertEquals(0, played.size());

        controller.pause();
        gameData.setSound(true);
        controller.resume();
        // The recorder is set again after resume, so the second check runs against it whatever
        // resume does to the field. With sound on, the first recorded effect is a tile touch and
        // the last is the wrong-answer sound.
        game.soundManager = recorder;
        type(game, wrongAnswer());
        assertEquals("touch", played.get(0));
        assertEquals("wrong", played.get(played.size() - 1));
    }

    @Test
    public void scoreLosesAPointEachTenMinutesAndFiveEachErrorDownToFive() {
        play();
        // 25 minutes costs 2 points, one for each full ten minutes, and one error costs 5, so the
        // score is 100 - 2 - 5 = 93. With 20 errors it would be 100 - 2 - 100 = -2, and the score
        // stops at its floor of 5.
        game.time = 25 * 60;
        game.level.incrementAttempt();
        assertEquals(100 - 2 - 5, game.computeScore(game.level));
        for (int i = 0; i < 19; i++)
            game.level.incrementAttempt();
        assertEquals(5, game.computeScore(game.level));
    }

    @Test
    public void helpsCostCreditsOnceConfirmed() {
        play();
        game.findViewById(R.id.btHelpTip).performClick();
        // The tip is charged only after the player confirms: credit goes from 10 to 5. Tapping the
        // tip button again costs nothing more.
        assertTrue(((TextView) dialog().findViewById(R.id.tvMsg)).getText().toString().contains("5 credits"));
        click(R.id.btYes);
        assertEquals(riddle(1).getTip(), ((TextView) dialog().findViewById(R.id.tvDialogText)).getText().toString());
        assertEquals(5, gameData.getCredit());
        game.findViewById(R.id.btHelpTip).performClick();
        assertEquals(5, gameData.getCredit());

        game.findViewById(R.id.btHelpRemove).performClick();
        click(R.id.btYes);
        // Removing letters marks 3 tiles with '+' and costs 2 credits, going from 5 to 3. Showing
        // a letter fills one slot with an upper-case letter and costs 2 more, going from 3 to 1.
        assertEquals(3, String.valueOf(game.level.getSelectedLetters()).replaceAll("[^+]", "").length());
        assertEquals(3, gameData.getCredit());

        game.findViewById(R.id.btHelpShow).performClick();
        click(R.id.btYes);
        assertEquals(1, String.valueOf(game.level.getInsertedLetters()).replaceAll("[^A-Z]", "").length());
        assertEquals(1, gameData.getCredit());

        // With 1 credit the show help cannot be paid, and the dialog that opens offers the bonus
        // button.
        game.findViewById(R.id.btHelpShow).performClick();
        assertTrue(dialog().findViewById(R.id.btBonus) != null);
    }

    @Test
    public void aSponsoredVideoGivesTheFreeTipOnReturn() {
        play();
        game.findViewById(R.id.btFreeTip).performClick();
        click(R.id.btDialogConfirm);
        // Pausing and resuming stands for the player coming back from the sponsored video. After
        // that the free tip dialog shows the riddle's title.
        controller.pause().resume();
        idle(600);
        assertEquals(riddle(1).getTitle(), ((TextView) dialog().findViewById(R.id.tvDialogText)).getText().toString());
    }

    @Test
    public void aPackIsListedWithItsPriceAndAddsItsCreditsOnlyWhenPaid() {
        // With no credit, asking for a tip leads through the OK button to the pack list.
        gameData.setCredit(0);
        play();
        game.findViewById(R.id.btHelpTip).performClick();
        click(R.id.btOk);

        ListView packs = dialog().findViewById(R.id.listPacks);
        assertEquals(3, packs.getAdapter().getCount());
        // The price text of pack index 1 is checked in its displayed form.
        assertEquals("1,99 €", ((TextView) packs.getAdapter().getView(1, null, packs).findViewById(R.id.tvPrice)).getText().toString());
        packs.performItemClick(null, 1, 0);
        idle(0);
        // While test purchases are not allowed, buying shows the buy error toast and credit stays
        // at 0.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(game.getString(R.string.buy_error)));
        assertEquals(0, gameData.getCredit());

        BillingClient.setTestPurchasesAllowed(true);
        packs.performItemClick(null, 1, 0);
        idle(0);
        // Once test purchases are allowed, buying pack 1 adds 50 credits, records its price of
        // 1.99 and shows an "OK" toast.
        assertEquals(50, gameData.getCredit());
        assertEquals(1.99f, game.buyDialog.price, 0.001f);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bonusCreditsAreOfferedWhileAnyIsLeft() {
        gameData.setCredit(0);
        play();
        game.findViewById(R.id.btHelpTip).performClick();
        click(R.id.btBonus);
        // Each bonus option can be taken once. The like button adds one app bonus, opens the page
        // and is then hidden, and invite adds a second app bonus.
        click(R.id.btLike);
        assertEquals(Constants.SHARE_DAILY_APP_BONUS, gameData.getCredit());
        assertEquals(Constants.FACEBOOK_PAGE, started(game).getDataString());

        game.needCreditDialog();
        click(R.id.btBonus);
        assertEquals(View.GONE, dialog().findViewById(R.id.btLike).getVisibility());
        click(R.id.btInviteFriends);
        assertEquals(2 * Constants.SHARE_DAILY_APP_BONUS, gameData.getCredit());

        game.needCreditDialog();
        click(R.id.btBonus);
        click(R.id.btRate);
        game.needCreditDialog();
        click(R.id.btBonus);
        click(R.id.btShare);
        // After rate and share the total is three app bonuses plus one riddle bonus. With every
        // option used, the bonus button is hidden.
        assertEquals(3 * Constants.SHARE_DAILY_APP_BONUS + Constants.SHARE_DAILY_RIDDLE_BONUS, gameData.getCredit());

        game.needCreditDialog();
        assertEquals(View.GONE, dialog().findViewById(R.id.btBonus).getVisibility());
    }

    @Test
    public void sharingSendsTheRiddleToAnInstalledAppOnly() {
        play();
        // If the target app's package is not installed, no intent is started and a toast is shown.
        game.findViewById(R.id.btShareWhatsapp).performClick();
        assertNull(started(game));
        assertEquals("A quante pare non hai installato questa app", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package is installed, the share intent targets it and its text contains the
        // riddle.
        shadowOf(game.getPackageManager()).installPackage(whatsapp);
        game.findViewById(R.id.btShareWhatsapp).performClick();
        Intent share = started(game);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(riddle(1).getRiddle()));
    }

    @Test
    public void askingOnFacebookOpensThePageAndInvitingSendsARequest() {
        play();
        game.findViewById(R.id.btHelpFb).performClick();
        click(R.id.btDialogConfirm);
        // Confirming opens a view intent. Invite then logs exactly one entry under the REQUEST
        // tag.
        assertEquals(Intent.ACTION_VIEW, started(game).getAction());

        game.findViewById(R.id.btInvite).performClick();
        idle(0);
        assertTrue(ShadowLog.getLogsForTag("REQUEST").size() == 1);
    }
}
