/*
 * Parses map configuration from JSON: two optional Boolean switches for creating orders and draft
 * orders with a map, plus a "map_provider" object. MapKeys scans that object's "keys" array and
 * keeps the Android map key entry and the Places API key, while Key holds one array entry. The
 * outer constructor then copies both key strings into map_key and places_api_key through the
 * static extract helpers, so callers read them directly. Fields the JSON leaves unset stay null,
 * except placeApiKey, which starts as "".
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapProvider implements Serializable {

    private String map_key;
    private String places_api_key;

    /**
     * These are boxed Booleans so that null can mean the flag was absent or JSON null, distinct
     * from an explicit false.
     */
    private Boolean order_creation_withmap;
    private Boolean draft_order_creation_withmap;

    private MapKeys map_provider;

    public MapProvider() {
    }

    /**
     * The flags are assigned only when present and non-null, so a missing key leaves null instead
     * of optBoolean's false default.
     */
    public MapProvider(JSONObject jsonObject) throws JSONException {

        if(!jsonObject.isNull("order_creation_withmap"))
            order_creation_withmap = jsonObject.optBoolean("order_creation_withmap");
        if(!jsonObject.isNull("draft_order_creation_withmap"))
            draft_order_creation_withmap = jsonObject.optBoolean("draft_order_creation_withmap");
        // Order matters here: map_provider is built first because map_key and places_api_key are
        // derived from it. When "map_provider" is absent or null, both key strings stay null.
        if(!jsonObject.isNull("map_provider")) {
            map_provider = new MapKeys(jsonObject.optJSONObject("map_provider"));
            Key k = MapProvider.MapKeys.extractKey(map_provider);
            map_key = MapProvider.Key.extractKeyValue(k);
            places_api_key = MapProvider.MapKeys.extractPlaceApiKey(map_provider);
        }
    }



    public Boolean getDraft_order_creation_withmap() {
        return draft_order_creation_withmap;
    }

    public String getMap_key() {
        return map_key;
    }

    public MapKeys getMap_provider() {
        return map_provider;
    }

    public Boolean getOrder_creation_withmap() {
        return order_creation_withmap;
    }

    public String getPlaces_api_key() {
        return places_api_key;
    }

    public void setDraft_order_creation_withmap(Boolean draft_order_creation_withmap) {
        this.draft_order_creation_withmap = draft_order_creation_withmap;
    }

    public void setMap_key(String map_key) {
        this.map_key = map_key;
    }

    public void setMap_provider(MapKeys map_provider) {
        this.map_provider = map_provider;
    }

    public void setOrder_creation_withmap(Boolean order_creation_withmap) {
        this.order_creation_withmap = order_creation_withmap;
    }

    public void setPlaces_api_key(String places_api_key) {
        this.places_api_key = places_api_key;
    }

    /**
     * This is an inner (non-static) class, so each instance belongs to an enclosing MapProvider,
     * as in the outer constructor.
     */
    class MapKeys implements Serializable {
        private Long id;
        private String provider_type;
        /**
         * placeApiKey starts as "", so a provider without a place_api_key entry yields an empty
         * string rather than null.
         */
        private String placeApiKey = "";
        private boolean is_primary;
        private Key key;

        public MapKeys() {
        }

        public MapKeys(JSONObject jsonObject) throws JSONException {
            if(!jsonObject.isNull("id"))
                id = jsonObject.optLong("id");
            if(!jsonObject.isNull("provider_type"))
                provider_type = jsonObject.optString("provider_type");
            if(!jsonObject.isNull("is_primary"))
                is_primary = jsonObject.optBoolean("is_primary");

            // Each array element needs "provider_key_type", or getString throws JSONException.
            // Matching ignores case, the last matching entry of each type wins, and other types
            // are skipped. For example,
            // [{"provider_key_type":"ANDROID_MAP_KEY","key":"a"},{"provider_key_type":"place_api_key","key":"b"}]
            // gives key.key "a" and placeApiKey "b".
            if(!jsonObject.isNull("keys")) {
                JSONArray keys = jsonObject.getJSONArray("keys");
                for(int i = 0; i < keys.length(); i++) {
                    if(keys.getJSONObject(i).getString("provider_key_type").equalsIgnoreCase("android_map_key"))
                        key = new Key(keys.getJSONObject(i));
                    if(keys.getJSONObject(i).getString("provider_key_type").equalsIgnoreCase("place_api_key"))
                        placeApiKey = keys.getJSONObject(i).getString("key");
                }
            }

        }

        /**
         * These static accessors let the outer constructor pull values out of a parsed instance.
         * They read the fields directly, just as the getters do.
         */
        static Key extractKey(MapKeys mapKeys) {
            return mapKeys.key;
        }

        static String extractPlaceApiKey(MapKeys mapKeys) {
            return mapKeys.placeApiKey;
        }

        public Long getId() {
            return id;
        }

        public Key getKey() {
            return key;
        }

        public String getPlaceAPIKey() {
            return placeApiKey;
        }

        public String getProvider_type() {
            return provider_type;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setIs_primary(boolean is_primary) {
            this.is_primary = is_primary;
        }

        public void setKey(Key key) {
            this.key = key;
        }

        public void setPlaceAPIKey(String placeAPIKey) {
            this.placeApiKey = placeAPIKey;
        }

        public void setProvider_type(String provider_type) {
            this.provider_type = provider_type;
        }
    }

    /**
     * Key is one entry of the "keys" array. Each field stays null when its JSON key is absent or
     * null.
     */
    class Key implements Serializable {
        private Long id;
        private String provider_key_type;
        private String key;

        public Key(JSONObject jsonObject) {
            if(!jsonObject.isNull("id"))
                id = jsonObject.optLong("id");
            if(!jsonObject.isNull("provider_key_type"))
                provider_key_type = jsonObject.optString("provider_key_type");
            if(!jsonObject.isNull("key"))
                key = jsonObject.optString("key");
        }

        static String extractKeyValue(Key key) {
            return key.key;
        }

        public Long getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getProvider_key_type() {
            return provider_key_type;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setProvider_key_type(String provider_key_type) {
            this.provider_key_type = provider_key_type;
        }
    }

}
