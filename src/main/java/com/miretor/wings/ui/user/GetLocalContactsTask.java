/*
 * Loads at most 50 device contacts that have a phone number, lowest ids first, and returns them
 * with each one's normalised number and photo URI. call() first builds the list from the contacts
 * table, then walks the phone rows sorted by contact id and moves one pointer forward through the
 * list to attach numbers. A contact with several phone rows keeps the number from the last row
 * read. get() starts the task with execute() and returns it, and no progress dialog is involved.
 */
package com.miretor.wings.ui.user;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class GetLocalContactsTask extends MyRoboAsyncTask<List<ContactsView.PhoneContact>> {
    /**
     * Returns this so the caller can keep a reference to the started task.
     */
    public GetLocalContactsTask get() {
        execute();

        return this;
    }

    protected GetLocalContactsTask(Context activity) {
        super(activity);
    }

    @Override
    public List<ContactsView.PhoneContact> call() {
        ContentResolver cr = getContext().getContentResolver();

        // Get contacts and its name at first:
        List<ContactsView.PhoneContact> mPhoneContacts = new ArrayList<>();
        // This query sorts by _ID, as the phone query below sorts by CONTACT_ID. The
        // forward-only merge relies on contacts also arriving in ascending id order.
        Cursor cursor = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                // The contactId and the contact name
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0",
                null,
                ContactsContract.Contacts._ID + " ASC"
        );

        // With a null cursor the list stays empty, and the merge below ends on its first phone
        // row.
        if (cursor != null) {
            int indexId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int indexDisplayName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            if (cursor.moveToFirst()) {
                do {
                    // The size is checked before moveToNext(), so after the 50th add the cursor is
                    // not advanced again. The list therefore holds at most the 50 smallest ids.
                    mPhoneContacts.add(new ContactsView.PhoneContact(
                            cursor.getLong(indexId),
                            cursor.getString(indexDisplayName),
                            null,
                            null
                    ));
                } while ((mPhoneContacts.size() < 50) && (cursor.moveToNext()));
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

        // Example: listed contacts [3, 5, 9], phone rows [3, 5, 5, 7, 9]. 3 matches at once. The
        // first 5 moves the pointer to 5 and matches, and the second 5 overwrites that number. 7
        // moves the pointer on to 9 with no match. 9 then matches without moving.
        if (cursor != null) {
            ContactsView.PhoneContact mPhoneContact = null;
            int mPhoneContactsLen = mPhoneContacts.size();
            int mPhoneContactsPos = 0;

            // mPhoneContactsPos is always the index of the next contact the pointer can move to.
            if (mPhoneContactsLen > 0) {
                mPhoneContact = mPhoneContacts.get(0);
                ++mPhoneContactsPos;
            }

            if (cursor.moveToFirst()) {
                int indexContactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int indexPhoneNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int indexPhoto = cursor.getColumnIndex("data15");
                do {
                    // True only when the list is empty; the scan then ends on the first row.
                    if (mPhoneContact == null)
                        break;

                    long contactId = cursor.getLong(indexContactId);
                    // A null or empty number is stored as null and replaces any earlier number for
                    // the same contact.
                    String phoneNumber = normalizePhoneNumber(cursor.getString(indexPhoneNumber));
                    byte[] imgByte = cursor.getBlob(indexPhoto);

                    if (imgByte != null)
                        BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

                    // Advance through the contacts up to the current contactId
                    while ((mPhoneContact.getId() < contactId) && (mPhoneContactsPos < mPhoneContactsLen)) {
                        // Stops once the pointer's id reaches or passes contactId, so a row whose
                        // id falls between two listed contacts fails the match below.
                        mPhoneContact = mPhoneContacts.get(mPhoneContactsPos);

                        ++mPhoneContactsPos;
                    }

                    // Phone rows for ids past the last listed contact leave the pointer on that
                    // contact with no match, so only a matching row sets its number and URI.
                    if (mPhoneContact.getId() == contactId) {
                        mPhoneContact.setPhoneNumber(phoneNumber);

                        mPhoneContact.setImgUri(Uri.withAppendedPath(
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
                        ));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        // Contacts with no matching phone row come back with a null number and image URI.
        return mPhoneContacts;
    }

    /**
     * Builds the result from ASCII digits only, putting '+' first when the input starts with it;
     * e.g. "+7 (12) 3" gives "+7123" and "00 44-20" gives "004420". Null or empty input returns
     * null.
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
