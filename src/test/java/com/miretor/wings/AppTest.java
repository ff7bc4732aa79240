package com.miretor.wings;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.host.Host;
import com.miretor.wings.stub.Backend;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A job's test: the stand-in backend and the app started as Android starts it (the JDK's TLS
 * serves the stand-in, so Robolectric's Conscrypt provider is off).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected static final String EMAIL = "ann@example.com";
    protected static final String PASSWORD = "secret1";

    protected Backend backend;

    @Before
    public void startBackend() {
        // A fresh serial executor for AsyncTask per test: one left blocked by an earlier test in
        // the same sandbox would otherwise hold up every later task.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        backend = Backend.start();
        backend.addCustomer(EMAIL, PASSWORD, "Ann", "Lee", "966500000001");
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Starts the app without a signed-in account: the first country offered is chosen. */
    protected Host start() {
        Host host = Host.start(backend.url(), false);
        chooseCountry(host, 0);
        return host;
    }

    /** Checks the country at this position in the start's country prompt and confirms it. */
    protected static void chooseCountry(Host host, int position) {
        MaterialDialog dialog = (MaterialDialog) host.waitForDialog(R.id.radiogroup);
        host.click(((RadioGroup) dialog.findViewById(R.id.radiogroup)).getChildAt(position));
        host.click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** Types the e-mail and password on the sign-in screen and signs in. */
    protected static void signIn(Host host, String email, String password) {
        LoginActivity login = host.waitFor(LoginActivity.class);
        host.click(login.findViewById(R.id.txtSignIn));
        ((EditText) login.findViewById(R.id.et_login)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        host.click(login.findViewById(R.id.btLogin));
    }

    /** Taps the drawer entry with this title. */
    protected static void openDrawerEntry(Host host, Activity activity, int title) {
        ListView list = activity.findViewById(R.id.navigation_list);
        String wanted = activity.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DrawerMenuBean && wanted.equals(((DrawerMenuBean) item).getTitle())) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                host.run();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + wanted);
    }
}
