/*
 * Range of two integers with two labels, read from JSON whose keys are the strings "0" to "3". An
 * object such as {"0":1,"1":9} fills min and max and leaves both labels null. Nothing checks that
 * min is not above max.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class MinMaxRange {
    @SerializedName("0")
    public int min;
    @SerializedName("1")
    public int max;
    @SerializedName("2")
    public String maxLabel;
    @SerializedName("3")
    public String minLabel;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getMaxLabel() {
        return minLabel;
    }

    public String getMinLabel() {
        return maxLabel;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMaxLabel(String minLabel) {
        this.minLabel = minLabel;
    }

    public void setMinLabel(String maxLabel) {
        this.maxLabel = maxLabel;
    }
}
