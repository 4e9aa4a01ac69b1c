/*
 * Collects the country, gender and birth date for registration and writes them onto the User
 * object before opening ActivityStep24. onCreate fills both spinners and preloads the date field.
 * It then wires three click handlers. The date field opens a DatePickerDialog seeded from its own
 * text. The register button checks all three inputs in a fixed order. The login link leaves
 * registration. The date dialog's callback uses btnRegister, which is only assigned later in
 * onCreate, so it depends on clicks arriving after onCreate has finished.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.DateUtils;

public class ActivityRegister3 extends Activity {

    /**
     * spinner holds the country names from R.array.CountryNames; spinner_gendre holds a prompt
     * entry followed by two gender entries.
     */
    private Spinner spinner, spinner_gendre;
    private Button btnRegister;
    private TextView btnLinkToLogin;
    private String input_gender;
    private SessionManager session;
    /**
     * Birth date as day/month/year text; it is both the date picker's starting value and the text
     * parsed when registering.
     */
    private TextView dn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        /*spinner country*/
        spinner = (Spinner) findViewById(R.id.spinnerpays);
        spinner_gendre = (Spinner) findViewById(R.id.spinnergender);

        spinner_gendre.setSelection(0);
        /*Fill spinner with array of countries*/
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GetCountryName());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        /*Fill spinner with gender*/
        List<String> Gender = new ArrayList<String>();
        // Position 0 is the prompt entry, so the spinner starts on it and the register check can
        // tell that no gender was picked.
        Gender.add(getResources().getString(R.string.Gender));
        Gender.add(getResources().getString(R.string.MAN));
        Gender.add(getResources().getString(R.string.Woman));
        ArrayAdapter<String> adapter_g = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Gender);
        adapter_g.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_gendre.setAdapter(adapter_g);
        dn = (TextView) findViewById(R.id.date_naiss);
        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker dialog.
        dn.setInputType(InputType.TYPE_NULL);
        dn.setText("01/02/2017");

        dn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parses the current field text to seed the dialog; the catch below swallows
                    // any exception, so text that fails to parse means no dialog opens and nothing
                    // is shown.
                    Date date = DateUtils.toDate(DateUtils.getDateNaissance(dn.getText().toString().trim()));
                    DatePickerDialog dateDialog = new DatePickerDialog(ActivityRegister3.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The dialog's month is zero-based, so it is shifted for display:
                            // picking 5 March 2004 arrives as month 2 and shows "5/3/2004", with
                            // no zero padding.
                            dn.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            // Picking a date enables the register button and switches it to the
                            // blue background and white text.
                            btnRegister.setEnabled(true);
                            btnRegister.setBackgroundColor(getResources().getColor(R.color.blue_line));
                            btnRegister.setTextColor(getApplication().getResources().getColor(R.color.white));

                        }
                    }, date.getYear() + 1900, date.getMonth(), date.getDate());
                    dateDialog.show();

                } catch (Exception e) {
                }

            }
        });


        dn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        spinner.getSelectedItem().toString();


        btnRegister = (Button) findViewById(R.id.btnNext2);
        btnLinkToLogin = (TextView) findViewById(R.id.btnLinkToLoginScreen);

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Switching to next activity
                if (!dn.getText().toString().isEmpty()) {
                    String datenaissance = "";
                    try {
                        // A NumberFormatException while converting the text ends the click with no
                        // message and nothing stored.
                        datenaissance = DateUtils.getDateNaissance(dn.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    String spinner_gen = spinner_gendre.getSelectedItem().toString();
                    String spinner_pays = spinner.getSelectedItem().toString();
                    if (datenaissance.length() == 0) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.birthday_error), Toast.LENGTH_SHORT)
                                .show();
                    }
                    /*For Gender*/
                    else if (spinner_gen.equals("Gender")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.gender_error), Toast.LENGTH_SHORT).show();
                    }

                    /*For Country*/
                    else if (spinner_pays.equals("Countries")) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.countries_error), Toast.LENGTH_SHORT).show();
                    } else {
                        User.getUser().setPays(spinner.getSelectedItem().toString());
                        int sexe;
                        // Only a selection equal to "homme", ignoring case, gives sexe 0; every
                        // other selection gives 1.
                        if (spinner_gen.equalsIgnoreCase("homme"))
                            sexe = 0;
                        else sexe = 1;
                        User.getUser().setSexe(sexe);

                        // Converts the same string that passed the checks, so the stored date
                        // matches what was validated.
                        User.getUser().setDate_naissance(DateUtils.toDate(datenaissance));
                        Intent intent = new Intent(ActivityRegister3.this, ActivityStep24.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
                }


            }
        });

        btnLinkToLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Switching to Login Screen/closing register screen
                Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });


    }


    /**
     * Returns the country names resource array in its declared order; the spinner selects its
     * first entry by default.
     */
    public String[] GetCountryName() {

        return getResources().getStringArray(R.array.CountryNames);
    }

}
