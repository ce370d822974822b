/*
 * Keeps the play state of one riddle in two arrays. inserted holds the answer slots, with '-' for
 * an empty slot; selected holds 12 letter tiles, with '-' for a tile in use and '+' for a tile
 * removed by a help. Letters placed from tiles can be taken back only while they are lower case,
 * whereas help methods write upper-case letters, which stay. Each help clears the player's own
 * moves where needed, updates a counter in the "ilsignoredeglienigmi" preferences and, outside
 * selection mode, saves progress. The same preferences hold "start_at", which prepare clears,
 * start and retrieveLastLevel set, and retrieveLastLevel turns into elapsed seconds.
 */
package cat.app.lordofriddles.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cat.app.lordofriddles.Database;

import java.util.Random;

public class Level {

    int number;
    Riddle riddle;
    char[] inserted;
    char[] selected;
    int currentpos;
    int showed;
    int attempt;
    /**
     * Seconds since "start_at", computed by retrieveLastLevel; it stays 0 until that method runs.
     */
    long elapsed;

    /**
     * True selects selection mode; saveLevel then writes nothing and the helps skip saving.
     */
    boolean selection=false;

    Context context;

    /**
     * Loads riddle n, then fills every answer slot with '-' and copies the first 12 riddle letters
     * into the tiles. The riddle must therefore supply at least 12 letters.
     */
    public Level (Context c, int n, boolean getSelect) {

        context = c;
        number = n;
        selection = getSelect;

        riddle = loadRiddle(n);
        int alen = riddle.getAnswer().length();

        currentpos = 0;
        showed = 0;
        attempt = 0;

        inserted = new char[alen];
        selected= new char[12];

        for (int i=0; i < inserted.length; i++) {
            inserted[i] = '-';
        }

        for (int i = 0; i < 12; i++) {
            selected[i] = getLetters()[i];
        }

    }

    /**
     * Writes the letter into the leftmost '-' slot. For example, with slots "ab--" it writes at
     * index 2. It returns false, changing nothing, when no slot is free. currentpos is recomputed
     * on every call, so its value after the increment is not relied on here.
     */
    public boolean insertLetter(char letter) {

        currentpos = -1;

        for (int i = 0; i < inserted.length; i++) {
            if (inserted[i] == '-') {
                currentpos = i;
                break;
            }
        }

        if (currentpos == -1)
            return false;

        inserted[currentpos] = letter;
        currentpos++;

        return true;
    }

    /**
     * Only lower-case slots, which hold letters placed by the player, can be cleared. Upper-case
     * revealed letters and empty slots leave the array unchanged. The letter goes back to the
     * first '-' tile whose original riddle letter matches it.
     */
    public char[] removeLetter(int pos) {
        char letter;

        letter = inserted[pos];

        if (!Character.isLowerCase(letter))
            return inserted;

        inserted[pos] = '-';

        for (int i=0; i<selected.length; i++) {
            if (riddle.getLetters()[i]==Character.toLowerCase(letter) && selected[i]=='-') {
                selected[i] = letter;
                break;
            }
        }

        return inserted;
    }

    /**
     * Returns null when the tile is used or removed, or when every slot is full. The insert is
     * tried first, so a full answer does not use up the tile.
     */
    public char[] selectLetter(int choosePos) {

        if (selected[choosePos] == '-' || selected[choosePos] == '+') {
            return null;
        }

        if (!insertLetter(selected[choosePos]))
            return null;

        selected[choosePos] = '-';

        return selected;
    }

    public char[] getInsertedLetters() {
        return inserted;
    }

    /**
     * Saves progress, writes 0 to "help_tip_used" and returns the riddle's tip.
     */
    public String helpShowTip() {

        if (!selection)
            saveLevel();

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putInt("help_tip_used", 0);
        prefsEditor.commit();

        return riddle.getTip();

    }

    /**
     * Saves progress, writes false to "help_free_used" and returns the riddle title.
     */
    public String helpShowFreeTip() {

        if (!selection)
            saveLevel();

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putBoolean("help_free_used", false);
        prefsEditor.commit();

        return riddle.getTitle();

    }

    public char[] helpRemoveLetters() {

        // Clears the player's placed letters and returns their tiles, so that only '+' tiles stay
        // out of play before the removal.
        resetLetters();
        resetInserted();

        String word = riddle.getAnswer();

        // alllet is the same array as selected, so every '+' written below changes the tiles
        // directly.
        char[] alllet = selected;
        char[] nedded = word.toCharArray();
        int[] useit = new int[nedded.length];
        // Number of tiles not needed by the answer; it is reduced below for each tile already
        // removed. With 12 tiles, a 7-letter answer and 3 '+' tiles, removable becomes 2, so at
        // most 2 more tiles are removed.
        int removable = selected.length - word.length();
        int maxrem = 3;

        for(int i = 0; i < alllet.length; i++) {
            if (alllet[i]=='+') {
                removable--;
            }
        }

        // Reserves, for each answer letter, the first matching tile index that no earlier answer
        // letter has reserved, so that duplicate letters keep separate tiles. The match is
        // case-sensitive.
        for(int x=0; x < nedded.length; x++)
        {
            for(int y=0; y < alllet.length; y++)
            {
                if(nedded[x]==alllet[y])
                {
                    boolean donttouch=false;
                    for(int z=0;z<x;z++)
                    {
                        if(useit[z]==y)
                        {
                            donttouch=true;
                        }
                    }
                    if(!donttouch)
                    {
                        useit[x]=y;
                        System.out.print("Don't touch: " + alllet[y] + "\n");
                        break;
                    }
                }
            }
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        int help_remove_used = sharedPrefs.getInt("help_remove_used", 1);

        // The counter is reset to 0 when fewer than 6 tiles were removable, and otherwise
        // incremented from its stored value, which defaults to 1.
        if (removable < 6) {
            prefsEditor.putInt("help_remove_used", 0);
        } else {
            prefsEditor.putInt("help_remove_used", help_remove_used + 1);
        }

        prefsEditor.commit();

        // Caps the number of removals so that the retry loop below always has a tile left that is
        // neither reserved nor already removed.
        if (removable <= 3)
            maxrem = removable;

        System.out.print("Removable: " + maxrem + "\n");
        for(int j = 0; j < maxrem; j++) {
            Random rnd = new Random();
            int i = rnd.nextInt(12);
            boolean no;
            // Retry while the letter is needed by the answer or already removed
            do {
                i = rnd.nextInt(12);
                System.out.print("Letter is: " + alllet[i] + "\n");
                no = false;
                for(int k = 0; k < useit.length; k++)
                {
                    if(useit[k]==i)
                    {
                        System.out.print("NO\n");
                        no=true;
                        break;
                    }
                }
                if (alllet[i]=='+') {
                    System.out.print("NO\n");
                    no=true;
                }
            } while( no );

            alllet[i] = '+';

        }
        selected = alllet;

        if (!selection)
            saveLevel();

        return alllet;
    }

    public char[] helpShowLetter() {
        // Clears the player's own moves first, so that every slot without a revealed letter counts
        // as free.
        resetInserted();
        resetLetters();

        // Queste erano le posizioni libere prima...
        int[] possibili = new int[inserted.length];
        int freeCount=0;
        for(int i=0;i<inserted.length;i++)
        {
            if(inserted[i]=='-')
            {
                possibili[freeCount]=i;
                freeCount++;
            }
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        int help_show_used = sharedPrefs.getInt("help_show_used", 1);

        // The counter is reset to 0 when the free slots number half the answer length plus one,
        // and otherwise incremented. For a 7-letter answer that point is 7/2+1 = 4 free slots.
        if (freeCount == ((getAnswerLength() / 2) + 1)) {
            prefsEditor.putInt("help_show_used", 0);
        } else {
            prefsEditor.putInt("help_show_used", help_show_used + 1);
        }

        prefsEditor.commit();

        Random rnd = new Random();
        // Random.nextInt throws when freeCount is 0, which happens when every slot is already revealed.
        int i = rnd.nextInt(freeCount);

        int insertPos = possibili[i];
        char letter = riddle.getAnswer().toCharArray()[insertPos];
        // The revealed letter is stored in upper case, so removeLetter and resetInserted never
        // clear it.
        inserted[insertPos] = Character.toUpperCase(letter);

        for( int j=0; j < selected.length; j++ ) {
            // Takes the first tile holding the same character as the answer letter out of play as
            // '+'.
            if( selected[j] == letter ) {
                selected[j] = '+';
                break;
            }
        }

        if (!selection)
            saveLevel();

        return inserted;

    }

    /**
     * i indexes the list of free slots, not the answer itself. For example, with slots "a-C--" the
     * free slots are 1, 3 and 4, so i = 1 reveals slot 3. i must be below the number of free
     * slots. Unlike helpShowLetter, this method clears no player moves first, so lower-case slots
     * are not counted as free.
     */
    public char[] helpShowChoosenLetter(int i) {

        int insertPos;
        int freeCount = 0;
        int[] possibili = new int[inserted.length];
        for(int k=0;k<inserted.length;k++)
        {
            if(inserted[k]=='-')
            {
                possibili[freeCount]=k;
                freeCount++;
            }
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        int help_show_used = sharedPrefs.getInt("help_show_used", 1);

        if (freeCount == ((getAnswerLength() / 2) + 1)) {
            prefsEditor.putInt("help_show_used", 0);
        } else {
            prefsEditor.putInt("help_show_used", help_show_used + 1);
        }

        prefsEditor.commit();


        insertPos = possibili[i];
        char letter = riddle.getAnswer().toCharArray()[insertPos];
        inserted[insertPos] = Character.toUpperCase(letter);

        for( int j=0; j < selected.length; j++ ) {
            if( selected[j] == letter ) {
                selected[j] = '+';
                break;
            }
        }

        if (!selection)
            saveLevel();

        return inserted;

    }

    public int getNumber() {
        return number;
    }

    public String getRiddle() {
        return riddle.getRiddle();
    }

    public int getAnswerLength() {
        return riddle.getAnswer().length();
    }

    public String getAnswer() {
        return riddle.getAnswer();
    }

    public char[] getLetters() {
        return riddle.getLetters();
    }

    public char[] getSelectedLetters() {
        return selected;
    }

    public long getElapsedTime() { return elapsed; }

    public int getAttempt() {
        return attempt;
    }

    public void incrementAttempt() {
        attempt += 1;
    }


    /**
     * Compares without regard to case, so placed lower-case and revealed upper-case letters both
     * count. Any remaining '-' makes the result false.
     */
    public boolean isSolved() {

        if (riddle.getAnswer().toLowerCase().equals(String.valueOf(inserted).toLowerCase()))
            return true;
        else
            return false;
    }

    /**
     * Gives every tile marked '-' its original riddle letter back. Tiles marked '+' stay removed.
     */
    public char[] resetLetters() {

        currentpos = 0;

        for (int i=0; i<selected.length; i++) {
            if (selected[i] == '-')
                selected[i] = riddle.getLetters()[i];
        }

        return selected;
    }

    /**
     * Clears only lower-case slots and keeps revealed upper-case letters. Call it together with
     * resetLetters so the tiles and slots stay consistent.
     */
    public char[] resetInserted() {

        currentpos = 0;

        for (int i=0; i<inserted.length; i++) {
            if (Character.isLowerCase(inserted[i]))
                inserted[i] = '-';
        }

        return inserted;
    }


    /**
     * A "start_at" of 0 is the "not started" marker that started() and retrieveLastLevel test for.
     */
    public void prepare() {

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putLong("start_at", 0);
        prefsEditor.commit();

    }

    public void start() {
        long startTime = System.currentTimeMillis();

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.putLong("start_at", startTime);
        prefsEditor.commit();

    }

    public boolean started () {

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        long start_at = sharedPrefs.getLong("start_at", 0);

        if (start_at != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the attempt count and both arrays from the values saved by saveLevel. A saved
     * string replaces its array whole. If the clock was never started it starts now with elapsed
     * at 0; otherwise elapsed is whole seconds since the start, so a start 10 500 ms earlier gives
     * 10.
     */
    public void retrieveLastLevel () {

        Log.d("LOADING PROGRESS", "OK");
        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        attempt = sharedPrefs.getInt("level_attempt", 0);
        String levelInserted = sharedPrefs.getString("level_inserted", null);
        String levelSelected = sharedPrefs.getString("level_selected", null);

        long startTime = System.currentTimeMillis();
        long start_at = sharedPrefs.getLong("start_at", 0);

        if (start_at == 0) {
            elapsed = 0;
            prefsEditor.putLong("start_at", startTime);
            prefsEditor.commit();
        } else {
            elapsed =  (startTime - start_at) / 1000;
        }

        if (levelInserted == null) {
            for (int i=0; i<riddle.getAnswer().length(); i++) {
                inserted[i] = '-';
            }
        } else {
            inserted = levelInserted.toCharArray();
        }

        if (levelSelected == null) {
            for (int i=0; i<riddle.getLetters().length; i++) {
                selected[i] = riddle.getLetters()[i];
            }
        } else {
            selected = levelSelected.toCharArray();
        }
    }

    /**
     * Writes the level number, the attempt count and both arrays as strings, which
     * retrieveLastLevel reads back.
     */
    public void saveLevel() {

        Log.d("SAVING PROGRESS", "OK");

        if (selection) {
            return;
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("ilsignoredeglienigmi",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        String levelInserted = String.valueOf(inserted);
        String levelSelected = String.valueOf(selected);

        // Store level progress
        prefsEditor.putInt("level_number", getNumber());
        prefsEditor.putInt("level_attempt", attempt);
        prefsEditor.putString("level_inserted", levelInserted);
        prefsEditor.putString("level_selected", levelSelected);
        prefsEditor.commit();

    }



    /**
     * Opens the database, fetches riddle n and also stores it in the riddle field.
     */
    public Riddle loadRiddle(int n) {
        Database db = new Database(context);
        db.open();

        riddle = db.getRiddle(n);

        return riddle;
    }





}
