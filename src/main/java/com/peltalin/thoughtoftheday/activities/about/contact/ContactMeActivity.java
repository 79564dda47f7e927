/*
 * Runs a contact form that sends its fields as an email in the background. startActivity first
 * reads the intent extras, then builds the layout. An action extra of "CONTACT" switches the
 * screen to a named contact, a typed subject and a recipient taken from the intent; otherwise the
 * subject comes from a spinner and the default SMTP settings are used. The send button checks
 * connectivity, validates name, email, message and subject in that order, then builds a JSON email
 * and hands it to TaskRunner. The callback clears the progress bar, shows a result toast and
 * finishes the activity.
 */
package com.peltalin.thoughtoftheday.activities.about.contact;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peltalin.thoughtoftheday.R;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.shared.BaseActivity;
import com.peltalin.thoughtoftheday.component.ContactUs;
import com.peltalin.thoughtoftheday.component.Drawer.AWDrawer;
import com.peltalin.thoughtoftheday.component.SMTP;
import com.peltalin.thoughtoftheday.component.view.AWButton;
import com.peltalin.thoughtoftheday.component.view.AWDialog;
import com.peltalin.thoughtoftheday.component.view.AWToast;
import com.peltalin.thoughtoftheday.helpers.AWAppearance;
import com.peltalin.thoughtoftheday.helpers.AWHttp;
import com.peltalin.thoughtoftheday.helpers.AWJson;
import com.peltalin.thoughtoftheday.helpers.AWLocale;
import com.peltalin.thoughtoftheday.helpers.AWUtils;
import com.peltalin.thoughtoftheday.helpers.TaskRunner;
import com.peltalin.thoughtoftheday.helpers.mail.AWEmail;

import java.lang.ref.WeakReference;

public class ContactMeActivity extends BaseActivity {
    private String _recipient;
    private String _action;
    private AppSettings _appSettings;
    /**
     * A weak reference does not keep the progress view alive while the send is pending, so
     * onEmailSent checks it for null before clearing it.
     */
    private static WeakReference<ProgressBar> _progressBar;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        AppSettings.setContext(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
        // held. Confirmation is asked only when a message has been typed, and the key then stays
        // here, so its release does not leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            EditText editText = findViewById(R.id.etMessage);
            String text = editText.getText().toString();
            if (!text.equals("")) {
                AWUtils.leaveActivityWithConfirmation(this);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // ******************** Layout Setup ********************************************* //

    public void startActivity() {
        // Order matters: the layout setup reads _action through isContactAction, so the intent
        // extras must be loaded first.
        setClassVariables();
        setActivityLayout();
    }

    private void setClassVariables() {
        // The cast requires the application object to be an AppSettings; any other application
        // class throws ClassCastException here.
        _appSettings = ((AppSettings) getApplicationContext());
        _recipient = getIntent().getStringExtra("email");
        _action = getIntent().getStringExtra("action");

        // Without an email extra a fixed default recipient is used; the recipient only reaches the
        // SMTP object in contact mode.
        if (_recipient == null)
            _recipient = "bb101aa9052d3ee5fa07b95b5238045fe88459d35fdeea4b6985e1738299debb";
    }

    private void createSubjectSpinner() {
        ContactUs contactUs = new ContactUs();
        String subjectLiteral = AWLocale.getStringResourceByName("activityreportproblem_textview_subject");
        String[] options = {contactUs.getLeaveCommentLiteral(),
                contactUs.getReportProblemLiteral(),
                contactUs.getRequestFeatureLiteral()};

        // The first list puts the localized prompt at position 0 ahead of the three subjects, four
        // items in all.
        String[] subjectOptions = {subjectLiteral, options[0], options[1], options[2]};

        Spinner spinner = findViewById(R.id.spSubject);
        spinner.setOnTouchListener((view, event) -> {

            // On finger lift the adapter is swapped for the three subjects without the prompt;
            // returning false lets the spinner still handle the touch and open its list.
            if (event.getAction() == MotionEvent.ACTION_UP)
                spinnerOnTouch(options, spinner);

            return false;
        });
        spinner.setAdapter(new CustomSubjectSpinnerAdapter(this, subjectOptions));
    }

    private void spinnerOnTouch(String[] options, Spinner spinner) {
        spinner.setAdapter(new CustomSubjectSpinnerAdapter(this, options));
    }

    private void setButtonAppearance() {
        AWButton button = findViewById(R.id.btnSend);
        if (button != null) {
            button.text = AWLocale.getStringResourceByName("activityreportproblem_textview_send");

            AWAppearance.setButtonAppearance(button, this::reportProblem, 0);
        }
    }

    private void setActivityLayout() {
        setContentView(R.layout.activity_contactme);

        setContact();
        setSubject();
        setButtonAppearance();

        AWAppearance.createActionBar();
        AWDrawer.setupDrawer(this);

        setActivityBackground();
    }

    private void setContact() {
        TextView contactTextView = findViewById(R.id.tvContact);

        String contact = "Jane Example";
        // In contact mode the shown name comes from the intent's contact extra instead of the
        // fixed default.
        if (isContactAction())
            contact = getIntent().getStringExtra("contact");

        contactTextView.setText(AWLocale.getStringResourceByName("activityreportproblem_textview_contact") + " " + contact);
    }

    private void setSubject() {
        // Contact mode hides the spinner and shows a free-text subject field instead.
        if (isContactAction()) {
            findViewById(R.id.spSubject).setVisibility(View.GONE);
            findViewById(R.id.etSubject).setVisibility(View.VISIBLE);
        } else
            createSubjectSpinner();
    }

    private void setActivityBackground() {
        AWAppearance.setActivityBackground(findViewById(R.id.llReportProblemMain));
    }

    // ******************** EVENTS  ************************************************** //

    private void reportProblem() {
        // The offline check comes first, so no field is read or validated without a connection.
        if (!AWHttp.isOnline()) {
            AWDialog.showNotOnline();
            return;
        }

        // The fields are read before validation, and their values are only used when
        // isValidMessage passes.
        String from = getName();

        String replyTo = getEmail();
        String subject = getSubject();
        String message = getMessage();

        if (isValidMessage())
            sendEmail(subject, message, from, replyTo);
    }

    // ******************** Helper Methods ******************************************* //

    private boolean isContactAction() {
        return _action != null && _action.equals("CONTACT");
    }

    // ******************** Validations ********************************************** //

    private boolean isValidMessage() {
        boolean result = false;

        // Checks run in this order and stop at the first failure, so with both name and email
        // blank only the name error shows and focus moves to the name field. An email fails when
        // it is blank or when AWEmail.isValid rejects it.
        if (getName().equals(""))
            displayValidationError(AWLocale.getStringResourceByName("aboutus_reportproblem_namecannotbeblank"), findViewById(R.id.etName));
        else if (getEmail().equals("") || !AWEmail.isValid(getEmail()))
            displayValidationError(AWLocale.getStringResourceByName("aboutus_reportproblem_emailcannotbeblank"), findViewById(R.id.etEmail));
        else if (getMessage().equals(""))
            displayValidationError(AWLocale.getStringResourceByName("aboutus_reportproblem_messagecannotbeblank"), findViewById(R.id.etMessage));
        else {
            Spinner spinner = findViewById(R.id.spSubject);
            // Four items means the prompt list is still in place. Position 0 there is the prompt,
            // so no subject has been chosen. After the swap there are three items and every
            // position is a real subject. Contact mode has no spinner list: the subject is typed.
            if (!isContactAction() && spinner.getAdapter().getCount() == 4 && spinner.getSelectedItemPosition() == 0) {
                displayValidationError(AWLocale.getStringResourceByName("aboutus_reportproblem_nosubjectselected"), spinner);
            } else {
                result = true;
            }
        }

        return result;
    }

    // ******************** Email *************************************************** //

    private String getName() {
        EditText edit = findViewById(R.id.etName);
        return String.valueOf(edit.getText());
    }

    private String getEmail() {
        EditText edit = findViewById(R.id.etEmail);
        return String.valueOf(edit.getText());
    }

    private String getSubject() {
        if (isContactAction()) {
            EditText edit = findViewById(R.id.etSubject);
            return edit.getText().toString();
        } else {
            Spinner spinner = findViewById(R.id.spSubject);
            // Reads the label of the selected row view rather than an adapter item, because this
            // adapter's getItem returns null.
            return ((TextView) spinner.getSelectedView().findViewById(R.id.subject)).getText().toString();
        }
    }

    private String getMessage() {
        EditText edit = findViewById(R.id.etMessage);
        return String.valueOf(edit.getText());
    }

    // ******************** Email *************************************************** //

    private void displayValidationError(String error, View view) {
        new AWToast(this).show(error, Toast.LENGTH_SHORT);
        view.requestFocus();
    }

    private void sendEmail(String subject, String message, String from, String replyTo) {
        // Hides the keyboard tied to the message field before the progress bar is shown.
        hideKeyboard();

        SMTP smtp;
        // Contact mode sends to the recipient from the intent, or its default; otherwise the
        // no-argument SMTP setup is used.
        if (isContactAction())
            smtp = new SMTP(_recipient);
        else
            smtp = new SMTP();

        // Only the message body is passed through encode_Email; the subject, SMTP settings, sender
        // name and reply-to address go in as they are.
        String jsonEmail = AWJson.createJSON_Email(subject, AWJson.encode_Email(message), smtp, false, from, replyTo);

        _progressBar = new WeakReference<>(AWDialog.showProgressBar(this, R.id.llReportProblemMain));
        TaskRunner taskRunner = new TaskRunner();
        // EmailSender.call performs the send, and its result string is handed to onEmailSent.
        taskRunner.executeAsync(new EmailSender(jsonEmail), this::onEmailSent);
    }

    private void onEmailSent(String result) {
        // The progress bar and toast are handled inside runOnUiThread, so this works on whichever
        // thread the runner calls back; finish is called right after posting.
        runOnUiThread(() -> {
            if (_progressBar.get() != null)
                AWDialog.clearProgressBar(_progressBar.get());
            showResultMessage(result);
        });
        finish();
    }

    private void hideKeyboard() {
        EditText focusView = findViewById(R.id.etMessage);
        AWUtils.hideKeyboardInEditTextFocus(focusView, this);
    }

    private void showResultMessage(String result) {
        String message;
        // Only the exact string "OK" counts as success; any other result shows the failure
        // message.
        if (result.equals("OK"))
            message = AWLocale.getStringResourceByName("activityreportproblem_sendemail_emailsent");
        else
            message = AWLocale.getStringResourceByName("activityreportproblem_sendemail_problemsendingemail");

        new AWToast(this).show(message, Toast.LENGTH_LONG);
    }
}
