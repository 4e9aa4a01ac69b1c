/*
 * Shows the blog creation screen: a terms sentence with two inline links, a button that opens the
 * blog naming screen, and two fragment containers listing the user's own blogs and the blogs they
 * subscribe to. onCreate inflates the layout, fills the terms text and adds the fragments, then
 * calls eventHandler, which needs the view fields that onCreate has already looked up.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.fragments.ListBlogFragment;
import valrilin.social.network.fragments.ListBlogSubscribFragment;

public class CreationBlogActivity extends AppCompatActivity {

    private TextView  tvterm,tvand,tvtermDescription,tvcreationblog,tvDescription;
    private Button  bCreateBlog;
    private AppCompatImageButton btn_back_name_blog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentblogcreation);

        tvterm= (TextView) findViewById(R.id.tvusecondition);


        btn_back_name_blog= (AppCompatImageButton) findViewById(R.id.btn_back_name_blog);
        tvterm.setLinkTextColor(Color.BLUE);
        // Builds one HTML string from four string resources, alternating black plain text with
        // anchor text, so the label reads as a single sentence holding two links; the blue link
        // color set above applies to the anchors.
        tvterm.setText(Html.fromHtml("<font style='font-size:20px;' color=\"black\">"+getResources().getString(R.string.createbloglicence)+" </font>" +  "<a href=\"https://www.socialapp.example\" >"
                +getResources().getString(R.string.usecondition)+" </a>"+
                "<font color=\"black\">"+getResources().getString(R.string.and)+" </font>" +  "<a href=\"https://www.socialapp.example\">"
               + getResources().getString(R.string.createbloglien)+"</a>"));

        // Without LinkMovementMethod the anchors are drawn but tapping them does nothing.
        tvterm.setMovementMethod(LinkMovementMethod.getInstance());
        bCreateBlog= (Button) findViewById(R.id.bcreateblog);
        // Fragments are added only on a fresh start; after a configuration change the fragment
        // manager restores them itself, and adding them again would stack duplicates in both
        // containers.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container_my_blogs, new ListBlogFragment())
                    .add(R.id.container_subscribed_blogs, new ListBlogSubscribFragment()).commit();
        eventHandler();

    }

    private void eventHandler() {


        tvterm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bCreateBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ActivityBlogName without finishing this screen, so going back from the
                // naming screen returns here.
                Intent IntentNameBlog=new Intent(CreationBlogActivity.this,ActivityBlogName.class);
                startActivity(IntentNameBlog);
            }
        });

        btn_back_name_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button behaves exactly like the system back key.
                onBackPressed();
            }
        });


    }



}
