/*
 * Wraps a SQLite database with two tables: Riddles holds one row per level with text, answer,
 * letter pool, tip and title, and Solved holds one row per completed attempt with time and error
 * count. open() must run before any query, since every query method uses mDb, which open() sets;
 * close() releases it. Riddles come from a raw resource chosen by language, parsed one
 * semicolon-separated line per riddle and inserted through addRiddle, and getRiddle reads one back
 * by number. fixRiddles patches one stored answer and, when the saved game is on that level,
 * resets helps and saves the rebuilt level through GameData and Level.
 */
package cat.app.lordofriddles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Riddle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Database{
	
	static final String CLASS_TAG = "Database";
	
	private static final String DB_NAME = "Riddlesdb";
	/**
	 * Raising this number makes the helper call onUpgrade on devices that already hold an older
	 * version.
	 */
	private static final int DB_VERSION = 3;
	/**
	 * number is not declared as a key, so keeping it unique rests on callers; reloadRiddles
	 * empties the table before loading again.
	 */
	private static final String RIDDLES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS Riddles (number INTEGER,"
			+ " text text not null,"
			+ " answer text not null,"
			+ " letters text not null,"
			+ " tip text not null,"
			+ " title text not null);";
	/**
	 * Several rows may share a level number, since every addSolved call inserts a new row.
	 */
	private static final String SOLVED_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS Solved (number INTEGER,"
			+ " time UNSIGNED INTEGER,"
			+ " error INTEGER);";

	
	/** Nomi di tabelle e colonne */
	static class ProductsMetaData {
		static final String RIDDLES_TABLE = "Riddles";
		static final String RIDDLE_NUMBER = "number";
		static final String RIDDLE_TEXT = "text";
		static final String RIDDLE_ANSWER = "answer";
		static final String RIDDLE_LETTERS = "letters";
		static final String RIDDLE_TIP = "tip";
		static final String RIDDLE_TITLE = "title";
		static final String SOLVED_TABLE = "Solved";
		static final String SOLVED_NUMBER = "number";
		static final String SOLVED_TIME = "time";
		static final String SOLVED_ERROR = "error";
	}

	/**
	 * On first use getWritableDatabase creates the file and calls onCreate, or calls onUpgrade
	 * when the stored version is lower than DB_VERSION.
	 */
	private class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(RIDDLES_TABLE_CREATE);
			db.execSQL(SOLVED_TABLE_CREATE);
			Log.d("TABLE CREATE", "OK");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Re-running the IF NOT EXISTS statements creates any missing table but leaves
			// existing ones unchanged, so an older Riddles table gains its title column only
			// through the ALTER below.
			db.execSQL(RIDDLES_TABLE_CREATE);
			db.execSQL(SOLVED_TABLE_CREATE);
			Log.d("TABLE UPDATE", "OK");
			
			// Only a step from version 2 to 3 adds the title column, and existing rows receive the
			// default title.
			if (oldVersion == 2 && newVersion == 3){
				db.execSQL("ALTER TABLE Riddles ADD COLUMN title TEXT DEFAULT 'Livello senza nome'");
			}
		}
	}

	private static Database instance;
	SQLiteDatabase mDb;
	Context context; 
	DbHelper mDbHelper;

	/**
	 * Only builds the helper; no database file is opened or created until open().
	 */
	public Database(Context context) {
		this.context = context;
		mDbHelper = new DbHelper(context, DB_NAME, null, DB_VERSION);
	}

	public void open() {
		Log.d("OPENING DATABASE", "...");
		// This call may create or upgrade the database, running the helper callbacks before
		// returning.
		mDb = mDbHelper.getWritableDatabase();
		Log.d("DATABASE OPEN", "OK");
	}

	public void close() {
		mDb.close();
	}

	/**
	 * Contatore livelli (Riddles)
	 * 
	 * @return numero di riddles nel database
	 */
	public int RiddlesCount() {
		// count(number) counts rows with a non-null number; an empty table yields 0, which isEmpty
		// relies on.
		Cursor crs = mDb.rawQuery("SELECT count(" + ProductsMetaData.RIDDLE_NUMBER + ") AS count FROM " + ProductsMetaData.RIDDLES_TABLE, null);
		crs.moveToFirst();
		int count = crs.getInt(crs.getColumnIndex("count"));
		crs.close();
		return count;
	}

	/**
	 * Controlla se il database è vuoto
	 * 
	 * @return true se è vuoto
	 */
	public boolean isEmpty() {
		return (this.RiddlesCount() == 0);
	}

	/**
	 * Aggiunge un enigma al database
	 * 
	 * @param s
	 *            Riddle da aggiungere
	 */
	public void addRiddle(Riddle s) {

		ContentValues riddleValues = new ContentValues();

		riddleValues.put(ProductsMetaData.RIDDLE_NUMBER, s.getNumber());
		riddleValues.put(ProductsMetaData.RIDDLE_TEXT, s.getRiddle());
		riddleValues.put(ProductsMetaData.RIDDLE_ANSWER, s.getAnswer());
		// The letter pool is stored as a string, and getRiddle turns it back into the same chars
		// with toCharArray.
		riddleValues.put(ProductsMetaData.RIDDLE_LETTERS, String.valueOf(s.getLetters()));
		riddleValues.put(ProductsMetaData.RIDDLE_TIP, s.getTip());
		riddleValues.put(ProductsMetaData.RIDDLE_TITLE, s.getTitle());

		mDb.insert(ProductsMetaData.RIDDLES_TABLE, null, riddleValues);
	}
	
	/**
	 * Reads only the first row matching number. When none matches, moveToFirst leaves the cursor
	 * unpositioned, the first getString throws, and the catch returns null; finally closes the
	 * cursor on both paths.
	 */
	public Riddle getRiddle(int number){
		Cursor c = mDb.rawQuery("SELECT * FROM " + ProductsMetaData.RIDDLES_TABLE + " WHERE " + 
								ProductsMetaData.RIDDLE_NUMBER + "=" + String.valueOf(number) , null);
		
		Riddle complete = new Riddle();
		c.moveToFirst();
		
		try{
			char[] letters = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_LETTERS)).toCharArray();
			complete.setNumber(number);
			complete.setRiddle(c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TEXT)));
			complete.setAnswer(c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_ANSWER)));
			complete.setLetters(letters);
			complete.setTip(c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TIP)));
			complete.setTitle(c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TITLE)));
			
			return complete;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			c.close();
		}
	}
	
	/**
	 * Overwrites the answer of riddle 7. If the saved game is at level 7, it then resets helps and
	 * prepares and saves that level again, so the stored progress matches the new answer.
	 */
	public void fixRiddles(){
		
		String fix = 
				"UPDATE " + ProductsMetaData.RIDDLES_TABLE 
			+ " SET " + ProductsMetaData.RIDDLE_ANSWER + "='" + "iceberg" + "'"
			+ " WHERE " + ProductsMetaData.RIDDLE_NUMBER + "=" + "7";
		
		// The UPDATE runs through rawQuery, and it is moveToFirst that makes the cursor execute
		// the statement before close.
		Cursor c = mDb.rawQuery(fix , null);
		c.moveToFirst();
		c.close();
		
		GameData gamedata = new GameData(context);
		if (gamedata.getLevel() == 7){
			gamedata.resetHelps();
			Level clevel = new Level(context, 7, false);
			clevel.prepare();
			clevel.saveLevel();
		}
	}
	
	/**
	 * Ricarica gli enigmi
	 * 
	 * @param language
	 *            Lingua selezionata
	 */
	public void reloadRiddles(String language) {
		// As in fixRiddles, moveToFirst is what executes the DELETE, emptying the table so the
		// following load does not duplicate riddle numbers.
		Cursor c = mDb.rawQuery("DELETE FROM " + ProductsMetaData.RIDDLES_TABLE, null);
		c.moveToFirst();
		c.close();
		// Load data
		this.loadRiddles(language);
	}

	/**
	 * Carica enigmi dai files
	 * 
	 * @param language
	 *            Lingua di default
	 */
	public void loadRiddles(String language) {
		Log.d(CLASS_TAG, "Loading riddles into database");
		InputStream ins;
		// Any language other than "it" falls back to the other raw resource.
		if (language.equals("it")) {
			ins = context.getResources().openRawResource(R.raw.levels_it);
		} else {
			ins= context.getResources().openRawResource(R.raw.levels_en);
		}

		InputStreamReader inputReader = new InputStreamReader(ins);
		BufferedReader buffReader = new BufferedReader(inputReader);
		String line;

		try {
			while ((line = buffReader.readLine()) != null) {

				// Each line needs six ';'-separated fields in order: number, text, answer,
				// letters, tip, title. For example, "5;text;answer;abc;tip;title" becomes riddle 5
				// with letters a, b, c, and no field may itself contain ';'.
				String parts[] = line.split(";");
				Riddle riddle = new Riddle();

				riddle.setNumber(Integer.valueOf(parts[0]));
				riddle.setRiddle(parts[1]);
				riddle.setAnswer(parts[2]);
				riddle.setLetters(parts[3].toCharArray());
				riddle.setTip(parts[4]);
				riddle.setTitle(parts[5]);

				addRiddle(riddle);
			}
			buffReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stampa gli enigmi su log
	 */
	public void debugRiddles() {

		Cursor c = mDb.rawQuery("SELECT * FROM " + ProductsMetaData.RIDDLES_TABLE, null);
		// The first row is read on its own and later rows by the while loop; on an empty table
		// that first read throws, the exception is printed, and the loop never runs.
		c.moveToFirst();

		Log.d("TOTAL RIDDLES", String.valueOf(c.getColumnCount()));

		try {
			int level = c.getInt(c.getColumnIndex(ProductsMetaData.RIDDLE_NUMBER));
			String riddle = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TEXT));
			String answer = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_ANSWER));
			String letters = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_LETTERS));
			String tip = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TIP));
			String title = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TITLE));

			Log.d("LEVEL", String.valueOf(level));
			Log.d("RIDDLE", riddle);
			Log.d("ANSWER", answer);
			Log.d("LETTERS", letters);
			Log.d("TIP", tip);
			Log.d("TITLE", title);

		} catch (Exception e) {
			e.printStackTrace();
		}

		while (c.moveToNext()) {
			int level = c.getInt(c.getColumnIndex(ProductsMetaData.RIDDLE_NUMBER));
			String riddle = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TEXT));
			String answer = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_ANSWER));
			String letters = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_LETTERS));
			String tip = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TIP));
			String title = c.getString(c.getColumnIndex(ProductsMetaData.RIDDLE_TITLE));
			
			Log.d("LEVEL", String.valueOf(level));
			Log.d("RIDDLE", riddle);
			Log.d("ANSWER", answer);
			Log.d("LETTERS", letters);
			Log.d("TIP", tip);
			Log.d("TITLE", title);
		}
		c.close();
	}
	
	/** 
	 * Segna un tempo di risoluzione di un livello
	 *  
	 * @param	level	Numero del riddle a cui associare il tempo
	 * @param	time	Tempo impiegato per la soluzione
	 * @param 	attempts	Numero di errori commessi prima della soluzione
	 */
	public void addSolved(int level, long time, int attempts){
		
		ContentValues solvedValues = new ContentValues();
		
		solvedValues.put(ProductsMetaData.SOLVED_NUMBER, level);
		solvedValues.put(ProductsMetaData.SOLVED_TIME, time);
		solvedValues.put(ProductsMetaData.SOLVED_ERROR, attempts);
		
		mDb.insert(ProductsMetaData.SOLVED_TABLE, null, solvedValues);
		
	}
	
	/**
	 * Stampa gli enigmi risolti
	 */
	public void debugSolved() {

		Cursor c = mDb.rawQuery("SELECT * FROM " + ProductsMetaData.SOLVED_TABLE, null);
		// Same pattern as debugRiddles: first row read separately, an empty table only prints the
		// exception, and moveToNext covers the rest.
		c.moveToFirst();

		try {
			int level = c.getInt(c.getColumnIndex(ProductsMetaData.SOLVED_NUMBER));
			long time = c.getLong(c.getColumnIndex(ProductsMetaData.SOLVED_TIME));
			int attempts = c.getInt(c.getColumnIndex(ProductsMetaData.SOLVED_ERROR));
			
			Log.d("SOLVED", "NUMBER: " + String.valueOf(level)
					+ " TIME: " + String.valueOf(time)
					+ " ATTEMPT: " + String.valueOf(attempts));
		} catch (Exception e) {
			e.printStackTrace();
		}

		while (c.moveToNext()) {
			int level = c.getInt(c.getColumnIndex(ProductsMetaData.SOLVED_NUMBER));
			long time = c.getLong(c.getColumnIndex(ProductsMetaData.SOLVED_TIME));
			int attempts = c.getInt(c.getColumnIndex(ProductsMetaData.SOLVED_ERROR));
			
			Log.d("SOLVED", "NUMBER: " + String.valueOf(level)
					+ " TIME: " + String.valueOf(time)
					+ " ATTEMPT: " + String.valueOf(attempts));
		}
		c.close();
	}
}
