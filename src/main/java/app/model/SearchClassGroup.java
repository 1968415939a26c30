package app.model;

import java.util.ArrayList;
import java.util.List;

/** A group of place classes for the search by class: its name and the classes in it. */
public class SearchClassGroup extends BaseModel {
    public String name;
    public List<String> children;

    public String getName() {
        return name;
    }

    public List<String> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }
}
