/*
 * Edits the stored user's phone number and dialing code and sends the changed profile to the
 * server. onCreate loads the user from PreferenceUtils and fills the fields, showing the dialing
 * code as the only entry of a spinner. A tap on the spinner opens PhoneCodeListActivity, and its
 * result replaces that entry. The floating button asks for confirmation before saveProfile merges
 * the fields into the user and runs UserUpdateTask. On success the user is stored again and the
 * activity finishes with RESULT_OK.
 */
package com.miretor.wings.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class UserProfileEditActivity extends DialogFragmentActivity
        implements View.OnClickListener, TextWatcher {
    /**
     * Request code for PhoneCodeListActivity; onActivityResult only acts on this code.
     */
    private static final int PHONE_CODE_CODE = 13;

    private CoordinatorLayout mainLayout;
    private ImageView profileImage;
    private MaterialEditText phoneEdit;
    private MaterialEditText fullNameEdit;
    private MaterialEditText emailEdit;
    private FloatingActionButton editFab;
    private Spinner countryCodeSpinner;

    /**
     * Read from preferences in onCreate and changed in place by saveProfile, which reads it
     * without a null check, so saving needs a stored user.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_edit_fragment_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_profile));
        getSupportActionBar().setHomeButtonEnabled(true);

        mainLayout = (CoordinatorLayout) viewFinder.findView(R.id.main_content);
        profileImage = (ImageView) viewFinder.findView(R.id.profile_image);
        fullNameEdit = (MaterialEditText) viewFinder.findView(R.id.profile_fullname);
        emailEdit = (MaterialEditText) viewFinder.findView(R.id.profile_email);
        countryCodeSpinner = (Spinner) viewFinder.findView(R.id.country_code_spinner);
        phoneEdit = (MaterialEditText) viewFinder.findView(R.id.phone_number);
        profileImage.setImageResource(2131231015);
        editFab = (FloatingActionButton) viewFinder.findView(R.id.fab_edit);
        editFab.setOnClickListener(this);
        editFab.setVisibility(View.VISIBLE);
        setCountryCode(CountryCodes.getDialCode("AE"));
        countryCodeSpinner.setClickable(false);
        // The listener returns true for every event, so the spinner's own dropdown never opens.
        // Only ACTION_UP starts the list, so one tap launches one activity, not one each for DOWN
        // and UP.
        countryCodeSpinner.setOnTouchListener(
                (view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        openPhoneCodeList();
                    }
                    return true;
                });
        user = PreferenceUtils.getUser();
        if (user != null) {
            // The country's sort name is the same kind of key as the "AE" passed above.
            String countryCode = PreferenceUtils.getUserCountry().getSortName();
            setCountryCode(CountryCodes.getDialCode(countryCode));
            // Must run after setCountryCode, because populateFields measures the selected code to
            // cut it off the stored phone.
            populateFields();
        }
        // Only the phone number and its code stay editable (a disabled spinner would get no touch).
        emailEdit.setEnabled(false);
        fullNameEdit.setEnabled(false);
    }

    private void populateFields() {
        if (user != null) {
            int countryCodeLength;
            try {
                // Length of the shown code text, for example "+971" gives 4. If no item can be
                // read the length falls back to 0, so the whole stored phone is shown.
                countryCodeLength = countryCodeSpinner.getSelectedItem().toString().length();
            } catch (NullPointerException | IndexOutOfBoundsException ex) {
                countryCodeLength = 0;
            }
            StringBuilder fullname = new StringBuilder(user.getFirstName());
            if (user.getLastName() != null) {
                fullname.append(" ");
                fullname.append(user.getLastName());
            }
            fullNameEdit.setText(fullname.toString());

            // The stored phone starts with the dialing code shown in the spinner
            if (user.getPhone() != null && !user.getPhone().isEmpty()) {
                // Example: stored "+971501234567" with "+971" selected shows "501234567". A stored
                // phone shorter than the code makes substring throw
                // StringIndexOutOfBoundsException, which is not caught here.
                phoneEdit.setText(user.getPhone().substring(countryCodeLength));
            } else {
                phoneEdit.setText("");
            }
            emailEdit.setText(user.getEmail());
            // The watchers are added after the fields are filled, so the setText calls above reach
            // none of them. This activity's TextWatcher callbacks are empty.
            fullNameEdit.addTextChangedListener(this);
            emailEdit.addTextChangedListener(this);
        }
    }

    /**
     * Nothing is saved until the positive button is pressed, which reaches saveProfile through
     * onSaveConfirmed. The negative button only cancels the dialog.
     */
    private void showSaveDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.save_changes)
                .negativeText(R.string.cancel)
                .positiveText(R.string.save)
                .onNegative(
                        (dialog, which) -> {
                            dialog.cancel();
                        })
                .onPositive((dialog, which) -> onSaveConfirmed(dialog, which))
                .build()
                .show();
    }

    private void showSnackbarRes(int message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
    }

    private void showSnackbarText(String message) {
        Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Both parameters go unused; the method only matches the shape of the onPositive callback.
     */
    private void onSaveConfirmed(MaterialDialog dialog, DialogAction which) {
        saveProfile();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}

    private void openPhoneCodeList() {
        startActivityForResult(new Intent(this, PhoneCodeListActivity.class), PHONE_CODE_CODE);
    }

    private void saveProfile() {
        // The field shows the stored first name, a space and the last name, and either may hold
        // spaces of its own ("Mary Ann", "van Dyke"): what follows the stored first name is the
        // last name. Other text splits at its first space. An empty part is skipped.
        String name = fullNameEdit.getText().toString();
        String firstName = user.getFirstName();
        // Example: first name "Mary Ann" and field "Mary Ann van Dyke" give {"Mary Ann", "van
        // Dyke"}. Adding the space to both sides lets a bare "Mary Ann" match, giving an empty
        // last name, while "Maryanne" does not match "Mary". Field "John Smith Jr" with first name
        // "Jane" splits to {"John", "Smith Jr"}.
        String[] fullName = (name + " ").startsWith(firstName + " ")
                ? new String[]{firstName, name.substring(firstName.length()).trim()}
                : name.split(" ", 2);
        // Both branches yield at least one element, so this is just fullName.length; it guards the
        // index reads below.
        int length = (fullName.length > 0) ? fullName.length : 0;
        if (length > 0 && !TextUtils.isEmpty(fullName[0])) {
            user.setFirstName(fullName[0]);
        }
        // An empty last name leaves the stored one unchanged, so clearing the field does not
        // remove it.
        if (length > 1 && !TextUtils.isEmpty(fullName[1])) {
            user.setLastName(fullName[1]);
        }
        // Rebuilds the stored form that populateFields splits apart, for example "+971" +
        // "501234567".
        user.setPhone(countryCodeSpinner.getSelectedItem().toString() + phoneEdit.getText().toString());
        user.setEmail(emailEdit.getText().toString());

        new UserUpdateTask(userService, this, user) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    showSnackbarText(ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    showSnackbarRes(R.string.no_internet_con);
                } else {
                    showSnackbarRes(R.string.error);
                }
            }

            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                if (success) {
                    // The user is stored only when the server reports true, so preferences follow
                    // the confirmed update. RESULT_OK lets UserProfileFragment reload the profile.
                    PreferenceUtils.setUser(user);
                    showSnackbarRes(R.string.success);
                    editFab.setVisibility(View.GONE);
                    // The launching intent is handed back as the result data.
                    Intent returnIntent = getIntent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    showSnackbarRes(R.string.error);
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case PHONE_CODE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The list returns a CountryItem under "countryItem". A missing item keeps the
                    // current code.
                    CountryItem item = (CountryItem) intent.getSerializableExtra("countryItem");
                    if (item != null)
                        countryCodeSpinner.setAdapter(
                                new ArrayAdapter<String>(
                                        this,
                                        android.R.layout.simple_spinner_item,
                                        new String[] {"+" + item.getPhoneCode()}) {

                                    @Override
                                    public View getView(
                                            int position, View convertView, ViewGroup parent) {
                                        // Only the closed spinner's view is recoloured black; the
                                        // dropdown view is not overridden.
                                        View view = super.getView(position, convertView, parent);
                                        ((TextView) view.findViewById(android.R.id.text1))
                                                .setTextColor(Color.BLACK);
                                        return view;
                                    }
                                });
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_edit:
                showSaveDialog();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts as Back, so no RESULT_OK is set and the caller does not reload.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCountryCode(String code) {
        // Normalises to a leading "+", for example "971" becomes "+971". An empty code makes
        // charAt throw.
        if (code.charAt(0) != '+') code = "+" + code;

        // With exactly one entry, getSelectedItem in populateFields and saveProfile returns this
        // code.
        countryCodeSpinner.setAdapter(
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, new String[] {code}) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        ((TextView) view.findViewById(android.R.id.text1))
                                .setTextColor(Color.BLACK);
                        return view;
                    }
                });
    }
}
