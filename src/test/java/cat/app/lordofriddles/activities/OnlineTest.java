/*
 * Tests for signing in through SigninActivity, the consent dialog, merging local progress with the
 * remote profile, syncing after a solve, and the friends leaderboard. The signIn helper accepts
 * consent only on the first call, so a second call in the same test skips the dialog and runs the
 * merge again. Remote values are read back as Long, which is why the expected values are written
 * as 3L or 15L.
 */
package cat.app.lordofriddles.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.AppTest;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.utils.Constants;

import com.facebook.GraphRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Sign-in, the merge with the cloud profile, cloud sync and the leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest extends AppTest {

    @Before
    public void device() {
        // A fixed device id makes the consent record's remote path known to the tests:
        // consents/device-1.
        Settings.Secure.putString(intro.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Signs in on SigninActivity as the player does. */
    SigninActivity signIn(boolean toLeaderboard) {
        Intent intent = new Intent(intro, SigninActivity.class).putExtra("to_leaderboard", toLeaderboard);
        SigninActivity signin = open(SigninActivity.class, intent);
        // Once consent is stored the dialog is not shown, so clicking Accept again would have no
        // target.
        if (!gameData.getConsent())
            click(R.id.btAccept);
        signin.findViewById(R.id.btFbLogin).performClick();
        idle(0);
        return signin;
    }

    String profile() {
        // Needs a signed-in user; calling it before signIn would dereference a null current user.
        return "profiles/" + FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void signingInCreatesTheProfileAndOpensTheLeaderboard() {
        gameData.setLevel(3);
        SigninActivity signin = signIn(true);

        assertTrue(gameData.getConsent());
        assertNotNull(remote("consents/device-1/accepted_at"));
        // Signing in raises credit from 10 to 15, and the new profile stores that credit, the
        // local level 3 and the name from the test user.
        assertEquals(15, gameData.getCredit());
        assertEquals(profile(), "profiles/" + gameData.getUserId());
        assertEquals(3L, remote(profile() + "/riddles/level"));
        assertEquals(15L, remote(profile() + "/credits"));
        assertEquals(GraphRequest.TEST_LOCAL_USER_NAME, remote(profile() + "/name"));
        assertEquals(LeaderboardActivity.class.getName(), started(signin).getComponent().getClassName());
        assertTrue(signin.isFinishing());
    }

    @Test
    public void theConsentDialogOpensThePoliciesOrClosesTheScreen() {
        SigninActivity signin = open(SigninActivity.class);
        click(R.id.btPrivacy);
        // The policy buttons open these pages. Dismissing the dialog finishes the screen and
        // stores no consent.
        assertEquals("http://app-maker.example/privacy.html", started(signin).getDataString());
        click(R.id.btTerms);
        assertEquals("http://app-maker.example/terms.html", started(signin).getDataString());
        click(R.id.btDismiss);
        assertTrue(signin.isFinishing());
        assertFalse(gameData.getConsent());
    }

    @Test
    public void localProgressAheadIsWrittenToTheProfile() {
        signIn(false);
        // Local level 6 and score 420 are ahead of the profile, so the second sign-in writes them
        // out and keeps them locally.
        gameData.setLevel(6);
        gameData.setScore(420);
        signIn(false);
        assertEquals(6L, remote(profile() + "/riddles/level"));
        assertEquals(420L, remote(profile() + "/riddles/score"));
        assertEquals(6, gameData.getLevel());
    }

    @Test
    public void remoteProgressTiedOrAheadIsAdopted() {
        signIn(false);
        DatabaseReference remoteProfile = FirebaseDatabase.getInstance().getReference().child(profile());
        remoteProfile.child("riddles").child("level").setValue(8);
        remoteProfile.child("riddles").child("score").setValue(300);
        remoteProfile.child("credits").setValue(40);
        // The local level ties the remote level 8, and the tie is enough for the remote score of
        // 300 and credits of 40 to replace the local values.
        gameData.setLevel(8);

        signIn(false);
        assertEquals(8, gameData.getLevel());
        assertEquals(300, gameData.getScore());
        assertEquals(40, gameData.getCredit());
    }

    @Test
    public void signedInProgressIsSyncedToTheCloud() {
        signIn(false);
        GameActivity game = open(GameActivity.class);
        GameActivityTest.type(game, game.level.getAnswer());
        idle(600);
        click(R.id.btNext);

        // Solving riddle 1 with no errors moves the profile to level 2 with 100 points and copies
        // the local credit.
        assertEquals(2L, remote(profile() + "/riddles/level"));
        assertEquals(100L, remote(profile() + "/riddles/score"));
        assertEquals((long) gameData.getCredit(), remote(profile() + "/credits"));
    }

    @Test
    public void theLeaderboardRanksFriendsInTheGraphsOrder() {
        // Without a sign-in the loading view is hidden and the list stays empty.
        LeaderboardActivity offline = open(LeaderboardActivity.class);
        idle(0);
        assertEquals(View.GONE, offline.findViewById(R.id.layLoading).getVisibility());
        assertEquals(0, ((ListView) offline.findViewById(R.id.listLeader)).getAdapter().getCount());

        signIn(false);
        // Two test friends are added in graph order. Only that order decides the ranking: the
        // first row shows just the first name and rank 4, and the second row shows level "1" and
        // rank 0.
        GraphRequest.addTestUser("2001", "Anna Rossi", 42);
        GraphRequest.addTestUser("2002", "Bruno Bianchi", 0);

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btLeaderboard).performClick();
        // The leaderboard is opened with the intent the menu started.
        LeaderboardActivity board = open(LeaderboardActivity.class, started(main));
        idle(0);

        assertEquals(View.GONE, board.findViewById(R.id.layLoading).getVisibility());
        ListView list = board.findViewById(R.id.listLeader);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals(Constants.RANKING[4], ((TextView) first.findViewById(R.id.tvScore)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("1", ((TextView) second.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals(Constants.RANKING[0], ((TextView) second.findViewById(R.id.tvScore)).getText().toString());

        board.findViewById(R.id.btInvite).performClick();
        idle(0);
        assertEquals("onSuccess", ShadowLog.getLogsForTag("FACEBOOK INVITE").get(0).msg);
    }
}
