/*
 * Drives GameController and MyGoogleApiClient directly once AppTest has started the app. The
 * controller test follows one riddle from loading, through the answer check, to each help, and
 * compares each result with the riddle read straight from Database. The client test checks that a
 * connection attempt without Play Services is logged as a failure.
 */
package cat.app.lordofriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.app.lordofriddles.models.Letter;
import cat.app.lordofriddles.models.Riddle;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The two APIs that no screen uses: GameController and MyGoogleApiClient.
 */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest extends AppTest {

    @Test
    public void theControllerLoadsChecksAndHelpsWithTheNextRiddle() {
        GameController controller = new GameController(intro);
        Riddle riddle = controller.loadNextRiddle();
        assertEquals(riddle(2).getRiddle(), riddle.getRiddle());
        assertEquals(2, gameData.getLevel());

        assertTrue(controller.rigthAnswer(riddle.getAnswer().toUpperCase()));
        assertEquals(riddle.getTip(), controller.helpShowTip());
        Letter letter = controller.helpShowLetter();
        assertEquals(Character.toUpperCase(riddle.getAnswer().charAt(0)), letter.getLetter());
        assertEquals(String.valueOf(riddle.getLetters()).indexOf(riddle.getAnswer().charAt(0)), letter.getPosition());

        char[] tiles = controller.select(0);
        assertEquals('-', tiles[0]);

        String left = String.valueOf(controller.helpRemoveLetters());
        // At most three tiles are blanked with '-', and never more than the 12 minus answer-length
        // tiles outside the answer: a 10-letter answer allows only 2. The loop then strips each
        // answer letter once, so the final length shows that every answer letter survived.
        assertEquals(Math.min(3, 12 - riddle.getAnswer().length()), left.replaceAll("[^-]", "").length());
        for (char c : riddle.getAnswer().toCharArray())
            left = left.replaceFirst(String.valueOf(c), "");
        assertEquals(12 - riddle.getAnswer().length(), left.length());
    }

    @Test
    public void theDriveClientReportsThatPlayServicesAreMissing() {
        MyGoogleApiClient client = new MyGoogleApiClient();
        client.init(intro, intro, intro, intro);
        client.connect();
        idle(0);
        assertEquals(client, MyGoogleApiClient.getInstance());
        assertEquals(String.valueOf(ConnectionResult.SERVICE_MISSING), ShadowLog.getLogsForTag("onConnectionFailed").get(0).msg);
    }
}
