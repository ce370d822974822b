/*
 * Runs one screen of a word-riddle game: the player taps letters in a letter grid to fill an
 * answer grid. The Level object holds the selected and inserted letters, and the two adapters only
 * redraw the arrays it returns. onCreate loads either the saved current level or a level chosen
 * through the "selected" intent extra, starts a one-second timer, and wires every button and grid
 * to this activity. Help buttons spend credits kept in GameData, a wrong answer resets the letters
 * and can trigger a video ad, and a right answer adds score and credits before a result dialog
 * leads to showNextLevel. Credits are bought through a BillingClient connection and, for request
 * code 1001, through a bound in-app billing service, while Facebook and Firebase receive game
 * requests, scores and analytics events.
 */
package cat.app.lordofriddles.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cat.app.lordofriddles.AnswerAdapter;
import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.LettersAdapter;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.dialogs.BuyDialog;
import cat.app.lordofriddles.dialogs.CompletedDialog;
import cat.app.lordofriddles.dialogs.FreeDialog;
import cat.app.lordofriddles.dialogs.GenericDialog;
import cat.app.lordofriddles.dialogs.ResultDialog;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.listeners.OnNextLevelListener;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.SoundManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.vending.billing.IInAppBillingService;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to its own buttons and grids, to result dialogs through OnNextLevelListener
 * and DialogListener, to Unity Ads callbacks, and to both billing-client setup and purchase
 * updates, so all these callbacks share the fields below.
 */
public class GameActivity extends FragmentActivity 
	implements OnClickListener, OnItemClickListener, OnNextLevelListener, IUnityAdsListener, DialogListener, BillingClientStateListener, PurchasesUpdatedListener {

    static final boolean DEBUG = false;
    static final boolean TESTING_MODE = false;
    /**
     * Log tag for lifecycle, click and billing-service messages.
     */
    static final String CLASS_TAG = "GameActivity";

    TextView tvTime, tvLevel, tvScore, tvRiddle;
    GridView gridAnswer;
    /**
     * Current puzzle state, replaced by loadNextLevel when the player advances; nearly every
     * handler reads it, so it must be non-null once onCreate has passed the load step.
     */
    Level level;
    Database db;
    /**
     * Seconds spent on the current level: updateTimer advances it, loadCurrentLevel restores it
     * from the saved level and showNextLevel resets it to 0, while computeScore and the result
     * dialog read it.
     */
    long time = 0;
    LinearLayout llayGame;
    /**
     * Cached copy of the sound preference, refreshed from gameData in onResume and checked before
     * each touch and answer sound.
     */
    boolean sound = true;
    /**
     * Level number taken from the "selected" extra; 0 plays the saved current level, and any other
     * value replays that level without changing score, credits or helps.
     */
    int selected = 0;
    String inserted;

    // HELP BUTTONS
    ArrayList<Integer> bthelps;
    /**
     * btFreeTip is shown or hidden only on the normal path, according to whether the free tip was
     * used; see setRiddle.
     */
    Button btHelpTip, btHelpShow, btHelpRemove, btFreeTip;
    
    // GameData
    GameData gameData;
    
    /**
     * Assigned in onCreate before any level is loaded, because the level loaders log a level_start
     * event with it.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    // ADAPTERS
    LettersAdapter lettersAdapter;
    /**
     * Both adapters are fed char arrays that come from Level; after every move the code pushes
     * fresh arrays to both adapters so the two grids stay in step.
     */
    AnswerAdapter answerAdapter;

    // SOUND
    SoundManager soundManager;
    
    boolean free = false;

    /**
     * Answer-grid width in dp, indexed by answer length minus 3, so it covers lengths 3 to 8;
     * setRiddle gives longer answers the full width. For example a 5-letter answer uses index 2,
     * which is 220 dp.
     */
    private static final int LETTERS_SPACING[] = new int[] {  140, 180, 220, 260, 300, 340 };
    
    /**
     * Kept as a field because onActivityResult forwards request codes 64207 and 64213 to its
     * callbackManager.
     */
    FreeDialog freeDialog;
    /**
     * Holds the credit-pack amount and price that the purchase handlers add to gameData and log.
     */
    BuyDialog buyDialog;
    
    /**
     * Built anew each time the player confirms the no-credit dialog; this activity serves as both
     * its purchase listener and its setup listener.
     */
    BillingClient mBillingClient;

    
    /**
     * HelpDialog indexes this array by its mode constant, so the order hint, remove, reveal must
     * match the values of Constants.HELP_TIP, HELP_REMOVE and HELP_SHOW; any $CREDITS in a text is
     * replaced by the price.
     */
    String HELP_MSG[];

	public void showAds(){


	}

	// *** UnityAds
	@Override
	public void onUnityAdsReady(String s) {
		Log.d("onUnityAdsReady", s);
	}

	@Override
	public void onUnityAdsStart(String s) {
		Log.d("onUnityAdsStart", s);
	}

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
		Log.d("onUnityAdsFinish", "OK");
		// Only a completed view of the rewardedVideo placement grants the tip through
		// gameData.prepareTip; skipped or failed views and other placements grant nothing, but the
		// analytics event below is logged for every finish state.
		if (finishState == UnityAds.FinishState.COMPLETED && s.equals("rewardedVideo"))
			gameData.prepareTip();
		mFirebaseAnalytics.logEvent("video_ads_shown", null);
    }

	@Override
	public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
		Log.d("onUnityAdsError", message);
		// Showing the fallback dialog may throw, so any exception is printed instead of being
		// thrown out of the ad callback.
		try {

			novideoDialog();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

	}


	/**
	 * Set by the invite button so that onActivityResult sends request code 64213 to this
	 * activity's callbackManager instead of freeDialog's; it is cleared once used.
	 */
	boolean onInvite = false;

	/**
	 * The order of steps matters. The Facebook callback manager and analytics must exist before a
	 * level loads, gameData must exist before the loaders read its level number, and the adapters
	 * need the loaded level. If the load fails, the activity finishes before any view is filled.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// FACEBOOK
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(this);
		// On success the callback logs how many recipients got the game request, together with the
		// current level number; cancel and error are ignored.
		requestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {
						Log.d("REQUEST",result.getRequestRecipients().toString());

						Bundle bundle = new Bundle();
						bundle.putInt("level", level.getNumber());
						bundle.putInt("invited", result.getRequestRecipients().size());
						mFirebaseAnalytics.logEvent("friends_invite", bundle);
					}

					public void onCancel() {
					}

					public void onError(FacebookException error) {
					}
				});

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		HELP_MSG = new String[] {
				getResources().getString(R.string.dialog_hint),
				getResources().getString(R.string.dialog_remove),
				getResources().getString(R.string.dialog_reveal)
		};
        // Defaults to 0, which selects the normal progression path below.
        selected = getIntent().getIntExtra("selected", 0);

		// IN APP BILLING
	    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");
	    // Binds the legacy in-app billing service. mServiceConn stores the interface that
	    // onActivityResult uses to consume purchases, and onDestroy unbinds only if the service
	    // connected.
	    bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

	    // *** UNITY ADS
		UnityAds.initialize(this, "68674", this);
		UnityAds.setDebugMode(true);

	    
	    inserted = "";

        // The help ids start in the order tip, remove, show; disableButton later removes any help
        // already used, so the timer stops animating it.
        bthelps = new ArrayList<>();
	    
	    bthelps.add(0, R.id.btHelpTip);
	    bthelps.add(1, R.id.btHelpRemove);
	    bthelps.add(2, R.id.btHelpShow);
	    
	    
	    soundManager = SoundManager.getInstance();
	    btHelpTip = findViewById(R.id.btHelpTip);
	    btHelpRemove = findViewById(R.id.btHelpRemove);
	    btHelpShow = findViewById(R.id.btHelpShow);
	    btFreeTip = findViewById(R.id.btFreeTip);
		Button btShareFb = findViewById(R.id.btShareFb);
		Button btShareWhatsapp = findViewById(R.id.btShareWhatsapp);
		Button btShareMessenger = findViewById(R.id.btShareMessenger);
	    Button btHelpFb = findViewById(R.id.btHelpFb);
	    Button btInvite = findViewById(R.id.btInvite);

        
	    btShareFb.setOnClickListener(GameActivity.this);
	    btShareWhatsapp.setOnClickListener(GameActivity.this);
	    btShareMessenger.setOnClickListener(GameActivity.this);
	    btFreeTip.setOnClickListener(GameActivity.this);
	    btHelpFb.setOnClickListener(GameActivity.this);
	    btInvite.setOnClickListener(GameActivity.this);



	    ImageButton btBack = findViewById(R.id.btBack);
	    
	    btHelpTip.setOnClickListener(GameActivity.this);
	    btHelpRemove.setOnClickListener(GameActivity.this);
	    btHelpShow.setOnClickListener(GameActivity.this);
	    btBack.setOnClickListener(GameActivity.this);

	    // GameData must be created before the level loaders run, because they read the current
	    // level number from it.
	    gameData = new GameData(this);
	    
	    // SYNC DATA
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
	    // A signed-in Firebase user turns on data sync in GameData.
	    if (user!=null) {
            gameData.setSync(true);
        }
	    		    
	    // A replayed level skips both the null check and the help-used checks, so all three help
	    // buttons stay in the animation list.
	    if (selected!=0){
            level = loadSelectedLevel(selected);
        }
	    else {
	    	// LEVEL
	        level = loadCurrentLevel();
	        
	        // loadCurrentLevel returns null on any exception, and nothing below can run without a
	        // level, so the activity closes here.
	        if (level==null) {
	        	Toast.makeText(this, getString(R.string.game_error), Toast.LENGTH_LONG).show();
	    	    finish();
	    	    return;
	        }
	        else
	        {
		        // Helps already bought for this level leave the animation list; the buttons stay
		        // clickable and keep their look.
		        if (gameData.isHelpTipUsed())
		        	disableButton(R.id.btHelpTip);
		        if (gameData.isHelpShowUsed())
		        	disableButton(R.id.btHelpShow);
		        if (gameData.isHelpRemoveUsed())
		        	disableButton(R.id.btHelpRemove);
	        }
	    }
	    
	    // Opened here and closed in onDestroy; onRightAnswer records solved levels through it.
	    db = new Database(GameActivity.this);
	    db.open();
	        	    
	    tvRiddle = findViewById(R.id.tvRiddle);
	    tvLevel = findViewById(R.id.tvLevel);
	    tvScore = findViewById(R.id.tvScore);
	    tvTime = findViewById(R.id.tvTime);
	    GridView gridLetters = findViewById(R.id.gridLetters);
	    gridAnswer = findViewById(R.id.gridAnswer);
	    
        // Adapters: Adapters send a collection of data items to their associated AdapterViews
    	// for display. Their most important role is to produce a View for each item in the collection.
	    lettersAdapter = new LettersAdapter(this, level.getSelectedLetters());
	    gridLetters.setAdapter(lettersAdapter);
	    
	    // The answer adapter is sized by the answer length and then filled with the letters
	    // already inserted, so a resumed level shows its partial answer.
	    answerAdapter = new AnswerAdapter(this, level.getAnswerLength());
	    answerAdapter.setLetters(level.getInsertedLetters());
	    gridAnswer.setAdapter(answerAdapter);
	    
        // Listeners: A view can have a listener registered on it when you want the listener to
        // get notifications about events that occur to that view. Each type of event has an associated
		// listener interface, one with a callback method that must be implemented.
	    gridLetters.setOnItemClickListener(this);
	    gridAnswer.setOnItemClickListener(this);

		// FONTS

		FontsManager fontsManager = FontsManager.getInstance();
		
		btHelpTip.setTypeface(fontsManager.getHelpButtonTypeface());
		btHelpRemove.setTypeface(fontsManager.getHelpButtonTypeface());
		btHelpShow.setTypeface(fontsManager.getHelpButtonTypeface());
		
		tvRiddle.setTypeface(fontsManager.getTextTypeface());
		tvLevel.setTypeface(fontsManager.getTextTypeface());
		tvScore.setTypeface(fontsManager.getTextTypeface());
		tvTime.setTypeface(fontsManager.getTextTypeface());
				
		// setRiddle pushes letters into both adapters, so it has to run after they are created.
		setRiddle(level);
		
		// UPDATE TIMER
		new Handler().postDelayed(updateTimer, 1000);
		
		llayGame = findViewById(R.id.llayGame);
	  
	}



    @Override
    public void onResume() {
	    Log.d(CLASS_TAG, "onResume");
	    // The sound preference is read again on every resume. A free tip pending in gameData
	    // appears through showTip after 500 ms.
	    super.onResume();
	    
	      
	    soundManager = SoundManager.getInstance();
	    sound = gameData.getSound();
	    	    
	    // Refresh Free Tip
	    if (gameData.useTip())
	    {
		    new Handler().postDelayed(showTip, 500);
	    }
	    	    
	    if (gameData.getSound())
	    	soundManager.Soundtrack();

	}


    
    @Override
    public void onPause() {
	    // Music stops here and in onStop only when sound is enabled in gameData; onResume starts
	    // it again under the same condition.
	    super.onPause();
	    
	    if (gameData.getSound())
	    	soundManager.stop();
	    
	}
    
	@Override
    public void onStop() {
	    super.onStop();
	    
	    if (gameData.getSound())
	    	soundManager.stop();
	    
	}

	// Ticks every second until the screen is destroyed; every 10 seconds a random available help button swings
	Runnable updateTimer = new Runnable() {
		public void run() {
			// Each run schedules the next one itself, so the chain of posts ends here once the
			// activity is destroyed.
			if (isDestroyed())
				return;

			time++;
			tvTime.setText(TimeUtils.SecondtoTimeMsg(GameActivity.this, time));
			// The next tick is posted before the animation runs, so each run queues exactly one
			// successor.
			new Handler().postDelayed(updateTimer, 1000);

			// On every tenth second, for example at 10, 20 and 30, one id is picked at random from
			// bthelps. When the list is empty because every help is used, the animation is
			// skipped, since nextInt(0) would throw.
			if (time % 10 == 0 && bthelps.size() != 0) {
				int index = new Random().nextInt(bthelps.size());
				YoYo.with(Techniques.Swing)
						.duration(700)
						.playOn(findViewById(bthelps.get(index)));
			}
		}
	};
		
	Runnable showTip = new Runnable() {
		public void run() {
	    	
	        // The free tip is marked as used in gameData first, and then the level's free-tip text
	        // is shown.
	        gameData.setFreeTipUsed(true);
	        String tipFree = level.helpShowFreeTip();
	        TipDialog(tipFree);
	    		        
	    }
	};
	
	/**
	 * Only drops the id from the animation list, so the button keeps its look and its listener.
	 * Wrapping the id in an Integer makes remove match by value, not treat the id as a list index.
	 */
	private void disableButton(int buttonId) {
		bthelps.remove(new Integer(buttonId));
	}
	
	/**
	 * Restores the standard help background; loadNextLevel calls it for all three buttons while it
	 * rebuilds bthelps.
	 */
	private void enableButton(int buttonId) {
		findViewById(buttonId).setBackgroundResource(R.drawable.bt_help);		
	}
	
	/**
	 * Both grids share this handler and are told apart by the parent view id. Level owns the
	 * letter state: each tap asks it to move a letter, and then both adapters are refreshed from
	 * the arrays it holds.
	 */
	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
	    Log.d(CLASS_TAG, "onItemClick");
	    
	    int pressedGridID = parent.getId();
	    
    	if (pressedGridID == R.id.gridLetters) {
    		
    		// selectLetter returns the new array of available letters, or null, in which case the
    		// tap is ignored with no sound and no redraw.
    		char letters[] = level.selectLetter(position);
    		
    		if (letters==null) return;
    		
    		if (sound)
    			soundManager.Touch();
    		
    		lettersAdapter.setLetters(letters);
            answerAdapter.setLetters(level.getInsertedLetters());

            // Empty answer slots hold '-', so the answer is complete when the slots without dashes
            // number the answer length. For example, with a 5-letter answer "CA-T-" counts 3 and
            // waits, while "CATSY" counts 5 and is checked.
            if ( String.valueOf(level.getInsertedLetters()).replace("-", "").length() == level.getAnswerLength() ) {
            	if (level.isSolved())
            		onRightAnswer();
        		else
        			onWrongAnswer();
            }            
                                        
      } 
    	  else if (pressedGridID == R.id.gridAnswer) {   		
    		
    		if (sound)
    			soundManager.Touch();    		  		
    		
    		// removeLetter returns the inserted array after the tapped slot is cleared; the
    		// available letters are then read back from level so both grids show the state after
    		// the move.
    		char letters[] = level.removeLetter(position);
      	    	      	            
      	    lettersAdapter.setLetters(level.getSelectedLetters());
      	    answerAdapter.setLetters(letters);
    		      		    		    		  
      	}
	}
    
   
    
    @Override
    public void onClick(View v) {
	    // One handler serves every button and dispatches on the view id.
	    int pressedButtonID = v.getId();
	    
	    if (pressedButtonID == R.id.btBack)
	    	finish();
	    else if (pressedButtonID == R.id.btHelpTip) {
	    	// A tip already paid for on this level is shown again for free; otherwise the player
	    	// needs at least the tip cost in credits to reach the purchase dialog.
	    	if (gameData.isHelpTipUsed())
	    		TipDialog(level.helpShowTip());
	    	else
	    		if (gameData.getCredit()>=Constants.HELP_TIP_COST)
	        		HelpDialog(Constants.HELP_TIP,Constants.HELP_TIP_COST);
	        	else
	        		needCreditDialog();	    	
	    } else if (pressedButtonID == R.id.btHelpRemove) {
	    	// The remove and reveal helps do nothing once used. Their price is the base cost times
	    	// a multiplier from gameData; for instance a base of 10 with a multiplier of 2 asks
	    	// for 20 credits.
	    	if (!gameData.isHelpRemoveUsed()) {	        	
	        	int price = Constants.HELP_REMOVELETTERS_COST * gameData.helpRemoveMultiplier();
	        	if (gameData.getCredit()>=price)
	        		HelpDialog(Constants.HELP_REMOVE,price);
	        	else
	        		needCreditDialog();
    		}
	    } else if (pressedButtonID == R.id.btHelpShow) {
	    	if (!gameData.isHelpShowUsed()) {
	    		int price = Constants.HELP_SHOWLETTER_COST * gameData.helpShowMultiplier();
	        	if (gameData.getCredit()>=price)
	        		HelpDialog(Constants.HELP_SHOW,price);
	        	else
	        		needCreditDialog();
	    	}
	    } else if (pressedButtonID == R.id.btShareFb) {
	    	// Each share channel targets an app by package name and then logs a share event with
	    	// the channel and the level number.
	    	Share("com.facebook.katana");
	    	Bundle bundle = new Bundle();
	    	bundle.putString("channel", "facebook");
	    	bundle.putInt("level",level.getNumber());
	    	mFirebaseAnalytics.logEvent("share",bundle);
	    }	else if (pressedButtonID == R.id.btShareWhatsapp) {
	    	Share("com.whatsapp");
			Bundle bundle = new Bundle();
			bundle.putString("channel", "whatsapp");
			bundle.putInt("level",level.getNumber());
			mFirebaseAnalytics.logEvent("share",bundle);
	    } else if (pressedButtonID == R.id.btShareMessenger) {
	    	Share("com.facebook.orca");
			Bundle bundle = new Bundle();
			bundle.putString("channel", "messenger");
			bundle.putInt("level",level.getNumber());
			mFirebaseAnalytics.logEvent("share",bundle);

	    }	else if (pressedButtonID == R.id.btHelpFb) {

			// Confirming this dialog reaches onDialogConfirm, which opens the game's Facebook
			// page.
			GenericDialog genericDialog = new GenericDialog(this);
			genericDialog.setTitle(getString(R.string.dialog_ask_fb_title));
			genericDialog.setText(getString(R.string.dialog_ask_fb_text));
			genericDialog.setButtonText(getString(R.string.ask));
			genericDialog.setDialogListener(this);
			genericDialog.show();

			Bundle bundle = new Bundle();
			bundle.putInt("level",level.getNumber());
			mFirebaseAnalytics.logEvent("ask_fb",bundle);

	    }	else if (pressedButtonID == R.id.btFreeTip) {

	    	// Once the free tip has been used, the button shows it again; before that,
	    	// FreeTipDialog offers a rewarded video to earn it.
	    	if (gameData.isHelpFreeUsed())
	    		TipDialog(level.helpShowFreeTip());
	    	else
	    		FreeTipDialog();
	    }	else if (pressedButtonID == R.id.btInvite) {
			// The flag must be set before the request dialog opens, so that onActivityResult hands
			// the result to this activity's callbackManager.
			onInvite = true;
			Invite();
		}

    }
       
    /**
     * Score, credits, help reset, the solved record and the score post happen only on the normal
     * path, when selected is 0; a replayed level only shows the result dialog and plays the sound.
     */
    public void onRightAnswer() {

	    int levelScore = computeScore(level);    
	    
		if (selected==0) {
			gameData.setScore(gameData.getScore()+levelScore);
	        gameData.addCredit(Constants.CREDITS_FOR_LEVEL);
	        gameData.resetHelps();
	        
	        // Stores the level number with the seconds spent and the count of wrong attempts.
	        db.addSolved(level.getNumber(), time, level.getAttempt());

			Bundle bundle = new Bundle();
			bundle.putInt("level", level.getNumber());
			bundle.putInt("score",levelScore);
			bundle.putLong("time", time);
			bundle.putInt("errors",level.getAttempt());
			mFirebaseAnalytics.logEvent("level_end", bundle);


			// Posts gameData.getLevel() as the score value to the Graph /me/scores endpoint with
			// the current access token; the response is only logged.
			Bundle parameters = new Bundle();
			parameters.putInt("score", gameData.getLevel());
			new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					"/me/scores",
					parameters,
					HttpMethod.POST,
					new GraphRequest.Callback() {
						public void onCompleted(GraphResponse response) {
							Log.d("RESPONSE",response.toString());
						}
					}
			).executeAsync();
		}

        // The third argument tells the result dialog whether this level was a replay.
        NextDialog(levelScore,level.getAnswer(), selected!=0);
        
        if (sound)
        	soundManager.RightAnswer();

    }
    
    /**
     * Each wrong full answer counts an attempt, animates the riddle and the answer grid, and puts
     * back every inserted letter.
     */
    public void onWrongAnswer() {

        if (sound)
        	soundManager.WrongAnswer();
        
        YoYo.with(Techniques.Wobble)
                .duration(1000)
                .playOn(findViewById(R.id.tvRiddle));
        
        YoYo.with(Techniques.Flash)
                .duration(1000)
                .playOn(findViewById(R.id.gridAnswer));
        
        level.incrementAttempt();
        
        // resetLetters returns the restored available letters and resetInserted returns the
        // emptied answer, so both adapters are updated together.
        char letters[] = level.resetLetters();
        
        lettersAdapter.setLetters(letters);
        answerAdapter.setLetters(level.resetInserted());

		// On every third wrong attempt, such as the 3rd or the 6th, a video ad plays unless the
		// player is premium.
		if (level.getAttempt()%3==0 && !gameData.isPremium())
			 UnityAds.show(this, "video");
        
    }
     
    /**
     * Shows a one-button dialog with the given tip. The dismiss button is INVISIBLE rather than
     * GONE, so it keeps its space. If show throws, the tip appears as a long toast so the player
     * still sees it.
     */
    public void TipDialog(String tip) {
				
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                
        dialog.setContentView(R.layout.dialog_generic);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        Button btDialogConfirm = dialog.findViewById(R.id.btDialogConfirm);
        Button btDialogDismiss = dialog.findViewById(R.id.btDialogDismiss);
        btDialogDismiss.setVisibility(View.INVISIBLE);
        		
		TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
		TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);

		FontsManager fontsManager = FontsManager.getInstance();
		tvDialogTitle.setTypeface(fontsManager.getButtonTypeface());
		tvDialogText.setTypeface(fontsManager.getButtonTypeface());

        tvDialogTitle.setText(getString(R.string.dialog_hint_title));
        tvDialogText.setText(tip);
        
        OnClickListener listener = new OnClickListener() {
        	@Override
            public void onClick(View v) {
            
        		int id = v.getId();
        		if (id == R.id.btDialogConfirm){        			       			
        			
        			dialog.dismiss();
        		}
            }
        };
        
        btDialogConfirm.setOnClickListener(listener);
        
		try {

			dialog.show();
		}
		catch (Exception ex){
			ex.printStackTrace();
			Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
		}

    }
    
    /**
     * mode indexes HELP_MSG and picks which help runs on confirm. price is charged only when the
     * player taps yes, after the help has been applied.
     */
    public void HelpDialog(final int mode, final int price) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_help);
        dialog.setCanceledOnTouchOutside(true);

        TextView title = dialog.findViewById(R.id.tvTitle);
        title.setTypeface(FontsManager.getInstance().getTextTypeface());
        
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        TextView tvMyCredits = dialog.findViewById(R.id.tvCredits);
        tvMsg.setTypeface(FontsManager.getInstance().getTextTypeface());
        tvMsg.setText(HELP_MSG[mode].replace("$CREDITS", String.valueOf(price)));
        tvMsg.setTypeface(FontsManager.getInstance().getTextTypeface()); 
        // Shows the player's current balance next to the price so they can compare before
        // confirming.
        tvMyCredits.setText(String.valueOf(gameData.getCredit()));
        
        dialog.show();
        
        Button btYes = dialog.findViewById(R.id.btYes);
        Button btNo = dialog.findViewById(R.id.btNo);
        
    	btYes.setTypeface(FontsManager.getInstance().getTextTypeface()); 
    	btNo.setTypeface(FontsManager.getInstance().getTextTypeface());
        
    	OnClickListener listener = new OnClickListener() {

    	@Override
        	public void onClick(View v) {
                int id = v.getId();
                String helpUsed = "unknown";
                                
                if (id == R.id.btYes){
                	
                    // HINT
                	if (mode==Constants.HELP_TIP) {
                		String tip = level.helpShowTip();
                		TipDialog(tip);

                		helpUsed = "tip";
                		// gameData is checked only after the help has run, so a help that now
                		// counts as used leaves the animation list at once.
                		if (gameData.isHelpTipUsed())
                			disableButton(R.id.btHelpTip);                		                		
                	}
                	else if (mode==Constants.HELP_REMOVE) {
                		// REMOVE HELP
                		char letters[] = level.helpRemoveLetters();
                		
                		// The remove help changes the available letters, and the answer grid is
                		// redrawn from level as well so both grids match.
                		lettersAdapter.setLetters(letters);
                		answerAdapter.setLetters(level.getInsertedLetters());
                		
                		helpUsed = "remove";
                		if (gameData.isHelpRemoveUsed())
                			disableButton(R.id.btHelpRemove);
                	}
                	else if (mode==Constants.HELP_SHOW){
                		// REVEAL HELP        		        		        		        		
                		char letters[] = level.helpShowLetter();
                		// The reveal help returns the new inserted array, and the letter grid is
                		// redrawn from level's selected letters.
                		answerAdapter.setLetters(letters);                		
                		lettersAdapter.setLetters(level.getSelectedLetters());
                		helpUsed = "show";
                		if (gameData.isHelpShowUsed())
                			disableButton(R.id.btHelpShow);
                	}
                	
                	// Credits are spent for every confirmed help, whichever mode ran, and the help
                	// type is then logged with the level.
                	gameData.spendCredit(price);
                	dialog.dismiss();

					Bundle bundle = new Bundle();
					bundle.putString("type",helpUsed);
					bundle.putInt("level",level.getNumber());
					mFirebaseAnalytics.logEvent("help_used",bundle);

                
                } else if(id == R.id.btNo){                    
                    dialog.dismiss();
                }

        	}

    	};
    	btYes.setOnClickListener(listener);
    	btNo.setOnClickListener(listener);

    }
    

    /**
     * Confirming plays the rewardedVideo placement; the reward arrives later in onUnityAdsFinish,
     * which calls gameData.prepareTip only for a completed view.
     */
    public void FreeTipDialog() {
				
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                
        dialog.setContentView(R.layout.dialog_generic);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        Button btDialogConfirm = dialog.findViewById(R.id.btDialogConfirm);
        Button btDialogDismiss = dialog.findViewById(R.id.btDialogDismiss);
        		
		TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
		TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
	
        tvDialogTitle.setText(getString(R.string.dialog_sponsored_hint_title));
        tvDialogText.setText(getString(R.string.dialog_sponsored_hint_text));

		tvDialogTitle.setTypeface(FontsManager.getInstance().getTextTypeface());
		tvDialogText.setTypeface(FontsManager.getInstance().getTextTypeface());
        
        dialog.show();
        
        OnClickListener listener = new OnClickListener() {
        	@Override
            public void onClick(View v) {
            
        		final int id = v.getId();
        		if (id == R.id.btDialogDismiss){
        			dialog.dismiss();        			        			
        		} else if(id==R.id.btDialogConfirm){                    
					UnityAds.show(GameActivity.this, "rewardedVideo");
                    dialog.dismiss();                    
                }
            }
        };
        
        btDialogConfirm.setOnClickListener(listener);
        btDialogDismiss.setOnClickListener(listener);       
    }
    

    /**
     * The result dialog reports back through showNextLevel, completed or back. Its score, answer
     * and time are filled in 500 ms after show, using the value of time at the moment the delayed
     * task runs.
     */
    public void NextDialog(final int score, final String answer, boolean selection) {

		final ResultDialog resultDialog = new ResultDialog(this);
		resultDialog.isSelection(selection);
		resultDialog.setOnNextLevelListener(this, this);
		resultDialog.show();

		new Handler().postDelayed(new Runnable() {
			public void run() {
                    	
        		resultDialog.setResult(score, answer, TimeUtils.SecondtoTimeMsg(GameActivity.this, time));
                    		        		
        	}
		}, 500);
                

    }
    
    /**
     * Offers three choices. Buying credits starts a new billing connection whose setup callback
     * opens the buy dialog, the bonus button opens FreeDialog and appears only when BonusManager
     * has a bonus available, and dismiss just closes the dialog.
     */
    public void needCreditDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nocredit);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = dialog.findViewById(R.id.tvDialogTitle);
        TextView text = dialog.findViewById(R.id.tvDialogText);
        Button btDialogOk = dialog.findViewById(R.id.btOk);
        Button btNo = dialog.findViewById(R.id.btDialogDismiss);
        Button btBonus = dialog.findViewById(R.id.btBonus);
        
        FontsManager fontsManager = FontsManager.getInstance();
        title.setTypeface(fontsManager.getTextTypeface());
        text.setTypeface(fontsManager.getTextTypeface());
        btDialogOk.setTypeface(fontsManager.getTextTypeface());
        btBonus.setTypeface(fontsManager.getTextTypeface());

		BonusManager bonusManager = new BonusManager(this);
		// With no bonus available the button is GONE, so the layout closes the gap.
		if (bonusManager.availableBonusCount()==0)
        	btBonus.setVisibility(View.GONE);
        
        dialog.show();
        
    	OnClickListener listener = new OnClickListener() {
    	
    	@Override
        	public void onClick(View v) {
                int id = v.getId();
                                
                if (id == R.id.btOk){

					// A fresh client is built for each purchase attempt, and
					// onBillingSetupFinished continues the flow once it connects.
					mBillingClient = BillingClient.newBuilder(GameActivity.this).setListener(GameActivity.this).build();
					mBillingClient.startConnection(GameActivity.this);

                    dialog.dismiss();
                } else if (id == R.id.btBonus){
                	
                	// BONUS

                	freeDialog = new FreeDialog(GameActivity.this, GameActivity.this);						
                	freeDialog.show();					
                	dialog.dismiss();
                }
                else if(id == R.id.btDialogDismiss){                    
                    dialog.dismiss();
                }
                                                                                                    
        	}
    	};
    	
    	btDialogOk.setOnClickListener(listener);
    	btNo.setOnClickListener(listener);
    	btBonus.setOnClickListener(listener);
    }
    
    
    /**
     * Shows the video prompt. OK plays a default-placement ad only when Unity Ads reports ready,
     * and the dialog closes either way.
     */
    public void videoDialog() {
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
        dialog.setContentView(R.layout.dialog_vido);
        dialog.setCanceledOnTouchOutside(true);       
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This later call overrides the earlier true, so taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        Button btOk = dialog.findViewById(R.id.btOk);
        Button btClose = dialog.findViewById(R.id.btClose);
        
        FontsManager fontsManager = FontsManager.getInstance();
        tvTitle.setTypeface(fontsManager.getButtonTypeface());
        tvMsg.setTypeface(fontsManager.getButtonTypeface());
        btOk.setTypeface(fontsManager.getButtonTypeface());	
        
        dialog.show();
        
        OnClickListener listener = new OnClickListener() {
	    	        	
	    	@Override
	        public void onClick(View v) {
	    		            	
	        	int id = v.getId();

	        	if(id == R.id.btOk ) {
	        		
	        		if (UnityAds.isReady()) {
	        			UnityAds.show(GameActivity.this);
	        		}
	        		dialog.dismiss();
	        	}
	        	else if (id == R.id.btClose )
					dialog.dismiss();

	        }
		};
	   
		
		btOk.setOnClickListener(listener);
        btClose.setOnClickListener(listener);        		

    }

	/**
	 * Reuses the video layout with the ops title and the sponsored_novideo message. OK opens the
	 * game's Facebook page and leaves the dialog open; close dismisses it.
	 */
	public void novideoDialog() {


		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_vido);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = dialog.findViewById(R.id.tvTitle);
		TextView tvMsg = dialog.findViewById(R.id.tvMsg);
		Button btOk = dialog.findViewById(R.id.btOk);
		Button btClose = dialog.findViewById(R.id.btClose);

		FontsManager fontsManager = FontsManager.getInstance();
		tvTitle.setTypeface(fontsManager.getButtonTypeface());
		tvMsg.setTypeface(fontsManager.getButtonTypeface());
		btOk.setTypeface(fontsManager.getButtonTypeface());

		dialog.show();

		tvTitle.setText(getString(R.string.ops));
		tvMsg.setText(getString(R.string.dialog_sponsored_novideo));

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				int id = v.getId();

				if (id == R.id.btOk ) {

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleGamePage"));
					startActivity(i);

				}
				else if (id == R.id.btClose )
					dialog.dismiss();

			}
		};


		btOk.setOnClickListener(listener);
		btClose.setOnClickListener(listener);

	}

	/****************************
     * LEVELS
     ****************************/

    public Level loadFirstLevel(){
	    Level level = new Level(this, 81, false);	    
	    return level;
    }

    /**
     * Builds the chosen level with true as the third Level argument, which only this replay path
     * passes, and logs level_start. time is not restored here, so the timer counts from its
     * current value, 0 on a fresh screen.
     */
    public Level loadSelectedLevel(int id)
    {
	    Level currentLevel = new Level(this, id, true);
	    
	    Bundle bundle = new Bundle();
	    bundle.putInt("level",id);
	    mFirebaseAnalytics.logEvent("level_start",bundle);

	    return currentLevel;
    }


    /**
     * Rebuilds the level whose number gameData stores, restores its state and elapsed seconds
     * through retrieveLastLevel, and returns null on any exception so that onCreate can close the
     * screen.
     */
    public Level loadCurrentLevel(){
	    
	    try {	        
	    	Level currentLevel = new Level(this, gameData.getLevel(), false);
	        currentLevel.retrieveLastLevel();
	        time = currentLevel.getElapsedTime();
	        
	        Bundle bundle = new Bundle();
	        bundle.putInt("level",currentLevel.getNumber());
	        mFirebaseAnalytics.logEvent("level_start", bundle);
	        
	        return currentLevel;
	    }
	    catch (Exception ex) {
	    	ex.printStackTrace();
	    	return null;
	    }

    }

    /**
     * Advances the stored level number before building the level, then calls prepare and saveLevel
     * on it. The help animation list and the button backgrounds are reset so all three helps are
     * available again.
     */
    public Level loadNextLevel() {        

    	int nextLevel = gameData.getLevel() + 1;
    	gameData.setLevel(nextLevel);
        Level currentLevel = new Level(this, nextLevel, false);
	    
        currentLevel.prepare();
        currentLevel.saveLevel();
        
        bthelps = new ArrayList<>();
	    
	    bthelps.add(0, R.id.btHelpTip);
	    bthelps.add(1, R.id.btHelpRemove);
	    bthelps.add(2, R.id.btHelpShow);
        	          
        enableButton(R.id.btHelpTip);
        enableButton(R.id.btHelpRemove);
        enableButton(R.id.btHelpShow);
        
        Bundle bundle = new Bundle();
        bundle.putInt("level",currentLevel.getNumber());
        mFirebaseAnalytics.logEvent("level_start",bundle);

        return currentLevel;
        
    }
    
    /**
     * RIDDLE
     * @param level
     */
    public void setRiddle(Level level) {
        
        // Refreshes the header from gameData's total score and the level number, then the riddle
        // text and available letters.
        tvScore.setText(String.valueOf(gameData.getScore())+" P");
        tvLevel.setText(getString(R.string.level)+" "+String.valueOf(level.getNumber()));
        tvRiddle.setText(level.getRiddle());
        lettersAdapter.setLetters(level.getSelectedLetters());

	    // The free-tip button is managed only on the normal path; on a replay it keeps its layout
	    // visibility.
	    if (selected==0) {
		    
			if (gameData.isHelpFreeUsed())
				btFreeTip.setVisibility(View.GONE);
			else
				btFreeTip.setVisibility(View.VISIBLE);
			
	    }

		// The answer grid gets one column per letter.
		int answerLength = level.getAnswerLength();
		gridAnswer.setNumColumns(answerLength);

		// Answers longer than 8 letters fill the parent width. Lengths 3 to 8 take their width
		// from LETTERS_SPACING, converted from dp to pixels; for example a 6-letter answer uses
		// index 3, 260 dp, which is 520 px at a density of 2.0. Answer lengths must be at least 3
		// here.
		if (answerLength>8)
			gridAnswer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		else {			
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LETTERS_SPACING[answerLength-3],
					getResources().getDisplayMetrics());

			gridAnswer.setLayoutParams(new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}

		answerAdapter.setLetters(level.getInsertedLetters());                          
        gridAnswer.setOnItemClickListener(this);              
    	inserted = "";
    }

	/**
	 * Called from the result dialog. At or past the last level it shows the completed dialog,
	 * which cannot be cancelled, and logs game_completed. Otherwise it resets the timer, loads and
	 * starts the next level, and redraws the screen.
	 */
	@Override
	public void showNextLevel() {

		if (level.getNumber() >= gameData.getNumberLevels()){

			CompletedDialog completedDialog = new CompletedDialog(this);
			completedDialog.setCancelable(false);
			completedDialog.setResult(gameData.getScore());
			completedDialog.setOnNextLevelListener(this, this);
			completedDialog.show();

			Bundle bundle = new Bundle();
			bundle.putString("Total_levels", String.valueOf(gameData.getNumberLevels()));
			mFirebaseAnalytics.logEvent("game_completed",bundle);
			return;
		}
		else{
			time = 0;
			level = loadNextLevel();
			level.start();
			setRiddle(level);
		}
	}

	/**
	 * Both listener exits, completed and back, simply close the activity.
	 */
	@Override
	public void completed(){
		finish();
	}

	@Override
	public void back(){
		finish();
	}

    /**
     * Starts at 100, subtracts one point per full 10 minutes and 5 points per wrong attempt. For
     * example 25 minutes and 3 attempts give 100 - 2 - 15 = 83. Only a result of 0 or less becomes
     * 5, so 20 attempts give 0 and then 5, while a result from 1 to 4 is kept.
     */
    public int computeScore(Level l) {
	    long minuti = TimeUtils.getMinutesFromSeconds(time);
	    int attempt = l.getAttempt();
	    int punti = 100 - ((int)minuti/10) - (5 * attempt);

        if (punti<=0) {
            punti = 5;
        }
	    return punti;
    }


	/**
	 * Captures the content view's drawing cache and returns an RGB_565 copy. The copy is made
	 * before the cache is disabled, so the returned bitmap does not depend on the cache.
	 */
	private Bitmap TakeScreen() {

		ViewGroup root = getWindow().getDecorView().findViewById(android.R.id.content);
		View v1 = root.getChildAt(0);
		v1.setDrawingCacheEnabled(true);
		v1.buildDrawingCache();
		Bitmap bm = v1.getDrawingCache();
		Bitmap copy = Bitmap.createBitmap(bm).copy(Bitmap.Config.RGB_565, false);
		v1.setDrawingCacheEnabled(false);
		return copy;

	}

	/**
	 * Draws bitmap2 over bitmap1 on an ARGB_8888 canvas sized by the wider input, taking that
	 * input's height too; ties go to bitmap2. Both are drawn at the top-left corner, so the
	 * narrower one can be clipped or leave empty space.
	 */
	public Bitmap combineImages(Bitmap bitmap1, Bitmap bitmap2) {

		int width = 0, height = 0;

		Bitmap cs = null;

		if (bitmap1.getWidth() > bitmap2.getWidth()) {
			width = bitmap1.getWidth();
			height = bitmap1.getHeight();

		} else {
			width = bitmap2.getWidth();
			height = bitmap2.getHeight();
		}

		cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(cs);
		comboImage.drawBitmap(bitmap1, 0f, 0f, null);
		comboImage.drawBitmap(bitmap2, 0f, 0f, null);

		return cs;
	}
    
    /**
     * Sends the riddle text as plain text to one app chosen by package name. If the package is not
     * installed, or the lookup throws, a short toast appears and nothing is sent.
     */
    private void Share(String packageName){
		    	    
		try {
			if (!isPackageExisted(packageName)) {
		    		Toast.makeText(GameActivity.this, "A quante pare non hai installato questa app", Toast.LENGTH_SHORT).show();		    		
		    		return;
		    	}
		    }
		    catch (Exception ex) {
		    	Toast.makeText(GameActivity.this, "A quante pare non hai installato questa app", Toast.LENGTH_SHORT).show();
		    	return;
		    }	    

	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    String shareBody = "Aiutami a risolvere questo enigma del Signore degli Enigmi: "+level.getRiddle()+" => http://share.example/riddles";
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    sharingIntent.setPackage(packageName);
	    startActivity(sharingIntent);
		    
	}
    
	/**
	 * getPackageInfo serves as an existence test: a NameNotFoundException means the package is not
	 * installed.
	 */
	public boolean isPackageExisted(String targetPackage) {
    	
    	PackageManager pm = getPackageManager();
	    	
    	try { 
    		pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA); 
    	}
    	catch (PackageManager.NameNotFoundException e) { 
    		return false; 
    	}
	    
	    return true; 
    }    


	/**
	 * Fires from the Facebook-help GenericDialog; the index argument is ignored, and the page
	 * opens in whatever app handles the view intent.
	 */
	@Override
	public void onDialogConfirm(int i) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleGamePage"));
		startActivity(intent);

	}
	

	/**************************************************************
	 * 
	 * IN APP BILLING
	 * 
	 *************************************************************/
	
	IInAppBillingService mService;
	
	
	/**
	 * Closes the database, and unbinds the billing service only if it connected, since mService is
	 * set only in onServiceConnected.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		db.close();
		if (mService != null) unbindService(mServiceConn);
	}
	
    
    /**
     * mService stays null until the bind completes and again after a disconnect; onActivityResult
     * uses it to consume bought packs.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
    	
    	@Override
        
    	public void onServiceDisconnected(ComponentName name) {
           
    		mService = null;
            Log.d(CLASS_TAG,"SERVICE DISCONNECTED");
            
       }
       
    	@Override
       public void onServiceConnected(ComponentName name, IBinder service) {
           
    	   mService = IInAppBillingService.Stub.asInterface(service);           
           Log.d(CLASS_TAG,"SERVICE CONNECTED");
           
       }
       
    };        
    
    /**
     * Every result first goes to the activity's Facebook callbackManager, and then the request
     * code is routed. 1001 carries a purchase from the bound billing service, 64207 goes to
     * freeDialog, and 64213 goes to either the invite callback or freeDialog depending on
     * onInvite. Any exception is printed and swallowed.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				
		super.onActivityResult(requestCode, resultCode, data);
		
		callbackManager.onActivityResult(requestCode, resultCode, data);

		Log.d(CLASS_TAG, "onActivityResult (requestCode: "+String.valueOf(requestCode)+")");
		try {
		
			if (requestCode==1001) {
				
				data.getIntExtra("RESPONSE_CODE", 0);
	           	String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	           	data.getStringExtra("INAPP_DATA_SIGNATURE");

	           	if (resultCode == RESULT_OK) {
	           		try {
	           			JSONObject jo = new JSONObject(purchaseData);
	           			String sku = jo.getString("productId");

	           			// The premium product sets the premium flag, which stops the ads on wrong
	           			// answers, and adds 50 credits. Any other product counts as a credit pack
	           			// of buyDialog.amount and is consumed through mService with billing API
	           			// version 3, so it can be bought again.
	           			if (sku.equals("premium")) {
	           				gameData.setPremium(true);
	           				
	           				gameData.addCredit(50);
	           			}
	           			else {
	           				Log.d("RESPONSE",sku);
	           				
	           				String packName = buyDialog.amount+" crediti";

	           				gameData.addCredit(buyDialog.amount);
	           				
	           				String purchaseToken = jo.getString("purchaseToken");
	           				int consume = mService.consumePurchase(3, getPackageName(), purchaseToken);
	           				Log.d("CONSUMING",String.valueOf(consume));

							Bundle bundle = new Bundle();
							bundle.putInt("pack", buyDialog.amount);
							bundle.putFloat("price", buyDialog.price);
							bundle.putString("sku", sku);
							bundle.putBoolean("success", true);

							mFirebaseAnalytics.logEvent("buy_credits", bundle);
							
	           				
	           				Toast.makeText(GameActivity.this, "OK", Toast.LENGTH_LONG).show();
	           			}                	           			
					} catch (JSONException e) {
						Toast.makeText(GameActivity.this, "Errore durante l'acquisto", Toast.LENGTH_SHORT).show();
	    				
						e.printStackTrace();
						Bundle bundle = new Bundle();
						bundle.putInt("pack", buyDialog.amount);
						bundle.putFloat("price", buyDialog.price);
						bundle.putBoolean("success", true);

						mFirebaseAnalytics.logEvent("buy_credits", bundle);						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
	           			     			
	           	}
	           	
	           	// For request 1001 the buy dialog closes whatever the result code was.
	           	buyDialog.dismiss();
												
			}
			else if (requestCode==64207)
				freeDialog.callbackManager.onActivityResult(requestCode, resultCode, data);
			else if (requestCode==64213) {

				// The invite dialog and freeDialog both use request code 64213, so this flag
				// decides which callbackManager also receives the result.
				if (onInvite) {
					onInvite = false;
					callbackManager.onActivityResult(requestCode, resultCode, data);
				}
				else
					freeDialog.callbackManager.onActivityResult(requestCode, resultCode, data);
				
			}

	       	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	
	// INVITE FB FRIENDS TO PLAY
	CallbackManager callbackManager;
	GameRequestDialog requestDialog;

	/**
	 * Shows a Facebook game request with a fixed message; the success callback registered in
	 * onCreate logs the recipient count.
	 */
	private void Invite() {

		String dateActual = TimeUtils.getDateAsString();
		String riddleImageUrl = "http://images.example/riddles/"+dateActual+".jpg";

		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("Pensi di essere più sveglio di me ? Vieni a giocare al Signore degli Enigmi")
				.build();

		requestDialog.show(content);

	}

	/**
	 * On a successful connection a BuyDialog is created with the client and loads its packs before
	 * it is shown; any other response code is shown to the player in a toast.
	 */
	@Override
	public void onBillingSetupFinished(int responseCode) {
		if (responseCode == BillingClient.BillingResponse.OK) {
			// The billing client is ready.
			buyDialog = new BuyDialog(GameActivity.this, GameActivity.this);
			buyDialog.setServiceConnection(mBillingClient);
			buyDialog.loadPackages();
			buyDialog.show();

		} else {
			Toast.makeText(this, "Errore durante la connessione con Google Play - " +
					"Codice errore: " + String.valueOf(responseCode), Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Maps a billing response code to a label by adding 2 to it, so -2 maps to index 0 and 0 to
	 * index 2, "ok". For example 7 maps to index 9, "item-already-owned". Valid codes run from -2
	 * to 8.
	 */
	private String getBillingError(int code){
		final String errors[] = {"feature-not-supported",
		"service-disconnected",
		"ok",
		"user-cancelled",
		"service-unavailable",
		"billing-unavailable",
		"item-unavailable",
		"developer-error",
		"error",
		"item-already-owned",
		"item-not-owned"};
		return errors[code+2];
	}

	/**
	 * Disconnections are ignored, because needCreditDialog builds a new client for each purchase
	 * attempt.
	 */
	@Override
	public void onBillingServiceDisconnected() {
	}

	/**
	 * On OK, each purchase adds buyDialog.amount credits at once and is then consumed
	 * asynchronously. The analytics event for each purchase is logged from the consume callback,
	 * with success and, on failure, the error label. Any other code shows a toast and logs a
	 * failed purchase with the level number.
	 */
	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

		if (responseCode == BillingClient.BillingResponse.OK) {

			for(Purchase purchase:purchases){
				// Credits are added before the consume result is known, for each purchase in the
				// list.
				gameData.addCredit(buyDialog.amount);

				Bundle bundle = new Bundle();
				bundle.putInt("pack", buyDialog.amount);
				bundle.putFloat("price", buyDialog.price);
				bundle.putString("sku", purchase.getSku());
				bundle.putInt("level", level.getNumber());

				ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {

					@Override
					public void onConsumeResponse(int responseCode, String purchaseToken) {
						if (responseCode==BillingClient.BillingResponse.OK) {

							Toast.makeText(GameActivity.this, "OK", Toast.LENGTH_LONG).show();
							bundle.putBoolean("success", true);
						}
						else {
							bundle.putBoolean("success", false);
							bundle.putString("error", getBillingError(responseCode));
						}
						mFirebaseAnalytics.logEvent("buy_credits", bundle);
					}
				};

				// Consumption happens through the client's token, and the listener above finishes
				// the bundle and logs buy_credits when it answers.
				mBillingClient.consumeAsync(purchase.getPurchaseToken(), consumeResponseListener);
			}
		}
		else {
			Toast.makeText(this, getString(R.string.buy_error)+" - ERROR CODE: "+String.valueOf(responseCode), Toast.LENGTH_SHORT).show();

			Bundle bundle = new Bundle();
			bundle.putInt("pack", buyDialog.amount);
			bundle.putFloat("price", buyDialog.price);
			bundle.putBoolean("success", false);
			bundle.putInt("level", level.getNumber());
			bundle.putString("error", getBillingError(responseCode));

			mFirebaseAnalytics.logEvent("buy_credits", bundle);
		}

	}

}
