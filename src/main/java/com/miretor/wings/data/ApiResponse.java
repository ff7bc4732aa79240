/*
 * Turns an OkHttp response into a status, code, message and data envelope. The constructor first
 * rejects some HTTP codes with RequestException, then reads the body as a JSON object and fills
 * the fields when it carries a status or data key. The accessors only read what the constructor
 * stored. Any failure, a JSON parse error included, is rethrown as is without being declared.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import com.miretor.wings.data.client.RequestException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    private Status status;
    private String code;
    private String message;
    /**
     * Holds the raw "data" value, which can be an object, array, string or boolean. jsonData is
     * set only when that value is a JSON object.
     */
    private Object data;
    private JSONObject jsonData;

    public ApiResponse(final Response response) {
        try {
            // These codes are checked before the body is read. Any other non-2xx code still goes
            // on to body parsing.
            if (response.code() == 401) {
                throw new RequestException("You need to be authorized", 401);
            }
            if (response.code() == 500) {
                throw new RequestException("Internal server error", 500);
            }else if(response.code() == 502) {
                throw new RequestException("No internet connection or no connection to the server", 502);
            } else if (response.code() == 503) {
                throw new RequestException("No internet connection or no connection to the server", 503);
            } else if (response.code() == 405) {
                throw new RequestException("No internet connection or no connection to the server", 405);
            }

            // Try-with-resources closes the body after it is read whole. A body that is not a JSON
            // object throws JSONException, which reaches the catch below.
            try (ResponseBody rb = response.body()) {
                JSONObject obj = new JSONObject(rb.string());
                // Runs when either key is present. A body such as {"message":"x"} skips the block,
                // which leaves message null and lets status come from the HTTP result.
                if (!obj.isNull("status") || !obj.isNull("data")) {
                    // An unknown or empty status string maps to UNKNOWN, so status is always set
                    // when this block runs.
                    status = Status.fromValue(obj.optString("status"));
                    data = obj.opt("data");
                    code = obj.optString("code");


                    if (data instanceof JSONObject) {
                        jsonData = obj.getJSONObject("data");
                        if (jsonData != null) {
                            // A "package" key inside data replaces whatever code the server sent
                            // with "package".
                            if (jsonData.has("package")) {
                                code = "package";
                            }
                        }

                    }

                    message = obj.optString("message");
                    // Defaults to "Bad Request" whenever the message is empty, even on a
                    // successful status.
                    if (TextUtils.isEmpty(message)) {
                        message = "Bad Request";
                    }
                }
            }
            // Reached only when the body had neither status nor data. The status then follows the
            // HTTP result, for example 200 gives SUCCESS and 404 gives ERROR.
            if (status == null) {
                status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;
            }

            Status.ERROR.equals(status);
        } catch (Throwable t) {
            // The status checks throw before the body block is entered, so the response is closed
            // here only on that path.
            if (t instanceof RequestException) response.close();
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is inferred as an unchecked type at the call site, the compiler accepts
        // rethrowing a checked Throwable. The declared return is never reached, and callers write
        // "throw sneakyThrow(t)" so their own path ends.
        throw (T) thrown;
    }

    public JSONArray getJSONArray() {
        if (data instanceof JSONArray) return (JSONArray) data;
        // Returns a new empty array when data is not an array, so callers can iterate without a
        // null check.
        return new JSONArray();
    }

    public JSONObject getJSONObject() {
        // Refreshes jsonData from data when data is an object. Otherwise it returns whatever
        // setData last stored, which can be null.
        if (data instanceof JSONObject) jsonData = (JSONObject) data;
        return jsonData;
    }

    public boolean isError() {
        // Throws if status is null. A finished constructor always sets it, but setStatus(null)
        // would break these three checks.
        return status.isError();
    }

    public boolean isFail() {
        return status.isFail();
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public Boolean getBoolean(){
        return JSON.asBoolean(data);
    }

    public String getCode() {
        return code;
    }

    /**
     * Unlike getJSONObject, this returns the stored jsonData as is, including a value replaced
     * through setData.
     */
    public JSONObject getData() {
        return jsonData;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public String getString(){
        return JSON.asString(data);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.jsonData = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {
        SUCCESS("success"),
        FAIL("fail"),
        ERROR("error"),
        UNKNOWN("unknown");

        private final String value;

        Status(String v) {
            value = v;
        }

        /**
         * Matches without regard to case, so "Success" gives SUCCESS. A null or unknown string
         * gives UNKNOWN, never null.
         */
        public static Status fromValue(String v) {
            if (v != null) {
                for (Status c: Status.values()) {
                    if (v.equalsIgnoreCase(c.value)) return c;
                }
            }
            return UNKNOWN;
        }

        public boolean isError() {
            return this.equals(ERROR);
        }

        public boolean isFail() {
            return this.equals(FAIL);
        }

        public boolean isSuccess() {
            return this.equals(SUCCESS);
        }

        public String getValue() {
            return value;
        }
    }
}
