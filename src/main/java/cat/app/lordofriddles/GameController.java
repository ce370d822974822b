package cat.app.lordofriddles;

import android.content.Context;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.Letter;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Riddle;

import java.util.Random;

public class GameController {

	Riddle riddle;
	Level clevel;

	// Contiene una copia di tutte le informazioni sullo stato del gioco
	GameData gameData;
	Database db;
	Context context;

	// Numero di lettere mostrate
	int showed = 0;

	// Livello a cui siamo
	int level = 1;

	public GameController(Context c) {
		context = c;
		gameData = new GameData(c);
		db= new Database(c);
		db.open();
	}
	
	/**
	 * Carica il prossimo enigma dal database
	 * @return	Prossimo enigma
	 */
	public Riddle loadNextRiddle(){
		// The level is saved before the fetch. Past the last riddle, getRiddle returns null and
		// later calls on riddle fail.
		level++;
		gameData.setLevel(level);
		riddle = db.getRiddle(level);
		clevel = new Level(context, level, false);
		return riddle;
	}
	
	public boolean rigthAnswer(String answer){
		// Case is ignored on both sides.
		if (answer.toLowerCase().equals(riddle.getAnswer().toLowerCase()))
			return true;
		return false;
	}
	
	/**
	 * Fornisce un suggerimento per aiutare a risolvere
	 * @return	Suggerimento dell'enigma
	 */
	public String helpShowTip(){
		return riddle.getTip();
	}
	
	/**
	 * Rimuove a caso fino a tre lettere che non fanno parte della risposta
	 * @return	Lettere rimaste
	 */
	public char[] helpRemoveLetters(){
		
		String answer = riddle.getAnswer().toUpperCase();
		char[] letters = riddle.getLetters();
		int removable = 0;
		
		// Prendiamo gli indici di ogni lettera della risposta
		char[] answerletters = answer.toCharArray();
		int[] answerpos = new int[answerletters.length]; 
		boolean found = false;
		// Lettere in più rispetto alla risposta
		int skip = letters.length - answerpos.length;
		
		
		// Gestiamo le lettere vuote
		for (int i = 0; i <letters.length; i++){
			if (letters[i] == '-')
				skip --;
		}
		
		// Each answer letter reserves a distinct tile index, so a repeated letter keeps one tile
		// per occurrence. The answer is uppercased, so each tile is compared in uppercase.
		for (int i = 0; i < answerletters.length; i++){
			for (int j = 0; j < letters.length; j++){
				if (answerletters[i] == Character.toUpperCase(letters[j])){
					found = false;
					for (int x = 0; x < i; x++){
						if (answerpos[x] == j)
							found = true;
					}
					if (!found){
						answerpos[i] = j;
						System.out.print("Don't touch: " + letters[j] + "\n");
						break;
					}
				}
			}
		}
		
		// Numero di lettere cancellabili
		removable = (skip <= 3)? skip : 3;
		System.out.print("Removable: " + removable + "\n");
		
		// Viene rimossa una lettera a caso
		int random = 0;
		Random r;
		for (int i = 0; i < removable; i++){
			found = true;
			r = new Random();
			// Indexes are drawn from 0 to 11, so the tile array must have at least 12 entries.
			random = r.nextInt(12);
			// Draws again until the index is neither reserved for the answer nor already '-'.
			while(found){
				found = false;
				random = r.nextInt(12);
				System.out.print("Letter is: " + letters[random] + "\n");
				for (int j = 0; j < answerpos.length; j++){
					if (answerpos[j] == random){
						System.out.print("NO\n");
						found = true;
						break;
					}
				}
				if (letters[random] == '-'){
					System.out.print("NO\n");
					found = true;
				}
			}
			letters[random] = '-';
		}
		
		riddle.setLetters(letters);
		
		return letters;
	}
	
	/**
	 * Mostra la prossima lettera della risposta
	 * @return	Prossima lettera della risposta
	 */
	public Letter helpShowLetter(){
		
		Letter l = new Letter();
		char[] answer = riddle.getAnswer().toUpperCase().toCharArray();
		// showed moves forward one letter per call. Past the answer's length the index throws.
		char letter = answer[showed++];
		
		l.setLetter(letter);
		
		// Takes the first tile holding that letter, whether or not it is already used.
		for (int i = 0; i < riddle.getLetters().length; i++){
			if (Character.toUpperCase(riddle.getLetters()[i]) == letter){
				l.setPosition(i);
				break;
			}
		}
		
		return l;
	}
	

	/** 
	 * Seleziona una lettera 
	 * @param position	Posizione della lettera nell'array
	 * @return	Stato delle lettere selezionate
	 */
	public char[] select(int position){
		return clevel.selectLetter(position);
	}
}
