package cat.app.lordofriddles.listeners;

/**
 * Told what to do once a riddle is solved: go on to the next level, close the completed game, or
 * go back from a replayed level.
 */
public interface OnNextLevelListener {

    void showNextLevel();

    void completed();

    void back();

}
