/*
 * Collects a security question, its answer and a PIN. Only after validating them does it store all
 * three on the object User.getUser() returns and move on to ActivityStep24. Three listeners keep
 * the Next button's enabled state in step with the inputs. The click handler re-checks everything
 * before saving, so the button state alone never decides whether data is stored. Position 0 of the
 * question spinner counts as no choice.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.model.User;

public class ActivityStep14 extends Activity {
    private TextView tv ;
    private EditText reponse_sec1,et_pin1;
    private Animation anim1;
    private TextView txt_error;
    private Spinner spinner ;
    private Button btn_next;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step1_4);
        spinner = (Spinner) findViewById(R.id.spinner) ;
        // The spinner lists the Questions string array, and item 0 acts as the placeholder that
        // the later checks reject.
        String[] ques=getResources().getStringArray(R.array.Questions);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, ques);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        reponse_sec1=(EditText) findViewById(R.id.reponse_sec1);
        et_pin1=(EditText)findViewById(R.id.et_pin1);
        btn_next = (Button) findViewById(R.id.btnNext2);
        anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        txt_error = (TextView) findViewById(R.id.text_error_id);
        // Next starts disabled, and typing in either text field is what first enables it.
        btn_next.setEnabled(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking the placeholder clears and locks the answer field and disables Next. Any
                // real question unlocks the field but leaves Next as it was.
                if(position == 0){
                    reponse_sec1.setEnabled(false);
                    reponse_sec1.setText("");
                    btn_next.setEnabled(false);
                }
                else {
                 reponse_sec1.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (spinner.getSelectedItemPosition() == 0) {
            reponse_sec1.setEnabled(false);
                }

            }
        });

        // The PIN and answer watchers share the Next button, so whichever field was edited last
        // decides its state. A 4-character PIN enables Next even while the answer is empty, and
        // the click handler catches that case.
        et_pin1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(et_pin1.length()<4){
                    btn_next.setEnabled(false);
                }
                else {
                    btn_next.setEnabled(true);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

        reponse_sec1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Both tests together mean at least 10 characters. With 7 characters the first
                // test passes but the second fails, so Next is disabled.
                if (reponse_sec1.length() >= 4 && reponse_sec1.length()>= 10) {
                btn_next.setEnabled(true);
                }
                else{
                    btn_next.setEnabled(false);

                }


            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               spinner.getSelectedItem().toString();
                String reponse =reponse_sec1.getText().toString();
                String pin=et_pin1.getText().toString();
                // Checks run in order and stop at the first failure, each showing the same message
                // with a fade-in. The order is placeholder question, then an answer shorter than 5
                // characters, then a PIN shorter than 4.
                if ( spinner.getSelectedItemPosition()==0){
                    txt_error.setText(R.string.Insert_right_value);
                    txt_error.setAnimation(anim1);

                }else if (reponse.isEmpty() || reponse.length() < 5 ){
                    txt_error.setText(R.string.Insert_right_value);
                    txt_error.setAnimation(anim1);

                   }else if (pin.isEmpty()||pin.length() < 4 )
                {
                    txt_error.setText(R.string.Insert_right_value);
                    txt_error.setAnimation(anim1);
                }else {

                    // The saved question is the item's display text, not its position, and the
                    // answer and PIN are stored as raw strings.
                    User.getUser().setQuestion_secrete(spinner.getSelectedItem().toString());
                    User.getUser().setReponse_secrete(reponse);
                    User.getUser().setCode_PIN(pin);
                    Intent intent = new Intent(ActivityStep14.this, ActivityStep24.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                    btn_next.setEnabled(true);
                }
            }
        });
    }
}
