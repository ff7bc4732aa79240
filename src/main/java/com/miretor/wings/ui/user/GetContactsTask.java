/*
 * Reads the device's contacts that have a phone number and returns them as PhoneContact objects
 * with a normalised number and a photo URI. It uses two queries: first the contacts table sorted
 * by id, which builds the list with only id and name, then phone rows sorted by contact id. The
 * phone rows are merged into that list by a single pointer that only moves forward. A contact with
 * several phone rows ends up with the number from the last row read. get() shows a
 * loading-contacts dialog before calling execute().
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.awsal.customer.R;
import com.miretor.wings.utility.ContactsView.PhoneContact;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Get list of contacts from android that have mobile number:
 */

public class GetContactsTask extends ProgressDialogTask<List<PhoneContact>> {

    protected GetContactsTask() {
        super(null);
    }

    @Override
    protected List<PhoneContact> doInBackgroundWithAccount(Account account) {
        ContentResolver cr = getContext().getContentResolver();

        // Get contacts and its name at first:
        List<PhoneContact> mPhoneContacts = new ArrayList<>();
        // Ascending _ID order is what lets the phone merge below walk this list once; any other
        // order would make the forward-only pointer pass over contacts.
        Cursor cursor = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                // The contactId and the contact name
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.Contacts._ID + " ASC" // Order by the contactId
        );

        // With a null cursor the list stays empty, and the phone merge then stops on its first
        // row.
        if (cursor != null) {
            int indexId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int indexDisplayName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            // When moveToFirst() returns false the cursor has no rows, and the do-while is
            // skipped, so it never reads from an empty cursor.
            if (cursor.moveToFirst()) {
                do {
                    // Number and image URI start as null and are filled in only when a matching
                    // phone row is found; contacts without one are still returned.
                    mPhoneContacts.add(new PhoneContact(
                            cursor.getLong(indexId),
                            cursor.getString(indexDisplayName),
                            null,
                            null
                    ));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Get phone number of each contact:
        cursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                // The contactId, the phone number and the photo data
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, "data15"},
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC"
        );

        // mPhoneContactsPos always holds the index of the next contact the pointer can move to.
        // Example: contacts [3, 5, 9], phone rows [3, 3, 5, 7, 9]: both 3-rows match, and the
        // second overwrites the first; 5 moves the pointer to 5; 7 moves it on to 9 with no match;
        // 9 then matches without moving.
        if (cursor != null) {
            PhoneContact mPhoneContact = null;
            int mPhoneContactsLen = mPhoneContacts.size();
            int mPhoneContactsPos = 0;

            if (mPhoneContactsLen > 0) {
                mPhoneContact = mPhoneContacts.get(0);
                ++mPhoneContactsPos;
            }

            if (cursor.moveToFirst()) {
                int indexContactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int indexPhoneNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int indexPhoto = cursor.getColumnIndex("data15");
                do {
                    // Null only when the contact list is empty, so the first phone row ends the
                    // whole scan.
                    if (mPhoneContact == null)
                        break;

                    long contactId = cursor.getLong(indexContactId);
                    // A null or empty number becomes null and replaces any number set from an
                    // earlier row for the same contact.
                    String phoneNumber = normalizePhoneNumber(cursor.getString(indexPhoneNumber));
                    byte[] imgByte = cursor.getBlob(indexPhoto);

                    if (imgByte != null)
                        BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

                    // Advance through the contacts (both lists are ordered by contactId)
                    while ((mPhoneContact.getId() < contactId) && (mPhoneContactsPos < mPhoneContactsLen)) {
                        // The pointer only moves forward. A row whose id is below the current
                        // contact's id can never match, and once the list runs out the pointer
                        // stays on the last contact.
                        mPhoneContact = mPhoneContacts.get(mPhoneContactsPos);

                        ++mPhoneContactsPos;
                    }

                    if (mPhoneContact.getId() == contactId)
                        mPhoneContact.setPhoneNumber(phoneNumber);

                    // This runs only when the ids match, so a contact's URI
                    // always reflects its own last phone row read.
                    if (mPhoneContact.getId() == contactId)
                        mPhoneContact.setImgUri(Uri.withAppendedPath(
                            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
                    ));

                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        // Contacts that never matched a phone row are returned with a null number and image URI.
        return mPhoneContacts;
    }

    /**
     * Returns this so a caller can chain on or keep the started task.
     */
    public GetContactsTask get() {
        showProgress(R.string.loading_contacts);
        execute();

        return this;
    }

    /**
     * Keeps only ASCII digits, with a '+' first when the input starts with one; e.g. "+1 (555)
     * 010-2030" gives "+15550102030". Null or empty input returns null. Input with no digits and
     * no leading '+' gives an empty string.
     */
    public String normalizePhoneNumber(String phoneNumber) {
        StringBuilder strBuffer = new StringBuilder();

        if ((phoneNumber == null) || (phoneNumber.length() == 0))
            return null;

        // Make sure the international '+'-code were not lost
        if (phoneNumber.charAt(0) == '+')
            strBuffer.append('+');

        char c;
        int len = phoneNumber.length();

        for (int i = 0; i < len; i++) {
            c = phoneNumber.charAt(i);

            if ((c >= '0') && (c <= '9'))
                strBuffer.append(c);
        }

        return (strBuffer.toString());
    }

}
