package app.model;

/**
 * One row of the about page: a title and, where the row has one, a line under it.
 */
public class AboutItem extends BaseModel {
    public String title;
    public String summary;

    public AboutItem(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
