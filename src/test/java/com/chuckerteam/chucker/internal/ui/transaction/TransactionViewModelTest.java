/*
 * Checks that a transaction view model, made by its factory for one stored row id, derives a
 * summary, a form-encoding flag, a path-changed flag and raw-body visibility from that row. It
 * also checks how the summary and raw body change after toggleLoading. The row goes into the
 * database before the model exists. Every LiveData is read through valueOf, which pumps the main
 * looper until the asynchronous query has delivered a value.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.chuckerteam.chucker.internal.data.repository.RepositoryProvider;
import com.chuckerteam.chucker.internal.data.room.ChuckerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the transaction view model on a transaction stored in chucker's database. */
@RunWith(RobolectricTestRunner.class)
public class TransactionViewModelTest {

    @Test
    public void theTitleFormEncodingAndBodyVisibilityFollowTheStoredTransaction() {
        Context app = RuntimeEnvironment.getApplication();
        RepositoryProvider.INSTANCE.initialize(app);
        // Chucker stores transactions through room-ktx, which the build does not carry: the row
        // goes into its database directly.
        ContentValues row = new ContentValues();
        row.put("method", "POST");
        row.put("url", "https://api.example/api/v1/search?q=a%20b");
        row.put("host", "api.example");
        row.put("path", "/api/v1/search?q=a%20b");
        row.put("scheme", "https");
        row.put("requestContentType", "application/x-www-form-urlencoded; charset=UTF-8");
        row.put("isRequestBodyPlainText", 1);
        row.put("isResponseBodyPlainText", 1);
        // insert returns the new row's id, or -1 on error. The factory gets that id, so a failed
        // insert would show up as failing asserts rather than as an exception here.
        long id = ChuckerDatabase.Companion.create(app).getOpenHelper().getWritableDatabase()
                .insert("transactions", SQLiteDatabase.CONFLICT_NONE, row);

        TransactionViewModel model = new ViewModelProvider(new ViewModelStore(), new TransactionViewModelFactory(id))
                .get(TransactionViewModel.class);
        // The stored path's %20 appears as a space in the summary.
        assertEquals("POST /api/v1/search?q=a b", valueOf(model.getSummary()));
        assertEquals(true, valueOf(model.getFormUrlEncoded()));
        assertEquals(true, valueOf(model.getPathChanged()));
        assertEquals(true, valueOf(model.getRawBodyVisible()));

        model.toggleLoading();
        // After the toggle, the summary shows the path as stored, still percent-encoded.
        assertEquals("POST /api/v1/search?q=a%20b", valueOf(model.getSummary()));
        assertEquals(false, valueOf(model.getRawBodyVisible()));
    }

    /** Observes the live data until Room's query has delivered a value. */
    private static Object valueOf(LiveData<?> data) {
        // Room's LiveData runs its query only while it has an active observer, so without this
        // getValue would stay null.
        data.observeForever(value -> { });
        // At most 200 rounds of about 10 ms, about two seconds. After that the value is returned
        // even if it is still null.
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Dispatches any main-thread work still queued after the value arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return data.getValue();
    }
}
