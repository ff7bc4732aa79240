package com.miretor.wings.data.client;

import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.data.AppVersion;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.User;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method makes one blocking HTTP call on the shared client. Results come back only when both
 * httpResponse.isSuccessful() and the API envelope report success. An envelope error throws RequestException
 * with the HTTP code. Any other outcome returns null, false or an empty list.
 */
public class PublicService extends WingService {

	public PublicService(OkHttpClient httpClient) {
		super(httpClient);

	}

	/**
	 * Returns only whether the call succeeded; the data is read and thrown away. Checked
	 * exceptions, IOException included, escape undeclared through sneakyThrow, so callers must
	 * catch Exception or Throwable to see them.
	 */
	public Boolean getCountryList() {
		try {
			Request request = createSimpleRequest("/api/v1/public/supported_countries").get()
					.build();

			Response httpResponse = getHttpClient().newCall(request)
					.execute();
			ApiResponse response = new ApiResponse(httpResponse);
			if (httpResponse.isSuccessful() && response.isSuccess()) {

				response.getData();
				return true;

			} else if (response.isError()) {
				throw new RequestException(response.getMessage(), httpResponse.code());
			}

			return false;
		} catch (Throwable throwable) {
			// sneakyThrow always throws; the throw keyword here only tells the compiler this path
			// ends.
			throw sneakyThrow(throwable);
		}
	}

	public List<SelectItem> getSurveySourceList() throws RequestException,
			JSONException {
		try {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gparent_code", "customer");
		params.put("parent_code", "source");

		Request request = createRequest(
				"/api/v1/references", params)
				.get().build();
		Response httpResponse = getHttpClient().newCall(request)
				.execute();

		JSONObject data = null;
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful() && response.isSuccess()) {
			data = response.getData();
			// A missing "list" key raises JSONException to the caller.
			JSONArray surveyList = data.getJSONArray("list");
			if (surveyList == null) {
				return Collections.<SelectItem> emptyList();
			}
			int size = surveyList.length();
			List<SelectItem> selectItems = new ArrayList<SelectItem>();
			for (int i = 0; i < size; i++) {
				selectItems.add(new SelectItem(surveyList.getJSONObject(i)));
			}
			return selectItems;

		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return Collections.<SelectItem> emptyList();
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Pick-up place, drop-off place and the new package item must be non-null. Coordinates and
	 * helper count go in the query string through String.valueOf. The package id is formatted into
	 * the path.
	 */
	public OrderPrice calculatePrice(Order order) throws RequestException {
		try {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("from_lat", order.getPickUpPlace().getLatitude());
		params.put("from_lon", order.getPickUpPlace().getLongitude());
		params.put("to_lat", order.getDropOffPlace().getLatitude());
		params.put("to_lon", order.getDropOffPlace().getLongitude());
		params.put("helper_count", order.getNumberOfHelpers());

		Request request = createRequest(
				String.format("/api/v1/packages/%s/calculate",
						order.getNewPackageItem().getId()), params).get().build();
		Response httpResponse = getHttpClient().newCall(request)
				.execute();

		JSONObject jsonObject = null;
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful() && response.isSuccess()) {
			jsonObject = response.getData();
			return new OrderPrice(jsonObject);
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Returns null as soon as httpResponse.isSuccessful() is false. isFail is checked before isSuccess, and
	 * both fail and error throw. On success, a non-empty id_token gives a User holding only that
	 * session id. Otherwise a "user" object gives a User whose session id is null or empty.
	 */
	public User getFacebookProfile(String accessToken)
			throws RequestException, JSONException {
		try {

		JSONObject jsonObject = new JSONObject();
		jsonObject.putOpt("access_token", accessToken);

		Request request = createSimpleRequest(
				"/api/v1/customer/facebook/profile")
				.post(RequestBody
						.create(jsonMediaType, jsonObject.toString())).build();

		Response httpResponse = getHttpClient().newCall(request)
				.execute();
		ApiResponse response = new ApiResponse(httpResponse);
		JSONObject data = null;
		if (!httpResponse.isSuccessful()) {
			return null;
		}

		data = response.getData();
		if (response.isFail()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		} else if (response.isSuccess()) {
			String idToken = null;
			// Without the isNull check, optString would turn a JSON null into the text "null",
			// which would pass the emptiness test below.
			if (!data.isNull("id_token")) {
				idToken = data.optString("id_token");
			}
			if (!TextUtils.isEmpty(idToken)) {
				User registerUser = new User();
				registerUser.setSessionId(idToken);
				return registerUser;
			}

			if (!data.isNull("user")) {
				JSONObject userObject = data.getJSONObject("user");
				User user = new User();
				user.setFacebookId(userObject.optString("user_id"));
				user.setFirstName(userObject.optString("first_name"));
				user.setSessionId(idToken);
				return user;
			}

		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The customer id is formatted with %s, so a null id is sent in the path as the text "null".
	 */
	public List<AppVersion> getAppVersions() throws RequestException,
			JSONException {
		try {

		Long customerId = PreferenceUtils.getCustomerId();

		Request.Builder builder = createSimpleRequest(String.format("/api/v1/check_version/customer_android/%s",
				customerId)).get();

		Request request = builder.get().build();

		Response httpResponse = getHttpClient().newCall(request)
				.execute();

		JSONArray jsonArray = null;
		ApiResponse response = new ApiResponse(httpResponse);
		List<AppVersion> appVersionList = new ArrayList<AppVersion>();

		if (httpResponse.isSuccessful()
				&& response.isSuccess()) {
				jsonArray = response.getJSONArray();
				if (jsonArray == null) {
					return Collections.<AppVersion> emptyList();
				}
				for (int i = 0, size = jsonArray.length(); i < size; i++) {
					appVersionList.add(new AppVersion(jsonArray.getJSONObject(i)));
				}
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return appVersionList;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Same contract as getPublicOrderV2, but against the v1 path.
	 */
	public PublicOrder getPublicOrder(String orderCode) throws RequestException,
			JSONException {
		try {

		Request request = createSimpleRequest(
				String.format("/api/v1/public/order/%s",
						orderCode)).get()
				.build();

		Response httpResponse = getHttpClient().newCall(request)
				.execute();

		JSONObject data = null;
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful() && response.isSuccess()) {
			data = response.getData();
			return new PublicOrder(data);
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public PublicOrder getPublicOrderV2(String code) throws RequestException,
			JSONException {
		try {

		Request request = createSimpleRequest(
				String.format("/api/v2/public/order/%s", code))
				.get()
				.build();

		Response httpResponse = getHttpClient().newCall(request)
				.execute();

		JSONObject data = null;
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful() && response.isSuccess()) {
			data = response.getData();
			return new PublicOrder(data);
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The phone number goes into the path as given. A missing "customer_dto" throws JSONException.
	 * Absent flags default to false and an absent facebook_id to "".
	 */
	public User validateRecipient(String phone) throws RequestException,
			JSONException {
		try {

		Request request = createSimpleRequest(
				String.format("/api/v1/recipient/validate/%s", phone))
				.build();

		Response httpResponse = getHttpClient().newCall(request)
				.execute();
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful() && response.isSuccess()) {
			User user = new User(response.getData().getJSONObject("customer_dto"));
			user.setHasSession(response.getData().optBoolean("has_session"));
			user.setActive(response.getData().optBoolean("activated"));
			user.setFacebookAccount(
					response.getData().optBoolean("facebook_customer"));
			user.setFacebookId(response.getData().optString("facebook_id"));
			return user;
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Never throws RequestException; an error body just yields false. The username is sent under
	 * the "email" key.
	 */
	public Boolean requestPasswordReset(String username, String url)
			throws JSONException {
		try {

		JSONObject jsonObject = new JSONObject();
		jsonObject.putOpt("email", username);
		jsonObject.putOpt("redirect_url", url);

		Request request = createSimpleRequest(
				"/api/v1/user/password/request-reset").post(RequestBody.create
				(jsonMediaType,
						jsonObject.toString())).build();

		Response httpResponse = getHttpClient().newCall(request)
				.execute();
		ApiResponse response = new ApiResponse(httpResponse);
		return httpResponse.isSuccessful()
				&& response.isSuccess();
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * putOpt skips null values, so a null sourceId or other is left out of the body rather than
	 * sent as null. The device type is always "CUSTOMER_ANDROID".
	 */
	public Boolean updateDeviceSource(Integer sourceId, String other) throws
			RequestException, JSONException {
		try {
		String UUID = WingApplication.getApplication().getDeviceUUID();
		JSONObject jsonObject = new JSONObject();
		jsonObject.putOpt("device_uuid", UUID);
		jsonObject.putOpt("device_type", "CUSTOMER_ANDROID");
		jsonObject.putOpt("other", other);
		jsonObject.putOpt("source_id", sourceId);

		Request request = createSimpleRequest(
				String.format("/api/v1/public/update_device_source"))
				.post(RequestBody.create(jsonMediaType,
						jsonObject.toString()))
				.build();
		Response httpResponse = getHttpClient().newCall(request)
				.execute();
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful() && response.isSuccess()) {
			return true;
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return false;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Null country ids are left out of the query instead of being sent as "null". Returns null,
	 * not an empty list, when the call neither succeeds nor errors. Non-object entries reach
	 * PackageMenuItem as null.
	 */
	public List<PackageMenuItem> getPackageMenu(Long fromCountryId,
			Long toCountryId) throws RequestException, JSONException {
		try {

		Map<String, Object> params = new HashMap<String, Object>();
		if (fromCountryId != null)
			params.put("from_country_id", fromCountryId);
		if (toCountryId != null)
			params.put("to_country_id", toCountryId);

		Request request = createRequest("/api/v2/package-menu",
				params).get().build();
		Response httpResponse = getHttpClient().newCall(request)
				.execute();

		JSONObject data;
		ApiResponse response = new ApiResponse(httpResponse);
		if (httpResponse.isSuccessful()
				&& response.isSuccess()) {
			data = response.getData();
			JSONArray groupsArray = data.getJSONArray("list");
			final int length = groupsArray.length();

			List<PackageMenuItem> groups = new ArrayList<PackageMenuItem>();

			for (int i = 0; i < length; i++) {
				PackageMenuItem group = new PackageMenuItem(
						groupsArray.optJSONObject(i));
				groups.add(group);
			}
			return groups;
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The email is sent as both login and email. A missing Facebook id is sent as "0". The same
	 * User instance is returned with its session id set. isFail is checked only when
	 * httpResponse.isSuccessful() is true, and isError only when it is false.
	 */
	public User registerFacebookUser(User user) throws RequestException,
			JSONException {
		try {

		JSONObject jsonObject = new JSONObject();
		jsonObject.putOpt("access_token", user.getFacebookAccessToken());

		JSONObject customerObject = new JSONObject();
		customerObject.putOpt("login", user.getEmail());
		customerObject.putOpt("first_name", user.getFirstName());
		customerObject.putOpt("last_name", user.getLastName());
		customerObject.putOpt("email", user.getEmail());
		customerObject.putOpt("phone", user.getPhone());
		if (user.getFacebookId() != null)
			customerObject.putOpt("user_id", user.getFacebookId());
		else
			customerObject.putOpt("user_id", "0");

		jsonObject.put("customer", customerObject);

		Request request = createSimpleRequest
				("/api/v1/customer/facebook/register").post(RequestBody.create
				(jsonMediaType,
						jsonObject.toString()))
				.build();

		Response httpResponse = getHttpClient().newCall
				(request).execute();
		ApiResponse response = new ApiResponse(httpResponse);
		JSONObject data = null;
		if (httpResponse.isSuccessful()) {
			data = response.getData();
			if (response.isFail()) {
				throw new RequestException(response.getMessage(), httpResponse.code());
			} else if (response.isSuccess()) {
				// optString yields "" when id_token is absent, so the session id is never null
				// here.
				user.setSessionId(data.optString("id_token"));
				return user;
			}
		} else if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return null;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Returns true whenever httpResponse.isSuccessful() is true, without checking the envelope status.
	 * JSONObject.put with a null value removes the key, so null address fields are left out of the
	 * body. The neighbourhood name comes from getRegionName.
	 */
	public boolean updateOrderLocation(AddressBook addressBook, String orderCode)
			throws RequestException, JSONException {
		try {

		Request.Builder builder = createSimpleRequest(
				String.format("/api/v2/customer/order/%s/location",
						orderCode));

		JSONObject addressObject = new JSONObject();
		addressObject.put("address_type", addressBook.getAddressType());
		addressObject.put("apartment", addressBook.getApartment());
		addressObject.put("building", addressBook.getBuiding());
		addressObject.put("landmark", addressBook.getLandmark());
		addressObject.put("name", addressBook.getName());
		addressObject.put("phone", addressBook.getPhone());
		addressObject.put("street", addressBook.getStreetName());
		addressObject.put("lat", addressBook.getLat());
		addressObject.put("lon", addressBook.getLon());
		addressObject.put("pickup", addressBook.getIsPickup());

		JSONObject countryObject = new JSONObject();
		countryObject.put("id", addressBook.getCountryId());
		countryObject.put("name", addressBook.getCountryName());
		countryObject.put("code", addressBook.getCountryCode());
		addressObject.put("country", countryObject);

		JSONObject cityObject = new JSONObject();
		cityObject.put("id", addressBook.getCityId());
		cityObject.put("name", addressBook.getCityName());
		cityObject.put("code", addressBook.getCityCode());
		addressObject.put("city", cityObject);

		JSONObject neighborObject = new JSONObject();
		neighborObject.put("id", addressBook.getNeighborhoodId());
		neighborObject.put("name", addressBook.getRegionName());
		neighborObject.put("code", addressBook.getNeighborhoodCode());
		addressObject.put("neighborhood", neighborObject);

		Request request = builder.put(RequestBody.create
				(jsonMediaType,
						addressObject.toString())).build();

		Response httpResponse = getHttpClient().newCall
				(request).execute();
		ApiResponse response = new ApiResponse(httpResponse);

		if (httpResponse.isSuccessful()) {
			return true;
		}
		if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return false;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * isPickup is unboxed, so passing null throws NullPointerException. Pick-up sends
	 * estimated_pickup_time and delivery sends estimated_delivery_time, never both. sort_order is
	 * always the string "0".
	 */
	public boolean updateOrderTimeslot(TimeSlot timeSlot, String orderCode,
			Boolean isPickup) throws RequestException, JSONException {
		try {

		Request.Builder builder = createSimpleRequest(
				String.format(isPickup ? "/api/v1/customer/order/%s/pickup_timeslot"
						: "/api/v1/customer/order/%s/delivery_timeslot", orderCode));

		JSONObject timeSlotObject = new JSONObject();
		timeSlotObject.put("available", timeSlot.getAvailable());
		timeSlotObject.put("custoff_time", timeSlot.getCustoff_time());
		timeSlotObject.put("description", timeSlot.getDescription());
		timeSlotObject.put("end_time", timeSlot.getEnd_time());

		if (isPickup)
			timeSlotObject.put("estimated_pickup_time", TimeUtils.formatServerTime(timeSlot
					.getEstimatedPickupTime()));
		else
			timeSlotObject.put("estimated_delivery_time", TimeUtils.formatServerTime(timeSlot
					.getEstimatedDeliveryTime()));

		timeSlotObject.put("id", timeSlot.getId());
		timeSlotObject.put("name", timeSlot.getName());
		timeSlotObject.put("sort_order", "0");
		timeSlotObject.put("start_time", timeSlot.getStart_time());
		timeSlotObject.put("timeslot_availability_id", timeSlot.getTimeslot_availability_id());
		timeSlotObject.put("type", timeSlot.getTimeSlotType());

		Request request = builder.put(RequestBody.create(jsonMediaType,
				timeSlotObject.toString())).build();

		Response httpResponse = getHttpClient().newCall
				(request).execute();
		ApiResponse response = new ApiResponse(httpResponse);

		if (httpResponse.isSuccessful() && response.isSuccess()) {
			return true;
		} else
		if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return false;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Only timeslot_time and timeslot_availability_id are sent. isPickup picks the path and must
	 * not be null.
	 */
	public boolean updateOrderTimeslotV2(TimeSlot timeSlot, String orderCode,
			Boolean isPickup) throws RequestException, JSONException {
		try {

		Request.Builder builder = createSimpleRequest(
				String.format(isPickup ? "/api/v2/customer/order/%s/timeslot/pickup"
						: "/api/v2/customer/order/%s/timeslot/drop_off", orderCode));

		JSONObject timeSlotObject = new JSONObject();
		timeSlotObject.put("timeslot_time", TimeUtils.formatServerTime(isPickup ? timeSlot
				.getEstimatedPickupTime() : timeSlot.getEstimatedDeliveryTime()));
		timeSlotObject.put("timeslot_availability_id", timeSlot.getTimeslot_availability_id());

		Request request = builder.put(RequestBody.create(jsonMediaType,
				timeSlotObject.toString())).build();

		Response httpResponse = getHttpClient().newCall
				(request).execute();
		ApiResponse response = new ApiResponse(httpResponse);

		if (httpResponse.isSuccessful() && response.isSuccess()) {
			return true;
		} else
		if (response.isError()) {
			throw new RequestException(response.getMessage(), httpResponse.code());
		}

		return false;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
