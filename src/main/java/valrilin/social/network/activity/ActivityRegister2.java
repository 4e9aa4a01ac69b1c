/*
 * Registration screen that collects email, phone number and password, checks each on Next, and
 * stores them on the User from User.getUser() before opening ActivityRegister3. The phone field
 * starts filled with the dialing code for the SIM's country, looked up in the CountryCodes string
 * array. Watchers on the email and password fields switch Next between a disabled outline style
 * and an enabled filled style. A link leads to ActivityLogin and closes this screen.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import valrilin.social.network.R;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.Utils;

public class ActivityRegister2 extends Activity {

    private EditText inputEmail, inputPassword, inputPhonenumber;
    private Button btnNext2;
    private TextView btnLinkToLogin;
    /**
     * Separate error labels for the email and the phone number; password length problems are
     * reported by toast instead.
     */
    private TextView txt_error_email,txt_error_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        inputEmail = findViewById(R.id.email);
        inputPhonenumber = findViewById(R.id.phonenumber);
        inputPassword = findViewById(R.id.password);
        btnNext2 = findViewById(R.id.btnNext2);
        btnLinkToLogin = findViewById(R.id.btnLinkToLoginScreen);
        txt_error_num = findViewById(R.id.txt_error2);
        txt_error_email = findViewById(R.id.txt_error);

        // Filled before any watcher is added, so setting it fires none of them; if no country code
        // is found the field is left empty.
        inputPhonenumber.setText(GetCountryZipCode());
        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is disabled and outlined only when all three fields are empty; any text in
                // any of them gives the filled, enabled style.
                if (inputEmail.length() == 0 && inputPhonenumber.length() == 0 && inputPassword.length() == 0) {
                    btnNext2.setEnabled(false);
                    btnNext2.setTextColor(getApplication().getResources().getColor(R.color.blue_line));
                    btnNext2.setBackground(getResources().getDrawable(R.drawable.border_button2));

                } else {
                    btnNext2.setEnabled(true);
                    btnNext2.setBackgroundColor(getResources().getColor(R.color.blue_line));
                    btnNext2.setTextColor(getApplication().getResources().getColor(R.color.white));
                }

            }

        });

        // Next starts disabled when the email is empty, whatever the prefilled phone field holds,
        // until a watched field changes.
        if (inputEmail.length() == 0) {
            btnNext2.setEnabled(false);

        }
        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEmail.length() == 0 && inputPhonenumber.length() == 0 && inputPassword.length() == 0) {
                    btnNext2.setEnabled(false);
                    btnNext2.setTextColor(getApplication().getResources().getColor(R.color.blue_line));
                    btnNext2.setBackground(getResources().getDrawable(R.drawable.border_button2));

                } else {
                    btnNext2.setEnabled(true);
                    btnNext2.setBackgroundColor(getResources().getColor(R.color.blue_line));
                    btnNext2.setTextColor(getApplication().getResources().getColor(R.color.white));
                }

            }

        });

        if (inputEmail.length() == 0) {
            btnNext2.setEnabled(false);
        }

        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = inputEmail.getText().toString();
                String password = inputPassword.getText().toString();
                String num_tel = inputPhonenumber.getText().toString();
                // Empty fields are caught first with a toast; then email, phone and password are
                // checked in that order, and only the first failure is reported.
                if (!email.isEmpty() && !password.isEmpty() && !num_tel.isEmpty()) {
                    if (!Utils.validateEmail(email)) {
                        txt_error_email.setText(R.string.please_enter_a_valid_email);
                    } else if (!Patterns.PHONE.matcher(num_tel).matches()) {
                        txt_error_num.setText(R.string.please_enter_a_valid_phonenumber);
                    } else if (password.length() < 2 || password.length() > 16) {
                        Toast.makeText(getApplicationContext(), getString(R.string.the_password_have_to_contain_2_to_16_caracters),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Values are read from the fields again here; they hold the same text that
                        // was just validated.
                        User.getUser().setEmail(inputEmail.getText().toString());
                        User.getUser().setTelephone(inputPhonenumber.getText().toString());
                        User.getUser().setMdp_utilisateur(inputPassword.getText().toString());
                        Intent intent = new Intent(ActivityRegister2.this, ActivityRegister3.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
                } else {
                    // Insert all details!
                    Toast.makeText(getApplicationContext(), getString(R.string.please_check_your_details),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnLinkToLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish() removes this screen after login opens, so Back from the login screen
                // does not return here.
                Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

            }
        });
    }


    /**
     * return the dialing code of the user through the SIM country
     */
    public String GetCountryZipCode() {
        String CountryID;
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country ISO code is upper-cased before comparison, so it is matched against
        // upper-case country codes in the array.
        CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            // Each entry is split on commas: part 0 is returned as the dialing code and part 1 is
            // compared with the SIM country. For example, an entry "44,GB" with SIM country "gb"
            // yields "44". The first match wins, and an entry without a comma throws
            // ArrayIndexOutOfBoundsException.
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        // An empty string is returned when no entry matches.
        return CountryZipCode;
    }
}
