/*
 * The main menu screen. On creation it stores today's date as the last access in GameData. It then
 * gives each of the five buttons the shared button typeface and makes this activity their click
 * listener. Clicks either open another screen or toggle the sound. The sound button's label is
 * derived from GameData's sound flag by showSound, which runs once at creation and again after
 * every toggle, so the label follows the stored value.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Main menu, opened by IntroActivity. Opening it records today's access, which AlarmReceiver
 * reads so that no reminder comes on a day the game was opened.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    static final String CLASS_TAG = "MainActivity";

    GameData gameData;
    Button btSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gameData = new GameData(this);
        // This is written on every creation, including when the activity is rebuilt, since
        // onCreate runs each time.
        gameData.setLastAccess(TimeUtils.getDateAsString());

        int[] buttons = {R.id.btPlay, R.id.btLevels, R.id.btLeaderboard, R.id.btSignin, R.id.btSound};
        for (int id : buttons) {
            Button button = findViewById(id);
            button.setTypeface(FontsManager.getInstance().getButtonTypeface());
            button.setOnClickListener(this);
        }

        // The button is kept in a field because showSound, which onClick also calls, rewrites its
        // label.
        btSound = findViewById(R.id.btSound);
        showSound();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btPlay) {
            startActivity(new Intent(this, GameActivity.class));
        } else if (id == R.id.btLevels) {
            startActivity(new Intent(this, LevelsActivity.class));
        } else if (id == R.id.btLeaderboard) {
            // The leaderboard needs a signed-in user; otherwise sign-in opens it afterwards.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                startActivity(new Intent(this, LeaderboardActivity.class));
            } else {
                Intent intent = new Intent(this, SigninActivity.class);
                // The extra is true here and false from the Sign in button, so one sign-in screen
                // serves both ways in.
                intent.putExtra("to_leaderboard", true);
                startActivity(intent);
            }
        } else if (id == R.id.btSignin) {
            Intent intent = new Intent(this, SigninActivity.class);
            intent.putExtra("to_leaderboard", false);
            startActivity(intent);
        } else if (id == R.id.btSound) {
            // The stored flag is flipped first, so showSound below reads the new value.
            gameData.setSound(!gameData.getSound());
            showSound();
        }
    }

    void showSound() {
        btSound.setText(gameData.getSound() ? R.string.sound_on : R.string.sound_off);
    }
}
