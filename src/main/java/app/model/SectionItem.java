/*
 * Wraps any object as one row of a sectioned list. The adapter library calls isHeader to tell
 * header rows from content rows, and callers must cast content back to its type themselves.
 */
package app.model;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class SectionItem extends JSectionEntity {
    public Object content;
    public boolean header;

    public SectionItem(boolean header, Object content) {
        this.header = header;
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    @Override
    public boolean isHeader() {
        return header;
    }
}
