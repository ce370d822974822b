/*
 * A dialog of free-credit actions. The constructor hides each button whose bonus BonusManager
 * reports as already used. Each click then records the bonus, opens the matching outside screen
 * and adds credits to GameData through reward, and the dialog dismisses itself. Inviting works
 * differently: the click only opens the Facebook game request dialog, and the bonus is recorded
 * and credited later in the request callback, which depends on callbackManager receiving the
 * activity results.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.FontsManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

/**
 * Offers the bonuses that BonusManager counts, each only while it is available: like the page and
 * rate the app once each, share the daily riddle and invite friends once a day each.
 */
public class FreeDialog extends Dialog implements View.OnClickListener {

    static final String CLASS_TAG = "FreeDialog";

    // GameActivity.onActivityResult hands the Facebook results on to this manager.
    public CallbackManager callbackManager;

    Activity activity;
    BonusManager bonusManager;
    GameData gameData;
    GameRequestDialog requestDialog;

    public FreeDialog(Activity a, DialogListener listener) {
        super(a);
        activity = a;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_free);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bonusManager = new BonusManager(a);
        gameData = new GameData(a);

        // The manager is created before the request dialog registers on it, so the callback is in
        // place before any request is shown.
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(a);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        // Only a successful request marks today's invite as used; cancel and error
                        // leave the button visible the next time the dialog is built.
                        bonusManager.DailyInviteUsed();
                        reward(Constants.SHARE_DAILY_APP_BONUS);
                    }

                    public void onCancel() {
                    }

                    public void onError(FacebookException error) {
                    }
                });

        int[] buttons = {R.id.btLike, R.id.btRate, R.id.btShare, R.id.btInviteFriends, R.id.btClose};
        for (int id : buttons) {
            Button button = findViewById(id);
            button.setTypeface(FontsManager.getInstance().getTextTypeface());
            button.setOnClickListener(this);
        }

        // These ids must match the ones passed to useBonus in onClick, or a used button would show
        // again.
        if (bonusManager.isBonusUsed("like_lord"))
            findViewById(R.id.btLike).setVisibility(View.GONE);
        if (bonusManager.isBonusUsed("rate_lord"))
            findViewById(R.id.btRate).setVisibility(View.GONE);
        if (bonusManager.isDailyRiddleShared())
            findViewById(R.id.btShare).setVisibility(View.GONE);
        if (bonusManager.isDailyInviteUsed())
            findViewById(R.id.btInviteFriends).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btLike) {
            // The bonus is recorded and rewarded as the page opens, so the credits are given even
            // if the user backs out of it.
            bonusManager.useBonus("like_lord");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.FACEBOOK_PAGE)));
            reward(Constants.SHARE_DAILY_APP_BONUS);
        } else if (id == R.id.btRate) {
            bonusManager.useBonus("rate_lord");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.STORE_LINK)));
            reward(Constants.SHARE_DAILY_APP_BONUS);
        } else if (id == R.id.btShare) {
            // The daily share is marked as soon as the chooser is requested, whether or not
            // anything is sent.
            bonusManager.DailyRiddleShared();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Constants.DAILY_RIDDLE_LINK);
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.bonus_share)));
            reward(Constants.SHARE_DAILY_RIDDLE_BONUS);
        } else if (id == R.id.btInviteFriends) {
            // No reward is given here; the credits come from the request callback registered in
            // the constructor.
            requestDialog.show(new GameRequestContent.Builder()
                    .setMessage(activity.getString(R.string.invite_message))
                    .build());
        }

        // This runs for every button, including close, so each opening allows one action. Hidden
        // buttons are only recomputed when a new FreeDialog is built.
        dismiss();
    }

    /**
     * The activity, not the dialog, supplies the context for the string and the toast, so this
     * still works when the invite callback calls it after the dialog is dismissed.
     */
    void reward(int credits) {
        gameData.addCredit(credits);
        Toast.makeText(activity, activity.getString(R.string.bonus_received, credits), Toast.LENGTH_SHORT).show();
    }
}
