/*
 * Loads the order named in the launch intent, then its driver, and fills the dialog in two steps.
 * bindOrder sets the pickup time and distance; bindDriver sets the name, vehicle, rating and photo
 * and then reveals the driver block. The driver request starts only after the order task succeeds
 * with a non-null order, so the two loads run one after the other. Failures from either load are
 * shown as toasts by showError.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.Driver;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ProgressDialogTask;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Opened from the driver-assigned push ("push_type" = the order status, "order_id" = Long). Shows
 * the order's driver, vehicle, rating, pickup time and distance, with call, details and close
 * buttons.
 */
public class AssignDriverActivity extends DialogFragmentActivity implements View.OnClickListener {

    @BindView(R.id.pin)
    ImageView pin;
    @BindView(R.id.btnViewDetail)
    Button btnViewDetail;
    @BindView(R.id.ivClient)
    ImageView ivClient;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;
    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.profileContent)
    RelativeLayout profileContent;
    @BindView(R.id.tvName)
    TextView tvDriverName;
    @BindView(R.id.tvVehicleName)
    TextView tvVehicleName;
    @BindView(R.id.tvArrivingTitle)
    TextView tvArrivingTitle;
    @BindView(R.id.tvArrivingName)
    TextView tvArrivingName;
    @BindView(R.id.tvDistanceName)
    TextView tvDistanceName;
    @BindView(R.id.tvDistanceTitle)
    TextView tvDistanceTitle;
    @BindView(R.id.btnCall)
    TextView btnCall;
    @BindView(R.id.circleView)
    CircleImageView circleView;
    @BindView(R.id.circleViewCourier)
    CircleImageView circleViewLogo;

    /**
     * Null when the intent carries no order id; in that case nothing is loaded and the driver
     * block stays hidden.
     */
    private Long orderId;
    /**
     * Set only by bindDriver; the call button reads its phone number.
     */
    private Driver driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_driver_view);
        ButterKnife.bind(this);

        // Whatever getSerializableExtra returns is cast to Long, so a non-Long object stored under
        // "order_id" throws ClassCastException here.
        orderId = (Long) getSerializableExtra("order_id");
        // A missing or unknown push_type goes through fromValue to UNASSIGNED, so the title then
        // shows the unassigned label.
        tvTopTitle.setText(OrderStatus.getLabel(this, OrderStatus.fromValue(getStringExtra("push_type"))));

        // The driver block stays hidden until the driver is loaded.
        profileContent.setVisibility(View.GONE);
        // The button stays disabled until bindDriver finds a phone number, so onClick cannot reach
        // callPhone while driver is still null.
        btnCall.setEnabled(false);
        btnCall.setOnClickListener(this);
        btnViewDetail.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (orderId != null) {
            loadOrder();
        }
    }

    private void loadOrder() {
        // Both overrides call super first, so the task's own success and error handling runs
        // before this screen's.
        new OrderGetNewTask(userService, this, orderId) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                showError(e);
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                if (order != null) {
                    bindOrder(order);
                    // The driver is requested only after the order has arrived, so a failed or
                    // empty order load leaves the driver block hidden and the call button
                    // disabled.
                    loadDriver();
                }
            }
        }.get();
    }

    private void loadDriver() {
        new ProgressDialogTask<Driver>(this) {
            @Override
            protected Driver doInBackgroundWithAccount(Account account) throws Exception {
                // orderId is non-null here, because loadOrder only runs when the intent supplied
                // one.
                return userService.getOrderDriver(orderId);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                showError(e);
            }

            @Override
            protected void onSuccess(Driver result) {
                super.onSuccess(result);
                if (result != null) {
                    bindDriver(result);
                }
            }
        }.execute();
    }

    private void bindOrder(OrderNew order) {
        // With no estimated pickup time, the arriving text keeps whatever the layout sets.
        if (order.getEstimatedPickupTime() != null) {
            tvArrivingName.setText(TimeUtils.formatDateTime(order.getEstimatedPickupTime().getTime()));
        }
        tvDistanceName.setText(order.getDistance());
    }

    private void bindDriver(Driver driver) {
        this.driver = driver;
        tvDriverName.setText(driver.getFirstName() + " " + driver.getLastName());
        tvVehicleName.setText(driver.getVehicleName());
        // Locale.US fixes the decimal point whatever the device locale, so a rate of 4.26 shows as
        // "4.3" and never as "4,3".
        tvAverage.setText(String.format(Locale.US, "%.1f", driver.getRate()));
        if (!TextUtils.isEmpty(driver.getPhoto())) {
            Picasso.get().load(driver.getPhoto()).into(circleView);
        }
        // The button is enabled only for a non-empty phone, which guarantees the call branch of
        // onClick a number to dial.
        btnCall.setEnabled(!TextUtils.isEmpty(driver.getPhone()));
        profileContent.setVisibility(View.VISIBLE);
    }

    /**
     * A RequestException shows the server's message, any other IOException shows the no-connection
     * text, and everything else shows a generic error.
     */
    private void showError(Exception e) {
        if (e instanceof RequestException) {
            ToastUtils.showSafeToast(this, e.getMessage());
        } else if (e instanceof IOException) {
            ToastUtils.showSafeToastRes(this, R.string.no_internet_con);
        } else {
            ToastUtils.showSafeToastRes(this, R.string.error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:
                ApiUtils.callPhone(this, driver.getPhone());
                break;
            case R.id.btnViewDetail:
                Intent intent = new Intent(this, OrderDetailsActivityNew.class);
                // The id is passed on under the key it arrived with, and finish closes this dialog
                // so going back from the details skips it.
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }
}
