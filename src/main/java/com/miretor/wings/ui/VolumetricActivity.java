/*
 * Lets the customer pick a package type from a server-loaded carousel, edit its dimensions, actual
 * weight, declared value, description and box count, and returns the updated order to the calling
 * activity. Three server requests feed the screen: the package list fills the carousel, the terms
 * list sets which agreement checkboxes are shown and required, and a volumetric-weight request
 * runs whenever a dimension changes, the weight field loses focus or an arrow button changes the
 * page. The selected item is normally the same object held in the package list, so field edits are
 * written into that list entry. The chargeable weight shown is the greater of actual and
 * volumetric weight, rounded up to a whole number for domestic shipments. Done checks the inputs,
 * copies the values into the order and finishes with RESULT_OK.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TermsConditionActivity;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks from the arrows, the two terms links and the Done button are routed to this class's
 * onClick; edit-field events are routed to private handlers set up in onCreate.
 */
public class VolumetricActivity extends DialogFragmentActivity implements View.OnClickListener {

    /**
     * Order read from the "order" extra; returnResult fills in its package, value, note and piece
     * count and sends it back under the same key.
     */
    private OrderNew order;
    /**
     * True when the caller passed "edit"; the carousel then starts on the passed item and fills
     * the fields from it and from the order.
     */
    private Boolean editMode;

    @BindView(R.id.et_length)
    MaterialEditText et_length;
    @BindView(R.id.et_width)
    MaterialEditText et_width;
    @BindView(R.id.et_height)
    MaterialEditText et_height;
    @BindView(R.id.et_volum_weight)
    MaterialEditText et_volum_weight;
    @BindView(R.id.et_weight)
    MaterialEditText et_weight;
    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;
    @BindView(R.id.et_item_desc)
    MaterialEditText et_item_desc;
    @BindView(R.id.scrollpage)
    NestedScrollView scrollpage;
    @BindView(R.id.et_invoice)
    MaterialEditText et_invoice;
    @BindView(R.id.et_item_box_count)
    MaterialEditText et_item_box_count;
    @BindView(R.id.tv_title_package)
    TextView tv_title_package;
    @BindView(R.id.tv_title_measure)
    TextView tv_title_measure;
    @BindView(R.id.tv_title_length)
    TextView tv_title_length;
    @BindView(R.id.tv_title_width)
    TextView tv_title_width;
    @BindView(R.id.tv_title_height)
    TextView tv_title_height;
    @BindView(R.id.tv_title_weight)
    TextView tv_title_weight;
    @BindView(R.id.tv_title__vol_weight)
    TextView tv_title__vol_weight;
    @BindView(R.id.tv_measure_length)
    TextView tv_measure_length;
    @BindView(R.id.tv_measure_width)
    TextView tv_measure_width;
    @BindView(R.id.tv_measure_height)
    TextView tv_measure_height;
    @BindView(R.id.tv_measure_weight)
    TextView tv_measure_weight;
    @BindView(R.id.tv_measure_volum_weight)
    TextView tv_measure_volum_weight;
    @BindView(R.id.rb_cm_kg)
    RadioButton rb_cm_kg;
    @BindView(R.id.rb_inches)
    RadioButton rb_inches;
    @BindView(R.id.btn_done)
    Button btn_done;

    @BindView(R.id.rg_unit_measure)
    RadioGroup rg_unit_measure;

    @BindView(R.id.carouselView)
    CarouselView carouselView;

    @BindView(R.id.main_content)
    View mainContent;
    @BindView(R.id.imageButtonLeft)
    ImageButton imageButtonLeft;
    @BindView(R.id.imageButtonRight)
    ImageButton imageButtonRight;

    @BindView(R.id.llItemValue)
    LinearLayout llItemValue;

    @BindView(R.id.llLength)
    LinearLayout llLength;
    @BindView(R.id.llWidth)
    LinearLayout llWidth;
    @BindView(R.id.llHeight)
    LinearLayout llHeight;
    @BindView(R.id.ll_hideable_part)
    LinearLayout ll_hideable_part;

    @BindView(R.id.chbCodTerms)
    CheckBox chbCodTerms;
    @BindView(R.id.chbNotProhibited)
    CheckBox chbNotProhibited;

    @BindView(R.id.card_view_terms)
    CardView card_view_terms;

    @BindView(R.id.termsLinkImage)
    ImageView termsLinkImage;
    @BindView(R.id.prohibitedLinkImage)
    ImageView prohibitedLinkImage;

    @BindView(R.id.prohibitedViewLayout)
    RelativeLayout prohibitedViewLayout;

    @BindView(R.id.termsViewLayout)
    RelativeLayout termsViewLayout;

    /**
     * Kept so onDestroy can cancel it; each recalculation replaces this reference with a new task.
     */
    private GetVolumetricWeightTask volumetricTask;
    private GetWeightListTask weightListTask;

    /**
     * Raw list of VolumetricWeightItem entries from the server, one per carousel page, indexed by
     * selectedIndex; null until the list request succeeds.
     */
    private List items;
    private List termsList;
    /**
     * Current carousel page; the arrows keep it between 0 and itemCount - 1.
     */
    private Integer selectedIndex = 0;

    /**
     * Null until the list request returns, then the list size, or 0 after a failed request, so the
     * right arrow stays inactive.
     */
    private Integer itemCount;

    /**
     * Item being edited; after selectItem it is the list entry itself, while in edit mode it
     * starts as the item passed by the caller.
     */
    private VolumetricWeightItem selectedItem;

    /**
     * Both flags stay true until the terms list arrives, so Done requires both checkboxes in the
     * meantime.
     */
    private boolean termsRequired = true;
    private boolean prohibitedRequired = true;
    private String termsHtml = "";
    private String prohibitedHtml = "";
    /**
     * Static, so these three values are shared by all instances and keep the last loaded COD terms
     * after this activity is gone.
     */
    public static String termsText = "";
    public static boolean codTermsRequired = true;
    public static boolean codTermsPublic = true;

    private GetTermsTask termsTask;
    /**
     * Tolerance for deciding whether a typed dimension differs from the stored one; 10.0 against
     * 10.00000005 differs by 5e-8, counts as equal and sends no request.
     */
    private static Double EPSILON = 0.0000001d;

    /**
     * Returns true for exact equality before subtracting, so two equal infinities also count as
     * equal, since their difference would be NaN.
     */
    public static boolean isApproximatelyEqual(double a, double b, double epsilon) {
        if(a == b) {
            return true;
        }
        return Math.abs(a - b) < epsilon;
    }


    private void initViews() {
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives the default canceled result
        // and the order it passed is left unchanged.
        super.onBackPressed();
        finish();
    }

    /**
     * The arrow buttons change the page and then ask the server again for the chargeable weight,
     * unlike a swipe, which only shows the entry's stored values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonLeft:
                // Stops at the first page; before the list loads selectedIndex is 0, so nothing
                // happens.
                if (selectedIndex - 1 >= 0) {
                    selectedIndex -= 1;
                    selectItem(selectedIndex);
                    getChargeableVolumetricWeight();
                }
                break;
            case R.id.imageButtonRight:
                // itemCount is null until the list request returns, which keeps the right arrow
                // from indexing a missing list.
                if (itemCount != null && selectedIndex + 1 < itemCount) {
                    selectedIndex += 1;
                    selectItem(selectedIndex);
                    getChargeableVolumetricWeight();
                }
                break;
            case R.id.termsLinkImage:
                // Both links open the same terms screen with a link, the HTML received from the
                // terms request (empty until it arrives) and a flag saying which of the two texts
                // it is.
                String url = getString(R.string.volumetric_terms_conditions_link);
                Intent intent = new Intent(VolumetricActivity.this, TermsConditionActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("html", termsHtml);
                intent.putExtra("isTerms", true);
                startActivity(intent);
                break;
            case R.id.prohibitedLinkImage:
                String prohibitedUrl = getString(R.string.prohibited_items_condition_link);
                Intent prohibitedIntent = new Intent(VolumetricActivity.this, TermsConditionActivity.class);
                prohibitedIntent.putExtra("url", prohibitedUrl);
                prohibitedIntent.putExtra("html", prohibitedHtml);
                prohibitedIntent.putExtra("isTerms", false);
                startActivity(prohibitedIntent);
                break;
            case R.id.btn_done:
                // Only a valid form is returned; validateInput shows a toast for the first problem
                // it finds.
                if (validateInput()) {
                    returnResult();
                }
                break;
        }
    }


    /**
     * Sets the layout direction, binds the views, reads the extras, then starts the list and terms
     * requests and attaches the field listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The direction is set before setContentView so the inflated layout is laid out right to
        // left for the "ar" locale.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.package_menu_view_new);
        // Binding must follow setContentView because the annotated fields are looked up in the
        // inflated layout; every view field used below depends on it.
        ButterKnife.bind(this);
        initViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.what_are_we_shipping);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Read before getWeightList, because the list callback needs editMode and selectedItem to
        // choose the starting page.
        order = (OrderNew) getSerializableExtra("order");
        editMode = getIntent().getBooleanExtra("edit", false);
        // In edit mode selectedItem becomes the item passed under "item", and its id later picks
        // the matching carousel page.
        if (editMode) {
            selectedItem = new VolumetricWeightItem();
            selectedItem = (VolumetricWeightItem) getIntent().getSerializableExtra("item");
        }
        // Started before the listeners below are attached; its success callback sets up the
        // carousel and fills the fields.
        getWeightList();
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tv_title_package, tv_title_measure, tv_title_length,
                et_length, tv_title_width, et_width, tv_title_height, et_height, tv_title_weight, et_weight,
                et_item_value, et_item_desc, et_invoice, chbCodTerms, chbNotProhibited, tv_title__vol_weight,
                et_volum_weight, tv_measure_volum_weight, et_item_box_count);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf",
                rb_cm_kg, rb_inches, tv_measure_length, tv_measure_width, tv_measure_height,
                tv_measure_weight, btn_done);

        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);

        btn_done.setOnClickListener(this);

        termsLinkImage.setOnClickListener(this);
        prohibitedLinkImage.setOnClickListener(this);

        // The terms card is hidden; the terms and prohibited-items rows are shown or hidden
        // separately once the terms list arrives.
        card_view_terms.setVisibility(View.GONE);

        // Both agreements start checked, so with the default required flags the form can pass
        // validation without the user touching them.
        chbNotProhibited.setChecked(true);
        chbCodTerms.setChecked(true);

        // Changing units reloads the current entry in the other unit; dimension fields recalculate
        // on focus loss, and keyboard actions move focus along height, weight and item value.
        rg_unit_measure.setOnCheckedChangeListener((group, checkedId) -> onUnitChanged(group, checkedId));
        et_length.setOnFocusChangeListener((v, hasFocus) -> onLengthFocusChange(v, hasFocus));
        et_width.setOnFocusChangeListener((v, hasFocus) -> onWidthFocusChange(v, hasFocus));
        et_height.setOnFocusChangeListener((v, hasFocus) -> onHeightFocusChange(v, hasFocus));
        et_item_box_count.setOnEditorActionListener((v, actionId, event) -> onBoxCountAction(v, actionId, event));
        et_height.setOnEditorActionListener((v, actionId, event) -> onHeightAction(v, actionId, event));
        et_weight.setOnEditorActionListener((v, actionId, event) -> onWeightAction(v, actionId, event));
        et_weight.setOnFocusChangeListener((v, hasFocus) -> onWeightFocusChange(v, hasFocus));

        // Fetches which agreements are shown and required; until it returns, both checkboxes count
        // as required.
        getTerms();
    }


    @Override
    protected void onDestroy() {
        // Cancels whichever of the three requests was created, so none of their callbacks are left
        // pending against this activity.
        if (volumetricTask != null)
            volumetricTask.cancel(true);
        if (weightListTask != null)
            weightListTask.cancel(true);
        if (termsTask != null)
            termsTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar up closes the screen the same way as back, without a result.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks in order: an item is selected, weight is filled, item value is filled unless the
     * order is for the UAE, then each required agreement is checked.
     */
    private boolean validateInput() {
        // Fails silently when no item exists yet, for example before the package list has loaded.
        if (selectedItem == null)
            return false;
        if (TextUtils.isEmpty(et_weight.getText())) {
            et_weight.requestFocus();
            ToastUtils.showToast(VolumetricActivity.this, R.string.please_enter_actual_weight);
            return false;
        }
        // Item value is optional only when order.getIsUAE() is true; in that case returnResult
        // stores 0 for an empty field.
        if (!order.getIsUAE() && TextUtils.isEmpty(et_item_value.getText())) {
            et_item_value.requestFocus();
            ToastUtils.showToast(VolumetricActivity.this, R.string.please_enter_item_value);
            return false;
        }
        // The required flags come from the terms list, so a terms entry marked not required lets
        // Done pass with the box unchecked.
        if (termsRequired && !chbCodTerms.isChecked()) {
            ToastUtils.showToast(VolumetricActivity.this, R.string.please_check_terms);
            return false;
        }
        if (prohibitedRequired && !chbNotProhibited.isChecked()) {
            ToastUtils.showToast(VolumetricActivity.this, R.string.please_check_prohibited);
            return false;
        }
        return true;
    }

    /**
     * Copies the form into selectedItem and the order, then returns the order under "order" with
     * RESULT_OK.
     */
    private void returnResult() {
        // Moving focus to the item value field makes any focused dimension or weight field lose
        // focus first, so its handler writes the typed value into selectedItem before it is read
        // below.
        et_item_value.requestFocus();
        // Actual weight goes into the metric or imperial field and the measure is tagged "METRIC"
        // or "IMPERIAL" according to the radio button; the chargeable weight is taken from what is
        // shown.
        if (rb_cm_kg.isChecked()) {
            selectedItem.setActualWeightSM(Double.valueOf(et_weight.getText().toString()));
            selectedItem.setMeasure("METRIC");
            selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        } else {
            selectedItem.setActualWeightIN(Double.valueOf(et_weight.getText().toString()));
            selectedItem.setMeasure("IMPERIAL");
            selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        }
        selectedItem.setTerms(chbCodTerms.isChecked());
        selectedItem.setProhibited(chbNotProhibited.isChecked());
        order.setVolumetricWeightItem(selectedItem);
        // An empty value becomes 0, otherwise the parsed number passes through
        // ApiUtils.roundAmount before being stored.
        order.setItemValue(TextUtils.isEmpty(et_item_value.getText()) ? (double) 0 : ApiUtils.roundAmount(Double.valueOf(et_item_value.getText().toString()).doubleValue()).doubleValue());
        order.setNote(TextUtils.isEmpty(et_item_desc.getText()) ? "" : et_item_desc.getText().toString());
        // An empty box count is stored as 0.
        order.setPieceCount(TextUtils.isEmpty(et_item_box_count.getText()) ? 0 : Integer.valueOf(et_item_box_count.getText().toString()));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("order", order);
        // The caller receives the same order object it sent, with the fields above updated.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sends selectedItem to the server for a new volumetric weight; on success the result is
     * copied into the list entry for the page the request was made from.
     */
    private void getChargeableVolumetricWeight() {
        // The domestic flag is set on the item before it is sent, using the same country
        // comparison that controls rounding here.
        selectedItem.setDomestic(isDomesticShipment());
        // Captured because the user can change pages before the response arrives; the result must
        // go to the entry that was asked about, not to whatever page is current then.
        final int requestIndex = selectedIndex;
        volumetricTask = new GetVolumetricWeightTask(userService, this, selectedItem) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A RequestException shows its own message, a socket timeout or other IOException
                // shows the no-connection text, and anything else shows a generic error; the other
                // two requests handle errors the same way.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showToast(VolumetricActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(VolumetricWeightItem data) {
                super.onSuccess(data);
                if (data != null) {
                    // A null response leaves selectedItem and the list untouched.
                    VolumetricActivity.this.selectedItem = data;
                    // Copies the server's numbers into the list entry the request was made for, so
                    // moving away and back to this carousel page shows them. Only the fields of
                    // the unit the response reports are written.
                    VolumetricWeightItem volumeitem = (VolumetricWeightItem) items.get(requestIndex);
                    // The response's metric flag decides whether the centimetre or inch fields of
                    // the list entry receive the new numbers.
                    if (VolumetricActivity.this.selectedItem.getMetric()) {
                        volumeitem.setWeightVolumetricSM(data.getWeightVolumetricSM());
                        volumeitem.setWidthInSM(VolumetricActivity.this.selectedItem.getWidthInSM());
                        volumeitem.setHeightInSM(VolumetricActivity.this.selectedItem.getHeightInSM());
                        volumeitem.setLengthInSM(VolumetricActivity.this.selectedItem.getLengthInSM());
                        volumeitem.setMetric(VolumetricActivity.this.selectedItem.getMetric());
                    } else {
                        volumeitem.setWeightVolumetricIN(data.getWeightVolumetricIN());
                        volumeitem.setWidthInIN(VolumetricActivity.this.selectedItem.getWidthInIN());
                        volumeitem.setHeightInIN(VolumetricActivity.this.selectedItem.getHeightInIN());
                        volumeitem.setLengthInIN(VolumetricActivity.this.selectedItem.getLengthInIN());
                        volumeitem.setMetric(VolumetricActivity.this.selectedItem.getMetric());
                    }
                    // Reloads the current page, which points selectedItem back at the list entry
                    // and refreshes the fields; if the page changed meanwhile, this shows the
                    // newer page while the update went to requestIndex.
                    selectItem(selectedIndex);
                }
            }
        };
        volumetricTask.get();
    }



    /**
     * Loads the terms list and applies the entries whose type matches one of three names; entries
     * of other types are skipped.
     */
    private void getTerms() {
        termsTask = new GetTermsTask(userService, this) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showToast(VolumetricActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(List result) {
                super.onSuccess(result);
                termsList = result;
                // Types are compared ignoring case; if a type appears more than once, the last
                // entry wins, and a type that never appears keeps the defaults.
                for (Object entry : termsList) {
                    TermsModel model = (TermsModel) entry;
                    // For the public terms and the prohibited-items entries, the enabled flag
                    // shows or hides the row, the required flag controls validation and the text
                    // is what the link screen shows.
                    if (model.getTerms_type().equalsIgnoreCase("PUBLIC_TERMS")) {
                        if (model.isEnabled()) {
                            termsViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            termsViewLayout.setVisibility(View.GONE);
                        }
                        termsRequired = model.isRequired();
                        termsHtml = model.getTerms();
                    }
                    if (model.getTerms_type().equalsIgnoreCase("PUBLIC_PROHIBITS")) {
                        if (model.isEnabled()) {
                            prohibitedViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            prohibitedViewLayout.setVisibility(View.GONE);
                        }
                        prohibitedHtml = model.getTerms();
                        prohibitedRequired = model.isRequired();
                    }
                    // The COD entry only sets the static fields: codTermsRequired takes the
                    // enabled flag, codTermsPublic the required flag and termsText the text.
                    if (model.getTerms_type().equalsIgnoreCase("COD_TERMS")) {
                        codTermsRequired = model.isEnabled();
                        termsText = model.getTerms();
                        codTermsPublic = model.isRequired();
                    }
                }

            }
        };
        termsTask.get();
    }

    /**
     * Loads the package types that fill the carousel; on success, control continues in
     * setupCarousel.
     */
    private void getWeightList() {
        weightListTask = new GetWeightListTask(userService, this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Setting 0 rather than leaving null keeps the right arrow inactive after a failed
                // load.
                itemCount = 0;
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showToast(VolumetricActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(List result) {
                super.onSuccess(result);
                items = result;
                // selectedIndex is reset to the first page here; setupCarousel then moves it to
                // the edited item's page if one matches.
                itemCount = items.size();
                selectedIndex = 0;
                setupCarousel();
            }
        };
        weightListTask.get();
    }

    /**
     * Builds one image entry per package, picks the start page, attaches the page listener, then
     * fills the fields from the edited item in edit mode or from the current list entry otherwise.
     */
    private void setupCarousel() {
        List<SelectItem> imageItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // SelectItem carries the list position as its id and the image URL in its name field,
            // which loadCarouselImage reads.
            imageItems.add(new SelectItem(Long.valueOf(i), ((VolumetricWeightItem) items.get(i)).getImageUrl()));
            // In edit mode the item id picks the start page; for example, an id found at position
            // 2 makes the carousel open on the third page, and with no match it stays on the
            // first.
            if (selectedItem != null && ((VolumetricWeightItem) items.get(i)).getId().equals(selectedItem.getId())) {
                selectedIndex = i;
            }
        }
        ImageListener imageListener = (position, imageView) -> loadCarouselImage(imageItems, position, imageView);
        carouselView.setVisibility(View.VISIBLE);
        carouselView.setImageListener(imageListener);
        // itemCount equals items.size() here, since the list callback set both from the same
        // result.
        carouselView.setPageCount(itemCount);
        carouselView.setCurrentItem(selectedIndex);
        // The listener is added after setCurrentItem, so the jump to the start page happens before
        // it exists and does not run selectItem, which would replace the edited item's values.
        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                // A swipe only shows the entry's stored values; it sends no new volumetric
                // request, unlike the arrow buttons.
                selectItem(selectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Edit mode fills the fields from the passed item and the order instead of from the list
        // entry, keeping the values the user had entered.
        if (editMode) {
            populateFields();
        } else {
            selectItem(selectedIndex);
        }
    }

    /**
     * Called by the carousel for each page it draws; the position indexes the image list built in
     * setupCarousel.
     */
    private void loadCarouselImage(List<SelectItem> imageItems, int position, ImageView imageView) {
        Context context = getApplicationContext();
        // The image URL is stored in SelectItem's name field.
        String itemUrl = imageItems.get(position).getName();
        Picasso.get()
                .load(itemUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The scale type changes only after the image has loaded.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    /**
     * Length, width and height labels show centimetres or inches, and both weight labels show
     * kilograms or pounds, following the selected radio button.
     */
    private void updateMeasureLabels() {
        if (rb_cm_kg.isChecked()) {
            tv_measure_length.setText(R.string.units_measure_sm);
            tv_measure_height.setText(R.string.units_measure_sm);
            tv_measure_width.setText(R.string.units_measure_sm);
            tv_measure_weight.setText(R.string.units_measure_kg);
            tv_measure_volum_weight.setText(R.string.units_measure_kg);
        } else {
            tv_measure_length.setText(R.string.units_measure_inches);
            tv_measure_height.setText(R.string.units_measure_inches);
            tv_measure_width.setText(R.string.units_measure_inches);
            tv_measure_weight.setText(R.string.units_measure_pounds);
            tv_measure_volum_weight.setText(R.string.units_measure_pounds);
        }
    }


    /**
     * Shows the chargeable weight, which is the larger of the actual and volumetric weights; for
     * domestic shipments it is rounded up to a whole number.
     */
    private void updateVolumetricWeight(String actualWeight, String volumWeight) {
        // A value that does not parse, such as an empty string, is taken as 1.
        Double aWeight = 1d;
        Double vWeight = 1d;
        try {
            aWeight = Double.valueOf(actualWeight);
        } catch (NumberFormatException ignored) {
        }

        try {
            vWeight = Double.valueOf(volumWeight);
        } catch (NumberFormatException ignored) {
        }

        // Ties go to the volumetric weight. Example: actual 2.3 and volumetric 1.8 give 2.3, shown
        // as "3" for a domestic shipment and "2.3" otherwise.
        if (aWeight > vWeight) {
            et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(aWeight)) : String.valueOf(aWeight));
            et_volum_weight.setTextColor(Color.parseColor("#F44336"));
        } else {
            et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(vWeight)) : String.valueOf(vWeight));
            et_volum_weight.setTextColor(Color.parseColor("#F44336"));
        }
    }


    /**
     * Edit-mode fill from the passed item and the order; the unit recorded on the item chooses
     * which set of dimensions and weights is shown.
     */
    private void populateFields() {
        if (selectedItem != null) {
            tv_title_package.setText(selectedItem.getName());
            if (selectedItem.getMetric()) {
                rb_cm_kg.setChecked(true);
                et_length.setText(selectedItem.getLengthInSM().toString());
                et_width.setText(selectedItem.getWidthInSM().toString());
                et_height.setText(selectedItem.getHeightInSM().toString());
                et_weight.setText(selectedItem.getActualWeightSM().toString());
                updateVolumetricWeight(selectedItem.getActualWeightSM().toString(), selectedItem.getWeightVolumetricSM().toString());
                et_volum_weight.setText(selectedItem.getWeightVolumetricSM().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            } else {
                // The listener is removed while inches is checked so onUnitChanged does not run
                // selectItem, which would overwrite the fields and selectedItem with the list
                // entry.
                rg_unit_measure.setOnCheckedChangeListener(null);
                rb_inches.setChecked(true);
                rg_unit_measure.setOnCheckedChangeListener((group, checkedId) -> onUnitChanged(group, checkedId));
                // Called here as well as at the end so the unit labels match before the dimension
                // fields are filled.
                updateMeasureLabels();
                et_length.setText(selectedItem.getLengthInIN().toString());
                et_width.setText(selectedItem.getWidthInIN().toString());
                et_height.setText(selectedItem.getHeightInIN().toString());
                et_weight.setText(selectedItem.getActualWeightIN().toString());
                updateVolumetricWeight(selectedItem.getActualWeightIN().toString(), selectedItem.getWeightVolumetricIN().toString());
                et_volum_weight.setText(selectedItem.getWeightVolumetricIN().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            }
            // The stored item value is shown formatted; the focus listener below reformats any new
            // value when the field loses focus.
            et_item_value.setText(ApiUtils.formatAmount(order.getItemValue()));

            // This listener is only attached in edit mode.
            et_item_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus && !TextUtils.isEmpty(et_item_value.getText())) {
                        String new_value = ApiUtils.formatAmount((Double.valueOf(et_item_value.getText().toString())));
                        et_item_value.setText(new_value);
                    }

                }
            });
            et_item_desc.setText(order.getNote());
            // A piece count of 0 from the order is shown as "0" rather than an empty field.
            et_item_box_count.setText(String.valueOf(order.getPieceCount()));
            chbNotProhibited.setChecked(true);
            chbCodTerms.setChecked(true);
            updateMeasureLabels();
            et_length.requestFocus();
        }
    }

    /**
     * Both units do the same work: relabel, then reload the current entry so the fields show its
     * values in the new unit and its metric flag follows the choice.
     */
    private void onUnitChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_cm_kg:
                updateMeasureLabels();
                selectItem(selectedIndex);
                break;
            case R.id.rb_inches:
                updateMeasureLabels();
                selectItem(selectedIndex);
                break;
        }
    }

    /**
     * On focus loss, a non-empty length is stored in the field of the selected unit and a new
     * volumetric weight is requested only if the value really changed.
     */
    private void onLengthFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (selectedItem == null)
                return;
            // An empty field leaves the stored length and sends no request.
            if (!TextUtils.isEmpty(et_length.getText())) {
                Double length = Double.valueOf(et_length.getText().toString());
                if (rb_cm_kg.isChecked()) {
                    // Comparing within EPSILON avoids a request when the same number is retyped or
                    // shown differently, for example "10" against a stored 10.0.
                    if(!isApproximatelyEqual(selectedItem.getLengthInSM(), length, EPSILON)){
                        selectedItem.setLengthInSM(length);
                        getChargeableVolumetricWeight();
                    }
                } else if (rb_inches.isChecked()) {
                    if(!isApproximatelyEqual(selectedItem.getLengthInIN(), length, EPSILON)){
                        selectedItem.setLengthInIN(length);
                        getChargeableVolumetricWeight();
                    }
                }
            }
        }
    }

    /**
     * Same rule as the length handler: store a changed width in the selected unit and request a
     * new volumetric weight.
     */
    private void onWidthFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (selectedItem == null)
                return;
            if (!TextUtils.isEmpty(et_width.getText())) {
                Double width = Double.valueOf(et_width.getText().toString());
                if (rb_cm_kg.isChecked()) {
                    if(!isApproximatelyEqual(selectedItem.getWidthInSM(), width, EPSILON)){
                        selectedItem.setWidthInSM(width);
                        getChargeableVolumetricWeight();
                    }
                } else if (rb_inches.isChecked()) {
                    if(!isApproximatelyEqual(selectedItem.getWidthInIN(), width, EPSILON)){
                        selectedItem.setWidthInIN(width);
                        getChargeableVolumetricWeight();
                    }
                }
            }
        }
    }

    /**
     * Same rule as the length handler: store a changed height in the selected unit and request a
     * new volumetric weight.
     */
    private void onHeightFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (selectedItem == null)
                return;
            if (!TextUtils.isEmpty(et_height.getText())) {
                Double height = Double.valueOf(et_height.getText().toString());
                if (rb_cm_kg.isChecked()) {
                    if(!isApproximatelyEqual(selectedItem.getHeightInSM(), height, EPSILON)){
                        selectedItem.setHeightInSM(height);
                        getChargeableVolumetricWeight();
                    }
                } else if (rb_inches.isChecked()) {
                    if(!isApproximatelyEqual(selectedItem.getHeightInIN(), height, EPSILON)){
                        selectedItem.setHeightInIN(height);
                        getChargeableVolumetricWeight();
                    }
                }
            }
        }
    }

    /**
     * The keyboard's Next on height moves to the weight field; returning true stops the default
     * focus search.
     */
    private boolean onHeightAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            et_weight.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Next on weight fills an empty field with "0", shows the chargeable weight, then moves focus
     * to the item value.
     */
    private boolean onWeightAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (selectedItem == null)
                return false;
            // The "0" keeps the later parses from failing; the chargeable weight then comes from
            // the volumetric value.
            if (TextUtils.isEmpty(et_weight.getText())) {
                et_weight.setText("0");
            }
            updateVolumetricWeight(et_weight.getText().toString(), rb_cm_kg.isChecked() ? String.valueOf(selectedItem.getWeightVolumetricSM()) : String.valueOf(selectedItem.getWeightVolumetricIN()));
            // Moving focus makes the weight field lose focus, so onWeightFocusChange stores the
            // weight and requests a new volumetric weight.
            et_item_value.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * On focus loss, refreshes the chargeable weight, stores the actual weight in the selected
     * unit, then always requests a new volumetric weight, even when nothing changed.
     */
    private void onWeightFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (selectedItem == null)
                return;
            // update ui
            if (!TextUtils.isEmpty(et_weight.getText())) {
                updateVolumetricWeight(et_weight.getText().toString(), rb_cm_kg.isChecked() ? String.valueOf(selectedItem.getWeightVolumetricSM()) : String.valueOf(selectedItem.getWeightVolumetricIN()));
            }
            // save selection
            Double weight = 1d;
            // An empty or unparseable weight is stored as 1.
            try {
                weight = Double.valueOf(et_weight.getText().toString());
            } catch (NumberFormatException ignored) {
            }

            if (rb_cm_kg.isChecked()) {
                selectedItem.setActualWeightSM(weight);
            } else {
                selectedItem.setActualWeightIN(weight);
            }
            // Unlike the dimension handlers, there is no changed-value check, so every focus loss
            // sends a request.
            getChargeableVolumetricWeight();
        }
    }

    /**
     * Done on the box count scrolls to the bottom of the page and hides the keyboard.
     */
    private boolean onBoxCountAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Scrolling to the bottom brings the agreement checkboxes and the Done button into
            // view.
            scrollpage.scrollTo(0, scrollpage.getBottom());
            ApiUtils.hideKeyboard(et_item_box_count);
            return true;
        }
        return false;
    }

    /**
     * Makes the entry at index the working item, moves the carousel there and fills the title,
     * dimensions and chargeable weight in the selected unit.
     */
    private void selectItem(Integer index) {
        // Before the list loads there is nothing to show; callers may still reach this through
        // unit changes.
        if (items == null)
            return;
        VolumetricWeightItem item = (VolumetricWeightItem) items.get(index);
        // The working item is the list entry itself, so dimension edits and setMetric below write
        // into the list.
        selectedItem = item;
        carouselView.setCurrentItem(index);
        tv_title_package.setText(item.getName());
        if (rb_cm_kg.isChecked()) {
            // The entry's metric flag follows the radio button, so the volumetric request and its
            // result use the unit on screen.
            selectedItem.setMetric(true);
            et_length.setText(item.getLengthInSM().toString());
            et_width.setText(item.getWidthInSM().toString());
            et_height.setText(item.getHeightInSM().toString());
            // With a weight entered, the larger of actual and volumetric is shown; without one,
            // the volumetric weight alone is shown, rounded up when domestic.
            if (!TextUtils.isEmpty(et_weight.getText())) {
                updateVolumetricWeight(et_weight.getText().toString(), item.getWeightVolumetricSM().toString());
            } else {
                // Example: a volumetric 4.2 on a domestic shipment is shown as "5", and as "4.2"
                // otherwise.
                et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(item.getWeightVolumetricSM())) : String.valueOf(item.getWeightVolumetricSM()));
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            }
        } else {
            selectedItem.setMetric(false);
            et_length.setText(item.getLengthInIN().toString());
            et_width.setText(item.getWidthInIN().toString());
            et_height.setText(item.getHeightInIN().toString());
            if (!TextUtils.isEmpty(et_weight.getText())) {
                updateVolumetricWeight(et_weight.getText().toString(), item.getWeightVolumetricIN().toString());
            } else {
                et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(item.getWeightVolumetricIN())) : String.valueOf(item.getWeightVolumetricIN()));
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            }
        }
    }

    /**
     * A shipment is domestic when sender and recipient are in the same country, judged by country
     * codes when both exist and by country ids otherwise.
     */
    private boolean isDomesticShipment() {
        // Example: codes "AE" and "AE" give true; if either code is null the ids decide instead.
        if (order.getSenderAddres().getCountryCode() != null && order.getRecipientAddress().getCountryCode() != null) {
            return order.getSenderAddres().getCountryCode().equals(order.getRecipientAddress().getCountryCode());
        } else {
            return order.getSenderAddres().getCountryId().equals(order.getRecipientAddress().getCountryId());
        }
    }
}
