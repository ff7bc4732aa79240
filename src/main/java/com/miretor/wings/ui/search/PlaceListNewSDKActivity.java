/*
 * Lets a user choose a sender or recipient location on a map or by place search, then complete an
 * address form and return it to the caller as an AddressBook. When the map camera stops, its
 * center is reverse-geocoded off the main thread and shown on an address card. Confirming the card
 * asks the server for the country, city and neighborhood, which prefill and lock fields or load
 * pick-lists. currentPosition, addressBook, geoAddress and locationDetails are shared state that
 * these callbacks overwrite in turn. The finished form is validated, optionally saved to the
 * server, and returned through setResult before the activity finishes.
 */
package com.miretor.wings.ui.search;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.AddressTypeEnum;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.AutoCompleteAdapter;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.address_book.CreateOrUpdateAddressBookItemTask;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.AutoCompleteTextView;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Registered as the map's ready, camera-idle, click and marker-drag listener. The map delivers
 * these callbacks on the main thread, so they may touch the views directly.
 */
public class PlaceListNewSDKActivity extends DialogFragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {
    @BindView(R.id.btn_cancel)
    protected View btnCancel;
    @BindView(R.id.autoComplete)
    protected AutoCompleteTextView mSearchBarEditText;
    @BindView(R.id.card_view)
    protected CardView mSearchBar;
    @BindView(R.id.mSearchListView)
    protected ListView mSearchListView;
    @BindView(R.id.card_list_view)
    protected CardView mListResultSearch;
    @BindView(R.id.main_content)
    View mainContent;
    /**
     * Addresses
     **/
    @BindView(R.id.et_person_name)
    MaterialEditText et_person_name;
    @BindView(R.id.et_country)
    AppCompatAutoCompleteTextView et_country;
    @BindView(R.id.et_email)
    AppCompatAutoCompleteTextView et_email;
    @BindView(R.id.et_referenceId)
    AppCompatAutoCompleteTextView et_referenceId;
    @BindView(R.id.et_city)
    AppCompatAutoCompleteTextView et_city;
    @BindView(R.id.et_neighborhood)
    AppCompatAutoCompleteTextView et_neighborhood;
    @BindView(R.id.et_street)
    AppCompatAutoCompleteTextView et_street;
    @BindView(R.id.et_building)
    AppCompatAutoCompleteTextView et_building;
    @BindView(R.id.til_referenceId)
    TextInputLayout til_referenceId;
    @BindView(R.id.et_apartment)
    AppCompatAutoCompleteTextView et_apartment;
    @BindView(R.id.et_landmark)
    AppCompatAutoCompleteTextView et_landmark;
    @BindView(R.id.addres_type_spinner)
    Spinner address_type_spinner;
    @BindView(R.id.cardViewSaveAddress)
    View cardViewSaveAddress;
    @BindView(R.id.chbSaveAddress)
    CheckBox chbSaveAddress;
    /**
     * Card holding tv_address_map. It is shown when a geocoded or searched location is accepted,
     * and hidden when a pickup point lies outside the caller's country.
     */
    @BindView(R.id.cv_address)
    View cvAddress;
    /**
     * Bottom-sheet address form. Its height is fixed once after the first layout by
     * resizeBottomSheet, and its hidden or collapsed state is driven through bottomSheetBehavior.
     */
    @BindView(R.id.bottom_sheet)
    NestedScrollView ll_data_entry;
    @BindView(R.id.ti_street)
    TextInputLayout ti_street;
    @BindView(R.id.ti_neighborhodd)
    TextInputLayout ti_neighborhodd;
    @BindView(R.id.building_title)
    TextInputLayout building_title;
    @BindView(R.id.apartment_title)
    TextInputLayout apartment_title;
    @BindView(R.id.tv_address_map)
    TextView tv_address_map;
    @BindView(R.id.pin)
    View ivPin;
    @BindView(R.id.et_phone_code)
    TextInputEditText etPhoneCode;
    @BindView(R.id.btn_done_address)
    Button btn_done_address;
    @BindView(R.id.btn_done)
    Button btn_done;
    @BindView(R.id.tv_address_type_title)
    TextView tv_address_type_title;
    @BindView(R.id.iv_showmap)
    ImageView iv_showmap;
    @BindView(R.id.et_phone)
    MaterialEditText phone_number;
    @BindView(R.id.iv_contact)
    ImageView iv_contact;
    @BindView(R.id.ref_line)
    View ref_line;
    @BindView(R.id.til_email)
    TextInputLayout til_email;
    private GoogleMap googleMap;
    /**
     * Country passed in the "extra_for_country_flag" extra. Its sort name narrows pickup place
     * search and rejects pickup map points in other countries, and its dial code seeds the
     * phone-code field.
     */
    private CountryInterItem countryItem;
    /**
     * Extra
     **/
    private boolean referenceIdEnabled;
    private boolean firstLaunch = true;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Read from the "reopen" extra. When true, the form is filled from the AddressBook in the
     * "data" extra, and saveAddress writes into that same object instead of a new one.
     */
    private Boolean reopen;
    /**
     * Latest accepted map location, rebuilt by applyGeoAddress, setPlaceData and
     * restoreMapAddress. saveAddress applies its coordinates last, so they override any city or
     * neighborhood coordinates.
     */
    private AddressBook addressBook;
    private Boolean pickup;
    /**
     * The object that saveAddress fills and returns. Under reopen it is the instance from the
     * "data" extra; otherwise a fresh AddressBook is made at save time.
     */
    private AddressBook savedAddressBook;
    private Animation slideUpAnimation, slideDownAnimation;
    /**
     * Most recent reverse-geocode result. applyGeoAddress and reverseGeocode write it, and
     * restoreMapAddress reads it.
     */
    private GeoAddress geoAddress;
    private MyTask geoTask;
    private Geocoder geocoder;
    private AutoCompleteAdapter placesAdapter;
    private SupportMapFragment mapFragment;
    private Location lastLocation;
    /**
     * Server-provided country, city and neighborhood for currentPosition, or a country-only item
     * built by applyDefaultCountry. The city and neighborhood pick-lists write their selections
     * into it, and saveAddress prefers its entries over the typed text.
     */
    private LocationDetailsItem locationDetails;
    /**
     * Handles a tap on a search result: it resolves the tapped prediction to a place ID, fetches
     * that place from the Places client and hands it to setPlaceData on success. A null prediction
     * leaves the request null, so nothing is fetched. Fetch failures and any exception here are
     * only printed.
     */
    private AdapterView.OnItemClickListener placeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                AutocompletePrediction item = placesAdapter.getItem(position);

                String placeId = null;
                if (item != null) {
                    placeId = item.getPlaceId();
                }

                // setPlaceData reads the display name, formatted address and location, so these
                // three fields must stay in this list for it to work.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.DISPLAY_NAME, Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION);

                FetchPlaceRequest request = null;
                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields)
                            .build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            setPlaceData(place);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Map point used by reverse geocoding and by the location-details request. It is written by
     * onCreate, onMapReady, onCameraIdle and moveCameraToPlace, and read on a background thread by
     * getAddressFromGeoCoder.
     */
    private LatLng currentPosition;
    /**
     * Created in onCreate after Places is initialized, and shared by the search adapter and the
     * place fetch in placeItemClickListener.
     */
    protected PlacesClient placesClient;
    /**
     * Drives live place search: each text change starts a Places autocomplete filter for the new
     * text, reveals the results card and reattaches the adapter to the list.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            placesAdapter.getFilter().filter(charSequence);
            // The results card is made visible on every change, including when the text becomes
            // empty.
            mListResultSearch.setVisibility(View.VISIBLE);
            mSearchListView.setAdapter(placesAdapter);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Ends the activity with RESULT_OK, passing the address under "GOOGLE_PLACE". This is the only
     * place in this activity that sets a result, so cancel and back leave the caller with
     * RESULT_CANCELED.
     */
    private void returnAddressBook(AddressBook addressBook) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("GOOGLE_PLACE", addressBook);
        // The reference ID travels as a separate "refId" extra, and only when the field is enabled
        // and non-empty.
        if (referenceIdEnabled && !TextUtils.isEmpty(et_referenceId.getText())) {
            returnIntent.putExtra("refId", et_referenceId.getText().toString());
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        // Called after finish() so the closing animation slides this screen down while the one
        // below stays in place.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Builds the city autocomplete from a server list. Two adapters are kept: the String adapter
     * drives the dropdown, and the SelectItem adapter over the same list lets onCityItemSelected
     * map a chosen name back to its item and ID.
     */
    private void setupCityInput(List<SelectItem> list) {
        ArrayAdapter<SelectItem> itemAdapter = new ArrayAdapter<>(PlaceListNewSDKActivity.this,
                android.R.layout.simple_spinner_dropdown_item, list);
        List<String> nameList = new ArrayList<>();
        for (SelectItem item : list) {
            nameList.add(item.getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(PlaceListNewSDKActivity.this,
                android.R.layout.simple_spinner_dropdown_item, nameList);
        // A threshold of 1 opens suggestions after the first typed character.
        et_city.setThreshold(1);
        et_city.setAdapter(adapter);

        // Re-enabled here because fillFormFromLocation disables the field when the server already
        // supplied a city.
        et_city.setEnabled(true);
        // The click handler gets both adapters and the full list, so it can look up the chosen
        // name instead of relying on the dropdown position.
        et_city.setOnItemClickListener((adapterView, view, i, l) -> onCityItemSelected(itemAdapter, list, adapterView, view, i, l));
    }

    /**
     * Same pattern as setupCityInput, for neighborhoods. A String adapter shows the names, and a
     * SelectItem adapter over the same list resolves a chosen name back to its item for
     * onNeighborhoodItemSelected.
     */
    private void setupNeighborhoodInput(List<SelectItem> list) {
        List<String> nameList = new ArrayList<>();
        for (SelectItem item : list) {
            nameList.add(item.getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(PlaceListNewSDKActivity.this,
                android.R.layout.simple_spinner_dropdown_item, nameList);

        ArrayAdapter<SelectItem> itemAdapter = new ArrayAdapter<>(PlaceListNewSDKActivity.this,
                android.R.layout.simple_spinner_dropdown_item, list);
        et_neighborhood.setThreshold(1);
        et_neighborhood.setAdapter(adapter);

        et_neighborhood.setEnabled(true);
        et_neighborhood.setOnItemClickListener((adapterView, view, i, l)
                -> onNeighborhoodItemSelected(itemAdapter, list, adapterView, view, i, l));
    }

    /**
     * Reverse-geocodes one point into a GeoAddress with title, country code, postcode, city and
     * street, and also stores it in the geoAddress field as a side effect. Returns null when there
     * is no match or the geocoder throws IOException. Geocoder.getFromLocation blocks on I/O;
     * reverseGeocodeAndShow calls this from a MyRoboAsyncTask.
     */
    private GeoAddress reverseGeocode(LatLng latLng) {
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                String addressLines = "";
                StringBuilder sb = new StringBuilder(addressLines);
                // Joins every address line with ", ", e.g. lines "10 Main St" and "Springfield"
                // give "10 Main St, Springfield". getMaxAddressLineIndex is -1 when there are no
                // lines, which leaves the title empty.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i != 0)
                        sb.append(", ");
                    sb.append(address.getAddressLine(i));
                }
                geoAddress = new GeoAddress();
                geoAddress.setLatLng(latLng);
                geoAddress.setCountryCode(address.getCountryCode());
                geoAddress.setTitle(sb.toString());
                // Postcode and street fall back to "", while the city name is stored as returned
                // and may be null.
                geoAddress.setPostCode(address.getPostalCode() != null ? address.getPostalCode() : "");
                geoAddress.setCityName(address.getLocality());
                geoAddress.setStreetName(address.getThoroughfare() != null ? address.getThoroughfare() : "");
                return geoAddress;
            }
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * Fetches a country's cities from the server. A non-empty list turns et_city into a pick-list;
     * an empty list or an error just enables the field for free typing, so a failed lookup never
     * leaves the field locked.
     */
    private void loadCities(Long countryid) {
        new MyRoboAsyncTask<List<SelectItem>>(PlaceListNewSDKActivity.this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                et_city.setEnabled(true);
            }

            @Override
            protected void onSuccess(List<SelectItem> list) {
                super.onSuccess(list);

                if (list.size() > 0) {
                    setupCityInput(list);
                } else {
                    et_city.setEnabled(true);
                }
            }

            @Override
            public List<SelectItem> call() throws RequestException, JSONException {
                return userService.getCities(countryid);
            }
        }.execute();
    }

    /**
     * Returns the first index whose name equals the given text ignoring case, or -1 when none
     * does. For example, "springfield" matches "Springfield" at its position in the server list.
     */
    private int indexOfItemByName(List<SelectItem> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When fine location is granted, asks the fused provider for the last known fix and stores it
     * in lastLocation once that task completes. The check below reads lastLocation as it stands
     * when this method runs, because the task listener fires later.
     */
    private void requestCurrentLocation(boolean bAnimated) {
        if (ContextCompat.checkSelfPermission(PlaceListNewSDKActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(PlaceListNewSDKActivity.this).getLastLocation().addOnCompleteListener(PlaceListNewSDKActivity.this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    lastLocation = task.getResult();
                }
            });
        }

        //show location
        if (lastLocation != null) {
            // A known fix is geocoded, and when bAnimated is true restoreMapAddress runs
            // afterwards.
            reverseGeocodeAndShow(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), bAnimated);
        }
    }

    /**
     * Same contract as loadCities, for the neighborhoods of one city. A non-empty list becomes a
     * pick-list; an empty or failed result leaves a free-text field.
     */
    private void loadNeighborhoods(Long countryId, Long cityId) {
        new MyRoboAsyncTask<List<SelectItem>>(PlaceListNewSDKActivity.this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                et_neighborhood.setEnabled(true);
            }

            @Override
            protected void onSuccess(List<SelectItem> list) {
                super.onSuccess(list);

                if (list.size() > 0) {
                    setupNeighborhoodInput(list);
                } else {
                    et_neighborhood.setEnabled(true);
                }
            }

            @Override
            public List<SelectItem> call() throws RequestException, JSONException {
                return userService.getNeighborhoods(countryId, cityId);
            }
        }.execute();
    }

    /**
     * Animates out and sets GONE only when the view is currently VISIBLE, so repeated calls do not
     * replay the slide-down. showView is its counterpart.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(slideDownAnimation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen city in locationDetails, loads that city's neighborhoods, then moves focus
     * to the neighborhood field.
     */
    private void onCityItemSelected(ArrayAdapter<SelectItem> itemAdapter, List<SelectItem> list, AdapterView<?> adapterView, View view, int i, long l) {
        // The dropdown position i refers to the filtered suggestions, not the full list, so the
        // chosen text is matched back by name. For example, typing "Spr" may show one match at
        // position 0 while its index in list is 7.
        int pos = indexOfItemByName(list, et_city.getText().toString());
        SelectItem item = itemAdapter.getItem(pos);
        // Only a city with an ID is stored and used for the neighborhood request; otherwise just
        // its text stays in the field.
        if (item.getId() != null) {
            locationDetails.setCityData(item);
            loadNeighborhoods(locationDetails.getCountryData().getId(), item.getId());

            et_neighborhood.requestFocus();
        }
    }

    /**
     * Records the chosen neighborhood in locationDetails, writes its canonical name back to the
     * field, and moves on to the street field.
     */
    private void onNeighborhoodItemSelected(ArrayAdapter<SelectItem> itemAdapter,
                                            List<SelectItem> list, AdapterView<?> adapterView, View view, int i, long l) {
        int pos = indexOfItemByName(list, et_neighborhood.getText().toString());
        SelectItem item = itemAdapter.getItem(pos);
        locationDetails.setNeighborhoodData(item);
        et_neighborhood.setText(item.getName());

        et_street.requestFocus();
    }

    /**
     * Fits the bottom sheet under the search bar once the root has been measured. For example, a
     * 1920 px root and a 150 px bar give 1920 − 150 − 18 = 1752 px. The argument is the
     * layout-change event from RxView.
     */
    private void resizeBottomSheet(Object layoutChange) {
        int barHeight = mSearchBar.getHeight();
        int height = mainContent.getHeight();
        ll_data_entry.getLayoutParams().height = height - barHeight - 18;
    }

    /**
     * Tapping the search bar opens the keyboard, hides the confirm button and hides the form so
     * the results list has room.
     */
    private void onSearchBarClick(View view) {
        ApiUtils.showKeyboard(mSearchBarEditText, InputMethodManager.SHOW_IMPLICIT);
        hideView(btn_done_address);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The IME "next" action on the phone field jumps to the first empty field in this order:
     * reference (when enabled), email, country, city, neighborhood. If all are filled it goes to
     * street. Any other action returns false so the default handling applies.
     */
    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (referenceIdEnabled && TextUtils.isEmpty(et_referenceId.getText())) {
                et_referenceId.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
                return true;
            } else {
                et_street.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Same chain as onPhoneEditorAction, starting after the reference field: email, country, city,
     * neighborhood, then street.
     */
    private boolean onReferenceEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
                return true;
            } else {
                et_street.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Same chain, starting after the email field: country, city, neighborhood, then street.
     */
    private boolean onEmailEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
                return true;
            } else {
                et_street.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the contact picker for the sender in pickup mode and for the recipient otherwise. The
     * two paths differ only in their request codes.
     */
    private void onContactIconClick(View view) {
        if (pickup) {
            pickSenderContact();
        } else {
            pickRecipientContact();
        }
    }

    /**
     * Runs on both focus gain and focus loss.
     */
    private void onSearchFocusChange(View view, boolean hasFocus) {
        // Selecting all the text means the next keystroke replaces the previous query.
        mSearchBarEditText.setSelection(0, mSearchBarEditText.length());
        if (hasFocus) {
            ApiUtils.showKeyboard(mSearchBarEditText, InputMethodManager.SHOW_IMPLICIT);
            hideView(btn_done_address);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            ApiUtils.hideKeyboard(mSearchBarEditText);
        }
    }

    /**
     * Closes without a result and slides the screen down.
     */
    private void onCancelClick(View view) {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


    /**
     * Hides the form and the keyboard to reveal the map again.
     */
    private void onShowMapClick(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        ApiUtils.hideKeyboard(mSearchBarEditText);
    }

    /**
     * Saves only when every validateForm check passes. Otherwise validateForm has already shown a
     * toast and focused the first failing field.
     */
    private void onDoneClick(View view) {
        if (validateForm()) {
            saveAddress();
        }
    }

    /**
     * Request code 27 is matched in onActivityResult, which puts "+" and the chosen country's
     * phone code into etPhoneCode.
     */
    private void onPhoneCodeClick(View view) {
        startActivityForResult(new Intent(this, PhoneCodeListActivity.class), 27);
    }

    /**
     * The IME "next" action on the name field goes to the first empty field among phone, reference
     * (when enabled), email, country, city and neighborhood. If all are filled it goes to street.
     */
    private boolean onPersonNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (TextUtils.isEmpty(phone_number.getText())) {
                phone_number.requestFocus();
                return true;
            }

            if (referenceIdEnabled && TextUtils.isEmpty(et_referenceId.getText())) {
                et_referenceId.requestFocus();
                return true;
            }

            if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
                return true;
            }
            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
                return true;
            } else {
                et_street.requestFocus();
                return true;
            }
        } else
            return false;
    }

    /**
     * On API 23+ without READ_CONTACTS, this only requests the permission with code 32;
     * onRequestPermissionsResult calls back here once it is granted. With the permission, it opens
     * the phone-contact picker under request code 41.
     */
    private void pickSenderContact() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 32);
        } else {
            final Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Restricting the picker to phone entries lets handleContactResult read both the
            // display name and the number from the one returned URI.
            pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(pickContact, 41);
        }
    }

    /**
     * Recipient counterpart of pickSenderContact, using permission code 33 and picker code 42.
     */
    private void pickRecipientContact() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 33);
        } else {
            final Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(pickContact, 42);
        }
    }

    /**
     * Builds the screen in a fixed order: Places client, content view and bindings, bottom sheet,
     * intent extras, search, form listeners, reopen prefill, permissions and map, and finally the
     * settings that can hide the map entirely. Later steps read fields set by earlier ones, such
     * as pickup, countryItem and addressBook.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slides this screen up while the previous screen stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);

        // Layout direction follows the app's stored locale rather than the device: "ar" gives
        // right-to-left, and any other value gives left-to-right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // The geocoder uses the device's default locale, so address titles come back in that
        // language.
        geocoder = new Geocoder(this, Locale.getDefault());

        // The map starts at the user country's coordinates; reopen handling and onMapReady may
        // replace this.
        currentPosition = new LatLng(PreferenceUtils.getUserCountry().getLatitude(), PreferenceUtils.getUserCountry().getLongitude());
        try {
            String places_api_key = "YOUR_PLACES_API_KEY";
            // The Places key comes from the stored map settings when they are present and the key
            // is non-empty; otherwise a built-in default string is used. A NullPointerException
            // during setup is swallowed so the screen still opens.
            if (PreferenceUtils.getMapKey() != null) {
                places_api_key = PreferenceUtils.getMapKey().getPlaces_api_key();
            }
            if (TextUtils.isEmpty(places_api_key)) {
                places_api_key = "YOUR_PLACES_API_KEY";
            }
            Places.initializeWithNewPlacesApiEnabled(getApplicationContext(), places_api_key);
        } catch (NullPointerException e) {
        }
        // Create a new Places client instance.
        placesClient = Places.createClient(this);

        // ButterKnife.bind must come after setContentView because it looks up the annotated views
        // in the inflated layout; every view use below depends on it.
        setContentView(R.layout.address_activity_main);
        ButterKnife.bind(this);

        bottomSheetBehavior = BottomSheetBehavior.from(ll_data_entry);
        // The form starts hidden so the map and search bar are visible first.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float newState) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Whenever the form reaches the hidden state, the confirm button reappears so the
                // map location can be accepted again.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    showView(btn_done_address);
                }
            }
        });

        // take(1) resizes the sheet only after the first layout pass, when mainContent and the
        // search bar have real heights; before that, both would read 0.
        RxView.layoutChanges(mainContent).take(1L).subscribe(this::resizeBottomSheet);

        // The save-to-address-book option is offered only to logged-in users.
        if (!AccountUtils.isLoggedIn()) {
            ViewUtils.setGone(cardViewSaveAddress, true);
        }

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", btn_done, btn_done_address);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", et_person_name, etPhoneCode, phone_number,
                et_country, et_city, et_neighborhood, et_street, et_building, et_apartment, et_landmark,
                tv_address_type_title, chbSaveAddress, et_email, et_referenceId);

        // countryItem is null when the extra is missing; the search country below then falls back
        // to the stored country.
        countryItem = (CountryInterItem) getIntent().getSerializableExtra("extra_for_country_flag");
        reopen = getIntent().getBooleanExtra("reopen", false);
        // In reopen mode the map centers on the saved address when map ordering is enabled, and on
        // the stored location otherwise. A NullPointerException keeps the earlier currentPosition.
        if (reopen && getIntent() != null && getIntent().getSerializableExtra("data") != null) {
            if (getSerializableExtra("data") instanceof AddressBook) {
                try {
                    addressBook = new AddressBook();
                    addressBook = (AddressBook) getIntent().getSerializableExtra("data");
                    if (PreferenceUtils.getMapKey().getOrder_creation_withmap())
                        currentPosition = new LatLng(addressBook.getLat(), addressBook.getLon());
                    else
                        currentPosition = new LatLng(PreferenceUtils.getLocation().getLatitude(), PreferenceUtils.getLocation().getLongitude());
                } catch (NullPointerException e) {

                }
            }
        }

        // Selects sender (true) or recipient (false) mode; the default is recipient.
        pickup = getIntent().getBooleanExtra("pickup", false);//Sender Data, Recipient Data
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        /**
         * Search Bar Entry
         */
        String countryCode = countryItem != null && pickup ? countryItem.getSortName() : "";
        // Pickup searches are limited to the caller's country, e.g. a pickup with sort name "GB"
        // searches "GB". Recipients, or an empty sort name, use the stored country short name.
        countryCode = TextUtils.isEmpty(countryCode) ? PreferenceUtils.getCountryShortName() : countryCode;
        // The adapter receives this code together with the Places client, and it is shared by the
        // search field and the results list.
        placesAdapter = new AutoCompleteAdapter(this, placesClient, null, countryCode);

        mSearchBarEditText.setListView(mSearchListView);
        mSearchBarEditText.setAdapter(placesAdapter);

        mSearchListView.setAdapter(placesAdapter);
        mSearchListView.setOnItemClickListener(placeItemClickListener);

        // Enable autocompletion dynamically
        mSearchBarEditText.setAutoCompletionDynamic(true);

        // Enable autocompletion
        mSearchBarEditText.setAutoCompletionEnabled(true);

        mListResultSearch.setVisibility(View.GONE);
        btn_done_address.setVisibility(View.GONE);

        referenceIdEnabled = AccountUtils.isLoggedIn() && !pickup && PreferenceUtils.getUserSettings().getDisableReferenceId();
        mSearchBarEditText.setOnClickListener(PlaceListNewSDKActivity.this::onSearchBarClick);

        // The reference field and its divider are shown or hidden together.
        if (referenceIdEnabled) {
            ViewUtils.setGone(til_referenceId, false);
            ViewUtils.setGone(ref_line, false);
        } else {
            ViewUtils.setGone(til_referenceId, true);
            ViewUtils.setGone(ref_line, true);
        }
        mSearchBarEditText.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChange(view, hasFocus));
        mSearchBarEditText.addTextChangedListener(searchTextWatcher);
        btnCancel.setOnClickListener(PlaceListNewSDKActivity.this::onCancelClick);
        iv_showmap.setOnClickListener(PlaceListNewSDKActivity.this::onShowMapClick);
        btn_done_address.setOnClickListener(PlaceListNewSDKActivity.this::onDoneAddressClick);
        btn_done.setOnClickListener(PlaceListNewSDKActivity.this::onDoneClick);

        // Seeds "+dial code" from the caller's country, but only while the phone number field is
        // empty.
        String phoneCode = CountryCodes.getDialCode(countryItem.getSortName());

        if (!TextUtils.isEmpty(phoneCode) && phone_number.getText().toString().isEmpty()) {
            etPhoneCode.setText("+" + phoneCode);
        }
        etPhoneCode.setOnClickListener(PlaceListNewSDKActivity.this::onPhoneCodeClick);

        // Pickup mode relabels the form for the sender and prefills the email from the signed-in
        // user; recipient mode only relabels.
        if (pickup) {
            et_person_name.setHint(R.string.sender_name);
            et_person_name.setFloatingLabelText(getString(R.string.title_sender_name));
            til_email.setHint(getResources().getString(R.string.sender_email));
            et_email.setText(PreferenceUtils.getUser().getEmail());
        } else {
            et_person_name.setHint(R.string.recipient_name);
            et_person_name.setFloatingLabelText(getString(R.string.title_receivers_name));
            til_email.setHint(getResources().getString(R.string.recipient_email));
        }

        // Address types come from AddressTypeEnum, and position 0 is the default. saveAddress
        // treats selected id 0 as RESIDENT and any other id as BUSINESS.
        ArrayAdapter<SelectItem> myAdapter = new ArrayAdapter<SelectItem>(PlaceListNewSDKActivity.this,
                android.R.layout.simple_spinner_item, AddressTypeEnum.createSelectItems(this));
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(myAdapter);
        address_type_spinner.setSelection(0);
        address_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // On selecting a spinner item
                if (AddressTypeEnum.RESIDENT.getId() == address_type_spinner.getSelectedItemId()) {
                    // The apartment label switches between apartment and office wording, with
                    // optional variants when mandatory fields are disabled in the user settings.
                    if (PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
                        apartment_title.setHint(getResources().getString(R.string.hint_apartment_optional));
                    } else {
                        apartment_title.setHint(getResources().getString(R.string.hint_apartment));
                    }
                } else {
                    if (PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
                        apartment_title.setHint(getResources().getString(R.string.hint_office_optional));
                    } else {
                        apartment_title.setHint(getResources().getString(R.string.hint_office));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg) {

            }
        });
        et_landmark.setOnEditorActionListener(PlaceListNewSDKActivity.this::onLandmarkEditorAction);
        et_person_name.setOnEditorActionListener(PlaceListNewSDKActivity.this::onPersonNameEditorAction);
        phone_number.setOnEditorActionListener(PlaceListNewSDKActivity.this::onPhoneEditorAction);
        et_referenceId.setOnEditorActionListener(PlaceListNewSDKActivity.this::onReferenceEditorAction);
        et_email.setOnEditorActionListener(PlaceListNewSDKActivity.this::onEmailEditorAction);
        /**
         * Fill the Data from SavedAddressBook
         **/
        if (reopen) {
            // Fills the form from the reopened AddressBook. savedAddressBook points at the same
            // object, so saving edits it in place.
            savedAddressBook = new AddressBook();
            savedAddressBook = addressBook;
            et_person_name.setText(savedAddressBook.getName());
            // A stored number without its code is used as is, and the stored code gets a leading
            // "+" when it lacks one, e.g. "44" becomes "+44".
            if (savedAddressBook != null && savedAddressBook.getPhoneWithoutCode() != null) {
                phone_number.setText(savedAddressBook.getPhoneWithoutCode());
                if (savedAddressBook.getPhoneCode() != null) {
                    if (savedAddressBook.getPhoneCode().startsWith("+"))
                        etPhoneCode.setText(savedAddressBook.getPhoneCode());
                    else
                        etPhoneCode.setText("+" + savedAddressBook.getPhoneCode());
                }
            } else {
                // Without a split number, the full phone is reduced to digits and split by the
                // country whose dial code prefixes it. For example, "+1 555-0100" gives
                // "15550100"; if the lookup yields a country with dial code "1", the fields become
                // "+1" and "5550100".
                String origValue = "";
                if (!TextUtils.isEmpty(savedAddressBook.getPhone())) {
                    origValue = savedAddressBook.getPhone().replaceAll("[^0-9]", "");
                }

                if (CountryCodes.findCountryCodeByNumber(origValue) != null) {
                    String dialCode = CountryCodes.getDialCode(CountryCodes.findCountryCodeByNumber(origValue));
                    if (!TextUtils.isEmpty(dialCode)) {
                        etPhoneCode.setText("+" + dialCode);
                        phone_number.setText(origValue.substring(dialCode.length()));
                    }
                }
            }

            if (!TextUtils.isEmpty(savedAddressBook.getEmail()))
                et_email.setText(savedAddressBook.getEmail());

            et_country.setText(savedAddressBook.getCountryName());
            et_city.setText(savedAddressBook.getCityName());
            et_neighborhood.setText(savedAddressBook.getRegionName());
            et_building.setText(savedAddressBook.getBuiding());
            if (!TextUtils.isEmpty(savedAddressBook.getStreetName()))
                et_street.setText(savedAddressBook.getStreetName());
            // Only an address type equal to the RESIDENT display name selects the first spinner
            // entry. Anything else, including null, selects the second entry with office wording.
            if (savedAddressBook.getAddressType() != null
                    && AddressTypeEnum.getDisplayName(AddressTypeEnum.RESIDENT, this).equals(savedAddressBook.getAddressType())) {
                apartment_title.setHint(getResources().getString(R.string.hint_apartment));
                address_type_spinner.setSelection(0);
            } else {
                address_type_spinner.setSelection(1);
                apartment_title.setHint(getResources().getString(R.string.hint_office));
            }
            if (!TextUtils.isEmpty(savedAddressBook.getApartment())) {
                et_apartment.setText(savedAddressBook.getApartment());
            }
            if (!TextUtils.isEmpty(savedAddressBook.getLandmark())) {
                et_landmark.setText(savedAddressBook.getLandmark());
            }
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            // A new address starts with the confirm button shown for the map location.
            showView(btn_done_address);
        }
        iv_contact.setOnClickListener(PlaceListNewSDKActivity.this::onContactIconClick);

        /**
         * Request the Location Permission
         */
        requestLocationPermission();

        /**
         * Map Zeugs
         */
        mapFragment = getMapFragment();
        // onMapReady runs once the map has loaded, and it centers the camera.
        mapFragment.getMapAsync(this);

        //move the control
        View locationButton = findMapChildView(2);
        // When its layout params are RelativeLayout ones, moves the map's child view with id 2
        // from the top edge to the bottom edge. The bottom margin is 70 dp in pixels, e.g. 70 ×
        // density 3.0 = 210 px, and the right margin is a raw 30 px.
        if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position at the bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            int right_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int bottom_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            layoutParams.setMargins(0, 0, 30, bottom_margin);
        }

        // Runs after the pickup flag and the views are ready, since it reads both.
        prefillUserFields();

        // When default order creation is switched off, the map and search are hidden and location
        // details are requested straight away for currentPosition.
        if (PreferenceUtils.getUserSettings().getDefaultOrderCreationEnabled() != null && !PreferenceUtils.getUserSettings().getDefaultOrderCreationEnabled()) {
            mSearchBar.setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            getLocationDetails();
        }

        // When ordering without a map is configured, the map and search are hidden and the country
        // from user settings is applied directly, with cities loaded for selection.
        if (PreferenceUtils.getMapKey() != null && !PreferenceUtils.getMapKey().getOrder_creation_withmap()) {
            mSearchBar.setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            applyDefaultCountry();
        }
    }

    /**
     * Looks up the map fragment declared in the layout; it is looked up again after the location
     * permission is granted.
     */
    private SupportMapFragment getMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (SupportMapFragment) fm.findFragmentById(R.id.map);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * After a marker drag, geocodes the drop point on the main thread and shows its first address
     * line in a toast. Only IOException is caught here.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng endLocation = marker.getPosition();
        Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> addresses = geoCoder.getFromLocation(endLocation.latitude, endLocation.longitude, 1);
            String addressLine = addresses.get(0).getAddressLine(0);
            ToastUtils.showSafeToast(PlaceListNewSDKActivity.this, "" + addressLine);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the map, registers the listeners, chooses a start point and animates there at zoom
     * 15. The end of that animation fires onCameraIdle, which starts the first reverse geocode.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnMapClickListener(this);

        String provider;
        Location location = null;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // The last known location is taken from the best enabled provider, and only when both fine
        // and coarse location are granted. Otherwise, or when there is no fix, the stored location
        // is used.
        provider = locationManager.getBestProvider(criteria, true);
        if (!TextUtils.isEmpty(provider)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        if (location == null)
            location = PreferenceUtils.getLocation();

        // In reopen mode the saved address centers the map. A missing latitude is first filled
        // from the stored location, and a NullPointerException leaves currentPosition unchanged.
        if (reopen && addressBook != null) {
            try {
                if (addressBook.getLat() == null) {
                    addressBook.setLat(PreferenceUtils.getLocation().getLatitude());
                    addressBook.setLon(PreferenceUtils.getLocation().getLongitude());
                }
                currentPosition = new LatLng(addressBook.getLat(), addressBook.getLon());
            } catch (NullPointerException e) {
            }
        } else {
            final Double defaultCountryLatitude;
            final Double defaultCountryLongitude;
            CountryInterItem countryItem = PreferenceUtils.getUserCountry();
            defaultCountryLatitude = countryItem.getLatitude();
            defaultCountryLongitude = countryItem.getLongitude();
            // Only a positive latitude is taken as the device position; zero or a negative
            // latitude falls back to the user country's coordinates.
            if (location.getLatitude() > 0) {
                currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                currentPosition = new LatLng(defaultCountryLatitude, defaultCountryLongitude);
            }
        }

        CameraPosition cameraPosition = new CameraPosition.Builder().target(currentPosition).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The my-location layer is turned on only with location permission; the my-location button
        // is enabled either way.
        if (ApiUtils.isLocationGranted(this))
            googleMap.setMyLocationEnabled(true);
        googleMap.setOnMarkerDragListener(this);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    /**
     * Each camera stop, whether from a drag, a place pick or an animation, takes the new center as
     * currentPosition and reverse-geocodes it.
     */
    @Override
    public void onCameraIdle() {
        currentPosition = googleMap.getCameraPosition().target;
        fetchAddressFromMap();
    }

    /**
     * Tapping the map hides the form and the keyboard and brings back the confirm button; it does
     * not move the camera.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        showView(btn_done_address);
        ApiUtils.hideKeyboard(ll_data_entry);
    }

    /**
     * Fills the name and phone from a picked contact. The returned URI is queried once for the
     * display name and again with phoneProjection for the number. Each number row goes through
     * prefillPhone, so with several rows the last one remains. Any failure is only printed.
     */
    public void handleContactResult(Intent data) {
        final ContentResolver cr = getContentResolver();

        try {
            final Uri rawContactUri = data.getData();
            final Cursor c = cr.query(rawContactUri, null, null, null, null);

            final String fullName;
            try {
                c.moveToFirst();
                final String id = c.getString(c.getColumnIndex(ContactsContract.RawContacts._ID));
                fullName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            } finally {
                c.close();
            }

            et_person_name.setText(fullName);

            final Cursor phone = cr.query(rawContactUri, phoneProjection, null, null, null);
            // A null phone cursor ends processing here, with the name already set.
            if (phone == null) return;

            try {
                while (phone.moveToNext()) {
                    String phoneNum = phone.getString(0);
                    prefillPhone(phoneNum);
                }
            } finally {
                phone.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a phone string into etPhoneCode and phone_number, then moves focus on. Only digits
     * are kept. When at least 7 remain and a country is found by number prefix, its dial code is
     * split off; otherwise the whole digit string becomes the number and the code comes from
     * getPhoneCode. Empty input changes nothing.
     */
    public void prefillPhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            // For example, "+44 20 7946 0000" becomes "442079460000"; if the lookup yields dial
            // code "44", the fields become "+44" and "2079460000".
            String origValue = phoneNum.replaceAll("[^0-9]", "");
            if (origValue.length() >= 7 && CountryCodes.findCountryCodeByNumber(origValue) != null) {
                String countryCode = CountryCodes.findCountryCodeByNumber(origValue);
                String dialCode = CountryCodes.getDialCode(countryCode);
                if (!TextUtils.isEmpty(dialCode)) {
                    etPhoneCode.setText("+" + dialCode);
                    phone_number.setText(origValue.substring(dialCode.length()));
                }
            } else {
                // Short numbers such as "12345" (5 digits), or numbers with no matched prefix,
                // keep every digit as the local number.
                etPhoneCode.setText("+" + getPhoneCode());
                phone_number.setText(origValue);
            }

            // Focus goes to the first empty field among reference (when enabled), email, country
            // and city.
            if (referenceIdEnabled && TextUtils.isEmpty(et_referenceId.getText())) {
                et_referenceId.requestFocus();
            } else if (TextUtils.isEmpty(et_email.getText())) {
                et_email.requestFocus();
            } else if (TextUtils.isEmpty(et_country.getText())) {
                et_country.requestFocus();
            } else if (TextUtils.isEmpty(et_city.getText())) {
                et_city.requestFocus();
            }

            // This check runs after the chain above on every call, so focus finally lands on
            // neighborhood when it is empty and on street otherwise.
            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                et_neighborhood.requestFocus();
            } else {
                et_street.requestFocus();
            }
        }

    }

    /**
     * Dispatches the results of activities started here: 41 and 42 are the sender and recipient
     * contact pickers, and 27 is the phone-code list. 28 is handled exactly like 27. Results other
     * than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 42:
                if (resultCode == Activity.RESULT_OK) {
                    handleContactResult(data);
                }
                break;
            case 41:
                if (resultCode == Activity.RESULT_OK) {
                    handleContactResult(data);
                }
                break;
            case 28:
                if (resultCode == Activity.RESULT_OK) {
                    CountryItem selItem = (CountryItem) data.getSerializableExtra("countryItem");
                    if (selItem != null) {
                        etPhoneCode.setText("+" + selItem.getPhoneCode());
                    }
                }
                break;
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    CountryItem selItem = (CountryItem) data.getSerializableExtra("countryItem");
                    if (selItem != null) {
                        etPhoneCode.setText("+" + selItem.getPhoneCode());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide-down exit as cancel.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Resumes the action that needed a permission once it is granted. Codes 32 and 33 reopen the
     * sender or recipient contact picker, and 1001 reloads the map and turns on the my-location
     * layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is resumed.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 32) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickSenderContact();
            }
        } else if (requestCode == 33) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickRecipientContact();
            }
        } else if (requestCode == 1001) {
            // Only the first grant result is checked; for code 1001 that is fine location.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getMapFragment().getMapAsync(this);

                // Either granted location permission is enough to enable the my-location layer.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;

                googleMap.setMyLocationEnabled(true);
            }
        }

    }

    /**
     * Looks up a child by numeric view ID inside the map fragment's view.
     */
    private View findMapChildView(int index) {
        return mapFragment.getView().findViewById(index);
    }

    /**
     * Confirming the map point requests server location details for the current camera center.
     */
    private void onDoneAddressClick(View view) {
        getLocationDetails();
    }

    /**
     * The IME "done" action on the last field closes the keyboard and consumes the event.
     */
    private boolean onLandmarkEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ApiUtils.hideKeyboard(et_landmark);
            return true;
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Runs the geocoder lookup off the main thread. A result with coordinates is applied on the
     * main thread.
     */
    class MyTask extends AsyncTask<Void, Void, GeoAddress> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(GeoAddress result) {
            super.onPostExecute(result);
            // Results without coordinates are dropped here instead of going back to
            // applyGeoAddress, which would otherwise start yet another MyTask.
            if (result != null && result.getLatLng() != null) {
                applyGeoAddress(result);
            }
        }

        @Override
        protected GeoAddress doInBackground(Void... params) {
            // Reads currentPosition when the task runs, so a camera move after scheduling changes
            // which point is geocoded.
            return getAddressFromGeoCoder();
        }

    }

    /**
     * Sets currentPosition to the place and animates to it at zoom 15. The resulting camera stop
     * triggers onCameraIdle, which geocodes the same point again.
     */
    private void moveCameraToPlace(Place place) {
        currentPosition = place.getLocation();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentPosition, 15);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Accepts a geocode result for the map center; without coordinates, it retries the lookup in a
     * MyTask. In pickup mode, a point whose country code differs from the caller's country is
     * rejected with a toast, and the address card and confirm button are hidden. Otherwise it
     * rebuilds addressBook from the title and coordinates, shows the card and hides the results
     * list.
     */
    private void applyGeoAddress(GeoAddress address) {
        geoAddress = address;
        if (geoAddress.getLatLng() == null) {
            geoTask = new MyTask();
            geoTask.execute();
        } else {
            // The comparison ignores case, e.g. "gb" matches sort name "GB"; a null country code
            // is accepted.
            if (pickup && (geoAddress.getCountryCode() != null &&
                    !geoAddress.getCountryCode().equalsIgnoreCase(countryItem.getSortName()))) {
                ToastUtils.showSafeToast(PlaceListNewSDKActivity.this,
                        String.format(getString(R.string.title_choose_your_country), countryItem.getName()));
                tv_address_map.setText("");
                ViewUtils.setGone(cvAddress, true);
                hideView(btn_done_address);
            } else {
                addressBook = new AddressBook();
                addressBook.setAddressData(geoAddress.getTitle());
                addressBook.setLat(geoAddress.getLatLng().latitude);
                addressBook.setLon(geoAddress.getLatLng().longitude);

                tv_address_map.setText(address.getTitle());
                ViewUtils.setGone(cvAddress, false);
                hideView(mListResultSearch);
                // The confirm button is shown only while the form is hidden.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    showView(btn_done_address);
                }
            }
        }
    }

    //called from background thread
    private GeoAddress getAddressFromGeoCoder() {
        // Builds a GeoAddress for currentPosition with a joined title, country code and
        // coordinates. On no match or an IOException it returns only the fixed error title with no
        // coordinates, which applyGeoAddress treats as a failure to retry.
        GeoAddress geoAddress = new GeoAddress();
        try {
            List<Address> addresses = geocoder.getFromLocation(currentPosition.latitude, currentPosition.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                String addressLines = "";
                StringBuilder sb = new StringBuilder(addressLines);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i != 0)
                        sb.append(", ");
                    sb.append(address.getAddressLine(i));
                }
                geoAddress.setCountryCode(address.getCountryCode());
                geoAddress.setTitle(sb.toString());
                // A fresh LatLng records in the result the point that was actually looked up.
                geoAddress.setLatLng(new LatLng(currentPosition.latitude, currentPosition.longitude));
                return geoAddress;
            }
        } catch (IOException ignored) {
            geoAddress.setTitle("Could not get address, no internet connection");
            return geoAddress;
        }
        geoAddress.setTitle("Could not get address, no internet connection");
        return geoAddress;
    }

    /**
     * Asks the server which country, city and neighborhood contain currentPosition. If no country
     * comes back, the user is told to pick a point in the caller's country and the form stays
     * closed; otherwise the form is filled and opened.
     */
    private void getLocationDetails() {
        new MyRoboAsyncTask<LocationDetailsItem>(PlaceListNewSDKActivity.this) {

            @Override
            protected void onSuccess(LocationDetailsItem result) {
                super.onSuccess(result);
                locationDetails = result;
                hideView(btn_done_address);
                if (locationDetails.getCountryData() == null) {
                    ToastUtils.showSafeToast(PlaceListNewSDKActivity.this,
                            String.format(getString(R.string.title_choose_your_country), countryItem.getName()));

                } else {
                    fillFormFromLocation();
                }
            }

            @Override
            public LocationDetailsItem call() throws RequestException {
                return userService.getLocationDetails(currentPosition);
            }

        }.execute();
    }

    /**
     * When locationDetails is set, its country data must be non-null; without it, countryItem's
     * dial code is used. The result is chosen in this order. First, a positive e() from the parsed user phone.
     * Next, the phone-code setting, unless it is empty or exactly "1". Last, a prefix of the user
     * phone when that phone is longer than 5 characters, or else the dial code of the location's
     * country.
     */
    private String getPhoneCode() {
        // phoneCode is a one-element array holding the fallback. It starts as the dial code of the
        // location's country, or of the caller's country when locationDetails is unset.
        User user = PreferenceUtils.getUser();
        String[] phoneCode = new String[1];

        phoneCode[0] = locationDetails != null
                ? CountryCodes.getDialCode(locationDetails.getCountryData().getCode())
                : CountryCodes.getDialCode(countryItem.getSortName());

        String trimCountryCode = ApiUtils.getDevicePhoneCode(PlaceListNewSDKActivity.this);

        // For "+441234567890" the fallback becomes substring(1,4) = "441", and for "4412345678" it
        // becomes substring(0,3) = "441"; the three-character prefix is taken whatever the real
        // code length is. If parsing yields country code 44, "44" is returned instead.
        if (!TextUtils.isEmpty(user.getPhone()) && user.getPhone().length() > 5) {

            if (user.getPhone().contains("+")) {
                phoneCode[0] = user.getPhone().substring(1, 4);
            } else {
                phoneCode[0] = user.getPhone().substring(0, 3);
            }

            Phonenumber.PhoneNumber phonenumber;
            phonenumber = ApiUtils.parsePhoneNumber(user.getPhone());
            if (phonenumber != null) {
                if (phonenumber.getCountryCode() > 0) {
                    return String.valueOf(phonenumber.getCountryCode());
                } else {
                    return !TextUtils.isEmpty(trimCountryCode) && !"1".equals(trimCountryCode)
                            ? trimCountryCode
                            : phoneCode[0];
                }
            } else {
                return !TextUtils.isEmpty(trimCountryCode) && !"1".equals(trimCountryCode)
                        ? trimCountryCode
                        : phoneCode[0];
            }

        }

        return !TextUtils.isEmpty(trimCountryCode) && !"1".equals(trimCountryCode)
                ? trimCountryCode
                : phoneCode[0];
    }

    /**
     * Runtime permissions exist from API 23, hence SDK_INT > 22. Both location permissions are
     * requested together under code 1001, and only when neither is granted yet.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
            }
        }
    }

    /**
     * The first attempt runs in a MyRoboAsyncTask. If that throws, the same lookup is retried once
     * in a plain MyTask, whose result with coordinates goes through applyGeoAddress too.
     */
    private void fetchAddressFromMap() {
        new MyRoboAsyncTask<GeoAddress>(PlaceListNewSDKActivity.this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                geoTask = new MyTask();
                geoTask.execute();
            }

            @Override
            protected void onSuccess(GeoAddress geoAddress) {
                super.onSuccess(geoAddress);
                // A result without coordinates is still passed on, and applyGeoAddress then
                // retries it through MyTask.
                applyGeoAddress(geoAddress);
            }

            @Override
            public GeoAddress call() {
                return getAddressFromGeoCoder();
            }
        }.execute();
    }

    /**
     * Geocodes latLng in a MyRoboAsyncTask, which also updates geoAddress through reverseGeocode.
     * When animate is true, restoreMapAddress then runs with that result.
     */
    private void reverseGeocodeAndShow(final LatLng latLng, final boolean animate) {
        new MyRoboAsyncTask<GeoAddress>(PlaceListNewSDKActivity.this) {
            @Override
            public GeoAddress call() {
                return reverseGeocode(latLng);
            }

            @Override
            protected void onSuccess(GeoAddress geoAddress) {
                super.onSuccess(geoAddress);
                if (animate) {
                    restoreMapAddress();
                }
            }
        }.execute();
    }

    /**
     * Prefills the form from locationDetails level by level. A known country, city or neighborhood
     * is written and locked. An unknown level loads a server pick-list when its parents are known,
     * and otherwise stays free text. The form then opens collapsed.
     */
    private void fillFormFromLocation() {
        et_person_name.requestFocus();
        ApiUtils.showKeyboard(et_person_name, InputMethodManager.SHOW_IMPLICIT);

        if (locationDetails != null && locationDetails.getCountryData() != null
                && !TextUtils.isEmpty(locationDetails.getCountryData().getName())) {
            et_country.setText(locationDetails.getCountryData().getName());
            et_country.setEnabled(false);

            // The phone code follows the detected country, but only while no number has been
            // typed.
            String phoneCode = CountryCodes.getDialCode(locationDetails.getCountryData().getCode());
            if (!TextUtils.isEmpty(phoneCode) && phone_number.getText().toString().isEmpty()) {
                etPhoneCode.setText("+" + phoneCode);
            }
        } else {
            et_country.setText("");
            et_country.setEnabled(true);
        }

        if (locationDetails != null && locationDetails.getCityData() != null
                && !TextUtils.isEmpty(locationDetails.getCityData().getName())) {
            et_city.setText(locationDetails.getCityData().getName());
            et_city.setEnabled(false);
        } else {
            // Cities need only the country ID; the neighborhoods below need both the country and
            // city IDs.
            if (locationDetails != null && locationDetails.getCountryData() != null) {
                loadCities(locationDetails.getCountryData().getId());
            } else {
                et_city.setEnabled(true);
            }
        }

        if (locationDetails != null && locationDetails.getNeighborhoodData() != null
                && !TextUtils.isEmpty(locationDetails.getNeighborhoodData().getName())) {
            et_neighborhood.setText(locationDetails.getNeighborhoodData().getName());
            et_neighborhood.setEnabled(false);
        } else {
            if (locationDetails != null && locationDetails.getCountryData() != null && locationDetails.getCityData() != null) {
                loadNeighborhoods(locationDetails.getCountryData().getId(), locationDetails.getCityData().getId());
            } else {
                et_neighborhood.setEnabled(true);
            }
        }

        // Opening the form collapsed takes it out of the hidden state, so the user can start
        // entering details.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        ApiUtils.hideKeyboard(et_person_name);
    }

    /**
     * Used when ordering without the map. It fills and locks the country from user settings,
     * builds a country-only locationDetails so saveAddress and the city pick-list have an ID, and
     * opens the form.
     */
    private void applyDefaultCountry() {
        hideView(btn_done_address);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        ApiUtils.hideKeyboard(et_person_name);

        long strCountryId = PreferenceUtils.getUserSettings().getCountry().getCountryId();
        String strCountryName = PreferenceUtils.getUserSettings().getCountry().getName();
        String strCountryCode = PreferenceUtils.getUserSettings().getCountry().getSortName();

        et_country.setText(strCountryName);
        et_country.setEnabled(false);

        SelectItem selectItem = new SelectItem();
        selectItem.setId(strCountryId);
        selectItem.setCode(strCountryCode);
        selectItem.setName(strCountryName);

        locationDetails = new LocationDetailsItem();
        locationDetails.setCountryData(selectItem);

        // A country ID of 0 or less skips the city request.
        if (strCountryId > 0) {
            loadCities(PreferenceUtils.getUserSettings().getCountry().getCountryId());

            et_city.setEnabled(true);
        }
    }

    /**
     * Prefill User Details
     * Prefill the Sender Phone Number
     */
    private void prefillUserFields() {
        // The building, neighborhood and apartment labels show optional or required wording
        // according to the mandatory-fields setting, matching the checks in validateForm.
        if (PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
            building_title.setHint(getResources().getString(R.string.hint_building_optional));
            ti_neighborhodd.setHint(getResources().getString(R.string.hint_neighborhood_wo_start));
            apartment_title.setHint(getResources().getString(R.string.hint_apartment_optional));
        } else {
            building_title.setHint(getResources().getString(R.string.hint_building));
            ti_neighborhodd.setHint(getResources().getString(R.string.hint_neighborhood_star));
            apartment_title.setHint(getResources().getString(R.string.hint_apartment));
        }

        // In pickup mode the sender is the signed-in user. The name is "first last", e.g. "Jane"
        // and "Doe" give "Jane Doe", and the phone and email come from the profile.
        if (pickup) {
            String name = PreferenceUtils.getUser().getFirstName() + " " + PreferenceUtils.getUser().getLastName();
            String email = PreferenceUtils.getUser().getEmail();
            String phone = PreferenceUtils.getUser().getPhone();
            String countryCode = PreferenceUtils.getUser().getCountryCode();
            // prefillPhone also moves focus to the first empty field.
            prefillPhone(phone);
            et_person_name.setText(name);
            et_email.setText(email);
        }
    }

    /**
     * Show a View
     *
     * @param myView
     */
    private void showView(View myView) {
        // Sets VISIBLE and animates only when the view is GONE, so a view already shown is not
        // animated again; an INVISIBLE view is left unchanged.
        if (myView.getVisibility() == View.GONE) {
            myView.setVisibility(View.VISIBLE);
            myView.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Copies the form into savedAddressBook and returns it. Each location level prefers
     * locationDetails (name, ID, code, coordinates) and falls back to the typed text. When the
     * save checkbox is ticked, the item is first sent to the server and returned only after that
     * succeeds.
     */
    private void saveAddress() {

        if (reopen != true)
            savedAddressBook = new AddressBook();

        savedAddressBook.setName(et_person_name.getText().toString());
        // The full phone is code plus number, e.g. "+44" and "2079460000" give "+442079460000";
        // both parts are also stored separately.
        savedAddressBook.setPhone(etPhoneCode.getText().toString() + phone_number.getText().toString());
        savedAddressBook.setPhoneWithoutCode(phone_number.getText().toString());
        savedAddressBook.setPhoneCode(etPhoneCode.getText().toString());

        if (locationDetails != null && locationDetails.getCountryData() != null) {
            savedAddressBook.setCountryName(locationDetails.getCountryData().getName());
            savedAddressBook.setCountryId(locationDetails.getCountryData().getId());
            savedAddressBook.setCountryCode(locationDetails.getCountryData().getCode());
        } else {
            savedAddressBook.setCountryName(et_country.getText().toString());
        }

        if (locationDetails != null && locationDetails.getCityData() != null) {
            savedAddressBook.setCityName(locationDetails.getCityData().getName());
            savedAddressBook.setCityId(locationDetails.getCityData().getId());
            savedAddressBook.setCityCode(locationDetails.getCityData().getCode());

            // Coordinates are written in order: city, then neighborhood, then the map point from
            // addressBook, so the last available source wins. A failure while reading the city
            // coordinates sets all four to 0.
            try {
                savedAddressBook.setCityLat(locationDetails.getCityData().getLat());
                savedAddressBook.setCityLng(locationDetails.getCityData().getLng());
                savedAddressBook.setLat(locationDetails.getCityData().getLat());
                savedAddressBook.setLon(locationDetails.getCityData().getLng());
            } catch (NumberFormatException | ParseException | NullPointerException ex) {
                savedAddressBook.setCityLat(Double.parseDouble("0"));
                savedAddressBook.setCityLng(Double.parseDouble("0"));
                savedAddressBook.setLat(Double.parseDouble("0"));
                savedAddressBook.setLon(Double.parseDouble("0"));
            }
        } else {
            savedAddressBook.setCityName(et_city.getText().toString());
        }

        if (locationDetails != null && locationDetails.getNeighborhoodData() != null) {
            savedAddressBook.setRegionName(locationDetails.getNeighborhoodData().getName());
            savedAddressBook.setNeighborhoodId(locationDetails.getNeighborhoodData().getId());
            savedAddressBook.setNeighborhoodCode(locationDetails.getNeighborhoodData().getCode());
            try {
                savedAddressBook.setRegionLat(locationDetails.getNeighborhoodData().getLat());
                savedAddressBook.setRegionLng(locationDetails.getNeighborhoodData().getLng());
                savedAddressBook.setLat(locationDetails.getNeighborhoodData().getLat());
                savedAddressBook.setLon(locationDetails.getNeighborhoodData().getLng());
            } catch (NumberFormatException | ParseException | NullPointerException ex) {
                // A failed neighborhood read zeroes only the region coordinates, leaving lat and
                // lon from the city.
                savedAddressBook.setRegionLat(Double.parseDouble("0"));
                savedAddressBook.setRegionLng(Double.parseDouble("0"));
            }
        } else {
            savedAddressBook.setRegionName(et_neighborhood.getText().toString());
        }

        savedAddressBook.setBuiding(et_building.getText().toString());
        if (!TextUtils.isEmpty(et_street.getText()))
            savedAddressBook.setStreetName(et_street.getText().toString());
        else
            savedAddressBook.setStreetName("");
        if (!TextUtils.isEmpty(et_apartment.getText()))
            savedAddressBook.setApartment(et_apartment.getText().toString());
        else
            savedAddressBook.setApartment("");

        if (!TextUtils.isEmpty(et_email.getText()))
            savedAddressBook.setEmail(et_email.getText().toString());
        else
            savedAddressBook.setEmail("");

        // ArrayAdapter uses the position as the item id, so position 0 is RESIDENT and every other
        // position is BUSINESS.
        if (address_type_spinner.getSelectedItemId() == 0)
            savedAddressBook.setAddressType(AddressTypeEnum.RESIDENT.getValue());
        else
            savedAddressBook.setAddressType(AddressTypeEnum.BUSINESS.getValue());

        if (!TextUtils.isEmpty(et_landmark.getText()))
            savedAddressBook.setLandmark(et_landmark.getText().toString());
        else
            savedAddressBook.setLandmark("");

        // The summary line is building, region and city joined by ", ", e.g. "B4, North,
        // Springfield"; empty parts still leave their separators.
        savedAddressBook.setAddressData(savedAddressBook.getBuiding() + ", " +
                savedAddressBook.getRegionName() + ", " +
                savedAddressBook.getCityName());

        // The accepted map point, when there is one, overrides the city and neighborhood
        // coordinates set above.
        if (addressBook != null) {
            savedAddressBook.setLat(addressBook.getLat());
            savedAddressBook.setLon(addressBook.getLon());
        }

        savedAddressBook.setIsPickup(pickup);

        // Only this path waits on the network. returnAddressBook runs in onSuccess, so an
        // exception leaves the form open for another try.
        if (chbSaveAddress.isChecked()) {
            new CreateOrUpdateAddressBookItemTask(this, userService, savedAddressBook) {

                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    e.printStackTrace();
                }

                @Override
                protected void onSuccess(Boolean aBoolean) {
                    super.onSuccess(aBoolean);
                    returnAddressBook(savedAddressBook);
                }
            }.start();
        } else {
            returnAddressBook(savedAddressBook);
        }
    }

    /**
     * With no geocode result yet, asks for the current device location, which leads through
     * reverseGeocodeAndShow back here after a geocode. With a result, rebuilds addressBook from
     * its title and coordinates.
     */
    private void restoreMapAddress() {
        if (geoAddress == null) {
            requestCurrentLocation(true);
        } else {
            addressBook = new AddressBook();
            addressBook.setAddressData(geoAddress.getTitle());
            addressBook.setLat(geoAddress.getLatLng().latitude);
            addressBook.setLon(geoAddress.getLatLng().longitude);
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    /*
     * validate Form before Submission
     */
    private Boolean validateForm() {
        // Checks the fields in screen order and stops at the first failure, showing a long toast
        // and focusing that field. Name, phone, country and city are always required, and email
        // only has to be valid when present. Neighborhood, building and apartment are required
        // unless the mandatory-fields setting is disabled.
        if (TextUtils.isEmpty(et_person_name.getText())) {
            Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, pickup ? R.string.sender_name_required : R.string.recipient_name_required, Toast.LENGTH_LONG);
            toast.show();
            et_person_name.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone_number.getText())) {
            Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.phone_number_required, Toast.LENGTH_LONG);
            toast.show();
            phone_number.requestFocus();
            return false;
        } else {
            // The number part alone must have at least 7 characters, e.g. "555010" (6) fails while
            // "5550100" passes; the dial code is not counted.
            if (phone_number.getText().length() < 7) {
                Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.min_phone_length, Toast.LENGTH_LONG);
                toast.show();
                phone_number.requestFocus();
                return false;
            }
        }

        if (!TextUtils.isEmpty(et_email.getText()) && !AccountUtils.isValidEmail(et_email.getText().toString())) {
            Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.enter_valid_email, Toast.LENGTH_LONG);
            toast.show();
            et_email.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(et_country.getText())) {
            Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.country_name_required, Toast.LENGTH_LONG);
            toast.show();
            et_country.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(et_country.getText())) {
            Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.country_name_required, Toast.LENGTH_LONG);
            toast.show();
            et_country.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(et_city.getText())) {
            Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.city_name_required, Toast.LENGTH_LONG);
            toast.show();
            et_city.requestFocus();
            return false;
        }
        if (!PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
            if (TextUtils.isEmpty(et_neighborhood.getText())) {
                Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.region_name_required, Toast.LENGTH_LONG);
                toast.show();
                et_neighborhood.requestFocus();
                return false;
            }
        }

        if (!PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
            if (TextUtils.isEmpty(et_building.getText())) {
                Toast toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.building_name_is_required, Toast.LENGTH_LONG);
                toast.show();
                et_building.requestFocus();
                return false;
            }
        }
        if (!PreferenceUtils.getUserSettings().getDisableMandatoryFieldsOnOrderForm()) {
            if (TextUtils.isEmpty(et_apartment.getText())) {
                Toast toast;
                // The missing-unit message uses apartment or office wording to match the selected
                // address type.
                if (AddressTypeEnum.RESIDENT.getId() == address_type_spinner.getSelectedItemId()) {
                    toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.apartment_name_is_required, Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(PlaceListNewSDKActivity.this, R.string.office_name_is_required, Toast.LENGTH_LONG);
                }
                toast.show();
                et_apartment.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Applies a fetched place: stores its coordinates in a new addressBook, shows "name,address"
     * on the card, moves the camera and closes the search UI. The camera move then triggers
     * onCameraIdle, whose geocode may replace addressBook and the card text.
     */
    private void setPlaceData(Place place) {
        addressBook = new AddressBook();
        addressBook.setLat(place.getLocation().latitude);
        addressBook.setLon(place.getLocation().longitude);
        // For example, display name "City Museum" and address "1 Park Rd, Springfield" are shown
        // as "City Museum,1 Park Rd, Springfield".
        tv_address_map.setText(place.getDisplayName() + "," + place.getFormattedAddress());
        ViewUtils.setGone(cvAddress, false);
        moveCameraToPlace(place);
        mSearchBarEditText.dismissDropDown();
        ApiUtils.hideKeyboard(mSearchBarEditText);
        mListResultSearch.setVisibility(View.GONE);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            showView(btn_done_address);
        }

        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Only the number column is requested, so handleContactResult reads it at column index 0.
     */
    private static final String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
}
