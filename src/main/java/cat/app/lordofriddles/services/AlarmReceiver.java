/*
 * Posts at most one reminder notification a day, reading and writing its state through GameData.
 * It returns without posting if one already went out today, if the current level index has reached
 * the level count, or if the game was opened today. Otherwise it offers a tip for the current
 * level or a random routine message, and a tap on the notification opens IntroActivity.
 */
package cat.app.lordofriddles.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.IntroActivity;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Push;
import cat.app.lordofriddles.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        GameData gameData = new GameData(context);


        // Dates are compared as plain text in the day_month_year form built by TimeUtils, so a new
        // day starts at local midnight.
        String today = TimeUtils.getDateAsString();

        String last = gameData.getLastNotification();

        if(last.equals(today))
            return;


        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        //ritorna l'activity del gioco
        Intent intent = new Intent(context, IntroActivity.class);
        // With CLEAR_TOP, if IntroActivity is already in the task, the activities above it are
        // closed instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);



        //solo se l'ultimo livello non e stato raggiunto.
        if(gameData.getLevel()>=gameData.getNumberLevels() )
            return;

        //non apre la notifica se l'utente ha gia giocato oggi
        if (gameData.getLastAccess().equals(today))
            return;


        //scegli notifica tra aiuto e messaggi di routine
        Push p;

        Level level = new Level(context, gameData.getLevel(),false);

        // A tip is offered only while the tip help is unused and the level has been started; in
        // every other case a routine message is picked.
        if( (!gameData.isHelpTipUsed() && level.started()) )
            p = new Push("Serve un aiuto ?",level.helpShowTip());
        else
            p = getPushMsg();



        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(p.getTitle())
                .setContentText(p.getText())
                .setSound(soundUri)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{700})
                .build();

        // A fixed id makes each new reminder replace one that is still showing instead of piling
        // up.
        int notificationId = 1000;

        notificationManager.notify(notificationId, notification);
        // Saved only after posting, so when the checks above return early the date is unchanged
        // and a later broadcast on the same day is checked again.
        gameData.setLastNotification(today);

    }

    public Push getPushMsg(){

        ArrayList<Push> pushMsg = new ArrayList<Push>();

        pushMsg.add(new Push("E' molto difficile ma ne vale la pena","Vieni a risolvere qualche enigma"));
        pushMsg.add(new Push("Vieni a giocare","E' ora di allenare il cervello :D"));
        pushMsg.add(new Push("Vieni a giocare","Non hai ancora risolto tutti i miei enigmi ?"));
        pushMsg.add(new Push("Risolvi il mio enigma","Dedica qualche minuto alla tua mente :)"));
        pushMsg.add(new Push("E' difficile, ma puoi indovinare.","Non mollare!!"));

        Random random = new Random();
        // nextInt(size) gives 0 to 4 here, each message equally likely.
        int idx = random.nextInt(pushMsg.size());

        return pushMsg.get(idx);



    }


}
