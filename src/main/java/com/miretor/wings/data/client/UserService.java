/*
 * Customer-side HTTP client: each public method builds an OkHttp request through helpers inherited
 * from WingService, runs it with a blocking execute() on the client given to the constructor, and
 * turns the reply into model objects. Most calls wrap the response in ApiResponse and follow one
 * pattern: HTTP success plus decoded success yields a parsed object, a decoded error becomes a
 * RequestException carrying the HTTP code, and anything else yields null or an empty list. Many
 * endpoints switch between a customer path and a public path on WingService.isLoggedIn. Two static
 * caches, for most-used locations and for the country list, are shared by every instance. Checked
 * exceptions escape undeclared through sneakyThrow, so callers can receive IOException,
 * JSONException and RequestException from methods that declare none of them.
 */
package com.miretor.wings.data.client;

import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.data.CategoryPackageItem;
import com.miretor.wings.data.ContactWing;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Driver;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.LowestPackageList;
import com.miretor.wings.data.MapProvider;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.Review;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.User;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PayFortSettings;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state apart from the inherited client is held in the static cache fields below, so
 * separate instances built with different clients still read and overwrite the same cached
 * results.
 */
public class UserService extends WingService {

    /**
     * Static, so shared by every UserService instance. It holds the last non-empty result together
     * with the customer id it was fetched for, so a different signed-in customer misses the cache.
     * The isSouq flag it was fetched with is kept alongside, so a result is returned only for the
     * same flag value.
     */
    private static MostUsedLocations cachedMostUsedLocations;

    /**
     * Stays null until the first non-empty fetch; while it is null the cache check in
     * getMostUsedLocations fails and a request is made. It has to match because the v2 reply is
     * stored as AddressBook lists and the v1 reply as Place lists, so a result cached for one flag
     * would have the wrong shape for the other.
     */
    private static Boolean cachedMostUsedLocationsIsSouq;

    /**
     * Raw, public and static, so every instance and any outside code sees the same list.
     * getCountryList treats it as a hit only when it is non-null and non-empty, hands out a copy
     * on a hit, and replaces the whole reference after a successful fetch; the initial empty list
     * therefore always forces the first fetch.
     */
    public static ArrayList cachedCountryList = new ArrayList();

    public UserService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Delegates with a null token, which makes getAccount pass no header map to buildUrlRequest.
     * registerCustomer and activateRecipient call getAccount directly instead, because they hold a
     * freshly issued token that they pass explicitly.
     */
    public User getCustomerProfile() {
        return getAccount(null);
    }

    /**
     * Builds the nested address object that createOrderV2 sends as sender_data and recipient_data.
     * Unlike buildAddressBookJson, it writes ids and codes for country, city and neighborhood
     * regardless of whether a city id is set, and it adds the email. JSONObject.put with a null
     * value removes the key, so an unset getter simply leaves its field out of the body instead of
     * failing.
     */
    private JSONObject buildAddressRequestJson(AddressBook addressBook) throws JSONException {
        JSONObject addressBookJson = new JSONObject();
        // A null address type is replaced by "residential", so the server always receives some
        // type from this builder even for addresses created without one.
        addressBookJson.put("address_type",
                addressBook.getAddressType() != null ? addressBook.getAddressType() : "residential");
        addressBookJson.put("apartment", addressBook.getApartment());
        addressBookJson.put("building", addressBook.getBuiding());
        addressBookJson.put("landmark", addressBook.getLandmark());
        addressBookJson.put("name", addressBook.getName());
        addressBookJson.put("phone", addressBook.getPhone());
        addressBookJson.put("phone_code", addressBook.getPhoneCode());
        addressBookJson.put("phone_without_code", addressBook.getPhoneWithoutCode());
        addressBookJson.put("street", addressBook.getStreetName());
        addressBookJson.put("lat", addressBook.getLat());
        addressBookJson.put("lon", addressBook.getLon());
        addressBookJson.put("email", addressBook.getEmail());

        // Each of the three location levels becomes a sub-object of id, name and code; the
        // neighborhood's name comes from getRegionName, the same source buildAddressBookJson uses.
        JSONObject countryJson = new JSONObject();
        countryJson.put("id", addressBook.getCountryId());
        countryJson.put("name", addressBook.getCountryName());
        countryJson.put("code", addressBook.getCountryCode());
        addressBookJson.put("country", countryJson);

        JSONObject cityJson = new JSONObject();
        cityJson.put("id", addressBook.getCityId());
        cityJson.put("name", addressBook.getCityName());
        cityJson.put("code", addressBook.getCityCode());
        addressBookJson.put("city", cityJson);

        JSONObject neighJson = new JSONObject();
        neighJson.put("id", addressBook.getNeighborhoodId());
        neighJson.put("name", addressBook.getRegionName());
        neighJson.put("code", addressBook.getNeighborhoodCode());
        addressBookJson.put("neighborhood", neighJson);

        return addressBookJson;
    }

    /**
     * Turns one city or neighborhood entry into a SelectItem for getCities and getNeighborhoods. A
     * missing id becomes 0; a missing or JSON-null name, lat or lon becomes an empty string.
     */
    private SelectItem setAddresData(JSONObject jsonObject) {
        Long id = jsonObject.optLong("id", 0);
        // The isNull check is needed because optString on a JSON null returns the text "null",
        // which would otherwise show up as a name or coordinate.
        String name = !jsonObject.isNull("name") ? jsonObject.optString("name") : "";
        String lat = !jsonObject.isNull("lat") ? jsonObject.optString("lat") : "";
        String lon = !jsonObject.isNull("lon") ? jsonObject.optString("lon") : "";
        return new SelectItem(id, name, lat, lon);
    }

    /**
     * Checks a token by a GET on the verify path and reports only whether the HTTP status was 2xx;
     * the body is never read. An empty or null token passes a null header map, so no Bearer header
     * is added here. verifyUserCode POSTs to the same path to submit a code.
     */
    public boolean verifyUser(String authToken) {
        try {
        // The double-brace initializer creates an anonymous HashMap subclass holding the single
        // Authorization header, built from the parameter captured by the inner class.
        final Request verification = buildUrlRequest("/api/v1/user/verify", null, TextUtils.isEmpty(authToken) ? null : new HashMap<String, Object>() {{
            put("Authorization", "Bearer " + authToken);
        }}).get().build();
        Response response = getHttpClient().newCall(verification).execute();
        // Closing before reading isSuccessful is fine, because the status code is held on the
        // Response object itself and does not need the body.
        response.close();
        return response.isSuccessful();
        } catch (Throwable e) {
            // Any failure in the block, including IOException from execute(), passes through
            // sneakyThrow unchanged; the outer throw only tells the compiler this path ends, since
            // sneakyThrow throws itself.
            throw sneakyThrow(e);
        }
    }

    /**
     * Get driver by order ID
     */
    public Driver getOrderDriver(Long orderId) throws RequestException, JSONException {
        try {
        final Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s/driver", orderId)).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        // Starts as null and stays null when the call is 2xx but not a decoded success, or when it
        // fails without a decoded error, so callers of getOrderDriver must handle both null and
        // RequestException.
        Driver driver = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            driver = new Driver(decodedResponse.getData());
        } else if (decodedResponse.isError()) {
            // The exception carries the server's message and the HTTP code, so callers can tell,
            // for example, a 404 from a 500 without reparsing the body.
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return driver;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Get driver location by order ID
     */
    public LatLng getDriverLocation(Long orderId) {
        try {
            // Polls the server for the driver's current position of one order; each call is a
            // fresh request with no caching.
            final Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s/driver/location", orderId)).get().build();

            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            LatLng result = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject data = decodedResponse.getData();
                // getDouble throws JSONException when lat or lon is missing or not numeric; the
                // exception escapes undeclared through sneakyThrow, because this method declares
                // no checked exceptions.
                result = new LatLng(data.getDouble("lat"), data.getDouble("lon"));
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }

            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads the active map provider with a token supplied by the caller rather than one chosen by
     * the request helpers; an empty token passes no header map. getMapProviderOnDashboard reads
     * the same endpoint through createRequest instead.
     */
    public MapProvider getActiveMapProvider(String authToken) throws RequestException, JSONException {
        try {
        Request request = buildUrlRequest("/api/v2/map_geo_provider/active", null, TextUtils.isEmpty(authToken) ? null : new HashMap<String, Object>() {{
            put("Authorization", "Bearer " + authToken);
        }}).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        MapProvider mapProvider = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            mapProvider = new MapProvider(object);
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return mapProvider;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Registers the push token with the server. When PreferenceUtils holds no stored registration
     * id it returns false without making any request; otherwise the body carries the passed value,
     * a fixed CUSTOMER_ANDROID device type, the device UUID and the project id from the
     * application object.
     */
    public boolean registerDevice(String result) {
        String gcmRegId = PreferenceUtils.getGcmRegId();
        if (TextUtils.isEmpty(gcmRegId)) {
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            // putOpt skips a null value, so a null argument leaves reg_id out of the body instead
            // of throwing.
            object.putOpt("reg_id", result);
            object.putOpt("device_type", "CUSTOMER_ANDROID");
            object.putOpt("device_uuid", WingApplication.getApplication().getDeviceUUID());
            WingApplication.getApplication();
            object.putOpt("project_id", WingApplication.getApplication().getProjectId());
            Request request = createSimpleRequest("/api/v1/customer/register_device").post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            // Only a 2xx status records the device as registered in preferences; a failed call
            // leaves the stored flag as it was, so a later call can try again.
            if (response.isSuccessful()) {
                PreferenceUtils.setDeviceRegistered(true);
            }
            // The body is closed without being read, since the result depends on the status code
            // alone; closing releases the connection back to the client.
            body.close();

            return response.isSuccessful();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Fetches the sender's and recipient's most-used addresses, answering from the static cache
     * when its customer id and flag match. isSouq chooses the v2 endpoint parsed into AddressBook
     * lists or the v1 endpoint parsed into Place lists stored through the ...Old setters. Only a
     * result with at least one entry is cached and returned; an empty successful reply returns
     * null and leaves any earlier cache in place. isSouq is unboxed when choosing the endpoint, so
     * a null flag throws NullPointerException.
     */
    public MostUsedLocations getMostUsedLocations(Boolean isSouq) throws RequestException, JSONException {
        try {
        // A hit needs a stored result whose customer id equals the current user's and whose isSouq
        // flag equals the argument.
        if (cachedMostUsedLocations != null && cachedMostUsedLocationsIsSouq != null && cachedMostUsedLocationsIsSouq.equals(isSouq)
                && cachedMostUsedLocations.getCustomerId().equals(PreferenceUtils.getUser().getCustomerId())) {
            return cachedMostUsedLocations;
        }
        // Two pairs of lists are prepared, but only one pair is filled per call: the Place pair in
        // the v1 branch and the AddressBook pair in the v2 branch.
        List<Place> sender_locations = new ArrayList<>();
        List<Place> recipient_locations = new ArrayList<>();

        List<AddressBook> sender_locations_new = new ArrayList<>();
        List<AddressBook> recipient_locations_new = new ArrayList<>();

        Request request;
        if (isSouq) {
            request = createSimpleRequest("/api/v2/customer/most_used_addresses").get().build();
        } else {
            request = createSimpleRequest("/api/v1/customer/most_used_addresses").get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        MostUsedLocations mostUsedLocations = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject data = decodedResponse.getData();
            // Both arrays are required: getJSONArray throws JSONException when either key is
            // missing, so a reply with only one side fails as a whole and nothing is cached.
            JSONArray sender_locations_array = data.getJSONArray("sender_locations");
            JSONArray recipient_locations_array = data.getJSONArray("recipient_locations");

            if (isSouq) {

                for (int i = 0, n = sender_locations_array.length(); i < n; i++) {
                    sender_locations_new.add(new AddressBook(sender_locations_array.getJSONObject(i)));
                }

                for (int i = 0, n = recipient_locations_array.length(); i < n; i++) {
                    recipient_locations_new.add(new AddressBook(recipient_locations_array.getJSONObject(i)));
                }

                // Example: 0 sender and 2 recipient entries are cached and returned; 0 and 0
                // return null, so the next call goes to the server again rather than serving an
                // empty cache.
                if (sender_locations_new.size() > 0 || recipient_locations_new.size() > 0) {
                    cachedMostUsedLocations = new MostUsedLocations();
                    cachedMostUsedLocations.setSenderLocations(sender_locations_new);
                    cachedMostUsedLocations.setRecipientLocations(recipient_locations_new);
                    cachedMostUsedLocationsIsSouq = isSouq;
                    cachedMostUsedLocations.setCustomerId(PreferenceUtils.getUser().getCustomerId());

                    mostUsedLocations = cachedMostUsedLocations;
                }

            } else {
                for (int i = 0, n = sender_locations_array.length(); i < n; i++) {
                    sender_locations.add(new Place(sender_locations_array.getJSONObject(i)));
                }

                for (int i = 0, n = recipient_locations_array.length(); i < n; i++) {
                    recipient_locations.add(new Place(recipient_locations_array.getJSONObject(i)));
                }

                // Same rule as the v2 branch, applied to the Place lists.
                if (sender_locations.size() > 0 || recipient_locations.size() > 0) {
                    cachedMostUsedLocations = new MostUsedLocations();
                    cachedMostUsedLocations.setSenderLocationsOld(sender_locations);
                    cachedMostUsedLocations.setRecipientLocationsOld(recipient_locations);
                    cachedMostUsedLocationsIsSouq = isSouq;
                    cachedMostUsedLocations.setCustomerId(PreferenceUtils.getUser().getCustomerId());

                    mostUsedLocations = cachedMostUsedLocations;
                }
            }

        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }

        // Null here means either an empty successful reply or an HTTP failure that was not a
        // decoded error.
        return mostUsedLocations;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Order detail through the v1 path, parsed into Order; getMobileOrder is the v2 counterpart
     * that returns OrderNew.
     */
    public Order getOrder(Long orderId) {
        try {
            final Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s", orderId)).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            Order order = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject object = decodedResponse.getData();
                order = new Order(object);
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return order;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Asks the server for details of one coordinate. A null point returns null without a request;
     * signed-in users use the customer path and guests the public path, both with lat and lon
     * taken from the LatLng.
     */
    public LocationDetailsItem getLocationDetails(LatLng latLng) throws RequestException {
        try {
        if (latLng == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lat", latLng.latitude);
        params.put("lon", latLng.longitude);
        Request request = null;
        if (WingService.isLoggedIn()) {
            request = createRequest("/api/v2/location/details", params).get().build();
        } else {
            request = createRequest("//api/v2/public/location/details", params).get().build();
        }
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        LocationDetailsItem location = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            location = new LocationDetailsItem(object);
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }

        return location;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike most calls here, every non-success reply, a decoded error included, gives an
     * immutable empty list instead of an exception; only network and parsing failures escape. A
     * successful reply gives a mutable ArrayList.
     */
    public List getOrderHistory(Long orderId) {
        try {
            final Request request = createSimpleRequest(String.format("/api/v1/order/%s/history_items", orderId)).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            List<HistoryItem> itemList = new ArrayList<>();
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject object = decodedResponse.getData();
                // The entries sit under a list key inside the decoded data; a missing key throws
                // JSONException.
                JSONArray list = object.getJSONArray("list");
                for (int i = 0, n = list.length(); i < n; i++) {
                    itemList.add(new HistoryItem(list.getJSONObject(i)));
                }
            } else {
                return Collections.emptyList();
            }
            return itemList;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * v2 mobile order detail; follows the same success, error and null rules as getOrder.
     */
    public OrderNew getMobileOrder(Long orderId) {
        try {
            final Request request = createSimpleRequest(String.format("/api/v2/customer/order/%s/mobile", orderId)).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            OrderNew order = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject object = decodedResponse.getData();
                order = new OrderNew(object);
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return order;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Prices for one package menu entry between two places, sent with a fixed service value. from,
     * to and item must be non-null, because their getters run before any request. There are three
     * outcomes: a parsed list on success, RequestException on a decoded error, and an immutable
     * empty list otherwise.
     */
    public List getCourierPrices(Place from, Place to, PackageMenuItem item) throws RequestException, JSONException {
        try {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "Courier types");
        params.put("from_lat", from.getLatitude());
        params.put("to_lat", to.getLatitude());
        params.put("from_lon", from.getLongitude());
        params.put("to_lon", to.getLongitude());
        params.put("menu_id", item.getId());

        Request request = createRequest("/api/v1/packages/prices", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<CategoryPackageItem> items = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            // Entries are read from list inside the decoded data and parsed one by one; a
            // malformed entry throws JSONException and fails the whole call.
            JSONArray array = object.getJSONArray("list");
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                CategoryPackageItem categoryPackageItem = new CategoryPackageItem(array.getJSONObject(i));
                items.add(categoryPackageItem);
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Starting prices for a parcel between two addresses. The dimensions switch on getMetric:
     * metric sends the ...InSM values and imperial the ...InIN values, while the unit is always
     * sent as getMeasure. Signed-in users use the customer path, guests the public one.
     */
    public List getPackagePricesStartingFrom(AddressBook from, AddressBook to, VolumetricWeightItem volumetricWeightItem) throws RequestException, JSONException {
        try {

        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", volumetricWeightItem.getMeasure());
        params.put("dimensions.length", volumetricWeightItem.getMetric() ? volumetricWeightItem.getLengthInSM() : volumetricWeightItem.getLengthInIN());
        params.put("dimensions.height", volumetricWeightItem.getMetric() ? volumetricWeightItem.getHeightInSM() : volumetricWeightItem.getHeightInIN());
        params.put("dimensions.width", volumetricWeightItem.getMetric() ? volumetricWeightItem.getWidthInSM() : volumetricWeightItem.getWidthInIN());
        params.put("dimensions.weight", volumetricWeightItem.getSelectedWeight());
        // Each coordinate prefers the city value when it is set and falls back to the address's
        // own value independently. Example: cityLat 25.2 and lat 25.1 send 25.2; with cityLat
        // null, 25.1 is sent, even if cityLng is set.
        params.put("from_latitude", from.getCityLat() == null ? from.getLat() : from.getCityLat());
        params.put("from_longitude", from.getCityLng() == null ? from.getLon() : from.getCityLng());
        params.put("to_latitude", to.getCityLat() == null ? to.getLat() : to.getCityLat());
        params.put("to_longitude", to.getCityLng() == null ? to.getLon() : to.getCityLng());
        params.put("from_country_id", from.getCountryId());
        params.put("to_country_id", to.getCountryId());
        // If either side is an isSouqAddress address, courier_type is fixed to "FBA"; otherwise
        // the parameter is absent from the map.
        if (from.isSouqAddress() || to.isSouqAddress()) {
            params.put("courier_type", "FBA");
        }

        Request request;
        if (WingService.isLoggedIn()) {
            request = createRequest("/api/v2/customer/packages/prices/starting_from", params).get().build();
        } else {
            request = createRequest("/api/v2/public/packages/prices/starting_from", params).get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<PackageItemNew> items = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            JSONArray array = object.getJSONArray("list");
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                PackageItemNew packageItemNew = new PackageItemNew(array.getJSONObject(i));
                items.add(packageItemNew);
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Lists payment methods as strings. Signed-in users POST a JSON body with order_id 0, the
     * package id, a two-entry locations array with pickup first and drop-off second, and the promo
     * code. Guests GET the public path with only package_id, and with no parameter map at all when
     * packageId is null.
     */
    public List getPaymentMethods(Place from, Place to, Integer packageId, String promoCode) throws RequestException, JSONException {
        try {
        Request request;
        if (WingService.isLoggedIn()) {
            JSONObject object = new JSONObject();
            object.put("order_id", 0);
            object.put("package_id", packageId);
            JSONArray array = new JSONArray();
            // The pickup flags are set on the caller's Place objects before they are serialised,
            // so they remain set after this call returns.
            from.setIsPickup(true);
            to.setIsPickup(false);
            array.put(from.toJson());
            array.put(to.toJson());
            object.put("locations", array);
            // JSONObject.put removes the key for a null value, so a null promo code leaves
            // promo_code out of the body.
            object.put("promo_code", promoCode);
            RequestBody body = RequestBody.create(jsonMediaType, object.toString());
            request = createSimpleRequest("/api/v1/customer/payment_methods").post(body).build();
        } else {
            Map<String, Object> params = null;
            if (packageId != null) {
                params = new HashMap<>();
                params.put("package_id", packageId);
            }
            request = createRequest("/api/v1/public/payment_methods", params).get().build();

        }
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<String> items = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            // The payload is read as a top-level array; a success with no array gives an immutable
            // empty list. optString turns each element into text, so a number such as 2 arrives as
            // "2".
            JSONArray array = decodedResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                String categoryPackageItem = array.optString(i);
                items.add(String.valueOf(categoryPackageItem));
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * v2 payment methods for a chosen price and package. Unlike getPackagePricesStartingFrom, the
     * coordinates are always the address's own lat and lon, never the city values, and price_id
     * and package_id are both sent. Parsing follows the same rules as getPaymentMethods.
     */
    public List getPaymentMethodsForPrice(AddressBook from, AddressBook to, VolumetricWeightItem volumetricWeightItem, Long priceId, Long packageId) throws RequestException {
        try {

        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", volumetricWeightItem.getMeasure());
        params.put("dimensions.length", volumetricWeightItem.getMetric() ? volumetricWeightItem.getLengthInSM() : volumetricWeightItem.getLengthInIN());
        params.put("dimensions.height", volumetricWeightItem.getMetric() ? volumetricWeightItem.getHeightInSM() : volumetricWeightItem.getHeightInIN());
        params.put("dimensions.width", volumetricWeightItem.getMetric() ? volumetricWeightItem.getWidthInSM() : volumetricWeightItem.getWidthInIN());
        params.put("dimensions.weight", volumetricWeightItem.getSelectedWeight());
        params.put("from_latitude", from.getLat());
        params.put("from_longitude", from.getLon());
        params.put("to_latitude", to.getLat());
        params.put("to_longitude", to.getLon());
        params.put("from_country_id", from.getCountryId());
        params.put("to_country_id", to.getCountryId());
        params.put("price_id", priceId);
        params.put("package_id", packageId);


        Request request;
        if (WingService.isLoggedIn()) {
            request = createRequest("/api/v2/customer/payment_methods", params).get().build();
        } else {
            request = createRequest("/api/v2/public/payment_methods", params).get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<String> items = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONArray array = decodedResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                String categoryPackageItem = array.optString(i);
                items.add(String.valueOf(categoryPackageItem));
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends a promo code together with the order's dimensions, route, price and package, and
     * returns the parsed PromoCod. A null order returns null; a non-null order must carry a weight
     * item, both addresses and a courier package with an order price, since their getters run
     * before the request. A reply that is neither success nor a decoded error gives null.
     */
    public PromoCod applyPromoCode(OrderNew order, String promoCode) throws RequestException {
        try {
        if (order == null) {
            return null;
        }
        VolumetricWeightItem weight = order.getVolumetricWeightItem();
        AddressBook from = order.getSenderAddres();
        AddressBook dest = order.getRecipientAddress();
        CourierPackageItem courierPackageItem = order.getCourierPackageItem();

        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", weight.getMeasure());
        params.put("dimensions.length", weight.getMetric() ? weight.getLengthInSM() : weight.getLengthInIN());
        params.put("dimensions.height", weight.getMetric() ? weight.getHeightInSM() : weight.getHeightInIN());
        params.put("dimensions.width", weight.getMetric() ? weight.getWidthInSM() : weight.getWidthInIN());
        params.put("dimensions.weight", weight.getSelectedWeight());
        params.put("from_latitude", from.getLat());
        params.put("from_longitude", from.getLon());
        params.put("to_latitude", dest.getLat());
        params.put("to_longitude", dest.getLon());
        params.put("from_country_id", from.getCountryId());
        params.put("to_country_id", dest.getCountryId());
        // price_id comes from the package's selected order price and package_id from the package
        // itself, the same two ids createOrderV2 writes under package_type.
        params.put("price_id", courierPackageItem.getOrderPrice().getId());
        params.put("package_id", courierPackageItem.getId());
        params.put("promo_code", promoCode);

        Request request;
        if (WingService.isLoggedIn()) {
            request = createRequest("/api/v2/customer/promo", params).get().build();
        } else {
            request = createRequest("/api/v2/public/promo", params).get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        PromoCod promoCod = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            promoCod = new PromoCod(decodedResponse.getData());
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return promoCod;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * PUT with empty reason and note plus the given status. Returns true only when both the HTTP
     * status and the decoded status report success; a decoded error gives false here instead of an
     * exception.
     */
    public boolean updateFetchItemStatus(Long orderId, String status) {

        try {
            JSONObject object = new JSONObject();
            object.putOpt("reason", "");
            object.putOpt("note", "");
            object.putOpt("status", status);
            final Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s/fetch_item/status_update", orderId)).put(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            return response.isSuccessful() && decodedResponse.isSuccess();

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The raw map is passed unchanged as the request parameters. Every reply that is not a full
     * success yields an immutable empty list, so only network and parsing failures escape.
     */
    public List getPromos(HashMap promo) {
        try {
            Request request = createRequest("/api/v1/customer/promos", promo).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            List<PromoCod> promoList = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONArray array = decodedResponse.getJSONArray();
                if (array == null) {
                    return Collections.emptyList();
                }
                promoList = new ArrayList<>();
                for (int i = 0, n = array.length(); i < n; i++) {
                    PromoCod promoCod = new PromoCod(array.getJSONObject(i));
                    promoList.add(promoCod);
                }
            } else {
                return Collections.emptyList();
            }
            return promoList;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * One page of orders the customer sent. The page argument goes straight into page, with
     * use_solr and sender=true. Each item is marked setReceive(false), the counterpart of the true
     * flag set by the received-order methods. A reply that is neither success nor a decoded error
     * returns null rather than an empty iterator.
     */
    public PageIterator getSentOrdersPage(int i) throws RequestException, JSONException {
        try {
        PageIterator pageIterator = newPageIterator();

        Map<String, Object> params = new HashMap<>();
        params.put("page", i);
        params.put("use_solr", true);
        params.put("sender", true);

        Request request = createRequest("/api/v2/customer/orders/mobile", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            List<OrderListItem> items = new ArrayList<>();
            JSONObject object = decodedResponse.getData();
            JSONArray array = object.getJSONArray("list");

            for (int y = 0, n = array.length(); y < n; y++) {
                OrderListItem orderListItem = new OrderListItem(array.getJSONObject(y));
                orderListItem.setReceive(false);
                items.add(orderListItem);
            }
            pageIterator.setItems(items);
            // total is required: getInt throws JSONException when it is missing or not numeric, so
            // a page without a total fails instead of returning items.
            pageIterator.setTotal(object.getInt("total"));
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return null;
        }

        return pageIterator;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * v1 time slots for a date, package and slot type at one place. The place's longitude is sent
     * as lng, whereas the v2 slot calls below send lon.
     */
    public List getTimeSlots(String date, long packageId, String timeslotType, Place place) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("date", date);
            params.put("package_id", packageId);
            params.put("timeslot_type", timeslotType);
            params.put("lat", place.getLatitude());
            params.put("lng", place.getLongitude());

            Request request = createRequest("/api/v1/customer/timeslots", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            List<TimeSlot> items;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONArray array = decodedResponse.getData().getJSONArray("list");
                items = new ArrayList<>();
                for (int i = 0, n = array.length(); i < n; i++) {
                    items.add(new TimeSlot(array.getJSONObject(i)));
                }
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            } else {
                return Collections.emptyList();
            }
            return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * v2 slots for a supplier. The slot type is upper-cased before sending, so "pickup" and
     * "PICKUP" send the same value, and a null type throws NullPointerException before any
     * request. The courier type comes from the CourierType value.
     */
    public List getSupplierTimeSlots(String date, long supplierId, String timeslotType, AddressBook addressBook, CourierType courierType) {
        try {
            String type = timeslotType.toUpperCase();
            Map<String, Object> params = new HashMap<>();
            params.put("date", date);
            params.put("supplier_id", supplierId);
            params.put("courier_type", courierType.getValue());
            params.put("timeslot_type", type);
            params.put("lat", addressBook.getLat());
            params.put("lon", addressBook.getLon());

            Request request = createRequest("/api/v2/customer/timeslots", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            List<TimeSlot> items;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONArray array = decodedResponse.getData().getJSONArray("list");
                items = new ArrayList<>();
                for (int i = 0, n = array.length(); i < n; i++) {
                    items.add(new TimeSlot(array.getJSONObject(i)));
                }
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            } else {
                return Collections.emptyList();
            }
            return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same endpoint and parameters as getSupplierTimeSlots, except courier_type comes from the
     * package item's code.
     */
    public List getPackageTimeSlots(String date, long supplierId, String timeslotType, AddressBook addressBook, CourierType courierType, CourierPackageItem item) {
        try {
            String type = timeslotType.toUpperCase();
            Map<String, Object> params = new HashMap<>();
            params.put("date", date);
            params.put("supplier_id", supplierId);
            params.put("courier_type", item.getCourierTypeCode());
            params.put("timeslot_type", type);
            params.put("lat", addressBook.getLat());
            params.put("lon", addressBook.getLon());

            Request request = createRequest("/api/v2/customer/timeslots", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            List<TimeSlot> items;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONArray array = decodedResponse.getData().getJSONArray("list");
                items = new ArrayList<>();
                for (int i = 0, n = array.length(); i < n; i++) {
                    items.add(new TimeSlot(array.getJSONObject(i)));
                }
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            } else {
                return Collections.emptyList();
            }
            return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * PUT of the four profile fields; putOpt leaves out any that are null. Returns true only on
     * HTTP and decoded success; any other reply falls through to false without throwing.
     */
    public boolean updateProfile(User data) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("first_name", data.getFirstName());
            object.putOpt("last_name", data.getLastName());
            object.putOpt("email", data.getEmail());
            object.putOpt("phone", data.getPhone());
            Request request = createSimpleRequest("/api/v1/customer/update").put(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return true;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return false;
    }

    /**
     * Loads payment settings for an order and device from the getSettings path;
     * fetchPayFortSettings below makes the same call against the fetch_settings path and parses
     * the same type.
     */
    public PayFortSettings getPayFortSettings(Long orderId, String deviceId) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("order_id", orderId);
            params.put("device_id", deviceId);
            Request request = createRequest("/api/v1/payFort/getSettings", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            PayFortSettings settings = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject object = decodedResponse.getData();
                settings = new PayFortSettings(object);
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return settings;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public PayFortSettings fetchPayFortSettings(Long orderId, String deviceId) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("order_id", orderId);
            params.put("device_id", deviceId);
            Request request = createRequest("/api/v1/payfort/fetch_settings", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            PayFortSettings settings = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject object = decodedResponse.getData();
                settings = new PayFortSettings(object);
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return settings;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The TransactionListPages value itself is put as cod_status; how it turns into text is
     * decided by createRequest. The date window comes from TimeUtils, the same window
     * getTransactionCountOrders uses.
     */
    public Transaction getTransaction(TransactionListPages code) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("cod_status", code);
            params.put("from_date", TimeUtils.getFromDate());
            params.put("to_date", TimeUtils.getToDate());
            Request request = createRequest("/api/v1/customer/transactions/", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            Transaction transaction = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject data = decodedResponse.getData();
                transaction = new Transaction(data);
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return transaction;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Loads the account, with an explicit Bearer header when a token is given and none when it is
     * empty. Any 2xx reply is parsed into a User from the decoded data without checking the
     * decoded status; a decoded error on a non-2xx status becomes RequestException, and anything
     * else gives null.
     */
    public User getAccount(String authToken) {
        try {
            final Request request = buildUrlRequest("/api/v1/customer/account", null, TextUtils.isEmpty(authToken) ? null : new HashMap<String, Object>() {{
                put("Authorization", "Bearer " + authToken);
            }}).get().build();

            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            if (response.isSuccessful()) {
                JSONObject jsonObject = decodedResponse.getData();
                return new User(jsonObject);
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * Logs in with remember_me set and returns the id_token on success. A 2xx reply whose decoded
     * status is fail and whose data holds a user raises CustomerNotFoundException carrying that
     * user and the token from token.id_token. Every other outcome, non-2xx included, returns null;
     * no RequestException is raised here.
     */
    public String authenticate(String login, String password) throws CustomerNotFoundException, JSONException {
        try {
        JSONObject object = new JSONObject();
        object.putOpt("username", login);
        object.putOpt("password", password);
        object.putOpt("remember_me", true);
        Request request = createSimpleRequest("/api/v1/customer/authenticate").post(RequestBody.create(jsonMediaType, object.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = decodedResponse.getData();
            if (decodedResponse.isFail()) {
                if (data.has("user")) {
                    JSONObject userData = data.optJSONObject("user");
                    User user = new User(userData);
                    // In the fail case the token is nested under token.id_token, while on success
                    // it sits directly in data; the two reads must stay different.
                    user.setSessionId(data.optJSONObject("token").optString("id_token"));
                    throw new CustomerNotFoundException(user);
                }
            } else if (decodedResponse.isSuccess()) {
                return data.optString("id_token");
            }
        }
        // Also reached for a fail reply without a user in data, so callers cannot tell that case
        // from a rejected login.
        return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A null id returns null without a request. The URL is read from a data field inside the
     * decoded data; optString yields an empty string when it is missing.
     */
    public String getAttachmentUrl(Long id) {
        try {
            if (id == null) {
                return null;
            }
            Request request = createSimpleRequest(String.format("/api/v1/file/attachment-url/%s", id)).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            String result = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject data = decodedResponse.getData();
                result = data.optString("data");
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Resolves several attachments in one request. A null or empty list returns null, not an empty
     * list. Every element must be a Long, or the cast throws ClassCastException. A success reply
     * must carry a top-level array, which is copied as strings.
     */
    public ArrayList getAttachmentUrls(ArrayList ids) {
        try {
            if (ids == null || ids.isEmpty()) {
                return null;
            }
            String string = "";
            for (Object id : ids) {
                // The separator is added only once the string is non-empty, so no leading comma
                // appears. Example: ids 7, 8, 9 become "7,8,9".
                string += (!TextUtils.isEmpty(string) ? "," : "") + (Long) id;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("attachment_ids", string);
            Request request = createRequest("/api/v1/file/multiple-attachment-url", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            ArrayList result = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONArray data = decodedResponse.getJSONArray();
                result = new ArrayList();
                for (int x = 0, n = data.length(); x < n; x++) {
                    result.add(data.getString(x));
                }
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Creates an order through the v2 endpoint from an OrderNew and returns the same object with
     * its server id and payment URL filled in. It returns null without a request for guests, and
     * when the marketplace is restricted and the current one differs from the default. Optional
     * blocks are added only when their source is set, while recipient_not_available, charge_items,
     * note, force_create, fragile, parcel_value and driver_id are put unconditionally.
     */
    public OrderNew createOrderV2(OrderNew inOrder) {
        if (!isLoggedIn()) {
            return null;
        }
        // Both marketplace ids are unboxed with intValue, so they must be non-null whenever the
        // restricted flag is set.
        if (PreferenceUtils.isMarketplaceRestricted()
                && PreferenceUtils.getMarketplaceId().intValue() != PreferenceUtils.getDefaultMarketplaceId().intValue()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            // Sender and recipient use the nested format from buildAddressRequestJson; a null
            // address leaves its key out.
            if (inOrder.getSenderAddres() != null) {
                JSONObject sender_data = buildAddressRequestJson(inOrder.getSenderAddres());
                object.put("sender_data", sender_data);
            }

            if (inOrder.getRecipientAddress() != null) {
                JSONObject receiver_data = buildAddressRequestJson(inOrder.getRecipientAddress());
                object.put("recipient_data", receiver_data);
            }

            // Photos and attachments are sent only when their lists are non-empty, so an empty
            // list and a null list produce the same body.
            if (inOrder.getPhotos() != null && !inOrder.getPhotos().isEmpty()) {
                JSONArray photos = new JSONArray();
                for (String photo : inOrder.getPhotos()) {
                    photos.put(photo);
                }
                object.put("photos", photos);
            }

            if (inOrder.getAttachments() != null && !inOrder.getAttachments().isEmpty()) {
                JSONArray attachments = new JSONArray();
                for (Long attachment : inOrder.getAttachments()) {
                    attachments.put(attachment);
                }
                object.put("attachments", attachments);
            }

            // Same metric/imperial rule as the price calls, but nested under dimensions with
            // unprefixed keys.
            if (inOrder.getVolumetricWeightItem() != null) {
                JSONObject dimensions = new JSONObject();
                VolumetricWeightItem volumetricWeightItem = inOrder.getVolumetricWeightItem();
                dimensions.put("unit", volumetricWeightItem.getMeasure());
                dimensions.put("length", volumetricWeightItem.getMetric() ? volumetricWeightItem.getLengthInSM() : volumetricWeightItem.getLengthInIN());
                dimensions.put("height", volumetricWeightItem.getMetric() ? volumetricWeightItem.getHeightInSM() : volumetricWeightItem.getHeightInIN());
                dimensions.put("width", volumetricWeightItem.getMetric() ? volumetricWeightItem.getWidthInSM() : volumetricWeightItem.getWidthInIN());
                dimensions.put("weight", volumetricWeightItem.getSelectedWeight());
                object.put("dimensions", dimensions);
            }

            // Without a choice, LEAVE_CONCIERGE is sent, so the key is always present.
            if (inOrder.getRecipient_not_available() != null) {
                object.put("recipient_not_available", inOrder.getRecipient_not_available().getJsonValue());
            } else {
                object.put("recipient_not_available", RecipientDropDownEnum.LEAVE_CONCIERGE.getJsonValue());
            }

            // The block is gated on getNewPackageItem but its ids come from getCourierPackageItem
            // and its order price, so both must be set together or a NullPointerException follows.
            if (inOrder.getNewPackageItem() != null) {
                JSONObject packageTypeObject = new JSONObject();
                packageTypeObject.put("id", inOrder.getCourierPackageItem().getId());

                JSONObject packagePriceObject = new JSONObject();
                packagePriceObject.put("id", inOrder.getCourierPackageItem().getOrderPrice().getId());

                packageTypeObject.put("package_price", packagePriceObject);
                object.put("package_type", packageTypeObject);
            }

            // For PAYPAL and CREDIT_CARD the payer is fixed to SENDER; for other types it is the
            // chosen payer, defaulting to SENDER. Example: PAYPAL with any payer chosen still
            // sends SENDER, while CREDIT_BALANCE with no payer chosen also sends SENDER.
            if (inOrder.getPaymentType() != null) {
                object.put("payment_type", inOrder.getPaymentType().getValue());
                if (!inOrder.getPaymentType().equals(PaymentType.PAYPAL) && !inOrder.getPaymentType().equals(PaymentType.CREDIT_CARD)) {
                    if (inOrder.getPayerType() != null) {
                        object.put("payer", inOrder.getPayerType().getValue());
                    } else {
                        object.put("payer", PaymentDoneByType.SENDER.getValue());
                    }
                } else {
                    object.put("payer", PaymentDoneByType.SENDER.getValue());
                }
            }

            // Charge items are an optional COD item, then a zero-charge service_custom item for
            // credit balance. A payment type not yet set adds neither, as the payment_type block
            // above tolerates null.
            JSONArray charge_items = new JSONArray();

            // Zero or a negative amount adds no COD item. Example: 150 adds an item with
            // charge_type cod, quantity 1 and charge 150.
            if (inOrder.getCodAmount() > 0) {
                JSONObject codItem = new JSONObject();
                codItem.put("charge_type", "cod");
                codItem.put("quantity", 1);
                codItem.put("charge", inOrder.getCodAmount());
                charge_items.put(codItem);
            }

            // Credit balance payment
            if (inOrder.getPaymentType() == PaymentType.CREDIT_BALANCE) {
                JSONObject codItem = new JSONObject();
                codItem.put("charge_type", "service_custom");
                codItem.put("quantity", 1);
                codItem.put("charge", 0);
                charge_items.put(codItem);
            }

            object.put("charge_items", charge_items);
            object.put("note", inOrder.getNote());
            object.put("force_create", inOrder.isForceCreate());
            object.put("fragile", inOrder.isFragile());

            // Only the code is sent, whereas createOrder sends the whole promo object.
            if (inOrder.getPromoCod() != null) {
                object.put("promo_code", inOrder.getPromoCod().getCode());
            }

            // A slot is sent only for an id above zero; null or 0 means no slot, and then the
            // estimated time is not formatted at all. When a slot is set, its estimated time must
            // be set too for formatServerTime.
            if (inOrder.getPickupTimeslotId() != null && inOrder.getPickupTimeslotId() > 0) {
                object.put("pickup_timeslot_availability_id", inOrder.getPickupTimeslotId());
                object.put("pickup_timeslot_time", com.miretor.wings.utility.TimeUtils.formatServerTime(inOrder.getEstimatedPickupTime()));
            }

            if (inOrder.getDeliveryTimeslotId() != null && inOrder.getDeliveryTimeslotId() > 0) {
                object.put("drop_off_timeslot_availability_id", inOrder.getDeliveryTimeslotId());
                object.put("drop_off_timeslot_time", com.miretor.wings.utility.TimeUtils.formatServerTime(inOrder.getEstimatedDeliveryTime()));
            }

            // parcel_value is put unconditionally; the item value's type decides what the server
            // receives.
            object.put("parcel_value", inOrder.getItemValue());

            if (inOrder.getReferenceId() != null) {
                object.put("reference_id", inOrder.getReferenceId());
            }

            // Piece count is sent only when positive; null and 0 are both left out.
            if (inOrder.getPieceCount() != null) {
                if (inOrder.getPieceCount() > 0) {
                    object.put("piece_count", inOrder.getPieceCount());
                }
            }

            // JSONObject.put with a null value removes the key, so after this line the body
            // carries no driver_id entry.
            object.put("driver_id", null);

            Request request = createSimpleRequest("/api/v2/customer/order").post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject data = decodedResponse.getData();
                // The server id and payment_url are written onto the caller's object; optString
                // yields an empty string, not null, when no payment URL comes back.
                inOrder.setId(data.optLong("id"));
                inOrder.setPayPalUrl(data.optString("payment_url"));
                return inOrder;
            } else if (decodedResponse.isError()) {
                // A decoded error coded "package" becomes CutOffTimeException, letting callers
                // tell it apart from other RequestException failures.
                if ("package".equals(decodedResponse.getCode())) {
                    throw new CutOffTimeException(decodedResponse.getMessage());
                } else {
                    throw new RequestException(decodedResponse.getMessage(), response.code());
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        // Reached when neither the success branch nor the decoded-error branch applies.
        return null;
    }

    /**
     * v1 order creation from an Order. Unlike createOrderV2, it refuses whenever the current
     * marketplace differs from the default, restricted or not, and it sends places as a locations
     * array and pickup timing instead of nested address objects.
     */
    public Order createOrder(Order inOrder) {
        if (!isLoggedIn()
                || PreferenceUtils.getMarketplaceId().intValue() != PreferenceUtils.getDefaultMarketplaceId().intValue()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            // A new package item takes precedence over the older package field; with neither set,
            // no package key is written.
            if (inOrder.getNewPackageItem() != null) {
                JSONObject packageData = new JSONObject();
                packageData.put("id", inOrder.getNewPackageItem().getId());
                object.put("package", packageData);
            } else if (inOrder.getPackage() != null) {
                JSONObject packageData = new JSONObject();
                packageData.put("id", inOrder.getPackage().getId());
                object.put("package", packageData);
            }
            object.put("force_create", inOrder.isForceCreate());
            object.put("note", inOrder.getNote());
            // pickup_time is sent only when the pickup is not immediate; getPickUpTime must then
            // be set for formatServerTime.
            object.put("pickup_time_now", inOrder.isPickupTimeNow());
            if (!inOrder.isPickupTimeNow()) {
                object.put("pickup_time", TimeUtils.formatServerTime(inOrder.getPickUpTime()));
            }
            object.put("fragile", inOrder.isFragile());
            JSONArray locations = new JSONArray();
            // The pickup flags are set on the caller's Place objects, so they remain set after the
            // call, as in getPaymentMethods.
            inOrder.getPickUpPlace().setIsPickup(true);
            inOrder.getDropOffPlace().setIsPickup(false);
            com.miretor.wings.data.Place pickUpPlace = inOrder.getPickUpPlace();
            pickUpPlace.setIsPickup(true);
            locations.put(pickUpPlace.toJson());
            // A drop-off marked as location-unknown is sent with -1.0 for both coordinates; these
            // are written into the caller's Place, so it keeps -1.0 afterwards.
            if (inOrder.getDropOffPlace().isLocationUnknown()) {
                com.miretor.wings.data.Place place = inOrder.getDropOffPlace();
                place.setLatitude(-1.0);
                place.setLongitude(-1.0);
                place.setIsPickup(false);
            }
            locations.put(inOrder.getDropOffPlace().toJson());
            object.put("locations", locations);
            if (inOrder.getPromoCod() != null) {
                // v1 sends the whole promo object from toJson, whereas v2 sends only the code
                // under promo_code.
                object.put("promo", inOrder.getPromoCod().toJson());
            }
            // Same charge-item rule as createOrderV2: an optional COD item and a zero-charge item
            // for CREDIT_BALANCE.
            JSONArray charge_items = new JSONArray();

            if (inOrder.getCodAmount() > 0) {
                JSONObject codItem = new JSONObject();
                codItem.put("charge_type", "cod");
                codItem.put("quantity", 1);
                codItem.put("charge", inOrder.getCodAmount());
                charge_items.put(codItem);
            }

            // Credit balance payment
            if (inOrder.getPaymentType() == PaymentType.CREDIT_BALANCE) {
                JSONObject codItem = new JSONObject();
                codItem.put("charge_type", "service_custom");
                codItem.put("quantity", 1);
                codItem.put("charge", 0);
                charge_items.put(codItem);
            }

            object.put("charge_items", charge_items);

            if (inOrder.getPhotos() != null && inOrder.getPhotos().size() > 0) {
                JSONArray photos = new JSONArray();
                for (String photo : inOrder.getPhotos()) {
                    photos.put(photo);
                }
                object.put("photos", photos);
            }

            if (inOrder.getPaymentType() != null) {
                object.put("payment_type", inOrder.getPaymentType().getValue());
                if (!inOrder.getPaymentType().equals(PaymentType.PAYPAL) && !inOrder.getPaymentType().equals(PaymentType.CREDIT_CARD)) {

                    if (inOrder.getPayerType() != null) {
                        object.put("payer", inOrder.getPayerType().getValue());
                    } else {
                        object.put("payer", PaymentDoneByType.SENDER.getValue());
                    }
                } else {
                    object.put("payer", PaymentDoneByType.SENDER.getValue());
                }
            }
            if (inOrder.getRecipient_not_available() != null) {
                object.put("recipient_not_available", inOrder.getRecipient_not_available().getJsonValue());
            } else {
                object.put("recipient_not_available", RecipientDropDownEnum.LEAVE_CONCIERGE.getJsonValue());
            }

            // v1 uses pickup_timeslot_id and estimated_pickup_time, while v2 uses the
            // availability-id keys; the two builders' keys must be kept apart when editing either.
            if (inOrder.getPickupTimeslotId() != null && inOrder.getPickupTimeslotId() > 0) {
                object.put("pickup_timeslot_id", inOrder.getPickupTimeslotId());
                object.put("estimated_pickup_time", TimeUtils.formatServerTime(inOrder.getEstimatedPickupTime()));
            }
            if (inOrder.getDeliveryTimeslotId() != null && inOrder.getDeliveryTimeslotId() > 0) {
                object.put("delivery_timeslot_id", inOrder.getDeliveryTimeslotId());
                object.put("estimated_delivery_time", TimeUtils.formatServerTime(inOrder.getEstimatedDeliveryTime()));
            }

            // fetch_item is added only when the item exists and its toJson returns non-null.
            if (inOrder.getFetchItem() != null) {
                JSONObject fetchItem = inOrder.getFetchItem().toJson();
                if (fetchItem != null) {
                    object.put("fetch_item", fetchItem);
                }
            }

            if (inOrder.getReferenceId() != null) {
                object.put("reference_id", inOrder.getReferenceId());
            }

            // The reply is handled exactly as in createOrderV2, including CutOffTimeException for
            // the "package" code.
            Request request = createSimpleRequest("/api/v1/customer/order").post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject data = decodedResponse.getData();
                inOrder.setId(data.optLong("id"));
                inOrder.setPayPalUrl(data.optString("payment_url"));
                return inOrder;
            } else if (decodedResponse.isError()) {
                if ("package".equals(decodedResponse.getCode())) {
                    throw new CutOffTimeException(decodedResponse.getMessage());
                } else {
                    throw new RequestException(decodedResponse.getMessage(), response.code());
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return null;
    }

    /**
     * Returns Airwaybill URL
     */
    public String getAirwaybillUrl(Long orderId) {
        try {
            final Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s/airwaybill", orderId)).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            String airwaybillURL = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject jsonObj = decodedResponse.getData();
                // optString yields an empty string when value is missing, so callers may receive
                // "" rather than null on a successful reply.
                airwaybillURL = jsonObj.optString("value");
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return airwaybillURL;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same shape as getAirwaybillUrl, against the international invoice path.
     */
    public String getInternationalInvoiceUrl(Long orderId) {
        try {
            final Request request = createSimpleRequest(String.format("/api/v1/customer/order/international/%s/invoice", orderId)).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            String invoiceUrl = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONObject jsonObj = decodedResponse.getData();
                invoiceUrl = jsonObj.optString("value");
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return invoiceUrl;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The order id travels both in the path and in the body, with a fixed rating_type. Returns
     * true on full success, throws on a decoded error, and returns false otherwise; a null item
     * throws NullPointerException before any request.
     */
    public Boolean submitFeedback(FeedBackItem item, Long orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("score", item.getScore());
            object.put("note", item.getComment());
            object.put("order_id", orderId);
            object.put("rating_type", "customer_feedback");
            Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s/save_customer_feedback", orderId)).post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return true;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return false;
    }

    /**
     * The status is sent as a parameter of a PUT with an empty JSON body. Success is judged on the
     * HTTP status alone, so a 2xx returns true even when the decoded status is not success.
     */
    public Boolean updateOrderStatus(Long orderId, OrderStatus status) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("status", status.getValue());
            Request request = createRequest(String.format("/api/v1/customer/order/%s/status", orderId), params).put(RequestBody.create(jsonMediaType, "")).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful()) {
                return true;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return false;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A successful reply returns false and anything else returns true, a decoded error or a
     * non-2xx status included, without throwing. Example: a 404 from this path gives true.
     */
    public Boolean needsCustomerFeedback(Long orderId) {
        try {
        Request request = createSimpleRequest(String.format("/api/v1/customer/order/%s/customer_feedback", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        return !(response.isSuccessful() && decodedResponse.isSuccess());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * PUT of the new status for one push log entry; returns true on full success, throws on a
     * decoded error, false otherwise.
     */
    public Boolean updatePushLog(long pushId, String pushStatus) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", pushStatus);
            Request request = createSimpleRequest(String.format("/api/v1/customer/push_log/%s", pushId)).put(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return true;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return false;
    }

    /**
     * POSTs the body from buildAddressBookJson; the body carries an id only when the item has one.
     * Returns true on full success, throws on a decoded error, false otherwise.
     */
    public Boolean saveAddressBook(AddressBook addressBook) {
        try {
            final Request saveAddressBook = createSimpleRequest("/api/v2/customer/address_books")
                    .post(RequestBody.create(jsonMediaType, buildAddressBookJson(addressBook).toString())).build();

            Response response = getHttpClient().newCall(saveAddressBook).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return true;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            } else {
                return false;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the body for saveAddressBook. Unlike buildAddressRequestJson, the nested country,
     * city and neighborhood objects carry an id only when the city id is set; the city id gates
     * all three, so a country id is dropped when there is no city id. address_type is sent as is,
     * with no default, and pickup is included.
     */
    public JSONObject buildAddressBookJson(AddressBook item) {

        JSONObject object = new JSONObject();
        try {
            if (item.getId() != null) {
                object.put("id", item.getId());
            }
            object.put("name", item.getName());
            object.put("address_type", item.getAddressType());
            object.put("apartment", item.getApartment());
            object.put("building", item.getBuiding());
            object.put("street", item.getStreetName());
            object.put("landmark", item.getLandmark());
            object.put("pickup", item.getPickup());
            object.put("lat", item.getLat());
            object.put("lon", item.getLon());
            object.put("phone", item.getPhone());
            object.put("phone_code", item.getPhoneCode());
            object.put("phone_without_code", item.getPhoneWithoutCode());

            JSONObject country = new JSONObject();
            // Example: with city id null the body gets country, city and neighborhood objects
            // holding only their names; with city id 12, each also carries its own id.
            if (item.getCityId() != null) {
                country.put("id", item.getCountryId());
                country.put("name", item.getCountryName());
            } else {
                country.put("name", item.getCountryName());
            }
            object.put("country", country);
            JSONObject city = new JSONObject();

            if (item.getCityId() != null) {
                city.put("id", item.getCityId());
                city.put("name", item.getCityName());
            } else {
                city.put("name", item.getCityName());
            }
            object.put("city", city);
            JSONObject neighborhood = new JSONObject();

            if (item.getCityId() != null) {
                neighborhood.put("id", item.getNeighborhoodId());
                neighborhood.put("name", item.getRegionName());
            } else {
                neighborhood.put("name", item.getRegionName());
            }

            object.put("neighborhood", neighborhood);

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return object;
    }

    /**
     * One page of received orders as a raw ArrayList, each marked setReceive(true), without the
     * total that getReceivedOrdersPage reports. Returns null when the reply is neither success nor
     * a decoded error.
     */
    public ArrayList getReceivedOrders(int i) throws RequestException, JSONException {
        try {
        ArrayList list = new ArrayList();

        Map<String, Object> params = new HashMap<>();
        params.put("page", i);
        params.put("use_solr", true);
        params.put("sender", false);

        final Request request = createRequest("/api/v2/customer/orders/mobile", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            List<OrderListItem> orderList = null;
            orderList = new ArrayList<>();

            JSONObject object = decodedResponse.getData();
            JSONArray array = object.getJSONArray("list");
            for (int y = 0, n = array.length(); y < n; y++) {
                OrderListItem orderListItem = new OrderListItem(array.getJSONObject(y));
                orderListItem.setReceive(true);
                orderList.add(orderListItem);
            }
            list.addAll(orderList);
            return list;
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Registers with the email as username. On success it makes two more calls with the new token,
     * getAccount for the profile and getMarketplaceSettings for settings, then stores the settings
     * and the token on that user. A fail status with a user in data raises
     * CustomerNotFoundException after the same settings lookup; either extra request can throw on
     * its own.
     */
    public User registerCustomer(User item) throws CustomerNotFoundException, RequestException, JSONException {
        try {
        JSONObject object = new JSONObject();
        object.putOpt("username", item.getEmail());
        object.putOpt("first_name", item.getFirstName());
        object.putOpt("last_name", item.getLastName());
        object.putOpt("phone", item.getPhone());
        object.putOpt("password", item.getPassword());
        Request request = createSimpleRequest("/api/v1/customer/register").post(RequestBody.create(jsonMediaType, object.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = decodedResponse.getData();
            if (decodedResponse.isFail()) {
                if (data.has("user")) {
                    JSONObject userData = data.optJSONObject("user");
                    User user = new User(userData);
                    // In the fail case the token is nested under token.id_token, while on success
                    // it is read directly from data.
                    String authToken = data.optJSONObject("token").optString("id_token");
                    SettingsItem activeSettings = getMarketplaceSettings(authToken);
                    user.setSettingsItem(activeSettings);
                    user.setSessionId(authToken);
                    throw new CustomerNotFoundException(user);
                }
            } else if (decodedResponse.isSuccess()) {
                String authToken = data.optString("id_token");
                // The profile is loaded with the explicit token, because the new token is not
                // passed to any other request helper here.
                User user = getAccount(authToken);
                SettingsItem activeSettings = getMarketplaceSettings(authToken);
                user.setSettingsItem(activeSettings);
                user.setSessionId(authToken);
                return user;
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * POSTs the code to the same path verifyUser GETs. It reads the raw body instead of using
     * ApiResponse and requires the top-level status to equal "success"; a missing status throws
     * JSONException, and a non-JSON body fails at parsing, even for a non-2xx reply.
     */
    public boolean verifyUserCode(String code, String authToken) throws JSONException {
        try {
        HashMap headers = TextUtils.isEmpty(authToken) ? null : new HashMap<String, String>() {{
            put("Authorization", "Bearer " + authToken);
        }};
        JSONObject object = new JSONObject();
        object.putOpt("value", code);
        final Request verification = buildUrlRequest("/api/v1/user/verify", null, headers)
                .post(RequestBody.create(jsonMediaType, object.toString())).build();
        Response response = getHttpClient().newCall(verification).execute();
        ResponseBody body = response.body();
        // body.string() consumes the body, so it is read once into resString before the checks
        // below.
        String resString = body.string();

        boolean result = false;
        result = response.isSuccessful() && new JSONObject(resString).getString("status").equals("success");
        body.close();
        return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Takes the token as an argument so it works with a freshly issued token, as registerCustomer
     * uses it; an empty token passes no header map. Returns null when the reply is neither success
     * nor a decoded error.
     */
    public SettingsItem getMarketplaceSettings(String authToken) throws RequestException, JSONException {
        try {
        final Request marketplaceRequest = buildUrlRequest("/api/v1/marketplace", null,
                TextUtils.isEmpty(authToken) ? null : new HashMap<String, Object>() {{
                    put("Authorization", "Bearer " + authToken);
                }}).get().build();
        Response response = getHttpClient().newCall(marketplaceRequest).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        SettingsItem settingsItem = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            settingsItem = new SettingsItem(decodedResponse.getData());
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return settingsItem;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Activation sends the login, not the email, as username, plus customer_id and email. On
     * success it loads the account with the returned token and returns it with the session id set,
     * or null when that account call returns null.
     */
    public User activateRecipient(User item) throws CustomerNotFoundException, JSONException {
        try {
        Request.Builder builder = createSimpleRequest("/api/v1/recipient/activate");
        JSONObject object = new JSONObject();
        object.put("username", item.getLogin());
        object.put("password", item.getPassword());
        object.put("remember_me", true);
        object.put("first_name", item.getFirstName());
        object.put("last_name", item.getLastName());
        object.put("customer_id", item.getCustomerId());
        object.put("email", item.getEmail());
        Request request = builder.post(RequestBody.create(jsonMediaType, object.toString())).build();
        final Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = decodedResponse.getData();
            if (decodedResponse.isFail()) {
                if (data.has("user")) {
                    JSONObject userData = data.optJSONObject("user");
                    User user = new User(userData);
                    // Here the fail case reads id_token directly from data, whereas authenticate
                    // reads it from the nested token object.
                    user.setSessionId(data.optString("id_token"));
                    throw new CustomerNotFoundException(user);
                }
            } else if (decodedResponse.isSuccess()) {
                String authToken = data.optString("id_token");
                User user = getAccount(authToken);
                if (user != null) {
                    user.setSessionId(authToken);
                    return user;
                }
            }
        }
        return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Exchanges an access token for an id_token. Any 2xx returns the token without checking the
     * decoded status, and a null data object gives null; a decoded error on a non-2xx status
     * throws RequestException.
     */
    public String authenticateFacebook(String accessToken) throws RequestException, JSONException {
        try {
        JSONObject object = new JSONObject();
        object.putOpt("access_token", accessToken);
        Request request = createSimpleRequest("/api/v1/customer/facebook/authenticate").post(RequestBody.create(jsonMediaType, object.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = decodedResponse.getData();
            return data == null ? null : data.optString("id_token");
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * One page of saved addresses. filterByCountry is unboxed, so null throws
     * NullPointerException; when true, the user's country id from preferences is added. search is
     * put into the map even when null, leaving createRequest to decide what a null value becomes.
     */
    public PageIterator getAddressBooks(int i, Boolean filterByCountry, String search) throws RequestException, JSONException {
        try {
        PageIterator pageIterator = newPageIterator();

        Map<String, Object> params = new HashMap<>();
        params.put("page", i);
        params.put("search", search);
        if (filterByCountry) {
            params.put("country_id", PreferenceUtils.getUserCountry().getCountryId());
        }

        Request request = createRequest("/api/v2/customer/address_books", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            List<AddressBook> items = new ArrayList<>();
            JSONObject object = decodedResponse.getData();
            JSONArray array = object.getJSONArray("list");

            for (int y = 0, n = array.length(); y < n; y++) {
                items.add(new AddressBook(array.getJSONObject(y)));
            }
            pageIterator.setItems(items);
            // As in the order pages, a missing total throws JSONException instead of returning a
            // page without one.
            pageIterator.setTotal(object.getInt("total"));
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return null;
        }

        return pageIterator;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Asks the server for the chargeable weight and writes it back onto the same item, then
     * returns that item. A null item returns null without a request. The parameters follow
     * getMetric: metric sends the SM dimensions and actual weight with unit METRIC, imperial the
     * IN ones with IMPERIAL.
     */
    public VolumetricWeightItem getChargeableWeight(VolumetricWeightItem item) throws JSONException {
        try {
        if (item == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        if (item.getMetric()) {
            params.put("width", item.getWidthInSM());
            params.put("height", item.getHeightInSM());
            params.put("length", item.getLengthInSM());
            params.put("unit", "METRIC");
            params.put("domestic", item.isDomestic());
            params.put("weight", item.getActualWeightSM());
        } else {
            params.put("width", item.getWidthInIN());
            params.put("height", item.getHeightInIN());
            params.put("length", item.getLengthInIN());
            params.put("unit", "IMPERIAL");
            params.put("domestic", item.isDomestic());
            params.put("weight", item.getActualWeightIN());
        }

        Request request;
        if (WingService.isLoggedIn()) {
            request = createRequest("/api/v2/packages/chargeable_weight", params).get().build();
        } else {
            request = createRequest("/api/v2/public/packages/chargeable_weight", params).get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        // The raw body is parsed here instead of through ApiResponse: a 2xx whose data is JSON
        // null returns the item unchanged, and a non-2xx returns null.
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            JSONObject object = new JSONObject(body.string());
            if (!object.isNull("data")) {
                // optDouble gives NaN when data cannot be read as a number, and that NaN would
                // then be stored. Example: data 4.5 on a metric item sets its SM volumetric weight
                // to 4.5.
                double chargeableWeight = object.optDouble("data");
                if (item.getMetric()) {
                    item.setWeightVolumetricSM(chargeableWeight);
                } else {
                    item.setWeightVolumetricIN(chargeableWeight);
                }
            }
            return item;
        }
        return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Courier packages with prices for a parcel between two addresses. The courier type is
     * upper-cased, so null throws NullPointerException before the request. Dimensions follow the
     * metric/imperial rule and the coordinates are the address's own lat and lon.
     */
    public List getCourierPackages(AddressBook from, AddressBook to, VolumetricWeightItem volumetricWeightItem, String courierType) throws RequestException, JSONException {
        try {
        String type = courierType.toUpperCase();
        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", volumetricWeightItem.getMeasure());
        params.put("dimensions.length", volumetricWeightItem.getMetric() ? volumetricWeightItem.getLengthInSM() : volumetricWeightItem.getLengthInIN());
        params.put("dimensions.height", volumetricWeightItem.getMetric() ? volumetricWeightItem.getHeightInSM() : volumetricWeightItem.getHeightInIN());
        params.put("dimensions.width", volumetricWeightItem.getMetric() ? volumetricWeightItem.getWidthInSM() : volumetricWeightItem.getWidthInIN());
        params.put("dimensions.weight", volumetricWeightItem.getSelectedWeight());
        params.put("from_latitude", from.getLat());
        params.put("from_longitude", from.getLon());
        params.put("to_latitude", to.getLat());
        params.put("to_longitude", to.getLon());
        params.put("from_country_id", from.getCountryId());
        params.put("to_country_id", to.getCountryId());
        params.put("courier_type", type);

        Request request;
        if (WingService.isLoggedIn()) {
            request = createRequest("/api/v2/packages/prices/", params).get().build();
        } else {
            request = createRequest("//api/v2/public/packages/prices/", params).get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<CourierPackageItem> items;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            // getBoolean throws JSONException when an entry lacks has_supplier, failing the whole
            // list instead of skipping that entry.
            JSONArray array = decodedResponse.getData().getJSONArray("list");
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                // only packages that have a supplier are offered
                if (array.getJSONObject(i).getBoolean("has_supplier")) {
                    items.add(new CourierPackageItem(array.getJSONObject(i)));
                }
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Payfort Service
     */

    public Boolean savePayFortSettings(Long orderId, PayFortSettings item) {

        try {
            // The settings are copied into the body field by field. command and currency are
            // upper-cased and language lower-cased, so those three getters must return non-null or
            // NullPointerException is thrown before any request. The order id in the path comes
            // from the argument, while order_id in the body comes from the settings item.
            JSONObject object = new JSONObject();
            object.put("access_code", item.getAccessCode());
            object.put("amount", item.getAmount());
            object.put("command", item.getCommand().toUpperCase());
            object.put("currency", item.getCurrency().toUpperCase());
            object.put("customer_email", item.getCustomerEmail());
            object.put("language", item.getLanguage().toLowerCase());
            object.put("merchant_identifier", item.getMerchant_identifier());
            object.put("merchant_reference", item.getMerchant_reference());
            object.put("sdk_token", item.getSdkToken());
            object.put("fort_id", item.getFortId());
            object.put("customer_ip", item.getCustomerIp());
            object.put("customer_name", item.getCustomerName());
            object.put("order_id", item.getOrderId());
            object.put("eci", item.getEci());
            object.put("expiry_date", item.getExpiryDate());
            object.put("payment_option", item.getPaymentOption());
            object.put("payment_url", item.getPaymentURL());
            object.put("response_code", item.getResponseCode());
            object.put("response_message", item.getResponseMessage());
            object.put("return_url", item.getReturnURL());
            object.put("signature", item.getSignature());
            object.put("status", item.getStatus());

            Request request = createSimpleRequest(String.format("/api/v1/savePayFort/%s", orderId)).post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return true;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return false;
    }

    /**
     * Same body and reply handling as savePayFortSettings; only the path differs.
     */
    public Boolean saveFetchPayFortSettings(Long orderId, PayFortSettings item) {

        try {
            JSONObject object = new JSONObject();
            object.put("access_code", item.getAccessCode());
            object.put("amount", item.getAmount());
            object.put("command", item.getCommand().toUpperCase());
            object.put("currency", item.getCurrency().toUpperCase());
            object.put("customer_email", item.getCustomerEmail());
            object.put("language", item.getLanguage().toLowerCase());
            object.put("merchant_identifier", item.getMerchant_identifier());
            object.put("merchant_reference", item.getMerchant_reference());
            object.put("sdk_token", item.getSdkToken());
            object.put("fort_id", item.getFortId());
            object.put("customer_ip", item.getCustomerIp());
            object.put("customer_name", item.getCustomerName());
            object.put("order_id", item.getOrderId());
            object.put("eci", item.getEci());
            object.put("expiry_date", item.getExpiryDate());
            object.put("payment_option", item.getPaymentOption());
            object.put("payment_url", item.getPaymentURL());
            object.put("response_code", item.getResponseCode());
            object.put("response_message", item.getResponseMessage());
            object.put("return_url", item.getReturnURL());
            object.put("signature", item.getSignature());
            object.put("status", item.getStatus());

            Request request = createSimpleRequest(String.format("/api/v1/payfort/save_fetch/%s", orderId))
                    .post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return true;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return false;
    }

    /**
     * Supported countries from the public path. A success with no array returns an empty list,
     * while a reply that is neither success nor a decoded error returns null, so callers must
     * handle both.
     */
    public ArrayList<MarketPlaceItem> getCountry() throws RequestException, JSONException {
        try {
        String api = "/api/v1/public/supported_countries";
        Request request = createSimpleRequest(api).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        ArrayList<MarketPlaceItem> marketPlaceItems = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONArray array = decodedResponse.getJSONArray();
            marketPlaceItems = new ArrayList<>();
            if (array == null) {
                return marketPlaceItems;
            }
            for (int i = 0, n = array.length(); i < n; i++) {
                MarketPlaceItem countryItem = new MarketPlaceItem(array.getJSONObject(i));
                countryItem.getMarketPlaceId();
                marketPlaceItems.add(countryItem);
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return null;
        }

        return marketPlaceItems;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A hit returns a copy of the static cache, so a caller may change that list without touching
     * the cache. Otherwise it fetches, and only a successful parse replaces the cache. An empty
     * result is not cached, so the next call fetches again. Decoded errors do not throw here;
     * every non-success reply gives an empty list.
     */
    public List<CountryInterItem> getCountryList() throws JSONException {
        try {
        if (cachedCountryList != null) {
            if (cachedCountryList.size() > 0) {
                return new ArrayList(cachedCountryList);
            }
        }

        String api = "/api/v1/country/list/";
        Request request = createSimpleRequest(api).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        ArrayList<CountryInterItem> countryItems = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONArray array = decodedResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            countryItems = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                CountryInterItem countryItem = new CountryInterItem(array.getJSONObject(i));
                countryItems.add(countryItem);
            }

            // On this first fetch the cache and the returned list are the same object, so changes
            // a caller makes to it land in the cache; later hits hand out copies.
            cachedCountryList = countryItems;
        } else {
            return Collections.emptyList();
        }

        return countryItems;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Picks the country whose short name matches the stored one, but only for AE, SA and UZ,
     * compared case-insensitively. Any other stored code, or no matching entry, returns null.
     * Example: stored "sa" with an entry "SA" returns that entry. It may trigger the fetch in
     * getCountryList.
     */
    public CountryInterItem getDefaultCountry() throws JSONException {
        List<CountryInterItem> countryInterItemList = getCountryList();
        String sortName = PreferenceUtils.getCountryShortName();

        for (CountryInterItem countryInter : countryInterItemList) {
            if ("AE".equalsIgnoreCase(sortName)) {
                if ("AE".equalsIgnoreCase(countryInter.getSortName())) {
                    return countryInter;
                }
            } else if ("SA".equalsIgnoreCase(sortName)) {
                if ("SA".equalsIgnoreCase(countryInter.getSortName())) {
                    return countryInter;
                }
            } else if ("UZ".equalsIgnoreCase(sortName)) {
                if ("UZ".equalsIgnoreCase(countryInter.getSortName())) {
                    return countryInter;
                }
            }
        }

        return null;
    }

    /**
     * Reads the lowest-package listing as a top-level array; a success with no array and a
     * non-error failure both give an empty list.
     */
    public List<LowestPackageList> getLowestPackageList() throws RequestException, JSONException {
        try {
        String api = "/api/v1/packages/lowest";
        Request request = createSimpleRequest(api).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);

        List<LowestPackageList> items = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONArray array = decodedResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                LowestPackageList lowestPackageList = new LowestPackageList(array.getJSONObject(i));
                items.add(lowestPackageList);
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }

        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same endpoint as getActiveMapProvider, built through createRequest with no parameters
     * instead of with an explicit token. A reply that is neither success nor a decoded error
     * returns null.
     */
    public MapProvider getMapProviderOnDashboard() throws RequestException, JSONException {
        try {
        String api = "/api/v2/map_geo_provider/active";
        Request request = createRequest(api, null).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        MapProvider mapProvider = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            mapProvider = new MapProvider(object);

        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return null;
        }

        return mapProvider;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns null without a request for guests or when the current marketplace is not the
     * default, and also when the reply is neither success nor a decoded error; callers must treat
     * null as no list. Entries come from list inside the decoded data.
     */
    public List<AddressBook> getSouqAddressBookList() {
        try {
            if (!isLoggedIn()
                    || PreferenceUtils.getMarketplaceId().intValue() != PreferenceUtils.getDefaultMarketplaceId().intValue()) {
                return null;
            }

            String api = "/api/v1/warehouse/address_books";
            Request request = createSimpleRequest(api).get().build();

            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);

            List<AddressBook> items = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                items = new ArrayList<>();
                JSONObject object = decodedResponse.getData();
                JSONArray list = object.getJSONArray("list");

                for (int i = 0, n = list.length(); i < n; i++) {
                    AddressBook addressbookItem = new AddressBook(list.getJSONObject(i));
                    items.add(addressbookItem);
                }
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            } else {
                return null;
            }

            return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public List<TermsModel> getTerms() throws RequestException, JSONException {
        try {
        // The query string is built into the path with English as the language and the default
        // marketplace id. Unlike most calls here, the list is read from getJSONObject rather than
        // getData.
        String api = String.format("/api/v1/terms?languageKey=en&marketplaceId=%s", ApiUtils.getDefaultMarketPlaceID());
        Request request = createSimpleRequest(api).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<TermsModel> items;

        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getJSONObject();
            JSONArray list = object.getJSONArray("list");
            items = new ArrayList<>();
            for (int i = 0, n = list.length(); i < n; i++) {
                TermsModel termsModel = new TermsModel(list.getJSONObject(i));
                items.add(termsModel);
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }

        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each entry becomes a SelectItem of count and cod_status, using the same date window as
     * getTransaction. A success with no array gives an empty list, but a reply that is neither
     * success nor a decoded error gives null.
     */
    public List<SelectItem> getTransactionCountOrders() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("from_date", TimeUtils.getFromDate());
            params.put("to_date", TimeUtils.getToDate());
            Request request = createRequest("/api/v1/customer/cod/status_counts/", params).get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            List<SelectItem> items = null;
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                JSONArray array = decodedResponse.getJSONArray();
                if (array == null) {
                    return Collections.emptyList();
                }
                items = new ArrayList<>();
                for (int i = 0, n = array.length(); i < n; i++) {
                    JSONObject countObject = array.getJSONObject(i);
                    // optLong gives 0 for a missing count and optString an empty text for a
                    // missing status. Example: an entry with count 3 becomes a SelectItem whose id
                    // is 3.
                    items.add(new SelectItem(Long.valueOf(countObject.optLong("count")),
                            countObject.optString("cod_status")));
                }
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Counterpart of getSentOrdersPage: the same endpoint with sender=false, and each item marked
     * setReceive(true).
     */
    public PageIterator getReceivedOrdersPage(int i) throws RequestException, JSONException {
        try {
        PageIterator pageIterator = newPageIterator();

        Map<String, Object> params = new HashMap<>();
        params.put("page", i);
        params.put("use_solr", true);
        params.put("sender", false);

        Request request = createRequest("/api/v2/customer/orders/mobile", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            List<OrderListItem> items = new ArrayList<>();
            JSONObject object = decodedResponse.getData();
            JSONArray array = object.getJSONArray("list");

            for (int y = 0, n = array.length(); y < n; y++) {
                OrderListItem orderListItem = new OrderListItem(array.getJSONObject(y));
                orderListItem.setReceive(true);
                items.add(orderListItem);
            }
            pageIterator.setItems(items);
            pageIterator.setTotal(object.getInt("total"));
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return null;
        }

        return pageIterator;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Neighborhoods of one city, requested with size 1500 and read from one page only. Unlike
     * getCities, a success with no array yields an empty ArrayList instead of the immutable empty
     * list.
     */
    public List getNeighborhoods(Long countryId, Long cityId) throws RequestException, JSONException {
        try {
        Map<String, Object> params = new HashMap<>();
        params.put("country_id", countryId);
        params.put("city_id", cityId);
        params.put("size", 1500);

        Request request = createRequest("/api/v2/neighborhoods", params).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<SelectItem> items;

        if (response.isSuccessful() && decodedResponse.isSuccess()) {

            JSONArray array = decodedResponse.getJSONArray();
            int len = array != null ? array.length() : 0;
            items = new ArrayList<>();
            for (int i = 0, n = len; i < n; i++) {
                SelectItem selectItem = setAddresData(array.getJSONObject(i));
                items.add(selectItem);
            }

        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }

        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Cities of one country, with size 1500 and one page only; each entry goes through
     * setAddresData, so missing names and coordinates become empty strings.
     */
    public List getCities(Long countryId) throws RequestException, JSONException {
        try {
        Map<String, Object> params = new HashMap<>();
        params.put("country_id", countryId);
        params.put("size", 1500);

        Request request = createRequest("/api/v2/cities", params).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<SelectItem> items;

        if (response.isSuccessful() && decodedResponse.isSuccess()) {

            JSONArray array = decodedResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                SelectItem selectItem = setAddresData(array.getJSONObject(i));
                items.add(selectItem);
            }

        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }

        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sample items come from the customer or the public path depending on sign-in; the list is
     * read from getJSONObject, and a missing list key throws JSONException.
     */
    public List<VolumetricWeightItem> getWeightList() throws RequestException, JSONException {
        try {
        String api = isLoggedIn() ? "/api/v1/sample_items" : "/api/v1/public/sample_items";
        Request request = createSimpleRequest(api).get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        List<VolumetricWeightItem> items;

        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONArray array = decodedResponse.getJSONObject().getJSONArray("list");
            items = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                VolumetricWeightItem volumetricWeightItem = new VolumetricWeightItem(array.getJSONObject(i));
                items.add(volumetricWeightItem);
            }
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }

        return items;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A review with no id is POSTed as new, one with an id is PUT with the id in the body. Success
     * is judged on the HTTP status alone, and the passed review is returned unchanged, so a new
     * review still has no id afterwards.
     */
    public Review submitReview(Review review) {
        JSONObject object = new JSONObject();
        try {

            if (review.getId() != null) {
                object.putOpt("id", review.getId());
            }
            object.putOpt("note", review.getComment());
            object.putOpt("order_id", review.getOrderId());
            object.putOpt("star", review.getStar());
            object.putOpt("type", "customer_review");
            Request.Builder builder = createSimpleRequest(String.format("/api/v1/order/%s/review", review.getOrderId()));
            RequestBody requestBody = RequestBody.create(jsonMediaType, object.toString());
            Request request = review.getId() == null ? builder.post(requestBody).build() : builder.put(requestBody).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful()) {
                return review;
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    public FileUploadData uploadFile(File file) throws RequestException {
        try {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", "Square_Logo")
                .addFormDataPart("uploadFile", file.getName(),
                        RequestBody.create(jpegMediaType, file))
                .build();
        Request request = createSimpleRequest("/api/v1/file/upload").post(requestBody).header("Accept", "*/*").build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        FileUploadData data = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            data = new FileUploadData(object);
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return data;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Asks the server to start a payment of the given type for an existing order and returns the
     * decoded payload as text; the order must already have an id for the path. requestOrderPayment
     * below is the same call for the v1 Order type.
     */
    public String requestOrderNewPayment(OrderNew orderNew, PaymentType paymentType) {
        JSONObject object = new JSONObject();
        try {
            object.put("payment_type", paymentType.getValue());
            Request request = createSimpleRequest(String.format("/api/v1/order/%s/order-payment", orderNew.getId())).post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return decodedResponse.getString();
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    public String requestOrderPayment(Order order, PaymentType paymentType) {
        JSONObject object = new JSONObject();
        try {
            object.put("payment_type", paymentType.getValue());
            Request request = createSimpleRequest(String.format("/api/v1/order/%s/order-payment", order.getId())).post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse decodedResponse = new ApiResponse(response);
            if (response.isSuccessful() && decodedResponse.isSuccess()) {
                return decodedResponse.getString();
            } else if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    /**
     * Any 2xx returns true and closes the response without reading it. Otherwise it throws: a
     * decoded error gives its message, and anything else a RequestException "Bad request" with the
     * HTTP code, so this method never returns false.
     */
    public Boolean changePassword(String current_password, String password) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("password", password);
            object.putOpt("current_password", current_password);
            Request request = createSimpleRequest("/api/v1/account/change_password").post(RequestBody.create(jsonMediaType, object.toString())).build();
            Response response = getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                response.close();
                return true;
            }
            ApiResponse decodedResponse = new ApiResponse(response);
            if (decodedResponse.isError()) {
                throw new RequestException(decodedResponse.getMessage(), response.code());
            }
            throw new RequestException("Bad request", response.code());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds ContactWing from email, phone and address in the decoded data; optString fills
     * missing fields with empty strings. Returns null when the reply is neither success nor a
     * decoded error.
     */
    public ContactWing getWingPhoneNumber() throws RequestException {
        try {
        Request request = createSimpleRequest("/api/v1/contact_us").get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse decodedResponse = new ApiResponse(response);
        ContactWing contactWing = null;
        if (response.isSuccessful() && decodedResponse.isSuccess()) {
            JSONObject object = decodedResponse.getData();
            contactWing = new ContactWing();
            contactWing.setEmail(object.optString("email"));
            contactWing.setPhoneNumber(object.optString("phone"));
            contactWing.setAddress(object.optString("address"));
        } else if (decodedResponse.isError()) {
            throw new RequestException(decodedResponse.getMessage(), response.code());
        }
        return contactWing;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public Boolean saveSettings(SettingsDto settingsDto) {
        try {
        // Gson leaves null fields out by default, so only set fields are sent. Only the HTTP
        // status decides the result; decoding the reply turns a 401 into RequestException(401).
        String gson = new Gson().toJson(settingsDto);
        Request request = createSimpleRequest("/api/v1/customer/settings").put(RequestBody.create(jsonMediaType, gson)).build();
        Response response = getHttpClient().newCall(request).execute();
        new ApiResponse(response);
        return response.isSuccessful();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is. At
        // each call site the compiler infers T as RuntimeException, which is why callers need not
        // declare checked exceptions; the RuntimeException return type only lets them write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
