/*
 * Holds one entry of a package menu parsed from JSON: a title, help texts, an icon, a weight and a
 * map of named boolean flags. Parsing is done once in the JSON constructor, and setters with the
 * no-arg constructor allow building entries directly.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PackageMenuItem implements Serializable {

    private Long id;
    private String code;
    private String title;
    private String titleHelpText;
    private String oldTitleHelpText;
    private String imageUrl;
    private Double weight;
    private Map<String, Boolean> options;

    public String getCode() {
        return code;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOldTitleHelpText() {
        return oldTitleHelpText;
    }

    public Map<String, Boolean> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleHelpText() {
        return titleHelpText;
    }

    public Double getWeight() {
        return weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOldTitleHelpText(String oldTitleHelpText) {
        this.oldTitleHelpText = oldTitleHelpText;
    }

    public void setOptions(Map<String, Boolean> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleHelpText(String titleHelpText) {
        this.titleHelpText = titleHelpText;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public PackageMenuItem() {

    }

    public PackageMenuItem(JSONObject item) {
        // The id is read from "menu_id", not "id". Missing numeric keys give the optLong and
        // optDouble defaults: 0 for the id and NaN for the weight.
        id = item.optLong("menu_id");
        code = item.optString("code");
        title = item.optString("title");
        titleHelpText = item.optString("title_help");
        oldTitleHelpText = item.optString("old_title_help");
        imageUrl = item.optString("icon");
        weight = item.optDouble("weight");
        // options stays null when the key is absent. It becomes an empty map when the key is
        // present but holds null or a non-object value, so callers must handle both cases.
        if (item.has("options")) {
            options = new HashMap<>();
            JSONObject optionsObj = item.optJSONObject("options");
            if (optionsObj != null) {
                for (Iterator<String> iter = optionsObj.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // Values that can't be read as booleans fall back to false, so {"a": true,
                    // "b": "yes"} gives a=true and b=false.
                    options.put(key, optionsObj.optBoolean(key, false));
                }
            }
        }

    }
}
