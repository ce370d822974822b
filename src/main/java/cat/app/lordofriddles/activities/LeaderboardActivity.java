/*
 * Lists the player's Facebook friends who use the app, in the order the Graph API returns them,
 * and offers an app invite. onCreate styles the title and buttons, starts an asynchronous
 * GraphRequest, then creates the leaders list and the LeaderAdapter. The request callback fills
 * leaders, hides the loading view and notifies the adapter. Each row shows its position, first
 * name, score, a profile picture loaded by Picasso and a rank title from Constants.RANKING. Invite
 * opens an AppInviteDialog whose result comes back through onActivityResult into the
 * CallbackManager.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Leader;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardActivity extends AppCompatActivity implements View.OnClickListener
{

    private static final String CLASS_TAG = "LeaderboardActivity";

    FontsManager fontsManager;
    /**
     * Filled by the Graph callback and read by LeaderAdapter for its count and rows.
     */
    ArrayList<Leader> leaders;

    /**
     * Visible until the Graph callback has run, whether the request succeeded or not.
     */
    LinearLayout layLoading;

    /**
     * Created by Invite; onActivityResult passes results to it.
     */
    CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LeaderboardActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        fontsManager = FontsManager.getInstance();

        findViewById(R.id.btInvite).setOnClickListener(this);
        findViewById(R.id.btBack).setOnClickListener(this);


        TextView tvTitle = findViewById(R.id.tvLeadTitle);
        TextView tvSubtitle = findViewById(R.id.tvLeadSubtitle);

        tvTitle.setTypeface(fontsManager.getTextTypeface());
        tvSubtitle.setTypeface(fontsManager.getButtonTypeface());

        layLoading = findViewById(R.id.layLoading);


        // Uses the current Facebook access token and no parameters; onCompleted receives the whole
        // response.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "YXBwbGljYXRpb25fY29udGV4dDozNTMwNzU2MzQ3OTUyMDYZD/friends_using_app",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.d("RESPONSE", String.valueOf(response.getRawResponse()));
                        JSONArray jsonFriends;
                        try {
                            // Each entry needs user.name, user.id and score. A JSONException ends
                            // the loop, keeps the leaders already read, and still hides the
                            // loading view. A failed request gives no JSON object and no leaders.
                            jsonFriends = response.getJSONObject() == null ? new JSONArray()
                                    : response.getJSONObject().getJSONArray("data");
                            for(int i = 0; i< jsonFriends.length(); i++) {
                                JSONObject jsonFriend = jsonFriends.getJSONObject(i);
                                JSONObject jsonUser = jsonFriend.getJSONObject("user");
                                int score = jsonFriend.getInt("score");
                                String name = jsonUser.getString("name");
                                String id = jsonUser.getString("id");

                                Leader leader = new Leader(id, name, score);
                                leaders.add(leader);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after parsing or after a JSON error, so the spinner goes away in
                        // both cases.
                        layLoading.setVisibility(View.GONE);
                        leaderAdapter.notifyDataSetChanged();
                    }
                }
        );
        request.executeAsync();

        leaders = new ArrayList<Leader>();

        ListView listView = findViewById(R.id.listLeader);

        // Kept in a field so the Graph callback can tell it new leaders have arrived.
        leaderAdapter = new LeaderAdapter();
        listView.setAdapter(leaderAdapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btBack) {
            finish();
        } else if (id == R.id.btInvite) {
            Invite();
        }

    }

    private void Invite() {
        // The preview image name comes from TimeUtils' current date string, so it changes with the
        // date.
        final String url = "http://images.example/riddles/" + TimeUtils.getDateAsString() + ".jpg";

        // Replaced on each Invite; only the latest one receives the dialog result.
        callbackManager = CallbackManager.Factory.create();

        AppInviteDialog alertDialog = new AppInviteDialog(this);
        alertDialog.registerCallback(callbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        Log.d("FACEBOOK INVITE", "onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FACEBOOK INVITE", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("FACEBOOK INVITE", "onError");
                        error.printStackTrace();
                    }
                });

        // When the dialog cannot be shown nothing opens, though the callback has already been
        // registered.
        if (AppInviteDialog.canShow()) {
            String appLinkUrlString = "https://fb.me/YOUR_APP_LINK_ID";
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrlString)
                    .setPreviewImageUrl(url)
                    .build();
            alertDialog.show(content);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("LeaderboardActivity", "onActivityResult (requestCode: " + String.valueOf(requestCode) + ")");
        // Passes every result, whatever its request code, on to the Facebook callback manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    LeaderAdapter leaderAdapter;

    /**
     * Reads the outer leaders list directly, so notifyDataSetChanged is enough to redraw it.
     */
    public class LeaderAdapter extends BaseAdapter
    {
        private static final String CLASS_TAG = "leaderAdapter";

        @Override
        public int getCount() {
            return leaders.size();
        }

        @Override
        public Leader getItem(int position) {
            return leaders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView.
            LayoutInflater inflater = LayoutInflater.from(LeaderboardActivity.this);
            View view = inflater.inflate(R.layout.item_leader, null);
            TextView name = view.findViewById(R.id.tvName);
            TextView level = view.findViewById(R.id.tvLevel);
            TextView pos = view.findViewById(R.id.tvPosition);
            TextView lev = view.findViewById(R.id.tvLevelLabel);
            TextView tvScore = view.findViewById(R.id.tvScore);

            ImageView imgUser = view.findViewById(R.id.imgUser);

            name.setTypeface(fontsManager.getTextTypeface());
            level.setTypeface(fontsManager.getTextTypeface());
            lev.setTypeface(fontsManager.getTextTypeface());

            int score = getItem(position).getScore();
            // A score of 0 is shown and ranked as 1.
            if(score == 0)
                score = 1;

            pos.setText(String.valueOf(position + 1));
            // Positions of 10 and above need two digits, so the text size drops to 16.
            if(position + 1 >= 10)
                pos.setTextSize(16);
            // Shows only the first word of the name: "Ann Lee" becomes "Ann".
            name.setText(getItem(position).getName().split(" ")[0]);
            level.setText(String.valueOf(score));

            // The picture URL is built from the friend's Facebook id.
            String uri = "https://graph.facebook.com/" + getItem(position).getId() + "/picture?type=large";

            Picasso.with(LeaderboardActivity.this).load(uri).into(imgUser);

            // Ten points per rank, capped at the last title: score 37 gives index 3, and with five
            // titles score 80 gives 8, which is capped to 4.
            int rank = score/10;
            if(rank >= Constants.RANKING.length)
                rank = Constants.RANKING.length -1;
            tvScore.setText(Constants.RANKING[rank]);

            return view;
        }
    }


}
