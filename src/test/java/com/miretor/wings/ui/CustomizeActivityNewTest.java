/*
 * Drives the customize screen opened from a booking in progress: the helpers sign in, feed the
 * home fragment two address results and a parcel result, then tap the customize button so the
 * order reaches `CustomizeActivityNew`. Tests then set the note, fragile flag, payer and
 * absent-recipient choices, promo code and a photo, submit, and read the order back from the next
 * customize intent or the activity's result. `Gallery` serves the picked image's file path to the
 * app when it resolves the picker's content URI. `host` and `homeFragment` are set by startAtHome
 * and book and are used again by tapCustomize.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.fab.FloatingActionButton;
import com.miretor.wings.host.Host;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: customize the order (note, fragile, payer, absent recipient, promo code, parcel photos). */
public class CustomizeActivityNewTest extends AppTest {

    /**
     * Filled by startAtHome and book; tapCustomize needs both, so it works only after book has run
     * once.
     */
    private Host host;
    private HomeFragmentNew homeFragment;

    /**
     * The customer's id from the backend's record for EMAIL; optLong yields 0 when the field is
     * absent.
     */
    private long customerId() {
        return backend.customer(EMAIL).optLong("customer_id");
    }

    /** An address entered without the map (none under Robolectric): no coordinates. */
    private static AddressBook address(String name) {
        AddressBook address = new AddressBook();
        address.setName(name);
        address.setCountryId(1L);
        address.setCountryCode("AE");
        return address;
    }

    /**
     * Signed in at home; the address and parcel screens (other jobs) hand their answers back as
     * they do, the parcel's carrying the courier package chosen at a price the stand-in quoted.
     */
    private CustomizeActivityNew openCustomize(double price) throws Exception {
        // Same as startAtHome followed by book, for tests that need nothing between sign-in and
        // booking.
        return book(startAtHome(), price);
    }

    private HomeActivity startAtHome() {
        host = start();
        signIn(host, EMAIL, PASSWORD);
        return host.waitFor(HomeActivity.class);
    }

    /**
     * Plays out the two screens this test does not drive: two address results go straight to the
     * fragment, which then opens VolumetricActivity; the order from its intent gets a parcel and a
     * courier package and is handed back as its result.
     */
    private CustomizeActivityNew book(HomeActivity home, double price) throws Exception {
        homeFragment = (HomeFragmentNew) home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container);
        // Both results are passed by request code, first 23 then 24; VolumetricActivity is only
        // awaited after the second.
        homeFragment.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("GOOGLE_PLACE", address("Ann Lee")));
        homeFragment.onActivityResult(24, Activity.RESULT_OK, new Intent().putExtra("GOOGLE_PLACE", address("Bob Stone")));
        VolumetricActivity parcel = host.waitFor(VolumetricActivity.class);
        OrderNew order = (OrderNew) parcel.getIntent().getSerializableExtra("order");
        // A 20 by 20 by 20 cm box of 2 kg, built from the same JSON shape the app parses.
        order.setVolumetricWeightItem(new VolumetricWeightItem(new JSONObject().put("id", 1).put("name", "Box")
                .put("length_in_cm", 20).put("width_in_cm", 20).put("height_in_cm", 20).put("weight_in_kg", 2)));
        // The price id comes from backend.quotePrice, so the backend knows the quote the order
        // refers to; the total equals `price`, for example 40.
        order.setCourierPackageItem(new CourierPackageItem(new JSONObject().put("id", 7).put("name", "Saver")
                .put("price", new JSONObject().put("id", backend.quotePrice(price)).put("total", price))));
        parcel.setResult(Activity.RESULT_OK, new Intent().putExtra("order", order));
        parcel.finish();
        // Finishing the parcel screen queues its result; run delivers it to home before the
        // customize button is looked for.
        host.run();
        return tapCustomize();
    }

    private CustomizeActivityNew tapCustomize() {
        // The customize button is a FloatingActionButton found by its label text, not by id.
        host.click(find(homeFragment.getView(), homeFragment.getString(R.string.customize_more)));
        return host.waitFor(CustomizeActivityNew.class);
    }

    /**
     * Depth-first search returning the first FloatingActionButton whose label equals `label`, or
     * null; views that are not a ViewGroup end the loop at once because the type check is part of
     * its condition.
     */
    private static View find(View view, String label) {
        if (view instanceof FloatingActionButton && label.equals(((FloatingActionButton) view).getLabelText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The promo dialog holds its text field under etReview; the positive button sends the code.
     */
    private void enterPromo(CustomizeActivityNew screen, String code) {
        host.click(screen.findViewById(R.id.promo_code));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReview)).setText(code);
        host.click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The media store's part behind the gallery: the file path of each picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between addPhoto, which writes it, and query, which reads it, so it must be set
         * before the picker's answer is handled.
         */
        static File image;

        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query, whatever the URI or projection, with one row holding the image's
         * absolute path in the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {image.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Insert, delete and update change nothing; the app only reads from this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Adds a photo: the permission, the gallery choice, the picker's answer (a content URI). */
    private void addPhoto(CustomizeActivityNew screen) throws Exception {
        // A real JPEG from an 8 by 8 bitmap, so the uploaded bytes can be compared with the
        // file's.
        Gallery.image = File.createTempFile("parcel", ".jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers the provider under the authority "media", the one in the content URI handed
        // back below.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        host.click(screen.findViewById(R.id.btnAddPhoto));
        MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 0 picks the gallery among the photo sources before the positive button confirms.
        sources.setSelectedIndex(0);
        host.click(sources.getActionButton(DialogAction.POSITIVE));
        // The latest intent sent outside the app must be the document picker.
        Intent picker = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker's answer is delivered as request code 12 with the content URI; run lets the
        // upload complete before the assertion on the backend's file.
        shadowOf(screen).callOnActivityResult(12, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        host.run();
    }

    @Test
    public void theCustomizedOrderGoesBackToTheBooking() throws Exception {
        // An absolute discount of 5 on a price of 40 gives the -5.00 and 35.00 AED checked after
        // submit.
        backend.addPromo(customerId(), "SPRING5", "Spring", "absolute_discount", 5);
        CustomizeActivityNew screen = openCustomize(40);

        host.click(screen.findViewById(R.id.itemDescriptionLayout));
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.etReview)).setText("Handle with care");
        host.click(note.getActionButton(DialogAction.POSITIVE));
        host.click(screen.findViewById(R.id.fragileRow));
        ((Spinner) screen.findViewById(R.id.recipientList)).setSelection(1);
        host.run();
        enterPromo(screen, "SPRING5");
        assertEquals("SPRING5", text(screen, R.id.promo_code));
        assertTrue(text(screen, R.id.promoDiscountApply).startsWith("5"));
        addPhoto(screen);
        // The first uploaded file on the backend must match the image byte for byte.
        assertArrayEquals(Files.readAllBytes(Gallery.image.toPath()), backend.uploadedFile(1));
        host.click(screen.findViewById(R.id.btnSubmit));

        // The last log line holds the booking's price summary: 40 less 5 gives a total of 35.00
        // AED.
        assertTrue(host.log().get(host.log().size() - 1).endsWith("Promo discount | -5.00 AED | Total | 35.00 AED"));
        // Opening customize again carries the saved order in its intent, which shows what submit
        // kept.
        CustomizeActivityNew again = tapCustomize();
        OrderNew order = (OrderNew) again.getIntent().getSerializableExtra("order");
        assertEquals("Handle with care", order.getNote());
        assertEquals(PaymentDoneByType.SENDER, order.getPayerType());
        assertEquals(RecipientDropDownEnum.LEAVE_CONCIERGE, order.getRecipient_not_available());
        assertEquals("SPRING5", order.getPromoCod().getCode());
        // The photo is stored as the backend's URL for file 1.
        assertTrue(order.getPhotos().get(0).startsWith(backend.url() + "/api/v1/file/1/"));

        // Saved again unchanged, the order keeps its fragile flag and photo.
        host.click(again.findViewById(R.id.btnSubmit));
        order = (OrderNew) shadowOf(again).getResultIntent().getSerializableExtra("order");
        assertTrue(order.isFragile());
        assertEquals(Arrays.asList(1L), order.getAttachments());
    }

    @Test
    public void theStoredPromotionAppliesOnOpenAndAWrongCodeIsRefusedWithTheStandInsMessage() throws Exception {
        // A 10 percent discount on 40 gives the 4.00 asserted below.
        backend.addPromo(customerId(), "WELCOME10", "Welcome", "percent_discount", 10);
        HomeActivity home = startAtHome();
        openDrawerEntry(host, home, R.string.promotions);
        ViewPager pager = home.findViewById(R.id.promotions_view_pager);
        // Getting the reward from the first promotion page stores the code, which the booking then
        // starts with.
        host.click(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.get_reward_button));
        CustomizeActivityNew screen = book(home, 40);

        assertEquals("WELCOME10", text(screen, R.id.promo_code));
        assertTrue(text(screen, R.id.promoDiscountApply).startsWith("4.00"));
        // The stored code is cleared once the customize screen has applied it.
        assertNull(PreferenceUtils.getPromoCode());

        enterPromo(screen, "NOPE");
        // A refused code shows the backend's message, keeps the dialog open and leaves the
        // discount details hidden.
        assertEquals("Promo code NOPE is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.detailsPromoCod).getVisibility());
    }

    @Test
    public void aRecipientWhoPaysMustBeThereAndAParcelLeftBehindIsPaidByTheSender() throws Exception {
        CustomizeActivityNew screen = openCustomize(40);
        Spinner payer = screen.findViewById(R.id.payerList);
        Spinner absent = screen.findViewById(R.id.recipientList);

        // Choosing absent index 2 forces the payer back to index 0 and locks the payer choice.
        absent.setSelection(2);
        host.run();
        assertEquals(0, payer.getSelectedItemPosition());
        assertFalse(payer.isEnabled());

        absent.setSelection(0);
        host.run();
        // Payer index 1, which comes back as RECIPIENT, resets the absent choice to index 0,
        // DONT_DELIVER, and locks it.
        payer.setSelection(1);
        host.run();
        assertEquals(0, absent.getSelectedItemPosition());
        assertFalse(absent.isEnabled());

        host.click(screen.findViewById(R.id.btnSubmit));
        OrderNew order = (OrderNew) shadowOf(screen).getResultIntent().getSerializableExtra("order");
        assertEquals(PaymentDoneByType.RECIPIENT, order.getPayerType());
        assertEquals(RecipientDropDownEnum.DONT_DELIVER, order.getRecipient_not_available());
    }
}
