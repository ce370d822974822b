/*
 * Receives Firebase messages, logs them, and grants credits from data payloads. Credits are added
 * through GameData only when the payload type is "bonus", it carries both credits and uid, and
 * that uid equals the stored user id. Notification payloads and token refreshes are only logged.
 */
package cat.app.lordofriddles.services;

import android.util.Log;

import cat.app.lordofriddles.activities.GameData;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyNotificationExtenderService extends FirebaseMessagingService {

    static final String TAG = "Notification";

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());


        if (remoteMessage.getData().size() > 0) {

            // containsKey is checked before get so that equals is never called on a missing value.
            if(remoteMessage.getData().containsKey("type") && remoteMessage.getData().get("type").equals("bonus")) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                if(remoteMessage.getData().containsKey("credits") && remoteMessage.getData().containsKey("uid"))
                {
                    GameData gameData = new GameData(this);
                    if(remoteMessage.getData().get("uid").equals(gameData.getUserId()))
                    {
                        // credits must be decimal integer text, otherwise Integer.valueOf throws
                        // NumberFormatException.
                        gameData.addCredit(Integer.valueOf(remoteMessage.getData().get("credits")));
                    }

                }

            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
