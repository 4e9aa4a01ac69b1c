package valrilin.social.network.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.utils.Constants;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Privacy editor opened by FragmentConfidentialite in frag_2, working like EditConfBirthdate: three
 * boxes acting as one choice (public 4, friends 3, only me 1), and OK sends the "settings" action
 * with the value at this setting's position (Utils.getMapSetting, 8 positions). On success the
 * chosen label is stored under the setting's session key, which FragmentConfidentialite shows.
 */
public abstract class EditConfChoice extends Fragment {
    private final int layout;
    private final int position;
    private final String sessionKey;
    private CheckBox pub;
    private CheckBox friends;
    private CheckBox no_one;
    private Button btn_ok;
    private TextView btn_cancel;
    private ProgressDialog pDialog;
    /**
     * value stays 0 until a box is checked; OK is enabled only once a box is checked.
     */
    private int value;
    private String label;

    /**
     * @param position   1-based position of the setting in the "settings" request (param1..param8)
     * @param sessionKey the session key of the setting, as FragmentConfidentialite reads it
     */
    protected EditConfChoice(@LayoutRes int layout, int position, String sessionKey) {
        this.layout = layout;
        this.position = position;
        this.sessionKey = sessionKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(layout, container, false);
        pub = (CheckBox) view.findViewById(R.id.checkBox_public);
        friends = (CheckBox) view.findViewById(R.id.checkBox_friends);
        no_one = (CheckBox) view.findViewById(R.id.checkBox_me);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        btn_ok.setEnabled(false);

        pub.setOnCheckedChangeListener(new Choice(Constants.SHOW_TO_PUBLIC));
        friends.setOnCheckedChangeListener(new Choice(Constants.SHOW_TO_FRIENDS));
        no_one.setOnCheckedChangeListener(new Choice(Constants.SHOW_TO_ME_ONLY));
        register();
        Back();

        return view;
    }

    /**
     * Checking a box unchecks the two others (their listeners get false and do nothing) and
     * records its value and label.
     */
    private class Choice implements CompoundButton.OnCheckedChangeListener {
        private final int choice;

        Choice(int choice) {
            this.choice = choice;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (buttonView != pub) pub.setChecked(false);
                if (buttonView != friends) friends.setChecked(false);
                if (buttonView != no_one) no_one.setChecked(false);
                value = choice;
                label = buttonView.getText().toString();
                btn_ok.setEnabled(true);
                btn_ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_ok.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
    }

    public void register() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerNewParm(EditConfChoice.this, pDialog, position, value, sessionKey, label);
            }
        });
    }

    /**
     * Sends one setting; also used by EditConfContact, which has its own two boxes.
     */
    static void registerNewParm(final Fragment fragment, final ProgressDialog pDialog, final int position,
                                final int value, final String sessionKey, final String chosen) {
        // Tag used to cancel the request
        String tag_string_req = "settings";
        pDialog.setMessage("Updating ...");
        if (!pDialog.isShowing())
            pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConfigURL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        AppController.getInstance().getSession().setValue(sessionKey, chosen);
                        Toast.makeText(fragment.getContext(),
                                "Your confidential parameter are succesfully updated !", Toast.LENGTH_SHORT).show();
                        if (fragment.getFragmentManager() != null && fragment.getFragmentManager().getBackStackEntryCount() > 0) {
                            fragment.getFragmentManager().popBackStack();
                        }
                    } else {
                        Toast.makeText(fragment.getContext(), "Updating Error!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(fragment.getContext(), "Updating Error!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(fragment.getContext(),
                        "No internet connection", Toast.LENGTH_LONG).show();
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return Utils.getMapSetting(position, value, 8);
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void Back() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

}
