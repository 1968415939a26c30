/*
 * Describes one VIP purchase option read from JSON: an id, a price, a length in days, a status
 * code, an info text and a checked flag. getDescription and getDuration are second names for info
 * and days.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class VipProduct extends BaseModel{
    @SerializedName("id")
    public int productId;
    /**
     * Price is a double, so sums of several prices can pick up binary rounding, such as 0.1 + 0.2
     * giving 0.30000000000000004.
     */
    @SerializedName("price")
    public double price;
    @SerializedName("day")
    public int days;
    @SerializedName("status")
    public int status;
    @SerializedName("info")
    public String info;

    @SerializedName("isCheck")
    public boolean checked = false;

    public VipProduct(){

    }

    /**
     * Builds an option locally, so productId and status stay 0 and checked stays false.
     */
    public VipProduct(int days, double price, String info) {
        this.days = days;
        this.price = price;
        this.info = info;
    }

    public int getDays() {
        return days;
    }

    public int getProductId() {
        return productId;
    }

    public String getInfo() {
        return info;
    }

    public String getDescription() {
        return info;
    }

    public int getDuration() {
        return days;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
