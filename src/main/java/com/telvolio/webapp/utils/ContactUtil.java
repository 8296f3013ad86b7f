/*
 * Reads and writes the device address book through one ContentResolver taken from the Activity at
 * construction. Reading returns either every phone row as a name and number pair, or the name and
 * first number found for a contact URI returned by a contact picker. Writing builds one batch: a
 * raw contact insert followed by optional name, mobile phone and work email data rows, all applied
 * together by applyBatch. The queries need contact read permission and the insert needs contact
 * write permission.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人读写
 */
public class ContactUtil {
    private final ContentResolver resolver;

    public ContactUtil(Activity activity) {
        resolver = activity.getContentResolver();
    }

    /**
     * 所有联系人的姓名和电话
     */
    public List<ContactModel> getContactList() {
        List<ContactModel> list = new ArrayList<>();
        // Queries the phone data table, so a contact with two numbers yields two entries with the
        // same name and a contact with no number yields none. Null selection and sort order mean
        // all rows in provider order.
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactModel model = new ContactModel();
                // Indexes 0 and 1 follow the projection order DISPLAY_NAME, NUMBER.
                model.name = cursor.getString(0);
                model.phone = cursor.getString(1);
                list.add(model);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 通讯录选择页返回的联系人
     */
    public ContactModel getSingleContacts(Intent pickResult) {
        // The empty model is returned as is when the cursor is null or the URI matches no row, so
        // callers must expect null name and phone.
        ContactModel model = new ContactModel();
        Cursor cursor = resolver.query(pickResult.getData(),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The contact _ID links to the phone rows, which are read in a second query
                // because the contact row carries no number.
                String id = cursor.getString(0);
                model.name = cursor.getString(1);
                Cursor phones = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                        Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                if (phones != null) {
                    if (phones.moveToFirst()) {
                        model.phone = phones.getString(0);
                    }
                    phones.close();
                }
            }
            cursor.close();
        }
        return model;
    }

    /**
     * 新增联系人(姓名、电话、邮箱)
     */
    public boolean addContact(AddContact contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates a raw contact with null account type and name. Every later operation
        // fills its RAW_CONTACT_ID from this insert's result through back reference index 0, so
        // this insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        // Null or empty fields are skipped, so a contact with every field empty still produces a
        // bare raw contact row.
        if (!TextUtils.isEmpty(contact.name)) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact.name)
                    .build());
        }
        if (!TextUtils.isEmpty(contact.phone)) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contact.phone)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .build());
        }
        if (!TextUtils.isEmpty(contact.email)) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, contact.email)
                    .withValue(Email.TYPE, Email.TYPE_WORK)
                    .build());
        }
        try {
            // Any exception from the batch, such as a missing permission or a provider error, is
            // caught and reported as false.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
