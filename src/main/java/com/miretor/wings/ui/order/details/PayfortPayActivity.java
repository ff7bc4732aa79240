/*
 * Hosts the payment screen for one order. It reads "order_id" and "fetch_item" from the intent and
 * sets up a toolbar padded below a translucent status bar. It then starts one of two payment
 * paths, choosing by fetch_item. Before that, on Android M and later, it may ask for
 * READ_PHONE_STATE, and onRequestPermissionsResult continues or closes the screen based on the
 * answer. A non-OK result for request code 16 also closes the screen.
 */
package com.miretor.wings.ui.order.details;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.awsal.customer.R;
import com.miretor.wings.ui.DialogFragmentActivity;

public class PayfortPayActivity extends DialogFragmentActivity {

    private Long orderId;
    /**
     * Chooses which start method runs, both right after setup and after a granted permission.
     */
    private Boolean fetchItem = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 16 keeps the screen open, and any other result for that request
        // finishes it. Other request codes are ignored.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            return;
        } else if (requestCode == 16) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payfort_view);
        final int SDK_INT = Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        orderId = getIntent().getLongExtra("order_id", 0);
        // 0 is the default for a missing id. The method returns before the toolbar is set up and
        // before any payment path starts.
        if (orderId == 0) {
            return;
        }
        fetchItem = getIntent().getBooleanExtra("fetch_item", false);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager
                .LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (toolbar != null) {
            // Pushes the toolbar down by the status bar height, because the window is laid out
            // under the translucent status bar.
            toolbar.setPadding(0, this.getStatusBarHeight(), 0, 0);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Payment");
        }

        // The permission check applies only from Android M. Earlier versions start straight away.
        if (SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested only when no rationale is due. When a rationale is due,
            // the chosen payment path starts without asking.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.READ_PHONE_STATE}, 36);
            } else if (fetchItem) {
                startPaymentFetchingItem();
            } else {
                startPayment();
            }
        } else if (fetchItem) {
            startPaymentFetchingItem();
        } else {
            startPayment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only request 36 is handled here. If granted, the chosen payment path starts; if denied,
        // the screen finishes. An empty result array does neither.
        if (requestCode == 36 && grantResults.length > 0 && grantResults[0] == PackageManager
                .PERMISSION_GRANTED) {
            if (fetchItem) {
                startPaymentFetchingItem();
            } else {
                startPayment();
            }
        } else if (requestCode == 36 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_DENIED) {
            finish();
        }
    }

    private void startPayment() {
    }

    private void startPaymentFetchingItem() {
    }

}
