/*
 * Bundles five numbers for laying out a grid of views: the column and row counts, spacing, padding
 * and a gravity value. The same object also carries one GPS satellite by reusing those slots.
 */
package app.model;

public class ViewParams extends BaseModel {
    public int columnCount;
    public int rowCount;
    public float spacing;
    public float padding;
    public int gravity;

    public ViewParams(int columnCount, int rowCount, float spacing, float padding, int gravity) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.spacing = spacing;
        this.padding = padding;
        this.gravity = gravity;
    }

    public float getPadding() {
        return padding;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getGravity() {
        return gravity;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    // A satellite of the GPS page is kept in the same five numbers:
    // new ViewParams(svid, cn0DbHz, elevation, azimuth, constellationType).

    public int getSvid() {
        // The satellite getters return the layout fields unchanged, so calling setColumnCount on a
        // satellite object changes its svid.
        return columnCount;
    }

    public int getCn0DbHz() {
        // The signal strength sits in the int rowCount slot, so a fractional value such as 35.7
        // has to be narrowed to 35 before the constructor accepts it.
        return rowCount;
    }

    public float getElevation() {
        return spacing;
    }

    public float getAzimuth() {
        return padding;
    }

    public int getConstellationType() {
        return gravity;
    }
}
