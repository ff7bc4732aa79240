/*
 * Lets the user refine an order passed in through the intent extra, then hands the edited order
 * back as the activity result. onCreate reads the order, restores its photos and fills the note,
 * item value, fragile flag and the payer and recipient spinners, then starts a promo lookup;
 * onClick routes taps to the photo, note, promo and submit flows. Photos pass through the picker
 * or camera, onActivityResult, uploadFromPath and uploadFile, and each upload adds a view kept in
 * both photoViews and llPhotos. Promo state shared by fetchPromoCode, onPromoCancel and the
 * validity icon lives in promoCodeData, promoApplied and promoPending.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.FileUtils;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomizeActivityNew extends DialogFragmentActivity implements View.OnClickListener, MaterialDialog.ListCallback {

    /**
     * Key under which the order arrives in the launching intent and is sent back in the result
     * intent, so the caller and this screen must use the same key.
     */
    private static final String ORDER_EXTRA = "order";
    /**
     * The bound views below are filled by ButterKnife.bind in onCreate, which runs after
     * setContentView; they are null before that call.
     */
    @BindView(R.id.btnAddPhoto)
    FloatingActionButton btnAddPhoto;
    @BindView(R.id.llPhotos)
    OrderPhotosView llPhotos;
    @BindView(R.id.btnSubmit)
    Button buttonOrder;
    @BindView(R.id.payerList)
    Spinner payerList;
    @BindView(R.id.recipientList)
    Spinner recipientList;
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;
    @BindView(R.id.recipient_list_title)
    TextView recipientListTitle;
    @BindView(R.id.fragileTitle)
    TextView fragileTitle;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.image_fragile)
    ImageView image_fragile;
    @BindView(R.id.tvAddNotes)
    TextView tvAddNotes;
    @BindView(R.id.et_reference)
    MaterialEditText et_reference;
    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;
    @BindView(R.id.card_referenceId)
    CardView card_referenceId;
    @BindView(R.id.itemDescriptionLayout)
    RelativeLayout itemDescriptionLayout;
    @BindView(R.id.fragileRow)
    RelativeLayout fragileRow;
    @BindView(R.id.paymentDoneByRow)
    CardView paymentDoneByRow;
    @BindView(R.id.promotionCodeRow)
    CardView promotionCodeRow;
    @BindView(R.id.promo_code)
    TextView tvPromoCode;
    @BindView(R.id.promo_code_error)
    TextView tvPromoCodeError;
    @BindView(R.id.promoCodeLayout)
    LinearLayout promoCodeLayout;
    @BindView(R.id.promoCodTitleHint)
    TextView promoCodTitleHint;
    @BindView(R.id.promoIconImage)
    ImageView promoIcon;
    @BindView(R.id.detailsPromoCod)
    LinearLayout detailsPromoCod;
    @BindView(R.id.promoTitleApply)
    TextView promoTitleApply;
    @BindView(R.id.promoSubTitleApply)
    TextView promoSubTitleApply;
    @BindView(R.id.promoDiscountTitleApply)
    TextView promoDiscountTitleApply;
    @BindView(R.id.promoDiscountApply)
    TextView promoDiscountApply;
    @BindView(R.id.popupPromoCodLayout)
    RelativeLayout popupPromoCodLayout;
    @BindView(R.id.promo_code_validity)
    ImageView ivPromoCodeValidity;
    @BindView(R.id.firstWatcherLayout)
    LinearLayout firstWatcherLayout;
    @BindView(R.id.titlePromo)
    TextView tvTitlePromo;
    @BindView(R.id.descriptionPromo)
    TextView tvDescriptionPromo;


    /**
     * Holds each MyPhotoView shown in llPhotos, in the order added; every addition and removal in
     * this class touches both, so they stay in step, and its size drives the add-photo button and
     * the restore index in onCreate.
     */
    private List photoViews = new ArrayList<>();
    private OrderNew order;
    /**
     * Not reassigned anywhere in this class, so it stays CASH; the recipient spinner re-enables
     * the payer spinner only while it is CASH, and submitOrder writes it to the order.
     */
    private PaymentType paymentType = PaymentType.CASH;
    /**
     * Changed only when a pending promo is removed through the validity icon: the discount is
     * added back and a negative sum is clamped to zero, e.g. 0.0 plus a discount of 5.0 gives 5.0.
     */
    private double orderTotal = 0.0;
    /**
     * Discount of the last successful promo lookup; the free_order branches read it in place of
     * promoCodeData.getDiscount().
     */
    private double promoDiscountAmount = 0.0;
    /**
     * Set to true in onCreate; while true the payer and promo rows show, a promo lookup starts,
     * and the payer spinner decides the payer type, otherwise submitOrder uses SENDER.
     */
    private Boolean payerEnabled = true;
    /**
     * Last promo result; onCreate replaces it with the stored code from PreferenceUtils, which may
     * be null, and each successful lookup replaces it again. promoPending is set true only right
     * after this field receives a non-null result, which is why the validity-icon branch can read
     * it.
     */
    private PromoCod promoCodeData = new PromoCod();
    /**
     * Output location handed to the camera app; onActivityResult falls back to it when the result
     * intent carries no URI.
     */
    private Uri cameraImageUri;
    /**
     * True when onCreate found a stored promo code; the next successful lookup consumes it by
     * resetting it, and the lookup error path uses it to keep the stored code on screen.
     */
    private boolean promoApplied = false;
    /**
     * Mirrors the fragile toggle; onCreate seeds it from the order and onClick flips it.
     */
    private boolean fragile = false;
    /**
     * True while a promo result is on screen; tapping the validity icon or cancelling the promo
     * dialog clears it and detaches the promo from the order.
     */
    private Boolean promoPending = false;


    /**
     * A null path means FileUtils.getPathFromUri could not resolve the picked URI, so the user
     * gets a toast and nothing is uploaded. Otherwise the file goes through
     * ImageUtils.loadCorrectedImage with 600 by 600 and the returned file is uploaded.
     */
    private void uploadFromPath(String path, int requestCode) {
        if (path == null) {
            ToastUtils.showSafeToast(this, "Could not find the filepath of the selected file");
            return;
        }
        File image = ImageUtils.loadCorrectedImage(new File(path), 600, 600);
        uploadFile(image);
    }

    /**
     * Hides the add button once photoViews holds four or more views: three photos keep it visible,
     * a fourth hides it, and removing one shows it again.
     */
    private void updateAddPhotoVisibility() {
        if (photoViews.size() > 3) {
            ViewUtils.setGone(btnAddPhoto, true);
        } else {
            ViewUtils.setGone(btnAddPhoto, false);
        }
    }

    /**
     * Shows or hides the payer and promo rows together, following payerEnabled.
     */
    private void updatePaymentVisibility() {
        if (payerEnabled) {
            ViewUtils.setGone(paymentDoneByRow, false);
            ViewUtils.setGone(promotionCodeRow, false);
        } else {
            ViewUtils.setGone(paymentDoneByRow, true);
            ViewUtils.setGone(promotionCodeRow, true);
        }
    }

    /**
     * Delete handler for photos restored in onCreate; removing the view from both the layout and
     * photoViews means submitOrder sends neither its URL nor its attachment id.
     */
    private void removePhoto(MyPhotoView photoView) {
        llPhotos.removeView(photoView);
        photoViews.remove(photoView);

        updateAddPhotoVisibility();
    }

    /**
     * Positive action of the note dialog: the text goes into the order and into tvAddNotes, which
     * showNoteDialog reads to prefill the next edit, so an empty entry clears the note.
     */
    private void saveNote(EditText input, MaterialDialog dialog, DialogAction which) {
        order.setNote(input.getText().toString());
        tvAddNotes.setText(order.getNote());
        ApiUtils.hideKeyboard(input);
    }

    /**
     * Negative action: the order is left untouched, and only the keyboard is hidden before
     * dismissing.
     */
    private static void closeNoteDialog(EditText input, MaterialDialog dialog, DialogAction which) {
        ApiUtils.hideKeyboard(input);
        dialog.dismiss();
    }

    /**
     * Keeps the soft keyboard visible for the note dialog whenever its input gains focus.
     */
    private void onNoteFocusChange(MaterialDialog dialog, View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Resets the code field, error text and validity icon that showPromoDialog had shown. Only
     * when a promo is pending does it also detach the promo from the order, clear both flags and
     * hide the discount details, so cancelling with nothing pending just closes the dialog.
     */
    private void onPromoCancel(MaterialDialog dialog, DialogAction which) {
        tvPromoCode.setText(null);
        ivPromoCodeValidity.setVisibility(View.INVISIBLE);
        tvPromoCodeError.setVisibility(View.GONE);
        if (promoPending) {
            promoPending = false;
            promoApplied = false;
            order.setPromoCod(null);
            tvPromoCodeError.setVisibility(View.GONE);
            tvPromoCode.setText(null);
            detailsPromoCod.setVisibility(View.GONE);
            popupPromoCodLayout.setVisibility(View.GONE);
        }
        ApiUtils.hideKeyboard(dialog.findViewById(R.id.etReview));
        dialog.dismiss();
    }

    /**
     * Reads the code typed into the dialog's etReview field and hands it to fetchPromoCode, whose
     * callbacks update the screen; the dialog is dismissed after that call returns.
     */
    private void onPromoApply(MaterialDialog dialog, DialogAction which) {
        MaterialEditText input = (MaterialEditText) dialog.findViewById(R.id.etReview);
        fetchPromoCode(input.getText().toString());
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", input);
        ApiUtils.hideKeyboard(input);
        dialog.dismiss();
    }


    /**
     * Item callback of the image-source dialog. Position 0 opens the document picker for local
     * images; any other position starts the camera with cameraImageUri as output, built by
     * ApiUtils.createImageUri on Android N and later and by ApiUtils.getImageUri before that. Both
     * paths use the same requestCode, so onActivityResult tells them apart by whether the result
     * carries a URI.
     */
    private boolean onImageSourceSelected(int requestCode, MaterialDialog dialog, View itemView, int position, CharSequence text) {

        if (position == 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = ApiUtils.createImageUri(getBaseContext());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, requestCode);
            } else {
                cameraImageUri = ApiUtils.getImageUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, requestCode);
            }
        }
        // Returning true lets the single-choice dialog accept the selection.
        return true;
    }

    /**
     * Prefills the input with the current note, focuses it and asks for the keyboard before the
     * dialog is built; the focus listener is attached after show so that later focus changes keep
     * the keyboard up.
     */
    private void showNoteDialog() {

        View customView = getLayoutInflater().inflate(R.layout.edit_word_dialog, null);

        final EditText input = (EditText) customView.findViewById(R.id.etReview);
        if (!tvAddNotes.getText().toString().isEmpty()) {
            input.setText(tvAddNotes.getText().toString());
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        MaterialDialog dailog = new MaterialDialog.Builder(this)
                .customView(customView, false)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> CustomizeActivityNew.this.saveNote(input, dialog, which))
                .onNegative((dialog, which) -> CustomizeActivityNew.closeNoteDialog(input, dialog, which))
                .build();

        dailog.show();

        input.setOnFocusChangeListener((view, b) -> CustomizeActivityNew.this.onNoteFocusChange(dailog, view, b));
    }

    /**
     * Each opening hides the error text and shows the validity icon; Dismiss then goes to
     * onPromoCancel and Validate to onPromoApply. fetchPromoCode reopens this dialog when a code
     * is refused or fails.
     */
    private void showPromoDialog() {
        tvPromoCodeError.setVisibility(View.GONE);
        ivPromoCodeValidity.setVisibility(View.VISIBLE);
        new MaterialDialog.Builder(this)
                .customView(R.layout.edit_promo_code_layout, false)
                .negativeText(R.string.promo_dismiss)
                .positiveText(R.string.promo_validate)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))

                .onNegative((dialog, which) -> CustomizeActivityNew.this.onPromoCancel(dialog, which))
                .onPositive((dialog, which) -> CustomizeActivityNew.this.onPromoApply(dialog, which))
                .build()
                .show();
    }

    /**
     * Looks up a code, where an empty string asks for the default offer, and applies the outcome
     * in the task callbacks below. Each non-null result is stored in promoCodeData and
     * promoDiscountAmount first; which views change after that depends on promoApplied and on
     * whether a code was typed.
     */
    private void fetchPromoCode(String promoCode) {
        new GetPromoCodeNewTask(userService, this, promoCode, order) {
            @Override
            protected void onSuccess(PromoCod result) {
                super.onSuccess(result);
                // A null result leaves all promo state as it was.
                if (result != null) {
                    promoCodeData = result;
                    promoDiscountAmount = result.getDiscount();
                    checkPromoCode();
                    // FIRSTFREE is refused once PreferenceUtils reports it used: the dialog
                    // reopens and nothing is attached to the order. Its first accepted use marks
                    // it used.
                    if ("FIRSTFREE".equals(result.getCode()) && !PreferenceUtils.isFirstFreeAvailable()) {
                        showPromoDialog();
                    } else {
                        if ("FIRSTFREE".equals(result.getCode())) {
                            PreferenceUtils.setFirstFreeAvailable(false);
                        }
                        order.setPromoCod(result);
                        tvPromoCodeError.setVisibility(View.GONE);
                        // The details and popup show only for a discount above zero; a discount of
                        // 0.0 compares equal to 0 and hides them.
                        if (Double.valueOf(result.getDiscount()).compareTo(Double.valueOf(0)) > 0) {
                            detailsPromoCod.setVisibility(View.VISIBLE);
                            popupPromoCodLayout.setVisibility(View.VISIBLE);
                        } else {
                            detailsPromoCod.setVisibility(View.GONE);
                            popupPromoCodLayout.setVisibility(View.GONE);
                        }

                        // Stored-code path from onCreate: the flag is reset so this runs once, the
                        // stored code is cleared from PreferenceUtils so the next visit does not
                        // reapply it, and the code, title, subtitle and discount are shown.
                        if (promoApplied) {
                            promoApplied = false;
                            order.setPromoCod(promoCodeData);
                            ivPromoCodeValidity.setImageResource(R.drawable.ic_checkbox_active);
                            ivPromoCodeValidity.setClickable(true);
                            ivPromoCodeValidity.setVisibility(View.VISIBLE);
                            tvPromoCode.setText(promoCodeData.getCode());
                            promoTitleApply.setText(result.getTitle());
                            promoSubTitleApply.setText(result.getSubtitle());

                            // Each known benefit type shows the formatted discount followed by a
                            // space and the currency code; any other type leaves the previous
                            // text. promoDiscountAmount was set from this same result above.
                            if("percent_discount".equals(result.getBenefit_type())){
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(result.getDiscount())));
                            } else if("absolute_discount".equals(result.getBenefit_type())){
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(result.getDiscount())));
                            }else if("free_order".equals(result.getBenefit_type())){
                                promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(promoDiscountAmount)));
                            }

                            promoCodeData = result;
                            PreferenceUtils.setPromoCode(null);
                            promoPending = true;

                        } else {
                            // An empty code is the silent default-offer lookup: its title and
                            // subtitle appear in firstWatcherLayout and the discount views are
                            // hidden, overriding the visibility chosen above.
                            if ("".equals(promoCode)) {
                                firstWatcherLayout.setVisibility(View.VISIBLE);
                                tvTitlePromo.setText(result.getTitle());
                                tvDescriptionPromo.setText(result.getSubtitle());
                                popupPromoCodLayout.setVisibility(View.GONE);
                                detailsPromoCod.setVisibility(View.GONE);
                                promoCodeData = result;
                                promoPending = true;
                            } else {
                                // A typed code is confirmed with a toast, and the code, tick icon
                                // and discount details are shown.
                                popupPromoCodLayout.setVisibility(View.VISIBLE);
                                firstWatcherLayout.setVisibility(View.GONE);
                                promoCodeData = result;
                                ToastUtils.showSafeToastRes(CustomizeActivityNew.this, R.string.validate_promo_cod);
                                ivPromoCodeValidity.setImageResource(R.drawable.ic_checkbox_active);
                                ivPromoCodeValidity.setVisibility(View.VISIBLE);
                                ivPromoCodeValidity.setClickable(true);
                                tvPromoCode.setText(promoCode);
                                detailsPromoCod.setVisibility(View.VISIBLE);
                                promoTitleApply.setText(result.getTitle());
                                promoSubTitleApply.setText(result.getSubtitle());

                                if("percent_discount".equals(result.getBenefit_type())){
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(result.getDiscount())));
                                } else if("absolute_discount".equals(result.getBenefit_type())){
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(result.getDiscount())));
                                }else if("free_order".equals(result.getBenefit_type())){
                                    promoDiscountApply.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(result.getDiscount())));
                                }
                                promoPending = true;
                            }
                        }

                    }
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                {

                    // On any failure the promo is detached from the order and nothing stays
                    // pending.
                    detailsPromoCod.setVisibility(View.GONE);
                    promoPending = false;
                    order.setPromoCod(null);

                    // For a stored code, the code stays on screen with the error text instead of a
                    // toast.
                    if (promoApplied) {
                        ivPromoCodeValidity.setImageResource(R.drawable.ic_checkbox_active);
                        ivPromoCodeValidity.setVisibility(View.VISIBLE);
                        ivPromoCodeValidity.setClickable(true);
                        tvPromoCode.setText(promoCodeData.getCode());
                        tvPromoCodeError.setVisibility(View.VISIBLE);

                    } else {
                        // A typed code gets a toast matched to the error and the dialog reopens
                        // for another try; the silent default-offer lookup only hides its layouts.
                        // RequestException is tested first, and SocketTimeoutException is a
                        // subclass of IOException, so both end in the no-connection message.
                        if (!"".equals(promoCode)) {
                            if (e instanceof RequestException) {
                                RequestException requestException = (RequestException) e;
                                if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    ToastUtils.showSafeToast(CustomizeActivityNew.this, requestException.getMessage());
                                } else {
                                    ToastUtils.showSafeToast(CustomizeActivityNew.this, requestException.getMessage());
                                }
                            } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                                ToastUtils.showSafeToastRes(CustomizeActivityNew.this, R.string.no_internet_con);
                            } else {
                                ToastUtils.showSafeToastRes(CustomizeActivityNew.this, R.string.error);
                            }
                            showPromoDialog();
                        } else {
                            popupPromoCodLayout.setVisibility(View.GONE);
                            firstWatcherLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }.get();
    }

    /**
     * Lists the sources from R.array.entryvalues_choose_image with nothing preselected (-1) and
     * forwards the chosen position together with requestCode.
     */
    private void showImagePicker(final int requestCode) {

        final String title = getString(R.string.message_select_or_take);

        new MaterialDialog.Builder(this)
                .title(title)
                .items(R.array.entryvalues_choose_image)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, position, text) -> CustomizeActivityNew.this.onImageSourceSelected(requestCode, dialog, itemView, position, text))
                .positiveText(R.string.choose)
                .build()
                .show();


    }

    /**
     * Copies the screen state into the order and returns it. Only views with a non-empty URL
     * contribute, and each adds its URL and attachment id together, so the two lists stay
     * index-aligned.
     */
    private void submitOrder() {
        // The number of helpers is set to zero on every submit.
        order.setNumberOfHelpers(0);

        ArrayList<String> photos = new ArrayList<>();
        ArrayList<Long> attachmentIds = new ArrayList<>();

        for (Object photo : photoViews) {
            MyPhotoView view = (MyPhotoView) photo;

            if (!TextUtils.isEmpty(view.getUrl())) {
                photos.add(view.getUrl());
                attachmentIds.add(view.getModel().getId());
            }
        }
        // Non-empty text replaces the item value, e.g. "12.5" gives 12.5; text that does not parse
        // keeps the previous value and shows no message.
        try{
            if(!TextUtils.isEmpty(et_item_value.getText())){
                order.setItemValue(Double.parseDouble(et_item_value.getText().toString()));
            }
        }catch (NullPointerException | NumberFormatException ex){
        }
        order.setPhotos(photos);
        order.setAttachments(attachmentIds);
        order.setFragile(fragile);
        order.setPaymentType(paymentType);

        // ArrayAdapter item ids are positions, so fromId receives the spinner position; with
        // payerEnabled false the sender is the payer.
        final PaymentDoneByType donePayType = payerEnabled ? PaymentDoneByType.fromId(payerList.getSelectedItemId()) : PaymentDoneByType.SENDER;
        order.setPayerType(donePayType);
        order.setRecipient_not_available(RecipientDropDownEnum.fromId(recipientList.getSelectedItemId()));

        // The order goes back under ORDER_EXTRA with RESULT_OK, and finish closes the screen.
        Intent data = new Intent();
        data.putExtra(ORDER_EXTRA, order);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Uploads the file with a progress message; a successful upload becomes a new photo view added
     * to both photoViews and llPhotos, with a delete listener that removes it from both.
     */
    private void uploadFile(File image) {
        new FileUploadTask(CustomizeActivityNew.this, userService, image) {
            // Same removal as removePhoto, for views created by this upload.
            private void removePhotoView(MyPhotoView view) {
                llPhotos.removeView(view);
                photoViews.remove(view);

                updateAddPhotoVisibility();
            }

            @Override
            protected void onSuccess(FileUploadData result) {
                super.onSuccess(result);
                final MyPhotoView view = (MyPhotoView) CustomizeActivityNew.this.getLayoutInflater().inflate(R.layout.photo_view, null);
                view.bindModel(result, true);
                photoViews.add(view);
                llPhotos.addView(view);
                view.setOnDeleteListener(() -> removePhotoView(view));
                updateAddPhotoVisibility();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showSafeToast(CustomizeActivityNew.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showSafeToastRes(CustomizeActivityNew.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(CustomizeActivityNew.this, R.string.error);
                }
            }
        }.executeWithMessage();
    }


    /**
     * Only request 12 with RESULT_OK is handled; cancelled picks are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12 && resultCode == RESULT_OK) {
            Uri resultUri;
            // The document picker returns its URI in data; the camera writes to cameraImageUri and
            // may return no data, hence the fallback.
            if (data != null && data.getData() != null) {
                resultUri = data.getData();
            } else {
                resultUri = cameraImageUri;
            }
            try {
                uploadFromPath(FileUtils.getPathFromUri(resultUri), requestCode);
            } catch (URISyntaxException e) {
                ToastUtils.showSafeToast(
                        CustomizeActivityNew.this,
                        "Unable to get the file from the given URI.  See error log for details");
                Log.e("Wing", "Unable to upload file from the given uri", e);
            }

        }


    }

    /**
     * Single click handler for every view wired up in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The promo icon, code text and hint all open the promo dialog.
            case R.id.promoIconImage:
            case R.id.promo_code:
            case R.id.promoCodTitleHint:
                showPromoDialog();
                break;
            case R.id.btnAddPhoto:
                // From API 23 both storage permissions must be granted; if either is missing, both
                // are requested under code 1002 and the picker waits for
                // onRequestPermissionsResult.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    int readPermissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writePermissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (readPermissionCheck != PackageManager.PERMISSION_GRANTED || writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1002);
                        break;
                    }
                }
                showImagePicker(12);
                break;
            // Tapping the tick removes a pending promo: it is detached from the order and its
            // discount is added back to orderTotal, e.g. 0.0 plus 7.5 gives 7.5, with a negative
            // total clamped to 0.
            case R.id.promo_code_validity:
                if (promoPending) {
                    promoPending = false;
                    promoApplied = false;
                    order.setPromoCod(null);
                    if ("free_order".equals(promoCodeData.getBenefit_type())) {
                        orderTotal += promoDiscountAmount;
                    } else {
                        orderTotal += promoCodeData.getDiscount();
                    }
                    if (orderTotal < 0) {
                        orderTotal = 0;
                    }
                    tvPromoCodeError.setVisibility(View.GONE);
                    tvPromoCode.setText(null);
                    detailsPromoCod.setVisibility(View.GONE);
                    popupPromoCodLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btnSubmit:
                submitOrder();
                break;
            // Toggles the fragile flag, swaps the icon and title colour, and writes the flag to
            // the order at once.
            case R.id.fragileRow:
                if (fragile) {
                    image_fragile.setImageResource(R.drawable.fragile_deactivated);
                    fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
                    fragile = false;
                } else {
                    image_fragile.setImageResource(R.drawable.fragile_activated);
                    fragileTitle.setTextColor(Color.parseColor("#ff1212"));
                    fragile = true;
                }
                order.setFragile(fragile);
                break;
            case R.id.itemDescriptionLayout:
                showNoteDialog();
                break;

        }

    }

    /**
     * Sets up the screen from the order in the launch intent; that extra must be present, since
     * the order is used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String locale = PreferenceUtils.getLocale();
        // The layout direction is set before setContentView: right-to-left only for the ar locale.
        if ("ar".equals(locale)) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.customize_view_new);
        // ButterKnife.bind must follow setContentView so that the bound views exist.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.customize_more);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        order = (OrderNew) getSerializableExtra(ORDER_EXTRA);
        AddressBook senderAddres = order.getSenderAddres();
        AddressBook recipientAddress = order.getRecipientAddress();

        if (senderAddres != null && recipientAddress != null) {
            if ("AE".equalsIgnoreCase(senderAddres.getCountryCode()) && "AE".equalsIgnoreCase(recipientAddress.getCountryCode()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {

            } else if ("SA".equalsIgnoreCase(senderAddres.getCountryCode()) && "SA".equalsIgnoreCase(recipientAddress.getCountryCode()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {

            } else if ("UZ".equalsIgnoreCase(senderAddres.getCountryCode()) && "UZ".equalsIgnoreCase(recipientAddress.getCountryCode()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) {

            }
        }
        payerEnabled = true;

        // Both addresses must be non-null here, since their names are read without a check; the
        // names label the payer choices built by PaymentDoneByType.buildSelectItems.
        String senderName = senderAddres.getName();
        String recipientName = recipientAddress.getName();

        ArrayAdapter ardapper = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, PaymentDoneByType.buildSelectItems(senderName, recipientName));
        ardapper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payerList.setAdapter(ardapper);
        // When the recipient is chosen as payer, recipient availability is forced to its first
        // entry and locked.
        payerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (payerList.getSelectedItemId() == PaymentDoneByType.RECIPIENT.getId()) {
                    recipientList.setSelection(0);
                    recipientList.setEnabled(false);
                } else {
                    recipientList.setEnabled(true);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter recipient_ardapper = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, RecipientDropDownEnum.buildSelectItems(this));
        recipient_ardapper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recipientList.setAdapter(recipient_ardapper);
        // Leaving the parcel at the door or with the concierge forces the payer spinner to its
        // first entry and locks it; other choices unlock it only while paymentType is CASH.
        recipientList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (recipientList.getSelectedItemId() == RecipientDropDownEnum.LEAVE_DOOR.getId() || recipientList.getSelectedItemId() == RecipientDropDownEnum.LEAVE_CONCIERGE.getId()) {
                    payerList.setSelection(0);
                    payerList.setEnabled(false);
                } else {
                    if (paymentType == PaymentType.CASH) {
                        payerList.setEnabled(true);
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        recipientList.setSelection(0);

        // Position 1 is chosen for any stored payer other than SENDER, position 0 otherwise; the
        // listeners above may then adjust the other spinner.
        if (order.getPayerType() != null && !PaymentDoneByType.SENDER.equals(order.getPayerType())) {
            payerList.setSelection(1);
        } else {
            payerList.setSelection(0);
        }
        payerList.setEnabled(true);

        btnAddPhoto.setOnClickListener(this);
        fragileRow.setOnClickListener(this);
        itemDescriptionLayout.setOnClickListener(this);
        promoCodTitleHint.setOnClickListener(this);
        tvPromoCode.setOnClickListener(this);
        promoIcon.setOnClickListener(this);
        buttonOrder.setOnClickListener(this);
        ivPromoCodeValidity.setOnClickListener(this);


        // Pickup time is set to now for every order that passes through this screen.
        order.setPickupTimeNow(true);

        // With a stored code, promoApplied marks the lookup as a restore; FIRSTFREE is looked up
        // only while still available, so a used FIRSTFREE triggers no lookup. Without a stored
        // code, an empty lookup fetches the default offer.
        if (payerEnabled) {
            promoCodeData = PreferenceUtils.getPromoCode();

            if (promoCodeData != null) {
                promoApplied = true;
                if ("FIRSTFREE".equals(promoCodeData.getCode()) && PreferenceUtils.isFirstFreeAvailable()) {
                    fetchPromoCode(promoCodeData.getCode());
                } else if (!"FIRSTFREE".equals(promoCodeData.getCode())) {
                    fetchPromoCode(promoCodeData.getCode());
                }
            } else {
                fetchPromoCode("");
            }
        }

        popupPromoCodLayout.setVisibility(View.GONE);

        updatePaymentVisibility();

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf",
                descriptionTitle,
                parcelPhotoTitle,
                fragileTitle,
                paymentDoneTitle,
                promoCodTitleHint,
                promoDiscountApply,
                promoDiscountTitleApply,
                promoSubTitleApply,
                recipientListTitle,
                tvPromoCodeError);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf",
                tvAddNotes,
                buttonOrder);
        tvAddNotes.setText(order.getNote());
        // The item value is written as text; if that throws, 0.00 is shown.
        try{
            et_item_value.setText(order.getItemValue()+"");
        }catch (NullPointerException | NumberFormatException ex){
          et_item_value.setText("0.00");
        }



        // Restored photos get their upload record back from the order's URL and attachment id at
        // the same index, which submitOrder reads again.
        if (order.getPhotos() != null) {
            Iterator<String> it = order.getPhotos().iterator();

            while (it.hasNext()) {
                FileUploadData restored = new FileUploadData();
                // photoViews.size() serves as the running index, 0 for the first URL and 1 for the
                // second, since each pass adds one view; getAttachments must hold at least as many
                // ids as getPhotos has URLs.
                restored.setId(order.getAttachments().get(photoViews.size()));
                restored.setFileUrl(it.next());

                final MyPhotoView view = (MyPhotoView) getLayoutInflater().inflate(R.layout.photo_view, null);
                view.bindModel(restored, true);
                photoViews.add(view);
                llPhotos.addView(view);
                view.setOnDeleteListener(() -> removePhoto(view));
            }
        }

        updateAddPhotoVisibility();

        // The fragile toggle starts from the order's flag, with the matching icon and colour.
        fragile = order.isFragile();
        if (fragile) {
            image_fragile.setImageResource(R.drawable.fragile_activated);
            fragileTitle.setTextColor(Color.parseColor("#ff1212"));
        } else {
            image_fragile.setImageResource(R.drawable.fragile_deactivated);
            fragileTitle.setTextColor(Color.parseColor("#a5a5a5"));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setResult, so the caller receives RESULT_CANCELED and none
        // of the edits.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The picker opens only when both requested permissions come back granted; the length
        // check guards the two index reads, and a denial does nothing.
        if (requestCode == 1002 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showImagePicker(12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activates app-event logging on each resume.
        AppEventsLogger.activateApp(getApplication());

    }

    private void checkPromoCode() {
        if (promoCodeData != null) {
            promoCodeData.getCode();
        }
    }

    /**
     * Required by MaterialDialog.ListCallback; the dialogs built in this class use their own
     * lambdas instead.
     */
    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

    }
}
