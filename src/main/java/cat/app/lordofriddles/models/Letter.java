package cat.app.lordofriddles.models;

/**
 * A letter of the answer and the position of the tile that holds it.
 */
public class Letter {

    char letter;
    int position;

    public void setLetter(char letter) {
        this.letter = letter;
    }

    public char getLetter() {
        return letter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
