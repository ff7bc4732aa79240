/*
 * Shows a one-time list of transactions with their totals: onViewCreated binds the views, then
 * loadTransactions shows the loading layout and runs GetTransactionsListTask with the
 * TransactionListPages given through setListPages. On success the loading layout is hidden, the
 * COD and delivery-charge totals are filled in with the stored currency code, and an ArrayAdapter
 * renders each TransactionItem. A null result or an exception instead leaves the loading layout
 * up, showing not_available with its spinner hidden.
 */
package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.GetTransactionsListTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.text.DecimalFormat;

/**
 * userService, used by loadTransactions, is inherited from this app-level DialogFragment.
 */
public class TransactionsChildFragment extends DialogFragment {

    /**
     * ButterKnife fills these fields through TransactionsChildFragment_ViewBinding when
     * onViewCreated calls bind; they are null before that and after unbind.
     */
    @BindView(R.id.transactions_list)
    ListView transactionsList;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.loading_text)
    TextView loadingText;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;
    @BindView(R.id.total_info_layout)
    LinearLayout totalInfoLayout;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.currencyId)
    TextView currencyId;
    @BindView(R.id.total_charge)
    TextView totalCharge;
    @BindView(R.id.currencyIdCharge)
    TextView currencyIdCharge;

    /**
     * Handed unchanged to GetTransactionsListTask; only setListPages sets it.
     */
    private TransactionListPages listPages;
    /**
     * Groups digits by thousands and keeps at most two fraction digits: with comma grouping,
     * 1234567.891 formats as 1,234,567.89 and 12.0 as 12.
     */
    private DecimalFormat amountFormat = new DecimalFormat("###,###.##");

    private void loadTransactions() {
        // Each load starts from the loading state, with the spinner and loading text visible and
        // the list hidden until data arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        transactionsList.setVisibility(View.GONE);
        loadingText.setText(R.string.loading);
        loadingProgress.setVisibility(View.VISIBLE);
        GetTransactionsListTask getTransactionsListTask = new GetTransactionsListTask(getActivity(), userService, listPages) {
            @Override
            protected void onSuccess(Transaction transaction) {
                super.onSuccess(transaction);
                // With no transaction the loading layout stays up but switches to not_available
                // and drops the spinner, so a final message replaces the endless loading state.
                if (transaction == null) {
                    loadingText.setText(R.string.not_available);
                    loadingProgress.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    transactionsList.setVisibility(View.VISIBLE);
                    totalInfoLayout.setVisibility(View.VISIBLE);
                    // The totals come from the transaction-level sums, and both currency labels
                    // show the same code from PreferenceUtils.
                    totalAmount.setText(ApiUtils.formatAmount(transaction.getTotalCOD()));
                    totalCharge.setText(ApiUtils.formatAmount(transaction.getTotalDeliveryCharge()));
                    currencyId.setText(PreferenceUtils.getCurrencyCode());
                    currencyIdCharge.setText(PreferenceUtils.getCurrencyCode());
                    transactionsList.setAdapter(new ArrayAdapter<TransactionItem>(getContext(), R.layout.transactions_list_item, transaction.getTransactionItems()) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A recycled row is reused as is; only a null convertView is inflated,
                            // with attachToRoot false so the ListView adds the row itself.
                            if (convertView == null) {
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                convertView = inflater.inflate(R.layout.transactions_list_item, parent, false);
                            }
                            TransactionItem item = getItem(position);
                            TextView orderCodeTextView = convertView.findViewById(R.id.order_id);
                            TextView codTextView = convertView.findViewById(R.id.cod);
                            TextView supplierNameTextView = convertView.findViewById(R.id.supplier_name);
                            TextView orderPriceTextView = convertView.findViewById(R.id.order_price);
                            TextView recipientNameTextView = convertView.findViewById(R.id.recipient_name);
                            TextView statusTextView = convertView.findViewById(R.id.status_text);
                            TextView codCurrencyText = convertView.findViewById(R.id.currencyId1);
                            TextView priceCurrencyText = convertView.findViewById(R.id.currencyId2);

                            // Every view is set on every call, so a recycled row never keeps a
                            // previous item's values.
                            orderCodeTextView.setText(item.getOrderCode());
                            Double dCod = new Double(item.getCodCharge());
                            // The COD column shows getCodCharge and the price column shows
                            // getDeliveryCharge, both through ApiUtils.formatAmount.
                            codTextView.setText(ApiUtils.formatAmount(item.getCodCharge()));
                            orderPriceTextView.setText(ApiUtils.formatAmount(item.getDeliveryCharge()));
                            codCurrencyText.setText(PreferenceUtils.getCurrencyCode());
                            priceCurrencyText.setText(PreferenceUtils.getCurrencyCode());
                            supplierNameTextView.setText(item.getSupplierName());
                            // A null recipient or the literal "N/A" both show an empty field; any
                            // other name is shown as given.
                            if (item.getRecipientName() == null || "N/A".equals(item.getRecipientName())) {
                                recipientNameTextView.setText("");
                            } else {
                                recipientNameTextView.setText(item.getRecipientName());
                            }
                            statusTextView.setText(OrderStatus.getStatusText(getContext(), item.getOrderStatus()));
                            return convertView;
                        }
                    });
                }
            }

            @Override
            protected void onException(Exception e) {
                // On failure the list stays hidden and the loading layout remains, now reading
                // not_available without a spinner.
                super.onException(e);
                loadingText.setText(R.string.not_available);
                loadingProgress.setVisibility(View.GONE);

            }
        };
        getTransactionsListTask.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind must come before loadTransactions, which touches the bound views right away.
        ButterKnife.bind(this, view);
        loadTransactions();
    }

    /**
     * Returns this so the call can be chained after construction; it must run before onViewCreated
     * starts the load, or the task receives null.
     */
    public TransactionsChildFragment setListPages(TransactionListPages listPages) {
        this.listPages = listPages;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.transaction_child_fragment_layout, viewGroup, false);
    }
}
