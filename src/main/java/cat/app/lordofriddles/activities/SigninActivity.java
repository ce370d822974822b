/*
 * Signs a player in with Facebook, links that login to Firebase Authentication and merges the
 * player's saved riddle progress with a profile in the Firebase Realtime Database. onCreate may
 * first show a privacy consent dialog, then registers a Facebook login callback whose success
 * starts a chain of asynchronous steps: Firebase credential sign-in, then a Graph "me" request,
 * then a one-time read of profiles/<uid>. That read decides whether local progress is uploaded or
 * remote progress is copied down, logs an analytics event and closes the screen, opening the
 * leaderboard first when asked to. onActivityResult must pass results on to the shared
 * CallbackManager for the login callback to fire, and onStart/onStop pair the adding and removing
 * of the auth-state listener.
 */
package cat.app.lordofriddles.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.dialogs.GenericDialog;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;

import org.json.JSONObject;

public class SigninActivity extends AppCompatActivity implements View.OnClickListener, DialogListener {

    private static final String CLASS_TAG = "SigninActivity";
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Root reference of the Realtime Database; every write in this class goes below it, under
     * profiles/<uid> or consents/<ANDROID_ID>.
     */
    private DatabaseReference mDatabase;
    /**
     * Local game store read in onCreate for the consent flag and updated when consent is accepted;
     * the sign-in flow builds its own GameData instances instead of using this one.
     */
    GameData gameData;
    /**
     * Created once in onCreate and shared by the login button's callback registration and by
     * onActivityResult, which feeds it the login result.
     */
    CallbackManager callbackManager;
    LoginButton loginButton;
    /**
     * Set from the to_leaderboard intent extra, false when absent; it picks the analytics "for"
     * value and decides whether the leaderboard opens after the profile sync.
     */
    boolean to_leaderboard;
    /**
     * Permission dialog that onDialogConfirm dismisses, so it has to exist before that callback
     * runs.
     */
    GenericDialog genericDialog;

    boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        ((TextView) findViewById(R.id.tvBonusCredits)).setTypeface(FontsManager.getInstance().getTextTypeface());
        ((TextView) findViewById(R.id.tvBonusLead)).setTypeface(FontsManager.getInstance().getTextTypeface());
        ((TextView) findViewById(R.id.tvBonusBackup)).setTypeface(FontsManager.getInstance().getTextTypeface());

        gameData = new GameData(this);

        // The consent dialog appears over the login screen only when no consent is stored; the
        // rest of onCreate still runs, so the login button is wired either way.
        if(!gameData.getConsent()) {
            showConsentDialog();
        }

        mAuth = FirebaseAuth.getInstance();
        // Only logs sign-in and sign-out; it is attached in onStart and detached in onStop.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(CLASS_TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(CLASS_TAG, "onAuthStateChanged:signed_out");
                }
            }
        };


        TextView textView = findViewById(R.id.tvTitle);
        textView.setTypeface(FontsManager.getInstance().getTextTypeface());

        to_leaderboard = getIntent().getBooleanExtra("to_leaderboard", false);

        findViewById(R.id.btBack).setOnClickListener(this);

        AccessTokenTracker tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
            }
        };

        callbackManager = CallbackManager.Factory.create();

        loginButton = findViewById(R.id.btFbLogin);
        // Only the user_friends read permission is asked for at login; publish permission is
        // requested separately in onDialogConfirm.
        loginButton.setReadPermissions("user_friends");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is taken from the SDK's current token rather than from loginResult,
                // and is held final so the nested callbacks below can use it.
                final AccessToken accessToken = AccessToken.getCurrentAccessToken();

                completed = true;

                if(completed) {
                    // Exchanges the Facebook token for a Firebase credential, so the Firebase user
                    // is tied to that Facebook account.
                    AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());

                    mAuth.signInWithCredential(credential)
                            .addOnCompleteListener(SigninActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    Log.d(CLASS_TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                                    // If sign in fails, display a message to the user.
                                    if (!task.isSuccessful()) {
                                        Log.w(CLASS_TAG, "signInWithCredential", task.getException());
                                        Toast.makeText(SigninActivity.this, "Authentication failed.",
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // This runs once the sign-in task has succeeded. The uid read
                                    // inside the callback is whatever user FirebaseAuth holds at
                                    // that moment.
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            accessToken,
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(JSONObject
                                                                                object,
                                                                        GraphResponse response) {

                                                    // A failed request gives no object.
                                                    if (object == null)
                                                        return;
                                                    // These values are only logged; of them, only the
                                                    // name is later written to the profile.
                                                    Log.d(CLASS_TAG, object.optString("email"));
                                                    Log.d(CLASS_TAG, object.optString("name"));
                                                    Log.d(CLASS_TAG, object.optString("id"));


                                                /*
                                                Write a new user with a credit incentive:
                                                 */

                                                    final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                                    // Date string comes from TimeUtils and is passed to
                                                    // setLastAccess on the GameData built next.
                                                    String last_access = TimeUtils.getDateAsString();

                                                    // This GameData is prepared before the remote read:
                                                    // it gets the uid, addCredit(5) and the sync flag,
                                                    // so the bonus is part of mGamedata.getCredit()
                                                    // whenever local values are uploaded below.
                                                    final GameData mGamedata = new GameData(SigninActivity.this);
                                                    mGamedata.setUserId(userId);
                                                    mGamedata.addCredit(5);
                                                    mGamedata.setLastAccess(last_access);
                                                    mGamedata.setSync(true);

                                                    // Reads the profile once without keeping a live
                                                    // listener; whether the snapshot exists, and its
                                                    // level, decide which way progress is merged.
                                                    mDatabase.child("profiles").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                                            // The "for" parameter is "leaderboard" when the
                                                            // screen was opened for the leaderboard and "reward"
                                                            // otherwise; the same bundle goes with either the
                                                            // login or the sign_up event.
                                                            Bundle params = new Bundle();

                                                            if(to_leaderboard) {
                                                                params.putString("for", "leaderboard");
                                                            }
                                                            else {
                                                                params.putString("for", "reward");
                                                            }

                                                            if (dataSnapshot.exists()) {

                                                                //If exists, we update data to pick the greatest progress position
                                                                Log.d("VALUE", dataSnapshot.getValue().toString());

                                                                // The remote level is parsed from the string form of
                                                                // the stored value, so a level stored as 7 or as "7"
                                                                // both give 7.
                                                                int current_level = Integer.valueOf(dataSnapshot.child("riddles").child("level").getValue().toString());
                                                                int dataLevel = mGamedata.getLevel();

                                                                // Only a strictly greater local level wins: local 12
                                                                // against remote 8 uploads name, credits, level and
                                                                // score, while local 8 against remote 8 or higher
                                                                // falls to the else branch and remote values replace
                                                                // local ones.
                                                                if(dataLevel>current_level) {
                                                                    mDatabase.child("profiles").child(userId).child("name").setValue(object.optString("name"));
                                                                    mDatabase.child("profiles").child(userId).child("credits").setValue(mGamedata.getCredit());
                                                                    mDatabase.child("profiles").child(userId).child("riddles").child("level").setValue(mGamedata.getLevel());
                                                                    mDatabase.child("profiles").child(userId).child("riddles").child("score").setValue(mGamedata.getScore());
                                                                }
                                                                else {
                                                                    // Remote level, score and credits overwrite
                                                                    // mGamedata; setCredit runs after addCredit(5), so
                                                                    // here the stored remote credit count takes the
                                                                    // place of the bonus-adjusted value.
                                                                    mGamedata.setLevel(dataSnapshot.child("riddles").child("level").getValue(Integer.class));
                                                                    mGamedata.setScore(dataSnapshot.child("riddles").child("score").getValue(Integer.class));
                                                                    mGamedata.setCredit(dataSnapshot.child("credits").getValue(Integer.class));
                                                                    // A separate GameData supplies the level number:
                                                                    // resetHelps is called on it, then a Level for that
                                                                    // number is built, prepared and saved.
                                                                    GameData gameData = new GameData(SigninActivity.this);
                                                                    gameData.resetHelps();
                                                                    Level level = new Level(SigninActivity.this, gameData.getLevel(), false);
                                                                    level.prepare();
                                                                    level.saveLevel();
                                                                }
                                                                // An existing profile is logged as a login event
                                                                // whichever way the merge went.
                                                                mFirebaseAnalytics.logEvent("login", params);

                                                            }
                                                            else {
                                                                // No profile yet, so all four fields are created
                                                                // from local data, with credits already including
                                                                // the 5 added above.
                                                                mDatabase.child("profiles").child(userId).child("name").setValue(object.optString("name"));
                                                                mDatabase.child("profiles").child(userId).child("credits").setValue(mGamedata.getCredit());
                                                                mDatabase.child("profiles").child(userId).child("riddles").child("level").setValue(mGamedata.getLevel());
                                                                mDatabase.child("profiles").child(userId).child("riddles").child("score").setValue(mGamedata.getScore());


                                                                // A new profile is logged as sign_up, carrying the
                                                                // same "for" parameter as the login case.
                                                                mFirebaseAnalytics.logEvent("sign_up", params);
                                                            }

                                                            // The leaderboard is started only after the profile
                                                            // writes have been issued, and on this path the
                                                            // activity finishes whether or not it opened the
                                                            // leaderboard.
                                                            if(to_leaderboard) {
                                                                startActivity(new Intent(SigninActivity.this, LeaderboardActivity.class));
                                                            }

                                                            SigninActivity.this.finish();
                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {
                                                            // A failed read only logs: nothing is written, no
                                                            // analytics event is sent and the activity stays
                                                            // open.
                                                            Log.w(CLASS_TAG, "Failed to read value.", databaseError.toException());
                                                        }
                                                    });

                                                }
                                            });
                                    // Sends the Graph request asynchronously; its callback is what
                                    // starts the profile read.
                                    request.executeAsync();
                                }
                            });
                }
                else {
                    completed = true;

                    genericDialog = new GenericDialog(SigninActivity.this);
                    genericDialog.enableCloseButton(false);
                    genericDialog.setDialogListener(SigninActivity.this);
                    genericDialog.setTitle(getString(R.string.dialog_permission_title));
                    genericDialog.setText(getString(R.string.dialog_permission_text));
                    genericDialog.setTextSize(14);
                    genericDialog.setCancelable(false);
                    genericDialog.setCanceledOnTouchOutside(false);
                    genericDialog.show();
                }

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener gets auth changes only while the
        // activity is started.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to callbackManager is what delivers the Facebook login outcome to the
        // callback registered in onCreate; without it onSuccess, onCancel and onError never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The back button is the only view this class registers with this listener, and it just
        // closes the screen.
        if(id == R.id.btBack) {
            finish();
        }

    }

    @Override
    public void onDialogConfirm(int dialogType) {
        // Starts a further Facebook login asking for publish_actions, then closes the permission
        // dialog.
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        genericDialog.dismiss();
    }

    public void showConsentDialog() {

        // Built by hand with no title bar and a transparent window background, so the
        // dialog_privacy layout draws its own frame.
        final Dialog privacyDialog = new Dialog(this);
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.setContentView(R.layout.dialog_privacy);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        View.OnClickListener clickListener = new View.OnClickListener() {

            public void onClick(View v) {
                int id = v.getId();

                // Consent is recorded per device: the ANDROID_ID value keys the consents node and
                // is looked up on every click, whichever button was pressed.
                String androidId =
                        Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);


                if (id == R.id.btAccept) {
                    // ServerValue.TIMESTAMP is filled in by the database server, so accepted_at
                    // does not depend on the device clock; the local consent flag is set only on
                    // this path.
                    mDatabase.child("consents").child(androidId).child("accepted_at").setValue(ServerValue.TIMESTAMP);
                    gameData.setConsent(true);
                    privacyDialog.dismiss();
                } else if (id == R.id.btPrivacy) {
                    // The privacy and terms buttons open their pages in another app and leave the
                    // dialog showing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-maker.example/privacy.html")));
                } else if (id == R.id.btTerms) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-maker.example/terms.html")));
                } else if (id == R.id.btDismiss) {
                    // Declining closes the whole sign-in screen, not only the dialog; consent
                    // stays unset, so onCreate shows the dialog again next time.
                    finish();
                }
            }
        };

        // All four buttons share one listener that branches on the clicked view's id.
        privacyDialog.findViewById(R.id.btAccept).setOnClickListener(clickListener);
        privacyDialog.findViewById(R.id.btDismiss).setOnClickListener(clickListener);
        privacyDialog.findViewById(R.id.btPrivacy).setOnClickListener(clickListener);
        privacyDialog.findViewById(R.id.btTerms).setOnClickListener(clickListener);

        privacyDialog.show();
    }

}
