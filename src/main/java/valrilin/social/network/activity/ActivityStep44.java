/*
 * Runs an onboarding screen where the user toggles interest tiles and, after choosing at least
 * three, sends them to the server as one comma-separated string. Each of the twelve tile listeners
 * flips its own boolean flag, adds or removes its key in listCategorie, swaps the tile's drawable,
 * adjusts the shared pick counter and refreshes the counter text. The next button stays disabled
 * until pick first reaches three; its listener then builds categorie from the list and calls
 * registerUser. registerUser posts the encrypted tag, the session user id and categorie through
 * the app-wide Volley queue, and either opens Main and finishes or re-enables the button and shows
 * a toast.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Selection state lives in instance fields shared by every click listener created in onCreate, so
 * the listeners must keep the flags, the list and the counter in step with each other.
 */
public class ActivityStep44 extends Activity {

    /**
     * One flag per tile, true while that tile is selected; each tile's listener reads its flag to
     * choose between select and deselect.
     */
    boolean sport = false, arch = false, music = false,
            space = false, travel = false, culture = false,
            entr = false, cuisine = false, cars = false,
            animal = false, photography = false, science = false;
    TextView down;
    Button btn_next;
    ImageButton img_sport, img_arch, img_music,
                img_space, img_travel , img_culture,
                img_entr, img_cuisine, img_cars,
                img_animal, img_photography, img_science;
    /**
     * Holds the keys of the selected tiles in click order; removing a key and adding it again
     * moves it to the end, which changes the order of the posted string.
     */
    ArrayList<String> listCategorie = new ArrayList<>();
    /**
     * Counts the selected tiles. Each tile listener adds or subtracts one as it toggles, so it
     * should equal listCategorie.size() and the number of true flags.
     */
    int pick = 0;
    /**
     * Rebuilt only when next is pressed with enough picks, and read later by getParams when the
     * request body is built.
     */
    String  categorie="";
    /**
     * Hex form of the encrypted action name, sent as the "tag" POST parameter; computed once per
     * onCreate.
     */
    private String register;
    private SessionManager session;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_4_4);

        // A new MCrypt is used only to encrypt the fixed action name; bytesToHex is called
        // statically on its result.
        MCrypt crypt=new MCrypt();
        // If encryption throws, register falls back to an empty string instead of stopping the
        // screen, and the request is still sent with that value.
        try {
            register=MCrypt.bytesToHex( crypt.encrypt("updateactivated"));
        } catch (Exception e) {
            register="";
        }

        // The application context is passed so the session helper does not hold a reference to
        // this activity.
        session= new SessionManager(getApplicationContext());

        // The twelve tile ids must exist in the step_4_4 layout, or the cast and the listener
        // setup below would fail at startup.
        img_sport = (ImageButton) findViewById( R.id.img_sport );
        img_arch = (ImageButton) findViewById( R.id.img_arch );
        img_music = (ImageButton) findViewById( R.id.img_music );
        img_space = (ImageButton) findViewById( R.id.img_space );
        img_travel = (ImageButton) findViewById( R.id.img_travel );
        img_culture = (ImageButton) findViewById( R.id.img_culture );
        img_entr = (ImageButton) findViewById( R.id.img_entre );
        img_cuisine = (ImageButton) findViewById( R.id.img_cuisine );
        img_cars = (ImageButton) findViewById( R.id.img_cars );
        img_animal = (ImageButton) findViewById( R.id.img_animal );
        img_photography = (ImageButton) findViewById( R.id.img_photography );
        img_science = (ImageButton) findViewById( R.id.img_science );

        down = (TextView) findViewById( R.id.tv5 );
        btn_next = (Button) findViewById( R.id.next );
        // Starts disabled so the server call cannot be made before three tiles are chosen; only
        // the tile listeners and the response handlers enable it again.
        btn_next.setEnabled( false );

        // Every tile listener below follows the same toggle pattern, each with its own flag, key
        // and pair of drawables, so a new tile needs one more flag, button field and listener
        // written the same way.
        img_sport.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag, not the view state, decides the branch, so a tap on a selected tile
                // always undoes exactly what the earlier tap did.
                if (!sport) {

                    pick++;
                    listCategorie.add( "sport" );
                    // The "02" drawable marks a selected tile and the matching "01" drawable marks
                    // it unselected.
                    img_sport.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.sport02));
                    // The counter is placed between two string resources; for example, after the
                    // third pick the text reads you_have_chosen followed by 3 and then
                    // of_the_categories.
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    sport = true;
                } else {
                    pick--;
                    listCategorie.remove( "sport" );
                    img_sport.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.sport01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    sport = false;
                }
                // The button is enabled only when the count lands exactly on three. Moving to
                // four, or back down to two, leaves it enabled, which is why the next handler
                // checks the count again.
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        // Same toggle as sport, using the key "architecture" and the architecture01/02 drawables.
        img_arch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!arch) {

                    pick++;
                    listCategorie.add( "architecture" );
                    img_arch.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.architecture02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    arch = true;
                } else {
                    pick--;
                    listCategorie.remove( "architecture" );
                    img_arch.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.architecture01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    arch = false;

                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        // Same toggle pattern with the key "music".
        img_music.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!music) {

                    pick++;
                    listCategorie.add( "music" );
                    img_music.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.music02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    music = true;
                } else {
                    pick--;
                    listCategorie.remove( "music" );
                    img_music.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.music01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    music = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        // Same toggle pattern with the key "space".
        img_space.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!space) {

                    pick++;
                    listCategorie.add( "space" );
                    img_space.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.space02 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    space = true;
                } else {
                    pick--;
                    listCategorie.remove( "space" );
                    img_space.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.space01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    space = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        img_travel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!travel) {

                    pick++;
                    listCategorie.add( "travel" );
                    img_travel.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.travel02 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    travel = true;
                } else {
                    pick--;
                    listCategorie.remove( "travel" );
                    img_travel.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.travel01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    travel = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        img_culture.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!culture) {

                    pick++;
                    listCategorie.add( "culture" );
                    img_culture.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.culture02 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    culture = true;
                } else {
                    pick--;
                    listCategorie.remove( "culture" );
                    img_culture.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.culture01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    culture = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        // The view id here is img_entre, and the key added to the list is "entreprise".
        img_entr.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!entr) {

                    pick++;
                    listCategorie.add( "entreprise" );
                    img_entr.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.entreprise02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    entr = true;
                } else {
                    pick--;
                    listCategorie.remove( "entreprise" );
                    img_entr.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.entreprise01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    entr = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        img_cuisine.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!cuisine) {

                    pick++;
                    listCategorie.add( "cuisine" );
                    img_cuisine.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cuisine02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    cuisine = true;
                } else {
                    pick--;
                    listCategorie.remove( "cuisine" );
                    img_cuisine.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.cuisine01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    cuisine = false;

                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        img_cars.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!cars) {

                    pick++;
                    listCategorie.add( "cars" );
                    img_cars.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cars02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    cars = true;
                } else {
                    pick--;
                    listCategorie.remove( "cars" );
                    img_cars.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.cars01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    cars = false;

                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        // The key is "animal", while the drawables are named animals01 and animals02.
        img_animal.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!animal) {

                    pick++;
                    listCategorie.add( "animal" );
                    img_animal.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.animals02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    animal = true;
                } else {
                    pick--;
                    listCategorie.remove( "animal" );
                    img_animal.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.animals01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    animal = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        img_photography.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!photography) {

                    pick++;
                    listCategorie.add( "photography" );
                    img_photography.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.photography02));
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    photography = true;
                } else {
                    pick--;
                    listCategorie.remove( "photography" );
                    img_photography.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.photography01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    photography = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );
        // Last tile listener; same toggle pattern with the key "science".
        img_science.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!science) {

                    pick++;
                    listCategorie.add( "science" );
                    img_science.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.science02 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    science = true;
                } else {
                    pick--;
                    listCategorie.remove( "science" );
                    img_science.setBackground( getApplicationContext().getResources().getDrawable( R.drawable.science01 ) );
                    down.setText( getResources().getString( R.string.you_have_chosen ) + pick + getResources().getString( R.string.of_the_categories ) );
                    science = false;
                }
                if (pick == 3) {
                    btn_next.setEnabled( true );
                }

            }
        } );


        // Turns the current selection into the server payload and starts the request.
        btn_next.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needed because the button can still be enabled after a deselect drops the count
                // below three; in that case only the hint text changes and nothing is sent.
                if (pick < 3) {
                    down.setText( getResources().getString( R.string.Please_choose_atleast_three_categories ) );
                } else {
                    // Reset first so that pressing next again after a failed request does not
                    // append the list a second time.
                    categorie = "";
                    // Each key gets a trailing comma; choosing sport, then music, then cars gives
                    // "sport,music,cars,".
                    for (String cat : listCategorie)
                        categorie+=cat+",";
                    // Disabled while the request is in flight so repeated taps cannot queue
                    // duplicate posts; every response path enables it again.
                    btn_next.setEnabled( false );
                    registerUser();
                }

            }
        } );
    }

    /**
     * Builds a Volley POST to the register URL and queues it; the outcome arrives later through
     * the listener or the error listener, not through a return value.
     */
    private void registerUser() {
        // Tag used to cancel the request
        String tag_string_req = "register";
        // The server reply is expected to be a JSON object holding a boolean "error" field.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConfigURL.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException if the field is missing or not a boolean, so
                    // a malformed reply goes to the catch branch below.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {

                        // Re-enabled here too, although the activity finishes right after and the
                        // button is no longer used.
                        btn_next.setEnabled( true );
                        // Stores "0" under the "bienvenu" session key before moving on, so later
                        // screens can read it through the same session.
                        session.setValue("bienvenu","0");
                        Intent intent = new Intent(ActivityStep44.this, Main.class);
                        startActivity(intent);
                        // The slide animation must be set right after startActivity so that it
                        // applies to this transition.
                        ActivityStep44.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        // Removes this screen from the back stack, so going back from Main does
                        // not return to the category picker.
                        finish();

                    } else {
                        // A reply that parses but has error set to true lets the user try again
                        // with the same selection.
                        btn_next.setEnabled( true );
                        Toast.makeText(getApplicationContext(), getString(R.string.registration_error), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Unparseable replies are reported to the user with the same no-connection
                    // message used for network failures.
                    e.printStackTrace();
                    btn_next.setEnabled( true );
                    Toast.makeText(getApplicationContext(), getString(R.string.no_connection_found), Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley for network failures and error status codes; the user keeps the
                // current selection and can press next again.
                error.printStackTrace();
                btn_next.setEnabled( true );

                Toast.makeText(getApplicationContext(), getString(R.string.no_connection_found), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to register url
                Map<String, String> params = new HashMap<String, String>();
                // Sends the encrypted action name computed in onCreate, which may be empty if
                // encryption failed.
                params.put("tag", register);
                // The user id is read from the session at send time, not when the screen opened.
                params.put("id", session.getValue("id_utilisateur").toString());
                // The comma-joined keys built by the next handler, trailing comma included.
                params.put("categorie", categorie);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }



}
