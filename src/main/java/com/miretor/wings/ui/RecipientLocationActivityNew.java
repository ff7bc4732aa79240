/*
 * Starts the place picker when the screen is first created and waits for its result. A chosen
 * address is sent with the order number in a background task. Both success and failure end by
 * closing this screen.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.order.UpdateLocationNewTask;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

/**
 * Changes the pickup ("isPickup" true) or drop-off address of the "order" extra (OrderNew). It
 * opens the address form on the current address, sends the new one and then shows
 * LocationSuccessChangeActivity. Cancelling the form closes this screen.
 */
public class RecipientLocationActivityNew extends DialogFragmentActivity {

    private static final int ADDRESS_CODE = 24;

    private OrderNew order;
    private boolean isPickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = (OrderNew) getSerializableExtra("order");
        isPickup = getBooleanExtra("isPickup");
        // On recreation the picker is not opened again, since its result is still delivered to
        // onActivityResult.
        if (savedInstanceState == null) {
            openAddressForm();
        }
    }

    private void openAddressForm() {
        // A pickup edit uses the sender address; otherwise the recipient address is used.
        AddressBook address = isPickup ? order.getSenderAddres() : order.getRecipientAddress();
        Intent intent = new Intent(this, PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", isPickup);
        // With an existing address, the picker reopens on that address and its country; with none,
        // it starts from the user's saved country.
        if (address != null) {
            intent.putExtra("extra_for_country_flag", new CountryInterItem(address.getCountryId(), address.getCountryCode(), address.getCountryName()));
            intent.putExtra("reopen", true);
            intent.putExtra("data", address);
        } else {
            intent.putExtra("extra_for_country_flag", PreferenceUtils.getUserCountry());
        }
        startActivityForResult(intent, ADDRESS_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes stop here without closing the screen.
        if (requestCode != ADDRESS_CODE) {
            return;
        }
        // A cancelled picker, or one that returns no data, closes the screen, so no update is
        // attempted.
        if (resultCode == Activity.RESULT_OK && data != null) {
            updateLocation((AddressBook) data.getSerializableExtra("GOOGLE_PLACE"));
        } else {
            finish();
        }
    }

    private void updateLocation(AddressBook addressBook) {
        // The update call identifies the order by its order number, not by its id; the id is only
        // passed on to the success screen.
        new UpdateLocationNewTask(this, publicService, addressBook, order.getOrderNumber()) {
            @Override
            protected void onSuccess(Boolean updated) {
                super.onSuccess(updated);
                // A false result from the server shows a generic error, and the screen closes in
                // both cases.
                if (updated) {
                    Intent intent = new Intent(RecipientLocationActivityNew.this, LocationSuccessChangeActivity.class);
                    intent.putExtra("orderId", order.getId());
                    startActivity(intent);
                } else {
                    ToastUtils.showSafeToastRes(RecipientLocationActivityNew.this, R.string.error);
                }
                finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Server errors show their message, network errors a no-connection text and others
                // a generic error; then the screen closes.
                if (e instanceof RequestException) {
                    ToastUtils.showSafeToast(RecipientLocationActivityNew.this, e.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.showSafeToastRes(RecipientLocationActivityNew.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(RecipientLocationActivityNew.this, R.string.error);
                }
                finish();
            }
        }.executeWithMessage();
    }
}
