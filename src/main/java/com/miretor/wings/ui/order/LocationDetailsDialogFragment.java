/*
 * Shows a full-screen dialog for editing a courier location's contact name, phone number and room
 * details. onCreateDialog inflates the layout first. onActivityCreated then reads the location and
 * the place type from the fragment arguments and fills the fields, so the arguments must be set
 * before the dialog is shown. Save writes the three fields back into that same location object and
 * passes it to the listener, if one is set. Close drops the edits. Both buttons hide the keyboard
 * before dismissing.
 */
package com.miretor.wings.ui.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.awsal.customer.R;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.utility.ApiUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LocationDetailsDialogFragment extends DialogFragment implements View.OnClickListener {
    private CourierLocation courierLocation;
    private Button saveButton;
    private TextInputEditText contactNameInput;
    private TextInputEditText phoneNumberInput;
    private TextInputEditText roomNumberInput;
    private View dialogView;
    private ImageButton closeButton;
    /**
     * Set through setmListener and may stay null. In that case saving still updates the location,
     * but no one is notified.
     */
    OnLocationDetailsChangedListener listener;


    /**
     * Argument key for the place type. Only the exact value "pickup" selects the pickup labels;
     * any other value, or a missing one, gives the drop-off labels.
     */
    static String placeTypeKey = "PLACE_TYPE";

    public interface OnLocationDetailsChangedListener {
        void onLocationDetailsChanged(CourierLocation location);
    }

    /**
     * Writes the field text straight into the location taken from the arguments, so any holder of
     * that object sees the change. Only after that is the listener called with it.
     */
    private void saveDetails() {
        courierLocation.setContactName(contactNameInput.getText().toString());
        courierLocation.setPhoneNumber(phoneNumberInput.getText().toString());
        courierLocation.setRoomNumber(roomNumberInput.getText().toString());

        if(listener != null) {
            listener.onLocationDetailsChanged(courierLocation);
        }
    }
    private void bindViews() {
        TextView placeTypeText = dialogView.findViewById(R.id.tvPlaceType);

        // getArguments() must be non-null here. The place type string itself may be absent, and
        // then the drop-off branch is used.
        String placeType = this.getArguments().getString(placeTypeKey);

        closeButton = dialogView.findViewById(R.id.btnClose);
        contactNameInput = dialogView.findViewById(R.id.et_sender_name);
        phoneNumberInput = dialogView.findViewById(R.id.et_phone);
        roomNumberInput = dialogView.findViewById(R.id.etDetails);

        // The fields start from the location's current values. If a field is cleared and saved,
        // the location stores an empty string, not the old value.
        contactNameInput.setText(courierLocation.getContactName());
        phoneNumberInput.setText(courierLocation.getPhoneNumber());
        roomNumberInput.setText(courierLocation.getRoomNumber());

        saveButton = dialogView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if("pickup".equals(placeType)){
            placeTypeText.setText(R.string.pickup_location_title);
            contactNameInput.setHint(R.string.title_sender_name);
        }else{
            placeTypeText.setText(R.string.dropoff_location_title);
            contactNameInput.setHint(R.string.title_receivers_name);

            // Only the drop-off branch also changes the hint on the surrounding input layout. The
            // pickup branch leaves that layout as inflated.
            TextInputLayout contactInput = dialogView.findViewById(R.id.body_textinputlayout);
            contactInput.setHint(getString(R.string.title_receivers_name));
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a CourierLocation under this key, because bindViews reads its
        // fields right away. This runs after onCreateDialog, so dialogView already exists.
        courierLocation = (CourierLocation) this.getArguments().getSerializable("COURIER_LOCATION");
        bindViews();
    }

    @Override
    public void onClick(View view) {
        // Save and close both hide the keyboard from the phone field, and only save writes the
        // fields back. Clicks on any other id do nothing.
        switch (view.getId()) {
            case R.id.btnSave:
                ApiUtils.hideKeyboard(phoneNumberInput);
                saveDetails();
                dismiss();
                break;

            case R.id.btnClose:
                ApiUtils.hideKeyboard(phoneNumberInput);
                dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds a plain Dialog and inflates the view here so that dialogView is set before
        // onActivityCreated calls bindViews.
        Dialog dialog = new Dialog(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.location_detail_view, null);

        // The no-title feature is requested before setContentView, which is the order Dialog
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        // The window size is set after the content view, so the dialog fills the screen in both
        // directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setmListener(OnLocationDetailsChangedListener listener) {
        this.listener = listener;
    }
}
