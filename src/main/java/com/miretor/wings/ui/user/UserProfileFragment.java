/*
 * Shows the user's profile read-only and offers three actions: a password change, profile editing
 * and phone verification. getUser fills the user field, from GetProfileTask or from preferences,
 * and then bindUserProfile writes it into the views. The password dialog checks the new password
 * when IME Next is pressed, and its save button goes through changePassword before
 * ChangePasswordTask runs. The floating button opens UserProfileEditActivity, and a RESULT_OK
 * return triggers getUser again. The verify button sends the profile again and then opens
 * CodeConfirmationActivity. The stored verified flag decides whether the three not-verified views
 * show.
 */
package com.miretor.wings.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.accounts.CodeConfirmationActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PasswordValidator;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class UserProfileFragment extends DialogFragment implements View.OnClickListener {
    /**
     * onActivityResult reloads the user only for this code with RESULT_OK.
     */
    private static final int EDIT_PROFILE_CODE = 22;

    private ImageView profileImage;
    private TextView userNameText;
    private TextView fullNameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView resetPasswordText;
    private RelativeLayout addressLayout;
    private TextView addressBookText;
    private FloatingActionButton editFab;

    /**
     * Null until getUser provides it; bindUserProfile does nothing while it is null.
     */
    private User user;

    private CoordinatorLayout coordinatorLayout;

    private String tag = "user_profile_fragment";
    private MaterialDialog progressDialog;
    private Button verifyButton;
    private TextView notVerifiedText;
    private TextView notVerifiedTextHint;

    /**
     * Set false by a failed check in validatePasswordAction or by the confirm field's focus
     * listener, and true when all checks pass.
     */
    Boolean passwordValid = Boolean.TRUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_fragment_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = (CoordinatorLayout) viewFinder.findView(R.id.coordinator_layout);
        profileImage = (ImageView) viewFinder.findView(R.id.profile_image);
        userNameText = (TextView) viewFinder.findView(R.id.user_name);
        fullNameText = (TextView) viewFinder.findView(R.id.profile_fullname);
        phoneText = (TextView) viewFinder.findView(R.id.profile_phone);
        emailText = (TextView) viewFinder.findView(R.id.profile_email);
        resetPasswordText = (TextView) viewFinder.findView(R.id.reset_password);
        addressBookText = (TextView) viewFinder.findView(R.id.addressBookOpen);
        addressLayout = (RelativeLayout) viewFinder.findView(R.id.addressLayout);
        verifyButton = (Button) viewFinder.findView(R.id.btnVerify);
        notVerifiedText = (TextView) viewFinder.findView(R.id.tvNumberNotVerified);
        notVerifiedTextHint = (TextView) viewFinder.findView(R.id.tvNumberNotVerifiedText);
        profileImage.setImageResource(2131231015);
        resetPasswordText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        editFab = (FloatingActionButton) viewFinder.findView(R.id.fab_edit);
        editFab.setOnClickListener(this);
        // Must follow the view lookups, since bindUserProfile writes into those views.
        getUser();
    }

    /**
     * Only IME_ACTION_NEXT is handled; other actions return false so default handling goes on.
     * Checks run in this order: length, lowercase, uppercase, digit. The first failure shows its
     * message, keeps focus on the new password and consumes the action. If all pass, focus moves
     * to the confirm field.
     */
    private boolean validatePasswordAction(
            MaterialEditText newPassword,
            MaterialEditText confirmPassword,
            TextView textView,
            int actionId,
            KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // With every flag false, checkPassword only tests the minimum length of 6.
            if (!checkPassword(newPassword.getText().toString(), false, false, false)) {
                showSnackbarRes(R.string.valid_length_pass);
                ToastUtils.showToast(getActivity(), R.string.valid_length_pass);
                passwordValid = Boolean.FALSE;
                newPassword.requestFocus();
                return true;
            }
            if (!checkPassword(newPassword.getText().toString(), false, true, false)) {
                showSnackbarRes(R.string.valid_lower_pass);
                passwordValid = Boolean.FALSE;
                newPassword.requestFocus();
                return true;
            }
            if (!checkPassword(newPassword.getText().toString(), true, false, false)) {
                showSnackbarRes(R.string.valid_upper_pass);
                passwordValid = Boolean.FALSE;
                newPassword.requestFocus();
                return true;
            }
            if (!checkPassword(newPassword.getText().toString(), false, false, true)) {
                showSnackbarRes(R.string.valid_digit_pass);
                passwordValid = Boolean.FALSE;
                newPassword.requestFocus();
                return true;
            }
            passwordValid = Boolean.TRUE;
            confirmPassword.requestFocus();
            return true;
        }
        return false;
    }

    private void bindUserProfile() {
        if (user != null) {
            StringBuilder fullname = new StringBuilder(user.getFirstName());
            if (user.getLastName() != null) {
                fullname.append(" ");
                fullname.append(user.getLastName());
            }
            userNameText.setText(fullname.toString());
            fullNameText.setText(fullname.toString());
            phoneText.setText(user.getPhone());
            emailText.setText(user.getEmail());
            resetPasswordText.setOnClickListener(this);

            // The three not-verified views are switched together from the flag stored in
            // preferences, not from the user object.
            if (!PreferenceUtils.isUserVerified()) {
                ViewUtils.setGone(notVerifiedText, false);
                ViewUtils.setGone(verifyButton, false);
                ViewUtils.setGone(notVerifiedTextHint, false);
            } else {
                ViewUtils.setGone(notVerifiedText, true);
                ViewUtils.setGone(verifyButton, true);
                ViewUtils.setGone(notVerifiedTextHint, true);
            }
        }
    }

    private void changePassword(
            String currentPassword, String newPassword, String confirmNewPassword) {
        // Checks run in this order: any empty field, a current password that fails
        // AccountUtils.matchesPassword, then a confirm mismatch. The first failure shows a
        // snackbar and returns before any network call.
        if (currentPassword.length() == 0
                || newPassword.length() == 0
                || confirmNewPassword.length() == 0) {
            showSnackbarRes(R.string.password_empty_error);
            return;
        }
        if (!AccountUtils.matchesPassword(currentPassword)) {
            showSnackbarRes(R.string.invalid_current_password);
            return;
        }
        if (!newPassword.equals(confirmNewPassword)) {
            showSnackbarRes(R.string.password_confirm_error);
            return;
        }
        new ChangePasswordTask(getActivity(), userService, currentPassword, newPassword) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    showSnackbarText(e.getMessage());
                } else if (e instanceof IOException) {
                    showSnackbarRes(R.string.no_internet_con);
                } else {
                    showSnackbarRes(R.string.error);
                }
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                // The saved password changes only after the server succeeds, so later
                // matchesPassword checks compare against the new one.
                AccountUtils.savePassword(getActivity(), newPassword);
                showSnackbarRes(R.string.new_password_set);
            }
        }.executeWithProgress();
    }

    private void showResetPasswordDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.reset_password_layout, null);
        MaterialEditText currentPassword = (MaterialEditText) view.findViewById(R.id.current_password);
        MaterialEditText newPassword = (MaterialEditText) view.findViewById(R.id.new_password);
        MaterialEditText confirmPassword = (MaterialEditText) view.findViewById(R.id.confirm_password);
        newPassword.setOnEditorActionListener(
                (v, actionId, event) ->
                        validatePasswordAction(newPassword, confirmPassword, v, actionId, event));
        // hasFocus is not checked, so this runs both when the field gains focus and when it loses
        // it. An empty current password sends focus back to the new password field.
        confirmPassword.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (TextUtils.isEmpty(currentPassword.getText().toString())) {
                            ToastUtils.showToast(getActivity(), R.string.invalid_current_password);
                            newPassword.requestFocus();
                        } else {
                            passwordValid = Boolean.FALSE;
                        }
                    }
                });

        new MaterialDialog.Builder(getActivity())
                .title(R.string.reset_password)
                .customView(view, true)
                .negativeText(R.string.cancel)
                .positiveText(R.string.save)
                .onNegative(
                        (dialog, which) -> {
                            dialog.cancel();
                        })
                .onPositive(
                        (dialog, which) -> {
                            // Runs after every click of the positive button.
                            submitPasswordChange(
                                    currentPassword, newPassword, confirmPassword, dialog, which);
                        })
                .build()
                .show();
    }

    private void submitPasswordChange(
            MaterialEditText currentPassword,
            MaterialEditText newPassword,
            MaterialEditText confirmPassword,
            MaterialDialog dialog,
            DialogAction which) {
        changePassword(
                currentPassword.getText().toString(),
                newPassword.getText().toString(),
                confirmPassword.getText().toString());
        // The dialog closes even when changePassword stops on a local error; that message appears
        // in the fragment's snackbar.
        dialog.dismiss();
    }

    private void showSnackbarRes(int message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    private void showSnackbarText(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Fewer than 6 characters always fails. Otherwise the first true flag, in the order upper,
     * lower, digit, picks one PasswordValidator setup, and the lower case also needs a lowercase
     * letter by regex. With no flag set, passing length is enough. Example: "abc12" fails on
     * length whatever the flags; "ABCDEF" with checkLower fails the regex.
     */
    private Boolean checkPassword(
            String password, Boolean checkUpper, boolean checkLower, boolean checkDigit) {
        Boolean password_status = true;

        if (password.length() < 6) {
            password_status = false;
        } else if (checkUpper) {
            PasswordValidator.configure(false, true, false, 6, 14);
            password_status = PasswordValidator.validate(password);
        } else if (checkLower) {
            PasswordValidator.configure(false, false, false, 6, 14);
            password_status = PasswordValidator.validate(password) && password.matches(".*[a-z].*");
        } else if (checkDigit) {
            PasswordValidator.configure(false, false, true, 6, 14);
            password_status = PasswordValidator.validate(password);
        }

        return password_status;
    }

    /**
     * When isLoggedIn returns false, the profile comes from the server; otherwise it comes from
     * preferences. A 401 response calls the host's showAlreadyLoggedInDialog through a cast, so
     * the host must be a DialogFragmentActivity.
     */
    private void getUser() {
        if (!DialogFragment.isLoggedIn()) {
            new GetProfileTask(userService, getActivity()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    if (e instanceof RequestException) {
                        RequestException ex = (RequestException) e;
                        if (ex.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ((DialogFragmentActivity) getActivity()).showAlreadyLoggedInDialog();
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        showSnackbarRes(R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);

                    // The server's verified value is replaced by the locally stored flag before
                    // binding.
                    user.setVerified(PreferenceUtils.isUserVerified());

                    // Qualified because the callback parameter shadows the field.
                    UserProfileFragment.this.user = user;
                    bindUserProfile();
                }
            }.get();
        } else {
            user = PreferenceUtils.getUser();
            bindUserProfile();
        }
    }

    protected void hideProgress() {
        // Does nothing if showProgress never ran.
        if (progressDialog != null) progressDialog.dismiss();
    }

    protected void showProgress() {
        progressDialog =
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.loading)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case EDIT_PROFILE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    getUser();
                }
                break;
        }

        // Runs for every request code, including 2 from resendVerificationCode. It can only hide
        // the prompts, never show them.
        if (PreferenceUtils.isUserVerified()) {
            ViewUtils.setGone(notVerifiedText, true);
            ViewUtils.setGone(verifyButton, true);
            ViewUtils.setGone(notVerifiedTextHint, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_password:
                showResetPasswordDialog();
                break;
            case R.id.fab_edit:
                startActivityForResult(
                        new Intent(getActivity(), UserProfileEditActivity.class),
                        EDIT_PROFILE_CODE);
                break;
            case R.id.btnVerify:

                // Phone text shorter than 4 characters, or missing, stops verification with an
                // error toast.
                if (phoneText.getText() == null
                        || phoneText.getText().toString().isEmpty()
                        || phoneText.getText().toString().length() < 4) {
                    ToastUtils.showErrorRes(getActivity(), R.string.pls_fill_phone_name);
                    phoneText.requestFocus();
                    return;
                }
                resendVerificationCode(verifyButton);
                break;
        }
    }

    /**
     * The progress dialog opens before the call and closes in onFinally, on success and on
     * failure. A true result opens CodeConfirmationActivity with the user under request code 2,
     * and false shows an error toast. RequestException shows its own message, IOException the
     * no-connection text, and anything else a generic error.
     */
    public void resendVerificationCode(View view) {
        ApiUtils.hideKeyboard(emailText);
        showProgress();

        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() {
                // Sends the user object as last set by getUser, unchanged, on the task's
                // background thread.
                return userService.updateProfile(UserProfileFragment.this.user);
            }

            @Override
            protected void onFinally() {
                hideProgress();
            }

            @Override
            public void onSuccess(Boolean isOk) {
                if (isOk.booleanValue()) {
                    startActivityForResult(
                            new Intent(getActivity(), CodeConfirmationActivity.class)
                                    .putExtra("user", user),
                            2);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.error);
                }
            }

            @Override
            protected void onException(Exception exception) {
                if (exception instanceof RequestException) {
                    ToastUtils.showToast(getActivity(), ((RequestException) exception).getMessage());
                    return;
                } else if (exception instanceof IOException) {
                    ToastUtils.showToast(getActivity(), R.string.no_internet_con);
                    return;
                }
                ToastUtils.showToast(getActivity(), R.string.error);
            }
        }.execute();
    }
}
