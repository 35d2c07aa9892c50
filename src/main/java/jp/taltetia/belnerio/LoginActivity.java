/*
 * Shows one form that works as login or as registration, chosen by the launching intent's data.
 * attemptLogin validates the fields, swaps the form for a progress view, and starts ApiService
 * with an action string, the credentials and a ResultForwarder. The ResultForwarder wraps a
 * listener built for that action. The activity also implements loader callbacks that query email
 * rows from the device profile contact.
 */
package jp.taltetia.belnerio;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import callback.RegisterResultListener;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import jp.taltetia.belnerio.service.ApiService;

import app.ui.FadeAnimationListener;
import app.ui.LoginClickListener;
import app.ui.LoginEditorActionListener;
import app.ui.PhoneColumns;

import belnerio.ResultForwarder;
import result.LoginResultListener;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public EditText emailField;
    public EditText passwordField;
    public View progressView;
    public View loginFormView;
    public View termsLayout;
    public CheckBox acceptCheckBox;

    /**
     * Set once in onCreate. It changes the title, the button text, the terms visibility, the
     * checkbox validation and which service action attemptLogin sends.
     */
    public boolean isRegisterMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            String uriString = intent.getDataString();
            // The whole data string must equal "register". Null data or any other string means
            // login mode.
            isRegisterMode = TextUtils.equals("register", uriString);
        }

        // Set up the login form.
        emailField = findViewById(R.id.email);

        passwordField = findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        // LoginClickListener is told apart by its int argument: 0 for the sign-in button, 1 for
        // the terms link.
        mEmailSignInButton.setOnClickListener(new LoginClickListener(this, 0));

        loginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
        termsLayout = findViewById(R.id.terms_layout);
        acceptCheckBox = findViewById(R.id.checkboxAccept);
        TextView linkTerms = findViewById(R.id.linkTerms);
        linkTerms.setOnClickListener(new LoginClickListener(this, 1));

        // INVISIBLE rather than GONE, so in login mode the terms area keeps its layout space.
        int visible = View.VISIBLE;
        if (!isRegisterMode) {
            visible = View.INVISIBLE;
        }
        termsLayout.setVisibility(visible);

        if (isRegisterMode) {
            setTitle(R.string.title_activity_login_register);
            mEmailSignInButton.setText(R.string.action_register);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Selects the profile's data rows whose MIMETYPE equals the email item type, with primary
        // addresses first via is_primary DESC.
        return new CursorLoader(this,
                // Retrieve data rows for the device user's 'profile' contact.
                Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
                PhoneColumns.PROJECTION,        // Select only email addresses.
                ContactsContract.Contacts.Data.MIMETYPE +
                        " = ?", new String[]{ContactsContract.CommonDataKinds.Email
                .CONTENT_ITEM_TYPE},

                // Show primary email addresses first. Note that there won't be
                // a primary email address if the user hasn't specified one.
                "is_primary DESC");
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<String> emails = new ArrayList<String>();
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs. Otherwise column 0 of each row is collected.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            emails.add(cursor.getString(0));
            cursor.moveToNext();
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    public static void attemptLogin(LoginActivity activity) {
        // Reset errors.
        activity.acceptCheckBox.setError(null);
        activity.emailField.setError(null);
        activity.passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = activity.emailField.getText().toString();
        String password = activity.passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Checks run in the order checkbox, password, email, and each failure overwrites
        // focusView. With an unchecked box and an empty email, focus therefore ends on the email
        // field.
        if (activity.isRegisterMode && !activity.acceptCheckBox.isChecked()) {
            activity.acceptCheckBox.setError(activity.getString(R.string.error_field_checkbox_accept));
            focusView = activity.acceptCheckBox;
            cancel = true;
        }
        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            activity.passwordField.setError(activity.getString(R.string.error_field_required));
            focusView = activity.passwordField;
            cancel = true;
        }
        // Only runs for non-empty input and requires at least five characters: "abcd" (length 4)
        // is rejected, "abcde" is accepted.
        if (!TextUtils.isEmpty(password) && !(password.length() > 4)) {
            activity.passwordField.setError(activity.getString(R.string.error_invalid_password));
            focusView = activity.passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            activity.emailField.setError(activity.getString(R.string.error_field_required));
            focusView = activity.emailField;
            cancel = true;
        } else if (!email.contains("@")) {
            activity.emailField.setError(activity.getString(R.string.error_invalid_email));
            focusView = activity.emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and start the background login/register task.
            activity.showProgress(true);

            // Both branches build the same intent and differ only in the action string and the
            // listener type. The action string appears twice, once on the intent and once in the
            // ResultForwarder.
            if (activity.isRegisterMode) {

                Context context = activity.getApplicationContext();
                RegisterResultListener listener = new RegisterResultListener(activity);

                Intent intent = new Intent(context, ApiService.class);
                intent.setAction("jp.taltetia.belnerio.action.USER_REGISTER");
                intent.putExtra("email", (CharSequence) email);
                intent.putExtra("password", (CharSequence) password);
                // new Handler() binds to the Looper of the calling thread, which is where the
                // forwarded result will be delivered.
                intent.putExtra("ResultReceiver",
                        new ResultForwarder(new Handler(), "jp.taltetia.belnerio.action.USER_REGISTER", listener));
                context.startService(intent);

            } else {
                Context context = activity.getApplicationContext();
                LoginResultListener listener = new LoginResultListener(28, activity);

                Intent intent = new Intent(context, ApiService.class);
                intent.setAction("jp.taltetia.belnerio.action.USER_LOGIN");
                intent.putExtra("email", (CharSequence) email);
                intent.putExtra("password", (CharSequence) password);
                intent.putExtra("ResultReceiver",
                        new ResultForwarder(new Handler(), "jp.taltetia.belnerio.action.USER_LOGIN", listener));
                context.startService(intent);
            }
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    public final void showProgress(final boolean showProgress) {
        // Visibility is switched at once and then alpha is animated over the system short
        // duration. FadeAnimationListener gets 0 for the form and 1 for the progress view.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginFormView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        loginFormView.animate()
                .setDuration(shortAnimTime)
                .alpha(showProgress ? 0 : 1)
                .setListener(new FadeAnimationListener(this, showProgress, 0));

        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        progressView.animate()
                .setDuration(shortAnimTime)
                .alpha(showProgress ? 1 : 0)
                .setListener(new FadeAnimationListener(this, showProgress, 1));

    }

}
