/*
 * Shows the splash logo, sets up shared helpers and the riddle database, then opens MainActivity.
 * onCreate fades the logo in, initialises FontsManager and SoundManager, schedules the alarms,
 * loads riddles on a first run and, when the app version or device language has changed, reloads
 * them, grants credit and resets the helps. Two seconds later animOut fades the logo out, and 400
 * ms after that startApp opens MainActivity and finishes. The Google API callbacks only log, show
 * toasts or post animOut again.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cat.app.lordofriddles.BootReceiver;
import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.MyGoogleApiClient;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.SoundManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Locale;

public class IntroActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks
{

    static final String CLASS_TAG = "IntroActivity";
    /**
     * When true, the update branch in onCreate runs on every launch.
     */
    private static boolean TEST = false;

    GoogleApiClient mGoogleApiClient;
    MyGoogleApiClient myGoogleApiClient;

    /**
     * finish() keeps the splash screen out of the back stack. A splash destroyed meanwhile (left or
     * rotated) opens nothing.
     */
    Runnable startApp = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed())
                return;
            Intent intent = new Intent(IntroActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * The fade lasts 500 ms but startApp is posted after 400 ms, so MainActivity opens before the
     * fade ends.
     */
    Runnable animOut = new Runnable() {
        @Override
        public void run() {
            YoYo.with(Techniques.FadeOut).duration(500).playOn(findViewById(R.id.imgLogo));
            new Handler().postDelayed(startApp, 400);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        final GameData gameData = new GameData(IntroActivity.this);

        // The same preferences file GameData uses; version_code reads 0 when it was never stored,
        // so a first run counts as an upgrade.
        final SharedPreferences sharedPreferences = getSharedPreferences("ilsignoredeglienigmi", 0);
        int old_version = sharedPreferences.getInt("version_code", 0);

        YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById(R.id.imgLogo));

        FontsManager fontsManager = new FontsManager();
        fontsManager.init(this);

        SoundManager soundManager = new SoundManager();
        soundManager.init(this);

        final Database db = new Database(this);
        // Kept open through the first-run and update steps below and closed before the delayed
        // start.
        db.open();

        setDailyNotification();

        boolean newInstallation = false;
        String lang = Locale.getDefault().getLanguage();
        // An empty database marks a new install: it stores the device language, loads riddles in
        // it, and sets newInstallation so the update branch does not reload them again.
        if(db.isEmpty()) {
            // new installation
            gameData.setLang(lang);
            db.loadRiddles(lang);
            newInstallation = true;
        }

        try {
            int version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Runs when the installed version is higher than the stored one (stored 3, installed
            // 4), when TEST is set, or when the device language differs from the stored one.
            if(old_version < version_code || TEST || !lang.equals(gameData.getLang())) {
                gameData.setLang(lang);
                SharedPreferences.Editor edt = sharedPreferences.edit();
                edt.putInt("version_code", version_code);
                edt.remove("help_free_used");
                edt.putBoolean("help_free_used", false);
                edt.commit();

                // Only existing installs get the reload in the current language, 5 extra credits,
                // reset helps, and the current level prepared and saved again through Level.
                if(!newInstallation) {
                    // update installation
                    db.reloadRiddles(lang);
                    gameData.addCredit(5);
                    gameData.resetHelps();

                    Level l = new Level(this, gameData.getLevel(), false);
                    l.prepare();
                    l.saveLevel();
                }



            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info lookup fails, the update step is skipped, but the database is
            // still closed and the start is still scheduled.
            e.printStackTrace();
        }
        db.close();

        if(gameData.isPremium())
            Toast.makeText(IntroActivity.this, "Premium User", Toast.LENGTH_SHORT).show();

        // The only transition posted by onCreate; it runs whatever the outcome of the steps above.
        new Handler().postDelayed(animOut, 2000);

    }

    public void setDailyNotification() {
        BootReceiver.scheduleAlarms(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("onConnectionFailed", String.valueOf(connectionResult.getErrorCode()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("IntroActivity", "onStart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IntroActivity", "onActivityResult");
        // Reconnects the helper client unless it is already connecting.
        if(!myGoogleApiClient.getClient().isConnecting()) {
            Log.d("IntroActivity", "GoogleApiClient Connecting...");
            myGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("IntroActivity", "onConnected");
        Toast.makeText(this, "onConnected", Toast.LENGTH_SHORT).show();
        // A successful connection posts animOut as well.
        new Handler().postDelayed(animOut, 2000);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
    }

}
