/*
 * Feeds a grid of letter tiles from a char array, one tile per element, uppercased and drawn in
 * the bundled font. Tiles holding '-' or '+' keep their place in the layout but are invisible.
 * setLetters replaces the array and the count together, then redraws.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class LettersAdapter
		extends BaseAdapter {

	private static final String CLASS_TAG = "LettersAdapter";

	/**
	 * Kept equal to letters.length by the constructor and setLetters, and returned as the tile
	 * count.
	 */
	int size;
	char[] letters;
	Activity activity;
	Typeface tf;

	public LettersAdapter(Activity a, char[] letters) {
		tf = Typeface.createFromAsset(a.getAssets(), "fonts/grobold.ttf");
		activity = a;
		size = letters.length;
		this.letters = letters;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		v = LayoutInflater.from(activity).inflate(R.layout.item_letter, null);

		TextView bt = v.findViewById(R.id.btLetter);
		bt.setText(String.valueOf(letters[position]).toUpperCase());
		bt.setTypeface(tf);
		
		// INVISIBLE rather than GONE keeps the empty tile's space, so the other tiles do not
		// shift.
		if (letters[position] == '-' || letters[position] == '+')
			bt.setVisibility(View.INVISIBLE);
		else 
			bt.setVisibility(View.VISIBLE);
		
		return v;
	}
	
	public void setLetters(char[] letters){
		this.size = letters.length;
		this.letters = letters;
		this.notifyDataSetChanged();
	}
}
