package com.miretor.wings.ui.order.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.awsal.customer.R;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.order.adapter.OrderAdapter;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */
public class OrderDetail extends Fragment {
    UserService userService;

    View rootView;
    RecyclerView recyclerView;
    OrderAdapter orderAdapter;


    /**
     * Each call builds a new UserService and asks for received orders with argument 0. JSON or IO
     * failures are printed and shown in a toast, and the screen still shows whatever the adapter
     * was built with.
     */
    private void fetchOrders() {
        try {
            this.userService = new UserService(new OkHttpClient());
            this.userService.getReceivedOrders(0);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(getActivity(), R.string.error);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(getActivity(), R.string.no_internet_con);
        }

    }


    private void setupRecyclerView() {
        // rootView must already be inflated here; onCreateView assigns it before calling this
        // method.
        recyclerView = rootView.findViewById(R.id.recyclerList);
        fetchOrders();
        orderAdapter = new OrderAdapter(getContext(), null, getActivity());
        recyclerView.setAdapter(orderAdapter);

    }

    public OrderDetail() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        setupRecyclerView();

        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
