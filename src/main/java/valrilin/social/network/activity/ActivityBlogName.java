/*
 * First step of blog creation: it reads a blog name, keeps the confirm button enabled only for
 * names of 3 to 30 characters, stores the name as the title on the shared Blog.getBlog() object
 * and opens CategoryBlog. The text watcher controls the button's enabled state after each edit,
 * and the click handler checks again for an empty field.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import valrilin.social.network.R;
import valrilin.social.network.model.Blog;
import valrilin.social.network.volley.AppController;

public class ActivityBlogName extends Activity {

    private ImageView btn_back;
    private EditText etBlogName;
    private RelativeLayout bValider;
    private ProgressBar pBar;
    private RelativeLayout llContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentblogname);
        initContent();
    }

    private void initContent() {
        btn_back = (ImageView) findViewById(R.id.btn_back_name_blog);
        etBlogName = (EditText) findViewById(R.id.etBlogName);
        etBlogName.setTextColor(Color.BLACK);
        bValider = (RelativeLayout) findViewById(R.id.btnValiderBlogName);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);

        llContent = (RelativeLayout) findViewById(R.id.llcontent);
        eventHandler();

    }

    private void eventHandler() {
        bValider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pBar.setVisibility(View.VISIBLE);
                // The watcher runs only after an edit, so before any typing the button keeps its
                // initial state; this check covers a click made then.
                if (etBlogName.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.emptyfield, Toast.LENGTH_SHORT).show();
                    pBar.setVisibility(View.GONE);
                } else {
                    // The title lives on the singleton until ActivityBlogDescription sends it to
                    // the server.
                    Blog.getBlog().setTitre(etBlogName.getText().toString());
                    Intent intentCategorieBlog = new Intent(ActivityBlogName.this, CategoryBlog.class);
                    startActivity(intentCategorieBlog);
                    // Must follow startActivity() so that the slide animations apply to this
                    // transition.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    pBar.setVisibility(View.GONE);
                }
            }
        });
        etBlogName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked after every change: "ab" (2) disables the button, a
                // 30-character name enables it, and a 31-character name disables it again.
                if (etBlogName.getText().length() < 3 || etBlogName.getText().length() > 30)// validating blog name length
                    bValider.setEnabled(false);
                else
                    bValider.setEnabled(true);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the system back behaviour, so this screen closes just as it would
                // with the device back key.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onPause() {
        // Same app-wide paused flag as the other screens: raised while this screen is in the
        // background, cleared in onResume().
        AppController.getInstance().setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.getInstance().setPaused(false);
        super.onResume();
    }
}
