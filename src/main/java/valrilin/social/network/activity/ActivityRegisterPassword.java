/*
 * Takes the registration password, checks its length and then its content, stores it on the User
 * object and opens ActivityRegisterBirthdate. A text watcher enables the next button only while
 * the field has text. The next handler runs the length check before ControlString.isValidPassword,
 * so each kind of failure shows its own message with a fade-in and stays on this screen.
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

public class ActivityRegisterPassword extends Activity {


    private EditText inputPassword;
    private TextView txt_error_password, title_password;
    private RelativeLayout btnNext;
    private AppCompatImageButton back;
    private TextInputLayout text_layout;
    private ProgressBar pBar;
    private ImageView next;
    /**
     * Fade-in animation replayed on txt_error_password each time a new error message is set.
     */
    private Animation anim1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_password);
        btnNext = (RelativeLayout) findViewById(R.id.btnNextreg);
        inputPassword = (EditText) findViewById(R.id.password);
        txt_error_password = (TextView) findViewById(R.id.text_error_id);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        next = (ImageView) findViewById(R.id.imageView9);
        title_password = (TextView) findViewById(R.id.title_password);
        back = (AppCompatImageButton) findViewById(R.id.btn_back);
        text_layout = (TextInputLayout) findViewById(R.id.text_layout);
        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);


        Typeface product = Typeface.createFromAsset(getAssets(), "fonts/product_sans1.ttf");
        Typeface helvetica = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue.ttf");
        txt_error_password.setTypeface(helvetica);
        text_layout.setTypeface(helvetica);
        title_password.setTypeface(product);

        pBar.setVisibility(View.GONE);

        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next button enabled only while the password field holds at least one
                // character.
                if (inputPassword.length() == 0) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = inputPassword.getText().toString();
                // Accepted lengths are 8 through 16 inclusive: 7 or 17 characters fail here, while
                // 8 and 16 go on to the content check.
                if (password.length() < 8 || password.length() > 16) {
                    txt_error_password.setText(R.string.the_password_have_to_contain_2_to_16_caracters);
                    txt_error_password.startAnimation(anim1);
                    // Every branch puts the indicator back in its idle state, with the arrow shown
                    // and the progress bar hidden, since no request is made from this screen.
                    next.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                } else {
                    // Content rules live in ControlString.isValidPassword and are only reached
                    // once the length is in range.
                    if (!ControlString.isValidPassword(password)) {
                        txt_error_password.setText(R.string.the_password_must_contains_at_least);
                        txt_error_password.startAnimation(anim1);
                        next.setEnabled(true);
                        pBar.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);

                    } else {
                        // Saved only after both checks pass, so a failed attempt leaves any
                        // earlier stored value unchanged.
                        User.getUser().setMdp_utilisateur(inputPassword.getText().toString());
                        next.setEnabled(true);
                        pBar.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(ActivityRegisterPassword.this, ActivityRegisterBirthdate.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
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
