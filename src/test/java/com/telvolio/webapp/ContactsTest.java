/*
 * Registers a fake contacts provider and drives the page bridge's contact calls. One test grants
 * both permissions, then reads all contacts, picks one through an ACTION_PICK result and adds one,
 * checking the script handed to each callback and the rows inserted. The other leaves reading
 * ungranted and checks the denial dialog, a malformed-contact toast and the switched-off toast.
 */
package com.telvolio.webapp;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.TextView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page reads one or all contacts and adds one. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The device's address book: one contact, Ann "Jo" 5550100; keeps what is added. */
    public static class Contacts extends ContentProvider {
        /**
         * Every insert, in order; the test checks its size and entries.
         */
        final List<ContentValues> added = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores URI, selection and order and returns one row for whichever columns are asked.
         * NUMBER gets 5550100, _ID gets 7 and any other column gets the quoted name, so name
         * columns of any kind read the same.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(Phone.NUMBER) ? "5550100" : columns[i].equals(Phone._ID) ? "7" : "Ann \"Jo\"";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            // Ids count up from 1 by insert order, so the third insert returns the URI ending in
            // /3.
            return ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types, deletions or updates are needed by these tests.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pageReadsOneAndAllContactsAndAddsOne() throws Exception {
        // Registered under the contacts authority so the app's queries and inserts reach this
        // provider.
        Contacts book = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(AppRunner.app()).grantPermissions(READ_CONTACTS, WRITE_CONTACTS);
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);

        bridge.getAllContacts("all");
        // The name's quotes are escaped twice: JSON gives \", and the single-quoted script literal
        // turns that backslash into \\.
        assertTrue(AppRunner.lastJs(main).contains("window.all('[{\"name\":\"Ann \\\\\"Jo\\\\\"\",\"phone\":\"5550100\"}]')"));
        bridge.getSingleContacts("one");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the activity a picked contact URI with id 7, as the contacts picker would return
        // it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertTrue(AppRunner.lastJs(main).contains("window.one('{\"name\":\"Ann \\\\\"Jo\\\\\"\",\"phone\":\"5550100\"}')"));
        bridge.addContact("{\"name\":\"Bob\",\"phone\":\"5550199\"}", "add");
        assertTrue(AppRunner.lastJs(main).contains("window.add('1')"));
        // Adding one contact makes three inserts; the second carries the display name and the
        // third the number.
        assertEquals(3, book.added.size());
        assertEquals("Bob", book.added.get(1).getAsString(StructuredName.DISPLAY_NAME));
        assertEquals("5550199", book.added.get(2).getAsString(Phone.NUMBER));
    }

    @Test
    public void deniedMalformedOrSwitchedOffContactsAreRefused() throws Exception {
        MainActivity main = AppRunner.start();
        Bridge bridge = AppRunner.bridge(main);

        bridge.getAllContacts("all");
        // The read asks for permission because READ_CONTACTS was not granted in this test; denying
        // it shows a dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(10122, asked.requestCode);
        assertEquals("需要您开启读取联系人权限!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Write is granted, so the add call is refused for its malformed JSON, as the toast shows.
        shadowOf(AppRunner.app()).grantPermissions(WRITE_CONTACTS);
        bridge.addContact("{name:", "add");
        assertEquals("联系人信息有误", ShadowToast.getTextOfLatestToast());
        // Switching reading off makes the single-contact call answer with a toast.
        AppConfig.getInstance(main).isReadContacts = false;
        bridge.getSingleContacts("one");
        assertEquals("您没有开启此功能", ShadowToast.getTextOfLatestToast());
    }
}
