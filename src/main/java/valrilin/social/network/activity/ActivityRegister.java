/*
 * Second registration step: it takes a first and last name, checks both with
 * ControlString.isFullname, stores them on the User from User.getUser() and opens
 * ActivityRegisterEmail. Next starts disabled, and text watchers on both fields recompute whether
 * it is enabled. Errors are shown by setting txt_error and playing the fade-in animation. No
 * network call is made here.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.model.User;
import valrilin.social.network.utils.ControlString;

public class ActivityRegister extends Activity {

    private EditText inputFirstName, inputLastName;
    private RelativeLayout btnNext;
    private TextView txt_error,title_id;
    private ProgressBar pBar;
    private TextInputLayout text_layout,text_layout1;
    private ImageView next;
    private Animation anim1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        inputFirstName = findViewById(R.id.firstname);
        inputLastName = findViewById(R.id.lastname);
        btnNext = findViewById(R.id.btnNextreg);
        next = findViewById(R.id.imageView9);
        txt_error = findViewById(R.id.text_error_id);
        pBar = findViewById(R.id.pBar);
        title_id = findViewById(R.id.title_id);
        text_layout = findViewById(R.id.text_layout);
        text_layout1 = findViewById(R.id.text_layout1);
        AppCompatImageButton back = findViewById(R.id.btn_back);
        // Fade-in played on txt_error for each validation message.
        anim1  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

        // Next starts disabled and becomes usable only through the watchers below.
        btnNext.setEnabled(false);
        pBar.setVisibility(View.GONE);
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/product_sans1.ttf");
        Typeface helvetica =Typeface.createFromAsset(getAssets(),
                "fonts/helvetica_neue.ttf");

        txt_error.setTypeface(helvetica);
        inputFirstName.setTypeface(helvetica);
        inputLastName.setTypeface(helvetica);
        title_id.setTypeface(face);
        text_layout.setTypeface(helvetica);
        text_layout1.setTypeface(helvetica);

        inputFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputLastName.getText().length() >= 3 && inputLastName.getText().length() <= 15) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

        });


        inputLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the last name is 3 to 15 characters long: "Li" (2)
                // keeps it disabled, "Martin" (6) enables it, and 16 characters disable it again.
                if (inputLastName.getText().length() >= 3 && inputLastName.getText().length() <= 15) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves exactly like the system Back key.
                onBackPressed();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String firstname = inputFirstName.getText().toString();
                String lastname = inputLastName.getText().toString();

                // The first name is checked before the last, so when both fail only one message
                // appears; both failures use the same text.
                if (!ControlString.isFullname(firstname)) {
                    txt_error.setText(getResources().getString(R.string.please_insert_a_valid_information));
                    txt_error.startAnimation(anim1);
                } else if (!ControlString.isFullname(lastname)) {
                    txt_error.setText(getResources().getString(R.string.please_insert_a_valid_information));
                    txt_error.startAnimation(anim1);
                } else {
                    // The arrow and progress bar are swapped here and swapped back within the same
                    // click, before the next screen opens.
                    next.setVisibility(View.GONE);
                    pBar.setVisibility(View.VISIBLE);
                    // Reached only after both names passed isFullname; an empty name at this point
                    // gets the please-check message instead of moving on.
                    if (!firstname.isEmpty() && !lastname.isEmpty()) {
                        // The first name field goes to setPrenom and the last name field to
                        // setNom.
                        User.getUser().setNom(inputLastName.getText().toString());
                        User.getUser().setPrenom(inputFirstName.getText().toString());
                        pBar.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                        // The names travel to the next screen through the User object, not through
                        // Intent extras.
                        Intent intent = new Intent(ActivityRegister.this, ActivityRegisterEmail.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } else {
                        txt_error.setText(getResources().getString(R.string.please_check_your_details));
                        txt_error.startAnimation(anim1);
                    }
                }
            }
        });
    }

}
