/*
 * Shows a collapsible "how are you paying" section that fetches the allowed payment methods for a
 * route and package from UserService and lists them as selectable rows. Callers set fromPlace,
 * toPlace and packageItem, and optionally fetchItem, before the title is tapped. open then calls
 * loadPaymentTypes if the list is still empty. The async result goes to setItems, which filters
 * and orders the method strings into the adapter. A row tap stores paymentType and reports it to
 * the listener, and getView reads that same field to mark the chosen row with an arrow.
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
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PaymentTypeView extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Whether cash may be listed. It is computed only once, at the end of onFinishInflate, so
     * changing the flags it reads afterwards has no effect.
     */
    private boolean cashAllowed;
    private boolean cardEnabled;
    /**
     * When non-null, setItems leaves cash out of the list.
     */
    private FetchItem fetchItem;
    private Place fromPlace;
    private Place toPlace;
    private NewPackageItem packageItem;

    private boolean cashEnabled;

    /**
     * The current selection, set by a row tap or by setPaymentType. getView reads it to place the
     * arrow, and null means no row is marked.
     */
    private PaymentType paymentType;

    private OnPaymentTypeListener listener;
    /**
     * Holds PaymentType values. Whether it is empty decides if open starts a fetch.
     */
    private ArrayAdapter adapter;
    @Inject
    UserService userService;
    public PaymentTypeView(Context context) {
        this(context, null);
    }

    public PaymentTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The tapped type is always stored, but the content collapses and the listener is told only
     * when a listener is set. Without one, the choice is still returned by getPaymentType.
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

    /**
     * Returns without showing progress when any of the three inputs is null, so nothing is fetched
     * until all three setters have run.
     */
    public void loadPaymentTypes() {
        if (fromPlace == null || toPlace == null || packageItem == null) {
            return;
        }
        // Progress stays visible while the request runs. Both callbacks hide it again, and only
        // onSuccess fills the list.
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
            public List<String> call() throws RequestException, JSONException {
                // The result is a list of method strings, which setItems turns into types with
                // PaymentType.fromValue.
                return userService.getPaymentMethods(fromPlace, toPlace, packageItem.getId(), "");
            }
        }.execute();
        }

    @Override
    protected void onFinishInflate() {
        // The layout must be inflated and bound before title, listView or progressBar are used
        // below.
        super.onFinishInflate();
        inflate(getContext(), R.layout.package_menu_view,this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.how_are_you_paying);

        // Injection is skipped in the layout editor, so userService stays null there.
        if (!isInEditMode()) {
            ((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

        // Rows are recycled through convertView, so each call resets every child view that it may
        // change.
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
                // The description is hidden first and shown again only for CREDIT_CARD, so a
                // recycled card row does not keep it visible for another type.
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

                // The arrow marks only the row equal to the view's selection. The local
                // paymentType shadows the field, hence the qualified name.
                if(PaymentTypeView.this.paymentType != null && PaymentTypeView.this.paymentType.equals(paymentType)){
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
        // Example: with cashEnabled false and cardEnabled false, this gives false || true, so
        // cashAllowed is true.
        cashAllowed = isCashEnabled() || !isCardEnabled();
    }

    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);

        // The first tap with complete inputs loads the rows, and later taps reuse them without a
        // new request.
        if (adapter.isEmpty()) {
            loadPaymentTypes();
        }

        // The inherited flag is reset before toggling, so every title tap runs toggleLayout from
        // the same flag value.
        expanded = false;
        toggleLayout(content);
    }

    public void setItems(List<String> items) {
        // Clearing first makes a repeated load replace the earlier rows instead of appending to
        // them.
        adapter.clear();
        PaymentType paypal = null;
        // Strings that map to none of the four handled types are dropped.
        for (String item: items) {
            PaymentType paymentType = PaymentType.fromValue(item);
            // Cash is added only when there is no fetchItem and cashAllowed is true, and then the
            // loop stops. So [CASH, CREDIT_CARD] gives only CASH, while [CREDIT_CARD, CASH] gives
            // CREDIT_CARD then CASH.
            if (fetchItem == null && paymentType.equals(PaymentType.CASH) && cashAllowed) {
                adapter.add(paymentType);
                break;
            } else if (paymentType.equals(PaymentType.PAYPAL)) {
                // PayPal is held back and listed right after the credit card
                paypal = paymentType;
            } else if (paymentType.equals(PaymentType.CREDIT_CARD)) {
                // PayPal is appended only if it came earlier in the input. [PAYPAL, CREDIT_CARD,
                // CREDIT_BALANCE] gives card, PayPal, balance, while [CREDIT_CARD, PAYPAL] gives
                // only the card.
                adapter.add(paymentType);
                if(paypal != null)
                    adapter.add(paypal);

            } else if (paymentType.equals(PaymentType.CREDIT_BALANCE)) {
                adapter.add(paymentType);
            }
        }

        // The transition starts before the visibility and height change, so both changes animate
        // with a scale effect.
        TransitionManager.beginDelayedTransition(this, new Scale());

        ViewUtils.setGone(listView, false);
        // Runs last, once the adapter holds its final rows and the list is visible.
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

    public Place getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(Place fromPlace) {
        this.fromPlace = fromPlace;
    }

    public Place getToPlace() {
        return toPlace;
    }

    public void setToPlace(Place toPlace) {
        this.toPlace = toPlace;
    }

    public NewPackageItem getPackageItem() {
        return packageItem;
    }

    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * getView reads this value only when rows are next drawn.
     */
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }
}
