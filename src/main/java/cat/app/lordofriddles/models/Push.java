package cat.app.lordofriddles.models;

/**
 * Title and text of a reminder notification.
 */
public class Push {

    String title;
    String text;

    public Push(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

}
