/*
 * Feeds messaging intents to MyNotificationExtenderService and checks that credit changes only for
 * a bonus push addressed to the signed-in user id. The starting credit is 10.
 */
package cat.app.lordofriddles.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cat.app.lordofriddles.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    void push(String type, String uid, String credits) {
        // The extras carry the push's type, its target uid and the credit amount as a string.
        // Creating the service and sending one start command hands it this intent.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "bonus-sender").putExtra("type", type)
                .putExtra("uid", uid).putExtra("credits", credits);
        Robolectric.buildService(MyNotificationExtenderService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aBonusPushForThisPlayerAddsItsCredits() {
        gameData.setUserId("player-1");
        push("bonus", "player-1", "7");
        // A bonus of "7" for this user raises credit from 10 to 17.
        assertEquals(17, gameData.getCredit());
    }

    @Test
    public void aPushForAnotherPlayerOrOfAnotherTypeChangesNothing() {
        gameData.setUserId("player-1");
        push("bonus", "player-2", "7");
        push("news", "player-1", "7");
        assertEquals(10, gameData.getCredit());
    }
}
