package cat.app.lordofriddles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.IntroActivity;
import cat.app.lordofriddles.models.Riddle;

import com.android.billingclient.api.BillingClient;
import com.facebook.GraphRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Starts the app the way a player does: IntroActivity's first run sets up fonts, sounds and the
 * riddle database. The stand-ins, which live for the whole JVM, start empty for each test.
 */
public abstract class AppTest {

    protected IntroActivity intro;
    protected GameData gameData;

    @Before
    public void startApp() {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.resetTestData();
        GraphRequest.resetTestGraph();
        BillingClient.resetTestStore();
        UnityAds.resetTestState();
        // Robolectric plays no media: every sound file counts as a minute-long clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        gameData = new GameData(intro);
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog and lets what it posts run. */
    protected static void click(int id) {
        dialog().findViewById(id).performClick();
        idle(0);
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected Riddle riddle(int number) {
        Database db = new Database(intro);
        db.open();
        return db.getRiddle(number);
    }

    /** What the cloud database holds at a path, read as the app reads it. */
    protected static Object remote(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle(0);
        return value[0];
    }
}
