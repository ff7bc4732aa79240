/*
 * Represents a promo code offer parsed from a server JSON object. toJson writes it back under the
 * same key names the constructor reads. Parsing happens in the JSON constructor, and any exception
 * raised there, checked or not, escapes unchanged through rethrow.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCod implements Serializable {
    private String benefitType;
    private Double benefitValue;
    private String code;
    private Long countOfUsed;
    private Double discount;
    private Long id;
    private String imageUrl;
    private String packageType;
    private Boolean isPublic;
    private String subtitle;
    private String title;

    public JSONObject toJson() throws JSONException {
        JSONObject item = new JSONObject();
        // A null field, such as code when the input had no "code", is left out of the output
        // because JSONObject.put removes the key for a null value.
        item.put("benefit_type", getBenefit_type());
        item.put("benefit_value", getBenefit_value());
        item.put("code", getCode());
        item.put("id", getId());
        item.put("image", getImageUrl());
        item.put("subtitle", getSubtitle());
        item.put("title", getTitle());
        item.put("discount", getDiscount());
        item.put("is_public", getPublic());
        item.put("count_of_used", getCountOfUsed());
        item.put("package_type", getPackageType());
        return item;
    }

    public PromoCod(JSONObject item) {

        try {
            benefitType = item.optString("benefit_type");
            // Numeric fields default to 0 when missing or unreadable, so a code without "discount"
            // reports 0.0 rather than null. The id likewise falls back to 0.
            benefitValue = item.optDouble("benefit_value", 0);
            if (!item.isNull("code"))
                code = item.optString("code");
            countOfUsed = item.optLong("count_of_used", 0);
            discount = item.optDouble("discount", 0);
            id = item.optLong("id");
            // imageUrl is never left null by this constructor: a missing or null "image" gives "".
            if (!item.isNull("image"))
                imageUrl = item.getString("image");
            else
                imageUrl = "";
            if (!item.isNull("subtitle"))
                subtitle = item.optString("subtitle");
            if (!item.isNull("title"))
                title = item.optString("title");
            if (!item.isNull("package_type"))
                packageType = item.optString("package_type");
            // A JSON boolean is taken as is. Any other value is read as text, and only "private"
            // in any letter case means false: "Private" gives false, while "public" or 1 gives
            // true. When the key is absent or null, isPublic stays null.
            if (!item.isNull("is_public")) {
                Object publicValue = item.opt("is_public");
                isPublic = publicValue instanceof Boolean ? (Boolean) publicValue
                        : !"private".equalsIgnoreCase(item.optString("is_public"));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public PromoCod() {
    }

    public String getBenefit_type() {
        return this.benefitType;
    }

    public Double getBenefit_value() {
        return this.benefitValue;
    }

    public String getCode() {
        return this.code;
    }

    public Long getCountOfUsed() {
        return this.countOfUsed;
    }

    public Double getDiscount() {
        return this.discount;
    }

    public Long getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getPackageType() {
        return this.packageType;
    }

    public Boolean getPublic() {
        return this.isPublic;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBenefit_type(String benefit_type) {
        this.benefitType = benefit_type;
    }

    public void setBenefit_value(Double benefit_value) {
        this.benefitValue = benefit_value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountOfUsed(Long countOfUsed) {
        this.countOfUsed = countOfUsed;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the exception object itself is thrown with its type and
        // stack trace. The declared RuntimeException return lets the constructor write "throw
        // rethrow(...)" and end its catch block.
        throw (T) thrown;
    }
}
