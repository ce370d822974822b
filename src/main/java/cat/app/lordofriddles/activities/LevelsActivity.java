/*
 * Lists the levels the player has already passed and opens GameActivity for the one tapped. The
 * row count is the stored level minus one, so at level 4 the list shows three rows. Each row reads
 * its title from the Database, which is opened in onCreate and closed in onDestroy because the
 * adapter queries it while drawing rows.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Riddle;
import cat.app.lordofriddles.utils.FontsManager;

public class LevelsActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    int levels;
    Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        ListView listLevels = findViewById(R.id.listLevels);
        listLevels.setOnItemClickListener(this);

        FontsManager fontsManager = FontsManager.getInstance();

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTypeface(fontsManager.getTextTypeface());

        findViewById(R.id.btBack).setOnClickListener(this);


        GameData gameData = new GameData(this);
        // At level 1 this is 0, so the list is empty.
        levels = gameData.getLevel() - 1;

        db = new Database(this);
        db.open();

        // the adapter reads the level count, so it is attached once that is known
        listLevels.setAdapter(new LevelsAdapter());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only here, because getView keeps querying the database for as long as the list
        // can draw.
        db.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GameActivity.class);
        // Positions start at 0 but levels at 1, so the first row sends selected = 1.
        intent.putExtra("selected", position+1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btBack)
            finish();
    }

    public class LevelsAdapter extends BaseAdapter
    {
        private static final String CLASS_TAG = "leaderAdapter";

        @Override
        public int getCount() {
            return levels;
        }

        @Override
        public Riddle getItem(int position) {
            // Passes the position to getRiddle unchanged.
            return db.getRiddle(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(LevelsActivity.this);
            View view = inflater.inflate(R.layout.item_level, null);
            TextView tvLevel = view.findViewById(R.id.tvLevel);
            // The label shows the 1-based level number: row 0 reads "Livello 1".
            tvLevel.setText("Livello " + String.valueOf(position+1));
            tvLevel.setTypeface(FontsManager.getInstance().getTextTypeface());

            TextView tvLevelName = view.findViewById(R.id.tvLevelName);
            // The title comes from getItem(position+1), so row 0 asks the database for riddle 1.
            tvLevelName.setText(getItem(position+1).getTitle());
            tvLevelName.setTypeface(FontsManager.getInstance().getTextTypeface());

            return view;
        }
    }
}
