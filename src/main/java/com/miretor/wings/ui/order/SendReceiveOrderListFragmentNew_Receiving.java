/*
 * Presents received orders as a paged list that can be filtered: the OrdersPagerNew from
 * createResourcePager loads each page through userService.getReceivedOrdersPage, and the
 * OrderListAdapterNew built in createAdapter is what onFilterChanged narrows by keyword. Tapping a
 * row sends its OrderListItem to loadOrder; the OrderGetNewTask there fetches the full OrderNew
 * and, on success, navigateToDetails calls openDetails to start OrderDetailsActivityNew. The
 * fragment listens on EventBus from onViewCreated until onDestroyView, and each RefreshEvent in
 * that span reloads the list.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrdersPagerNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SendReceiveOrderListFragmentNew_Receiving extends PagedItemFragment<OrderListItem> implements iFilterCallback {
    /**
     * Reassigned on every createAdapter call. onFilterChanged filters through the adapter of this
     * instance.
     */
    public OrderListAdapterNew adapter;

    /**
     * The fragment argument holding the page number.
     */
    private static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Set from the ARG_PAGE argument in onViewCreated; stays 1 when that argument is missing.
     */
    private int page = 1;

    public SendReceiveOrderListFragmentNew_Receiving() {
    }

    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static SendReceiveOrderListFragmentNew_Receiving newInstance(int page) {
        // The page goes into the arguments Bundle because the Bundle is kept when the system
        // recreates the fragment, whereas constructor parameters would be lost.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        SendReceiveOrderListFragmentNew_Receiving fragment = new SendReceiveOrderListFragmentNew_Receiving();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only a RequestException with status 401 differs: it opens the already-logged-in dialog and
     * returns msg_you_are_already_logged. Any other status, a timeout, an IO error or any other
     * exception returns no_internet_con. getActivity() has to be a DialogFragmentActivity for the
     * cast to succeed.
     */
    @Override
    protected int getErrorStringRes(Exception exception) {
        if (exception instanceof RequestException) {
            RequestException requestException = (RequestException) exception;
            if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ((DialogFragmentActivity) getActivity()).showAlreadyLoggedInDialog();
                return R.string.msg_you_are_already_logged;
            } else {
                return R.string.no_internet_con;
            }
        } else if (exception instanceof SocketTimeoutException || exception instanceof IOException)
            return R.string.no_internet_con;
        return R.string.no_internet_con;
    }

    private void loadOrder(OrderListItem orderListItem) {

        // Nothing can be loaded without an item, so a null returns before any task is made.
        if (orderListItem == null)
            return;
        OrderGetNewTask orderTask = new OrderGetNewTask(userService, getActivity(), orderListItem.getId()) {

            @Override
            protected void onException(Exception e) {
                // The base handler runs first; then a 401 adds the login dialog and a network
                // failure adds a toast, while other statuses add nothing here.
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ((DialogFragmentActivity) SendReceiveOrderListFragmentNew_Receiving.this.getActivity()).showAlreadyLoggedInDialog();
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    // Since SocketTimeoutException is a subclass of IOException, timeouts and all
                    // other IOExceptions both reach this toast.
                    ToastUtils.showSafeToastRes(SendReceiveOrderListFragmentNew_Receiving.this.getActivity(), R.string.no_internet_con);

                }
            }

            @Override
            protected void onSuccess(OrderNew orderNew) {
                super.onSuccess(orderNew);
                // Without an order there is nothing to show, so nothing opens.
                if (orderNew == null)
                    return;

                // Example: an unpaid CREDIT_CARD order passes both checks and opens details; a
                // paid one, or one with another payment type, opens details through the else. Any
                // non-null order therefore reaches navigateToDetails.
                PaymentType[] mPayTypes = {PaymentType.PAYPAL, PaymentType.CREDIT_CARD};
                if (Arrays.asList(mPayTypes).contains(orderNew.getPaymentType()) && !orderNew.isPaid()) {
                    if (Arrays.asList(mPayTypes).contains(orderNew.getPaymentType())) {
                        navigateToDetails(SendReceiveOrderListFragmentNew_Receiving.this, orderNew);
                    }
                } else {
                    navigateToDetails(SendReceiveOrderListFragmentNew_Receiving.this, orderNew);
                }
            }
        };
        orderTask.setCancelable(false);
        orderTask.get();
    }

    /**
     * OrderDetailsActivityNew receives the full fetched OrderNew as the "order" extra; that key
     * must match the one the details screen reads.
     */
    private void openDetails(OrderNew order) {
        // Open an activity with the details of selected order
        Intent intent = new Intent(getActivity(), OrderDetailsActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
                                long id) {
        // Load the selected order and open its details
        loadOrder((OrderListItem) listView.getItemAtPosition(position));
    }

    /**
     * Undoes the onViewCreated registration, so refresh is not called for a RefreshEvent after the
     * view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // Unregister on Destroy view.
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.empty);
        listView.setDividerHeight(0);

        // The fragment can be its own scroll listener because PagedItemFragment gives it that
        // role.
        listView.setOnScrollListener(this);
        listView.setSelector(android.R.color.transparent);

        Bundle args = getArguments();
        page = args.getInt(ARG_PAGE, 1);

        // Register to event bus here.
        try {
            // A second registration of the same subscriber makes EventBus throw; the catch prints
            // the error rather than crashing.
            EventBus.getDefault().register(this); // Register to event bus here.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task's onSuccess calls this with this fragment as the target.
     */
    static void navigateToDetails(SendReceiveOrderListFragmentNew_Receiving fragment, OrderNew order) {
        fragment.openDetails(order);
    }

    /**
     * A new adapter is made for each list PagedItemFragment supplies; getActivity() must not be
     * null at that point.
     */
    @Override
    public SingleTypeAdapter createAdapter(List list) {
        // Kept in the field for filtering.
        adapter = new OrderListAdapterNew(getActivity(), list, getActivity().getLayoutInflater());
        return adapter;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected ResourcePager createResourcePager() {
        // fetchPage loads the received-orders page whose number the pager requests.
        return new OrdersPagerNew() {
            @Override
            public PageIterator fetchPage(int page) throws RequestException, JSONException {
                return userService.getReceivedOrdersPage(page);
            }
        };
    }

    @Override
    protected void onRefresh() {
        refresh();
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    public void onFilterChanged(String keywords) {
        // Depends on createAdapter having run; until then adapter is null.
        adapter.filterItems(keywords);
    }

    /**
     * MAIN thread mode hands the event over on the UI thread even when it was posted elsewhere,
     * which lets refresh() work with views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refresh();
    }
}
