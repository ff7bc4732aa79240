/*
 * Shows a collapsible payment-method section like PaymentTypeView, but the list of methods comes
 * from a price-based request. That request sends two address-book entries, a volumetric weight
 * item and a courier package with its order price. Callers set those four inputs and a listener,
 * and each title tap calls loadPaymentTypes. On success, setItems turns the method strings into
 * PaymentType rows, keeping only cash and credit balance. A row tap stores paymentType and tells
 * the listener, and the adapter reads that field to draw the selection arrow.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

public class PaymentTypeViewNew extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set once at the end of onFinishInflate from cashEnabled and cardEnabled. Later changes to
     * those flags are not seen, and with both false it is true.
     */
    private boolean cashAllowed;
    private boolean cardEnabled;
    /**
     * When non-null, setItems drops cash, which can leave only credit balance or nothing.
     */
    private FetchItem fetchItem;
    private AddressBook fromAddress;
    private AddressBook toAddress;
    private PackageItemNew packageItemNew;
    private VolumetricWeightItem volumetricWeightItem;

    private boolean cashEnabled;

    /**
     * The selection, shared by the click handler, setPaymentType and getView. Null marks no row.
     */
    private PaymentType paymentType;

    private OnPaymentTypeListener listener;
    private ArrayAdapter adapter;
    @Inject
    UserService userService;
    public PaymentTypeViewNew(Context context) {
        this(context, null);
    }

    public PaymentTypeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The tapped type is stored even with no listener. The section collapses and the listener is
     * told only when a listener has been set.
     */
    private void onPaymentTypeClick(AdapterView parent, View view, int position, long id) {
        paymentType = (PaymentType)parent.getItemAtPosition(position);
        if (listener != null) {
            toggleLayout(content);
            listener.onPaymentTypeSelected((paymentType));
        }
    }

    public interface OnPaymentTypeListener {
        void onPaymentTypeSelected(PaymentType paymentType);
    }

    public void loadPaymentTypes() {
        // All four request inputs must be set, or the method returns without showing progress or
        // fetching.
        if (fromAddress == null || toAddress == null || volumetricWeightItem == null || courierPackageItem == null) {
            return;
        }
        // Both callbacks hide the progress bar again. A failure leaves whatever rows the adapter
        // already had.
        ViewUtils.setGone(progressBar, false);

        new MyRoboAsyncTask<List<String>>(getContext()){

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            protected void onSuccess(List<String> paymentTypes) {
                super.onSuccess(paymentTypes);
                ViewUtils.setGone(progressBar, true);
                setItems(paymentTypes);
            }

            @Override
            public List<String> call() throws RequestException {
                // Unlike the route-based request, this one sends the addresses, the volumetric
                // weight, the order price id, and the courier package id, which is unboxed to int
                // and then widened to long.
                return userService.getPaymentMethodsForPrice(fromAddress, toAddress, volumetricWeightItem,
                        courierPackageItem.getOrderPrice().getId(), (long) courierPackageItem.getId().intValue());
            }
        }.execute();
        }

    @Override
    protected void onFinishInflate() {
        // The layout has to be inflated and bound before the bound fields are used below.
        super.onFinishInflate();
        inflate(getContext(), R.layout.package_menu_view,this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.how_are_you_paying);

        // Skipped in the layout editor, so userService is null there.
        if (!isInEditMode()) {
            ((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

        // Recycled rows come back through convertView, so every visibility this method touches is
        // set again on each call.
        adapter = new ArrayAdapter<PaymentType>(getContext(), R.layout.payment_type_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.payment_type_item_view,
                            parent, false);
                }

                PaymentType paymentType = getItem(position);
                ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                tvName.setText(paymentType.getLabel(getContext()));
                // Hidden by default and shown only for CREDIT_CARD, which setItems here never
                // adds.
                tvDesc.setVisibility(GONE);


                switch (paymentType){
                    case CASH:
                        ivImage.setImageResource(R.drawable.ic_cash_dollar);
                        break;
                    case CREDIT_CARD:
                        ivImage.setImageResource(R.drawable.ic_payment_card);
                        ViewUtils.setGone(tvDesc, false);

                        break;
                    case PAYPAL:
                        ivImage.setImageResource(R.drawable.ic_paypal);
                        break;
                    case CREDIT_BALANCE:
                        ivImage.setImageResource(R.drawable.ic_payment_card);
                        break;
                }

                // Qualified because the local paymentType shadows the field. Only the row equal to
                // the selection shows the arrow.
                if(PaymentTypeViewNew.this.paymentType != null && PaymentTypeViewNew.this.paymentType.equals(paymentType)){
                    ivArrow.setVisibility(VISIBLE);
                }else{
                    ivArrow.setVisibility(GONE);
                }

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", tvName, tvDesc);

                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view, position, id) -> onPaymentTypeClick(parent,
                view, position, id));
        // Example: cashEnabled false and cardEnabled false give false || true, so cashAllowed is
        // true.
        cashAllowed = isCashEnabled() || !isCardEnabled();
    }

    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);

        // Fetches on every tap, with no check for loaded rows, so each opening replaces the list
        // once a new result arrives.
        loadPaymentTypes();

        expanded = false;
        // The inherited flag is cleared first, so each tap runs toggleLayout from the same flag
        // value.
        toggleLayout(content);
    }

    public void setItems(List<String> items) {
        // Clearing first makes each result replace the earlier rows.
        adapter.clear();
        // Only cash and credit balance are offered here
        for (String item: items) {
            PaymentType paymentType = PaymentType.fromValue(item);
            // Unlike PaymentTypeView, cash here does not end the loop. [CASH, CREDIT_CARD,
            // CREDIT_BALANCE] with no fetchItem gives CASH then CREDIT_BALANCE, and a set
            // fetchItem gives only CREDIT_BALANCE.
            if (fetchItem == null && paymentType.equals(PaymentType.CASH) && cashAllowed) {
                adapter.add(paymentType);
            } else if (paymentType.equals(PaymentType.CREDIT_BALANCE)) {
                adapter.add(paymentType);
            }
        }

        // Starts before the list is shown and resized, so those changes animate with a scale
        // effect.
        TransitionManager.beginDelayedTransition(this, new Scale());

        ViewUtils.setGone(listView, false);
        // Runs after the rows are in place and the list is visible.
        ApiUtils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Must be set before the result arrives for cash to be left out.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public boolean isCardEnabled() {
        return cardEnabled;
    }

    public boolean isCashEnabled() {
        return cashEnabled;
    }

    public void setListener(OnPaymentTypeListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Returns the address-book entry given to setFromPlace.
     */
    public AddressBook getFromPlace() {
        return fromAddress;
    }

    public void setFromPlace(AddressBook fromAddress) {
        this.fromAddress = fromAddress;
    }

    public AddressBook getToPlace() {
        return toAddress;
    }

    public void setToPlace(AddressBook toAddress) {
        this.toAddress = toAddress;
    }

    public PackageItemNew getPackageItem() {
        return packageItemNew;
    }

    public void setPackageItem(PackageItemNew packageItemNew) {
        this.packageItemNew = packageItemNew;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * getView reads this only when rows are next drawn.
     */
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public VolumetricWeightItem getVolumetricWeightItem() {
        return volumetricWeightItem;
    }

    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem) {
        this.volumetricWeightItem = volumetricWeightItem;
    }

    /**
     * loadPaymentTypes needs this non-null. Its order price id and its own id both go into the
     * request.
     */
    private CourierPackageItem courierPackageItem;

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    public void setCourierPackageItem(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
    }
}
