/*
 * Collects and checks the remaining sign-up details for a user passed in the launching intent,
 * then registers that user through FacebookSignUpTask and returns it to the caller. onCreate fills
 * the form from the user's known name and email, and MyTask loads the country list in the
 * background before setupCountrySpinner shows it. A shared text watcher enables the register
 * button only while the phone and a valid email are filled. handleRegistration then checks the
 * other fields, copies the form into the user, stores the chosen market place in preferences and
 * starts the request. Results from the phone code picker and from request code 2 arrive through
 * onActivityResult.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FacebookRegistrationActivity extends DialogFragmentActivity implements View.OnClickListener, Constants
{
    private AccountManager accountManager;

    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_full_name)
    protected EditText et_full_name;
    @BindView(R.id.et_last_name)
    protected EditText et_last_name;
    @BindView(R.id.et_login)
    protected AutoCompleteTextView emailText;
    @BindView(R.id.et_phone)
    protected EditText etPhone;
    @BindView(R.id.etPhoneCode)
    protected EditText etPhoneCode;

    @BindView(R.id.countryList)
    Spinner countryList;

    @BindView(R.id.btn_register)
    protected Button registerButton;

    private User user;
    /**
     * Shared by the email and phone fields, so an edit to either re-evaluates the register button.
     */
    private TextWatcher textWatcher = createTextWatcher();
    /**
     * Market places from the user service, in the same order as the spinner entries; null until
     * MyTask finishes, and still null if the fetch fails.
     */
    private ArrayList countries;
    /**
     * Set by the first spinner selection; handleRegistration refuses to proceed until then.
     */
    private Boolean countrySelected = false;
    private MarketPlaceItem selectedMarketPlace = null;

    private void openPhoneCodeList(View view) {
        Intent i = new Intent(this, PhoneCodeListActivity.class);
        // Request code 13 routes the picked country back to onActivityResult, which copies its
        // phone code into etPhoneCode.
        startActivityForResult(i, 13);
    }

    private void fetchCountries() {
        try {
            // Runs on MyTask's background thread; on either exception countries keeps its previous
            // value, null on first load, and onPostExecute then shows an error.
            countries = userService.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupCountrySpinner() {
        ArrayAdapter<SelectItemList> adapter = new ArrayAdapter<SelectItemList>(this,
                android.R.layout.simple_spinner_item, getList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countrySelected = true;
                // ArrayAdapter item ids equal positions, and getList adds one entry per market
                // place in list order, so the id indexes the matching market place.
                selectedMarketPlace = (MarketPlaceItem) countries.get((int) countryList.getSelectedItemId());
                // Market place 3 gets one default dial code and every other market place gets the
                // other; the user can still change it through the picker.
                if(selectedMarketPlace.getMarketPlaceId()== 3){
                    etPhoneCode.setText("966");
                } else{
                    etPhoneCode.setText("971");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }




    private void updateRegisterButton() {
        // Names and country are not checked here; handleRegistration checks them on click.
        boolean isValid = isFilled(etPhone) && isFilled(emailText) && AccountUtils.isValidEmail(emailText.getText().toString());
        registerButton.setEnabled(isValid);
    }

    private boolean isFilled(EditText field) {
        return field.length() > 0;
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }

    private List<String> getEmailAddresses() {
        // Google account names are offered as suggestions in the email autocomplete field.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> emails = new ArrayList<>(accounts.length);
        for (Account account : accounts) {
            emails.add(account.name);
        }
        return emails;
    }

    private List<SelectItemList> getList() {
        List<SelectItemList> result = new ArrayList<>();
        // Without loaded countries the spinner gets an empty list, so no selection can happen and
        // registration stays blocked.
        if (countries == null)
            return result;
          for (MarketPlaceItem x : (ArrayList<MarketPlaceItem>) countries)
        {
            // A market place without country data is listed under its own name.
            result.add(new SelectItemList(x.getMarketPlaceId(), x.getCountry() != null ? x.getCountry().getCountryName() : x.getAppName()));
        }
        return result;
    }


    public void onRegistrationResult(User user) {
        // On success the user goes back to the caller under the "user" extra; on failure the
        // screen stays open with an error toast.
        if (user != null) {
            Intent intent = new Intent();
            intent.putExtra("user", user);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Log.d("SA", "onRegistrationResult: failed to authenticate");
            ToastUtils.showErrorRes(this, R.string.error_facebook_sign_up);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 2 is passed straight through to this activity's
        // caller, and a cancel for it cancels this screen too.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if(requestCode == 13 && resultCode == RESULT_OK) {
            CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");

            // The picker may return without a country, which leaves the current code in place.
            if (null != countryItem)
            {
                etPhoneCode.setText(countryItem.getPhoneCode());
            }
        }
        else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void handleRegistration(View v){
        ApiUtils.hideKeyboard(etPhone);
        String username = emailText.getText().toString();
        String mobile = etPhone.getText().toString();

        // Checks run in order and stop at the first failure, showing only its message.
        if (TextUtils.isEmpty(et_full_name.getText())) {
            ToastUtils.showErrorRes(this, R.string.min_first_name);
            return;
        }
        if (TextUtils.isEmpty(et_last_name.getText())) {
            ToastUtils.showErrorRes(this, R.string.min_last_name);
            return;
        }

        if (TextUtils.isEmpty(etPhoneCode.getText())) {
            ToastUtils.showErrorRes(this, R.string.min_phone_length);
            return;
        }

        // For example, "1234" is rejected and "12345" accepted.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 5) {
            ToastUtils.showErrorRes(this, R.string.min_phone_length);
            return;
        }

        if(!countrySelected) {
            ToastUtils.showErrorRes(this, R.string.select_country_length);
            return;
        }
        user.setFirstName(et_full_name.getText().toString());
        user.setLastName(et_last_name.getText().toString());
        user.setEmail(username);
        // Dial code and number are joined behind a plus, so code "971" and number "501234567" give
        // "+971501234567".
        user.setPhone("+" + etPhoneCode.getText() + etPhone.getText().toString());
        PreferenceUtils.setMarketPlaceId(selectedMarketPlace.getMarketPlaceId());
        // The country short name is stored only when the market place has country data.
        if(null != selectedMarketPlace && selectedMarketPlace.getCountry() != null)
            PreferenceUtils.setCountryShortName(selectedMarketPlace.getCountry().getShortName());

        new FacebookSignUpTask(this, publicService, user){
                    @Override
                    protected void onException(Exception ex) {
                        super.onException(ex);
                        // Request errors show the server's message; any other exception shows a
                        // generic error.
                        if (ex instanceof RequestException) {
                            RequestException e = (RequestException) ex;
                            ToastUtils.showSafeToast(FacebookRegistrationActivity.this, e.getMessage());
                            clearPendingState();
                        } else {
                            ToastUtils.showErrorRes(FacebookRegistrationActivity.this, R.string.error);
                        }
                    }

                    @Override
                    protected void onSuccess(User result) {
                        super.onSuccess(result);
                        if (result != null) {
                            clearPendingState();

                            Bundle params = new Bundle();
                            params.putString("sign_up_facebook", "registration");
                            params.putString("status", "success");
                            params.putString("event", "Click");
                            params.putString("screen_name", String.valueOf(FacebookRegistrationActivity.class));
                            // The Facebook access token is stored as the password on the returned
                            // user before it goes back to the caller.
                            result.setPassword(result.getFacebookAccessToken());
                            onRegistrationResult(result);

                        } else {
                            ToastUtils.showErrorRes(FacebookRegistrationActivity.this, R.string.error_facebook_sign_up);
                        }
                    }

            }.start();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_register) {
            handleRegistration(v);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_registration_form_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        countrySelected = false;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(R.string.sign_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        accountManager = AccountManager.get(this);
        user = (User) getSerializableExtra("user");
        // Without a user extra, setup ends here: countries are not loaded and the register button
        // gets no click listener.
        if (user == null)
            return;
        // Countries load off the main thread; the spinner is built when the task finishes.
        MyTask task = new MyTask();
        task.execute();
        // Starts disabled until the text watcher or onResume finds a phone number and a valid
        // email.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        emailText.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        emailText.setAdapter(new ArrayAdapter<String>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                getEmailAddresses()));

        etPhoneCode.setOnClickListener(view -> openPhoneCodeList(view));
        // A known email is filled in and locked, while known names are only prefilled and stay
        // editable.
        if (null != user.getEmail() && !TextUtils.isEmpty(user.getEmail())) {
            emailText.setText(user.getEmail());
            emailText.setEnabled(false);
        }

        if (null != user.getLastName() && !TextUtils.isEmpty(user.getLastName())) {
            et_last_name.setText(user.getLastName());
        }

        if (null != user.getFirstName() && !TextUtils.isEmpty(user.getFirstName())) {
            et_full_name.setText(user.getFirstName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for any menu item, before the home item closes the screen.
        ApiUtils.hideKeyboard(emailText);

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button, since prefilled text may already satisfy it.
        updateRegisterButton();
    }

    private void clearPendingState() {

    }

    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                fetchCountries();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread; with no countries the spinner is still set up, but empty,
            // and an error is shown.
            setupCountrySpinner();
            if (countries == null) {
                ToastUtils.showErrorRes(FacebookRegistrationActivity.this, R.string.error);
            }
        }

    }
}
