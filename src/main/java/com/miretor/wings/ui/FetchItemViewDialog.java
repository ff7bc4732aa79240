/*
 * Shows one fetch item request in a dialog, built from a FetchItem that the caller supplies with
 * setFetchItem before showing, or that onSaveInstanceState stored and onCreateDialog reads back.
 * onCreateDialog inflates and binds the layout, then uses the item's status to choose the banner
 * colours and which name, description and photos to show. While adding photo views it collects
 * their URLs into photoUrls. Tapping any photo opens ImageViewActivity with that whole list, and
 * the close icon tells the optional listener before dismissing.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class FetchItemViewDialog extends DialogFragment {

    private LayoutInflater layoutInflater;
    @BindView(R.id.dialogTitle)
    TextView dialogTitle;
    @BindView(R.id.statusItem)
    TextView statusItem;
    @BindView(R.id.et_shop_name)
    TextView etShopName;
    @BindView(R.id.et_item_name)
    TextView etItemName;
    @BindView(R.id.et_description)
    TextView etDescription;
    @BindView(R.id.et_approx_price)
    TextView etApproxPrice;
    @BindView(R.id.et_actual_price)
    TextView etActualPrice;
    @BindView(R.id.actualPriceRow)
    TableRow actualPriceRow;
    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;
    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;
    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;
    private FetchItem fetchItem;
    private List items = new ArrayList<>();
    /**
     * URLs of the photo views added in onCreateDialog, in display order; the viewer receives this
     * list as the "order" extra.
     */
    private ArrayList photoUrls = new ArrayList();


    /**
     * Bound to the close icon. The listener is told first and then the dialog is dismissed; with
     * no listener set, the dialog just closes.
     */
    @OnClick(R.id.iv_close)
    public void close(View view) {
        if(listener != null)
            listener.onClose();
        dismiss();
    }

    /**
     * Keeps what the setters gave, so that a dialog rebuilt after rotation or process death has it
     * again in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fetch_item", fetchItem);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the dialog is being rebuilt, so the item saved under
        // "fetch_item" replaces whatever the setter gave.
        if (savedInstanceState != null) {
            fetchItem = (FetchItem) savedInstanceState.getSerializable("fetch_item");
        }
        layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.fetch_item_view_dialog_layout, null);
        // Binding has to come before any field use below, because it fills the @BindView fields
        // from dialogView and wires the close icon.
        ButterKnife.bind(this, dialogView);

        // The status picks the banner: CREATED is white with dark text, CONFIRMED is green,
        // REJECTED is pink, and only CONFIRMED shows the actual price row. Any other status hides
        // both the banner and that row.
        if(fetchItem.getStatus().equals(FetchItemStatus.CREATED)) {
            statusItem.setText("We are searching your item");
            statusItem.setBackgroundColor(Color.parseColor("#ffffff"));
            statusItem.setTextColor(Color.parseColor("#353a5f"));
            actualPriceRow.setVisibility(View.GONE);

        } else if (fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED)) {
            statusItem.setText("Item found");
            statusItem.setBackgroundColor(Color.parseColor("#4cad50"));
            statusItem.setTextColor(Color.parseColor("#ffffff"));
            actualPriceRow.setVisibility(View.VISIBLE);
            // The text is the formatted amount, a space, then the item's currency, the same shape
            // as the approximate price below.
            etActualPrice.setText(ApiUtils.formatAmount(fetchItem.getActualPrice()) + " " + fetchItem.getCurrency());

        } else if (fetchItem.getStatus().equals(FetchItemStatus.REJECTED)) {
            statusItem.setText("Item rejected");
            statusItem.setBackgroundColor(Color.parseColor("#E91E63"));
            statusItem.setTextColor(Color.parseColor("#ffffff"));
            actualPriceRow.setVisibility(View.GONE);
        } else {
            actualPriceRow.setVisibility(View.GONE);
            statusItem.setVisibility(View.GONE);
        }

        etShopName.setText(fetchItem.getShopName());
        etApproxPrice.setText(ApiUtils.formatAmount(fetchItem.getApproxPrice()) + " " + fetchItem.getCurrency());

        // A newly created request shows the customer's own details, otherwise the found item's details
        View.OnClickListener onPhotoClickListener;
        if(fetchItem.getStatus().equals(FetchItemStatus.CREATED)) {
            etItemName.setText(fetchItem.getName());
            if (fetchItem.getDesc() != null && !fetchItem.getDesc().isEmpty())
                etDescription.setText(fetchItem.getDesc());
            else
                etDescription.setText("");
            onPhotoClickListener = this::onPhotoClick;
            // Each customer photo URL gets its own photo view and is appended to photoUrls. With
            // three URLs the strip shows three views and the viewer receives all three; a null or
            // empty list adds none.
            if (fetchItem.getPhotos() != null && !fetchItem.getPhotos().isEmpty()) {
                for (String url: fetchItem.getPhotos()) {
                    photoUrls.add(url);
                    MyPhotoView v = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                    v.bindModel(null, false);
                    llPhotos.addView(v);
                    v.setOnClickListener(onPhotoClickListener);
                    v.setImageUrl(url);
                }
            }
        } else {
            etItemName.setText(fetchItem.getActualName());
            if (fetchItem.getActualDesc() != null && !fetchItem.getActualDesc().isEmpty())
                etDescription.setText(fetchItem.getActualDesc());
            else
                etDescription.setText("");
            // This branch always adds exactly one view, for the actual photo URL, so photoUrls
            // holds that single entry.
            onPhotoClickListener = this::onActualPhotoClick;
            String url = fetchItem.getActualPhoto();
            photoUrls.add(url);
            MyPhotoView v = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
            v.bindModel(null, false);
            llPhotos.addView(v);
            v.setOnClickListener(onPhotoClickListener);
            v.setImageUrl(url);
        }

        // autoDismiss(false) keeps the dialog's own buttons from closing it, which leaves close()
        // as the way out. The custom view is not wrapped in a scroll view.
        Dialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).autoDismiss(false).build();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The font goes only to the seven bound text views listed; any other text in the layout
        // keeps its default typeface.
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, statusItem, etShopName, etItemName, etDescription, etApproxPrice, etActualPrice);

        return dialog;
    }

    /**
     * Both photo click handlers ignore which view was tapped and open the viewer on the full list.
     */
    private void onPhotoClick(View v) {
        openPhotoViewer();
    }

    private void onActualPhotoClick(View v) {
        openPhotoViewer();
    }

    /**
     * Starts ImageViewActivity with photoUrls under "order" and the fetch item photo string under
     * "title".
     */
    private void openPhotoViewer() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photoUrls);
        intent.putExtra("title", getResources().getString(R.string.fetch_item_photo));
        startActivity(intent);
    }

    /**
     * Implemented by the host to learn that the user closed the dialog with the close icon.
     */
    public interface OnFetchItemClickListener {
        void onClose();
    }

    private OnFetchItemClickListener listener;

    /**
     * Must be called before the dialog is first shown, because onCreateDialog reads the item's
     * status straight away.
     */
    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setListener(FetchItemViewDialog.OnFetchItemClickListener listener) {
        this.listener = listener;
    }
}
