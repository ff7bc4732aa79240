/*
 * Lists sent orders page by page: createResourcePager pulls each page from
 * userService.getSentOrdersPage, and createAdapter wraps the loaded items in an
 * OrderListAdapterNew that onFilterChanged filters by keyword. A row tap hands its OrderListItem
 * to loadOrder, whose OrderGetNewTask fetches the full OrderNew and opens OrderDetailsActivityNew
 * through navigateToDetails and openDetails. Between onViewCreated and onDestroyView the fragment
 * is registered with EventBus, so any RefreshEvent posted in that window reloads the list.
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

public class SendReceiveOrderListFragmentNew extends PagedItemFragment<OrderListItem> implements iFilterCallback {
    /**
     * Reassigned every time createAdapter runs. onFilterChanged filters through the adapter of
     * this instance.
     */
    public OrderListAdapterNew adapter;

    /**
     * The fragment argument holding the page number.
     */
    private static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Read from the arguments in onViewCreated; it is 1 both as the initial value and when the key
     * is absent.
     */
    private int page = 1;

    public SendReceiveOrderListFragmentNew() {
    }

    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static SendReceiveOrderListFragmentNew newInstance(int page) {
        // Arguments survive fragment recreation, unlike constructor parameters, which is why the
        // page travels in this Bundle.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        SendReceiveOrderListFragmentNew fragment = new SendReceiveOrderListFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An HTTP 401 RequestException opens the already-logged-in dialog and returns
     * msg_you_are_already_logged; every other exception, whatever its status or type, returns
     * no_internet_con. The cast requires the host activity to be a DialogFragmentActivity.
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

        // A null item has no id to fetch, so the tap is ignored.
        if (orderListItem == null)
            return;
        OrderGetNewTask orderTask = new OrderGetNewTask(userService, getActivity(), orderListItem.getId()) {

            @Override
            protected void onException(Exception e) {
                // Runs after the base handler: HTTP 401 adds the login dialog, network failures
                // add a toast, and other RequestException statuses get nothing more here.
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ((DialogFragmentActivity) SendReceiveOrderListFragmentNew.this.getActivity()).showAlreadyLoggedInDialog();
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    // SocketTimeoutException extends IOException, so every IOException, timeout or
                    // not, takes this branch.
                    ToastUtils.showSafeToastRes(SendReceiveOrderListFragmentNew.this.getActivity(), R.string.no_internet_con);

                }
            }

            @Override
            protected void onSuccess(OrderNew orderNew) {
                super.onSuccess(orderNew);
                if (orderNew == null)
                    return;

                // An unpaid PAYPAL or CREDIT_CARD order passes both checks in the first branch,
                // and any other order takes the else, so every non-null order opens its details.
                PaymentType[] mPayTypes = {PaymentType.PAYPAL, PaymentType.CREDIT_CARD};
                if (Arrays.asList(mPayTypes).contains(orderNew.getPaymentType()) && !orderNew.isPaid()) {
                    if (Arrays.asList(mPayTypes).contains(orderNew.getPaymentType())) {
                        navigateToDetails(SendReceiveOrderListFragmentNew.this, orderNew);
                    }
                } else {
                    navigateToDetails(SendReceiveOrderListFragmentNew.this, orderNew);
                }
            }
        };
        orderTask.setCancelable(false);
        orderTask.get();
    }

    /**
     * The whole OrderNew goes to OrderDetailsActivityNew under the extra key "order", which the
     * details screen must read under the same name.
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
     * Pairs with the registration in onViewCreated, so a RefreshEvent no longer triggers refresh
     * once the view is gone.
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

        // Passing this works because PagedItemFragment makes the fragment a scroll listener.
        listView.setOnScrollListener(this);
        listView.setSelector(android.R.color.transparent);

        Bundle args = getArguments();
        page = args.getInt(ARG_PAGE, 1);

        // Register to event bus here.
        try {
            // EventBus throws when the same subscriber registers twice; the catch prints the error
            // instead of letting view setup crash.
            EventBus.getDefault().register(this); // Register to event bus here.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the task's onSuccess with this fragment as the target.
     */
    static void navigateToDetails(SendReceiveOrderListFragmentNew fragment, OrderNew order) {
        fragment.openDetails(order);
    }

    /**
     * Builds a fresh adapter over the list PagedItemFragment passes in; getActivity() must be
     * non-null when this runs.
     */
    @Override
    public SingleTypeAdapter createAdapter(List list) {
        // Also stored in the field so onFilterChanged can reach it.
        adapter = new OrderListAdapterNew(getActivity(), list, getActivity().getLayoutInflater());
        return adapter;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected ResourcePager createResourcePager() {
        // fetchPage asks userService for the sent-orders page with the number the pager passes in.
        return new OrdersPagerNew() {
            @Override
            public PageIterator fetchPage(int page) throws RequestException, JSONException {
                return userService.getSentOrdersPage(page);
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
        // Requires createAdapter to have run at least once; before that, adapter is null.
        adapter.filterItems(keywords);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread regardless of which thread posted it, so
     * refresh() may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refresh();
    }
}
