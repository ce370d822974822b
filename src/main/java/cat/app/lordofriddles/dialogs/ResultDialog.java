/*
 * Builds a borderless result dialog. The constructor inflates the layout, applies fonts, hides the
 * three stars and starts an endless bounce on the Next button. The caller then calls setResult,
 * which fills a one-row letter grid through AnswerAdapter, shows time and score, and reveals one
 * to three stars on a timed stagger. isSelection and setOnNextLevelListener decide what a Next
 * click does: onClick calls the listener's back() or showNextLevel() and then dismisses the
 * dialog.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.listeners.OnNextLevelListener;
import cat.app.lordofriddles.utils.FontsManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Shows the answer, score, time and up to three stars after a riddle is solved. The Next button either
 * goes back or asks the listener for the next level, depending on selection mode.
 */
public class ResultDialog extends Dialog implements View.OnClickListener {

    Button btNext;
    TextView tvTime,tvScore;
    Activity context;
    OnNextLevelListener onNextLevelListener;
    /**
     * Answer characters set by setResult. AnswerAdapter reads this array for its count and its
     * letters, so the grid must not be drawn before setResult has run.
     */
    char[] answer;
    String time;
    int score;
    /**
     * True selects selection mode, where Next calls back() instead of showNextLevel().
     */
    boolean selected = false;

    public ResultDialog(Context c) {
        super(c);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_result);
        // Replaces the default dialog window background so that only the layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        FontsManager fm = FontsManager.getInstance();

        btNext = findViewById(R.id.btNext);
        btNext.setTypeface(fm.getTextTypeface());
        btNext.setOnClickListener(this);

        tvScore = findViewById(R.id.tvScore);
        tvTime =  findViewById(R.id.tvTime);


        tvScore.setTypeface(fm.getTextTypeface());
        ((TextView)findViewById(R.id.tvScoreLabel)).setTypeface(fm.getTextTypeface());
        ((TextView)findViewById(R.id.tvSolvedTitle)).setTypeface(fm.getTextTypeface());
        ((TextView)findViewById(R.id.tvSolvedSubtitle)).setTypeface(fm.getTextTypeface());

        imgStar1 = findViewById(R.id.imgStar1);
        imgStar2 = findViewById(R.id.imgStar2);
        imgStar3 = findViewById(R.id.imgStar3);

        // The stars stay hidden until setResult reveals them according to the score.
        imgStar1.setVisibility(View.INVISIBLE);
        imgStar2.setVisibility(View.INVISIBLE);
        imgStar3.setVisibility(View.INVISIBLE);

        // selected can only change through isSelection, which runs after construction and sets
        // the label itself. At this point it holds its initial value of false.
        if (selected)
            btNext.setText("INDIETRO");

        // The Handler is bound to the constructing thread's looper, so the first bounce runs in a
        // later message, after the constructor has returned.
        Handler h = new Handler();
        h.post(animateBtn);

    }

    /**
     * Bounces for 1000 ms and then reposts itself 2000 ms later, so the button rests for about
     * 1000 ms between bounces. Each run creates the next one while the dialog is showing, so the
     * chain ends once it is dismissed.
     */
    Runnable animateBtn = new Runnable() {
        @Override
        public void run() {
            YoYo.with(Techniques.Bounce)
                    .duration(1000)
                    .playOn(btNext);

            Handler h = new Handler();
            if (isShowing())
                h.postDelayed(animateBtn, 2000);
        }
    };

    ImageView imgStar1;
    ImageView imgStar2;
    ImageView imgStar3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called after construction, because the constructor checks selected before this
     * method can set it. Passing false switches onClick back to showNextLevel but leaves whatever
     * label the button already has.
     */
    public void isSelection(boolean _selected) {
        selected = _selected;
        if (selected)
            btNext.setText("INDIETRO");
    }

    @Override
    public void onClick(View v) {
        // Both branches then dismiss the dialog, which also ends the animateBtn chain. The
        // listener is called without a null check, so setOnNextLevelListener must run before the
        // button can be clicked.
        if (v.getId() == R.id.btNext) {
            if (selected) {
                onNextLevelListener.back();
            } else {
                onNextLevelListener.showNextLevel();
            }
            dismiss();
        }
    }

    public void setOnNextLevelListener(Activity c, OnNextLevelListener listener) {
        context = c;
        onNextLevelListener = listener;
    }


    /**
     * Builds the grid with one column per answer character. For example, "gatto" gives five
     * columns, each showing one upper-case letter.
     */
    public void setResult(int _score, String _answer, String _time) {
        score = _score;
        answer = _answer.toCharArray();
        time = _time;

        GridView gridAnswer = findViewById(R.id.gridAnswer);
        gridAnswer.setNumColumns(answer.length);
        gridAnswer.setAdapter(new AnswerAdapter(getContext()));

        tvTime.setText(_time);
        tvScore.setText(String.valueOf(_score));

        // The first star always appears, whatever the score.
        imgStar1.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Landing)
                .duration(700)
                .playOn(findViewById(R.id.imgStar1));

        // The score sets the number of stars: below 75 gives one, 75 to 99 gives two, and 100 or
        // more gives three. Each later star starts 700 ms after the previous one, matching the 700
        // ms landing, so a score of 100 lands stars at 0, 700 and 1400 ms.
        if (_score < 75) {
            return;
        }

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgStar2.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(700)
                        .playOn(findViewById(R.id.imgStar2));
            }
        }, 700);

        if (_score < 100) {
            return;
        }

        Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgStar3.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(700)
                        .playOn(findViewById(R.id.imgStar3));
            }
        }, 1400);

    }


    /**
     * Serves one cell per character of the outer answer array. getItem and getItemId return
     * placeholders because only the views are used.
     */
    public class AnswerAdapter extends BaseAdapter {

        private static final String CLASS_TAG = "AnswerAdapter";

        Context context;
        char[] letters;
        Typeface tf;

        public AnswerAdapter(Context c) {
            context = c;
            tf = FontsManager.getInstance().getButtonTypeface();
        }

        @Override
        public int getCount() {
            return answer.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new cell on every call without reusing convertView. The letter is shown
            // in upper case whatever its stored case.
            View v = LayoutInflater.from(context).inflate(R.layout.item_letter_result, null);

            TextView tvLetter = v.findViewById(R.id.tvLetter);
            tvLetter.setTypeface(tf);
            tvLetter.setText(String.valueOf(answer[position]).toUpperCase());

            return v;
        }
    }

}
