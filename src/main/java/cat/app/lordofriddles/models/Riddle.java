/*
 * Holds one riddle: its text, answer, tip, free tip, title and letter tiles, plus one shown flag
 * per answer position. Instances come from the constructors or setters, or from getInstance, which
 * lazily creates one shared, empty instance on its first call and returns that same object on
 * every later call.
 */
package cat.app.lordofriddles.models;

public class Riddle {

    int number;
    static Riddle instance = null;

    String riddle;
    String answer;
    String tip;
    String freeTip;
    String title;
    char[] letters;
    /**
     * One flag per answer character. Only the five-argument constructor allocates this array, so
     * addShownLetter and isShown need an instance built that way.
     */
    boolean[] shown;


    public Riddle(){
    }

    public static Riddle getInstance() {
        if (instance == null) {
            instance = new Riddle();
        }
        return instance;
    }

    public Riddle(int n, String riddle, String answer, String tip, char[] letters) {
        this.number = n;
        this.riddle = riddle;
        this.answer = answer;
        this.tip = tip;
        this.letters = letters;
        shown = new boolean[answer.length()];
    }

    /**
     * Leaves number at 0 and shown unallocated.
     */
    public Riddle(String riddle, String answer, String tip, char[] letters) {
        this.riddle = riddle;
        this.answer = answer;
        this.letters = letters;
        this.tip = tip;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setRiddle(String riddle) {
        this.riddle = riddle;
    }

    public String getRiddle() {
        return riddle;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setLetters(char[] letters) {
        this.letters = letters;
    }

    public char[] getLetters() {
        return letters;
    }

    public void setTip(String tip) { this.tip = tip; }

    public String getTip() {
        return tip;
    }

    public void setFreeTip(String freeTip) { this.freeTip = freeTip; }

    public String getFreeTip() {
        return freeTip;
    }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() {
        return title;
    }

    /**
     * pos is an answer position from 0 to the answer length minus one.
     */
    public void addShownLetter(int pos) {
        shown[pos] = true;
    }

    public boolean isShown(int pos) {
        return shown[pos];
    }

}
