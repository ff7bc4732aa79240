/*
 * Screen shown after an order's location changes, offering four actions. onCreate binds the
 * buttons with ButterKnife, reads the order id extra and routes every click to onClick. The close
 * and orders buttons both return home and finish, the book button starts HomeActivity as a
 * launcher entry, and the details button fetches the order through OrderGetNewTask and opens
 * OrderDetailsActivityNew with it.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

public class LocationSuccessChangeActivity extends DialogFragmentActivity implements View.OnClickListener {

    @BindView(R.id.close_button)
    ImageView closeButton;
    @BindView(R.id.btnOrders)
    Button myOrders;
    @BindView(R.id.btnDetails)
    Button orderDetails;
    @BindView(R.id.btnBook)
    Button orderBook;
    /**
     * Set in onCreate and read by getOrderNewModel; the argument of openOrderDetails is not passed
     * on.
     */
    private long orderId;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                navigateToHome();
                finish();
                break;
            case R.id.btnOrders:
                navigateToHome();
                finish();
                break;
            // This case does not finish; the task's callbacks close the screen once the fetch
            // ends.
            case R.id.btnDetails:
                openOrderDetails(orderId);
                break;
            case R.id.btnBook:
                // ACTION_MAIN with CATEGORY_LAUNCHER makes this look like a launcher start of
                // HomeActivity.
                Intent i = new Intent(this, HomeActivity.class);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(i);
                finish();
                break;
            default:

                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(9);

        setContentView(R.layout.location_change_success_view);

        // Binding must come before the listeners below, since the button fields are null until
        // then.
        ButterKnife.bind(this);


        // The extra must hold a Long; unboxing into the long field throws if it is null.
        orderId = (Long) getSerializableExtra("orderId");

        closeButton.setOnClickListener(this);
        myOrders.setOnClickListener(this);
        orderDetails.setOnClickListener(this);
        orderBook.setOnClickListener(this);
        PreferenceUtils.saveTempData("");
    }


    private void openOrderDetails(Long orderId) {

        getOrderNewModel();

    }

    private void getOrderNewModel() {
        new OrderGetNewTask(userService,this, orderId, true) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        showAlreadyLoggedInDialog();
                    } else {
                        ToastUtils.showSafeToast(LocationSuccessChangeActivity.this,requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showSafeToastRes(LocationSuccessChangeActivity.this,R.string.no_internet_con);
                }
                navigateToHome();
                finish();
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);

                // A null order opens nothing, yet the screen still closes.
                if (order != null) {
                    Intent intent = new Intent(LocationSuccessChangeActivity.this, OrderDetailsActivityNew.class);

                    intent.putExtra("order", order);
                    startActivity(intent);
                }
                finish();
            }
        }.get();
    }
}
