/*
 * Supplies one letter slot per answer position to an adapter-backed view. Slots start as '-'
 * placeholders, which draw as blank, and setLetters swaps the whole array and triggers a redraw.
 * Each getView call inflates a fresh item and applies the bundled font. For answers longer than 8
 * letters it also shrinks the slot and its text.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class AnswerAdapter
		extends BaseAdapter {

	/**
	 * Slot edge lengths in dp, paired by index with the sp text sizes in FONT_SIZE.
	 */
	private static final int[] LETTERS_SIZE = { 35, 30 };
	private static final int[] FONT_SIZE = { 16, 14 };

	private static final String CLASS_TAG = "AnswerAdapter";

	/**
	 * One char per answer slot, with '-' marking an empty one; getCount follows this array's
	 * length, so setLetters with a different length changes the slot count.
	 */
	char[] letters;
	Activity activity;
	Typeface tf;

	public AnswerAdapter(Activity a, int length) {
		tf = Typeface.createFromAsset(a.getAssets(), "fonts/grobold.ttf");

		activity = a;
		letters = new char[length];
		Arrays.fill(letters, '-');
	}

	@Override
	public int getCount() {
		return letters.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	public void clear() {

	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		// A new view is inflated on every call instead of reusing v, so layout params set here for
		// long answers apply only to this one view.
		v = LayoutInflater.from(activity).inflate(R.layout.item_answer, null);

		TextView bt = v.findViewById(R.id.btLetter);
		bt.setTypeface(tf);

		// Only answers longer than 8 letters shrink the slots. 9 letters use row 0 (35dp slots,
		// 16sp text) and 10 or more letters use row 1 (30dp, 14sp).
		if (getCount() > 8) {

			// Math.min clamps the row: a 12-letter answer gives 12 - 9 = 3, clamped to 1.
			int row = Math.min(getCount() - 9, LETTERS_SIZE.length - 1);
			int size =
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LETTERS_SIZE[row],
							activity.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			bt.setLayoutParams(params);
			bt.setTextSize(FONT_SIZE[row]);
		}

		// Filled slots show their letter in uppercase, while the '-' placeholder becomes empty
		// text.
		if (letters[position] != '-') {
			bt.setText(String.valueOf(letters[position]).toUpperCase());
		} else {
			bt.setText("");
		}
		return v;
	}

	public void setLetters(char[] letters) {
		// The array is kept by reference, so later writes by the caller to the same array show up
		// at the next redraw.
		this.letters = letters;
		this.notifyDataSetChanged();
	}

	public boolean isFull() {
		return false;
	}
}
