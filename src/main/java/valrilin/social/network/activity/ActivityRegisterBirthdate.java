/*
 * Collects the birth date during registration, stores it on the User object and opens
 * ActivityRegisterPhoneNumber. The date field is read-only text preloaded with a default value.
 * Tapping it opens a DatePickerDialog that starts from the current text and blocks recent dates.
 * The next button parses the text and saves it. The back button calls onBackPressed.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.sql.Date;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.DateUtils;
import valrilin.social.network.utils.Utils;

public class ActivityRegisterBirthdate extends Activity {
    private SessionManager session;
    private EditText date_naissance;
    private RelativeLayout btnNext;
    private AppCompatImageButton back;
    private ProgressBar pBar;
    private ImageView next;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_birthdate);
        date_naissance = (EditText) findViewById(R.id.date_naissance);
        btnNext = (RelativeLayout) findViewById(R.id.btnNextreg);
        back = (AppCompatImageButton) findViewById(R.id.btn_back);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        next = (ImageView) findViewById(R.id.imageView9);
        pBar.setVisibility(View.GONE);
        // TYPE_NULL keeps the keyboard away, so the text changes only through the picker, always
        // in day/month/year form.
        date_naissance.setInputType(InputType.TYPE_NULL);
        date_naissance.setText("01/02/2005");

        session = new SessionManager(getApplicationContext());

        date_naissance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the dialog by running the field text through the same pair of DateUtils
                // calls that the next button uses.
                Date date = DateUtils.toDate(DateUtils.getDateNaissance(date_naissance.getText().toString()));
                DatePickerDialog datepicker = new DatePickerDialog(ActivityRegisterBirthdate.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The dialog's month is zero-based, hence the +1: 9 July 2000 arrives as
                        // month 6 and is shown as "9/7/2000".
                        date_naissance.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        next.setVisibility(View.VISIBLE);
                        pBar.setVisibility(View.GONE);
                    }
                }, date.getYear() + 1900, date.getMonth(), date.getDate());
                datepicker.getDatePicker().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                // The limit is that many milliseconds before the current time; 369,000,000,000 ms
                // is about 4,271 days, so no later date can be picked.
                datepicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 369000000000L);
                datepicker.show();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field does nothing; a NumberFormatException from the conversion also
                // ends the click silently, without storing anything.
                if (!date_naissance.getText().toString().isEmpty()) {
                    String datenaissance = "";
                    try {
                        datenaissance = DateUtils.getDateNaissance(date_naissance.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Writes into the object returned by User.getUser(), which the email and
                    // password screens also fill.
                    User.getUser().setDate_naissance(DateUtils.toDate(datenaissance));
                    Intent intent = new Intent(ActivityRegisterBirthdate.this, ActivityRegisterPhoneNumber.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
