/*
 * Shows the replies to one comment and lets the user post a new one. The comment arrives
 * serialized in the "comment" intent extra and the target endpoint in "url"; when that URL equals
 * ConfigURL.duke_URL the adapter and request parameters take a different form. A reply is built
 * from session values, sent with insertUnderComment, and inserted at the top of the comment's list
 * right away without waiting for the server. If the request fails, the error listener removes that
 * same reply object and restores the counter and empty-state views.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import valrilin.social.network.R;
import valrilin.social.network.adapter.ReplyCommentAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.UnderComment;
import valrilin.social.network.utils.MCrypt;
import valrilin.social.network.utils.MapArgsRequest;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class ActivityResponse extends Activity {
	/**
	 * The comment whose reply list backs the adapter; new replies are added to and removed from
	 * this list directly.
	 */
	private Comment resource;
	/**
	 * Hex of the encrypted "insertundercomment" word sent as tag for non-duke requests; stays
	 * empty if encryption throws.
	 */
	private String insertundercomment;
	private LinearLayout addresponseLayout,noresponse;
	private ArrayList<UnderComment> searchResults;
	private ListView listresponsecomment;
	private ReplyCommentAdapter adp;
	private ImageView replytocomment;
	private SessionManager session;
	public Bundle bundle;
	private TextView commentTime,showundercomment,undercommentnumber,likecomment;
	private EditText responseText;
	private ImageView reply;
    private String URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.under_comment);
		bundle =getIntent().getExtras();
		resource=(Comment) bundle.getSerializable("comment");
		setURL(getIntent().getStringExtra("url"));
		session=new SessionManager(this.getApplicationContext());
		listresponsecomment=(ListView)findViewById(R.id.listresponsecomment);
		reply=(ImageView)findViewById(R.id.reply);
		responseText=(EditText) findViewById(R.id.responseText);
		commentTime=(TextView) findViewById(R.id.commentTime);
		showundercomment=(TextView) findViewById(R.id.showundercomment);
		likecomment=(TextView) findViewById(R.id.likecomment);
		replytocomment=(ImageView) findViewById(R.id.replytocomment);
		undercommentnumber=(TextView) findViewById(R.id.undercommentnumber);
		noresponse=(LinearLayout)findViewById(R.id.noresponse);
		insertundercomment="";
		MCrypt mcrypt =new MCrypt();
		try {
			insertundercomment=MCrypt.bytesToHex (mcrypt.encrypt("insertundercomment"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// A null list and an empty list both show the empty-state layout; only a non-empty list
		// gets an adapter here, so adp stays null until the first reply.
		if(resource.getList()!=null){
		if(resource.getList().size()>0){
			// The duke endpoint passes its URL to the adapter; other endpoints use the
			// two-argument constructor.
			if(getURL().equals(ConfigURL.duke_URL)){
				adp=new ReplyCommentAdapter(this,resource,getURL());
			}else{
				adp=new ReplyCommentAdapter(this,resource);
			}
			listresponsecomment.setAdapter(adp);
			noresponse.setVisibility(View.GONE);
			listresponsecomment.setVisibility(View.VISIBLE);
	
			listresponsecomment.setAdapter(adp);
			undercommentnumber.setText(resource.getList().size()+" replies on this comment");
			adp.notifyDataSetChanged();
			
		}
		else{
			undercommentnumber.setText("no person replied to this comment");
			noresponse.setVisibility(View.VISIBLE);
			listresponsecomment.setVisibility(View.GONE);
	
		}
		}else{
			undercommentnumber.setText("no person replied to this comment");
			noresponse.setVisibility(View.VISIBLE);
			listresponsecomment.setVisibility(View.GONE);
		}
		
		eventhandle();
	}
	@Override
	public void onBackPressed(){

		Bundle a=new Bundle();
		a.putSerializable("a", "y");
		super.onBackPressed();
	}

	public void eventhandle(){
			responseText.addTextChangedListener(new TextWatcher(){

				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// Disabled before each edit; onTextChanged and afterTextChanged re-enable it
					// only if the field holds text.
					reply.setEnabled(false);
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(responseText.getText().toString().equals("")){
						reply.setEnabled(false);
					}
					else{
						reply.setEnabled(true);
					}
				}
				
						
				@Override
				public void afterTextChanged(Editable x) {
					if (responseText.getText().toString().isEmpty()| responseText.getText().toString().equals("")){
						reply.setEnabled(false);
					}
					else{
						reply.setEnabled(true);
					}
				}
			});
		
			reply.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {

					// Empty text is ignored; whitespace-only text passes this check, though the
					// stored reply is trimmed.
					if(!responseText.getText().toString().equals("")){
						UnderComment comment=new UnderComment();
						// Id 0 marks a reply the server has not yet given an id.
						comment.setId_reponse("0");
						comment.setId_publication(resource.getId_publication()+"");
						comment.setReponse(responseText.getText().toString().trim());
						// Session values for nom, prenom, id_utilisateur and avatar are read with
						// toString, so each must be present in the session.
						comment.setNom_repondeur(session.getValue("nom").toString()+" "+ session.getValue("prenom").toString());
						comment.setId_repondeur(session.getValue("id_utilisateur").toString());
						comment.setId_commentaire(resource.getId()+"");
						comment.setCountunderlike("0");
						comment.setLiked("0");	
						comment.setAvatar(session.getValue("avatar").toString());
						Calendar c=Calendar.getInstance();
						comment.setDate_reponse(c.get(Calendar.YEAR)+"-"+c.get(Calendar.MONTH)+"-"+c.get(Calendar.DAY_OF_MONTH)+" "+
								c.get(Calendar.HOUR)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));

						if(getURL().equals(ConfigURL.duke_URL)){
							comment.setType(resource.getType());
						}
						// The request is queued before the reply is added locally; its listeners
						// run later on the main thread, so the list insert below happens first.
						insertUnderComment(comment);
						// After queuing, the displayed copy gets its date as epoch seconds
						// (milliseconds divided by 1000) instead of the formatted string.
						comment.setDate_reponse((System.currentTimeMillis()/1000)+"");
						resource.getList().add(0, comment);
						// A size of 1 means the list was empty before, so no adapter exists yet
						// and the empty-state view is still shown; the adapter is created and the
						// list made visible.
						if(resource.getList().size()==1){
                           if(getURL().equals(ConfigURL.duke_URL)){
							   adp=new ReplyCommentAdapter(ActivityResponse.this,resource,getURL());
						   }else{
							   adp=new ReplyCommentAdapter(ActivityResponse.this,resource);
						   }
							listresponsecomment.setAdapter(adp);
							noresponse.setVisibility(View.GONE);
							listresponsecomment.setVisibility(View.VISIBLE);
						}
							undercommentnumber.setText(resource.getList().size()+" replies on this comment");
							adp.notifyDataSetChanged();
							responseText.setText("");
						}
				}
					
			});
		}

	

	public void insertUnderComment(final UnderComment underComment){

		StringRequest postRequest=new StringRequest(com.android.volley.Request.Method.POST, getURL(),new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// remove returns true only if this exact reply is still in the list, so the
				// counter and views change once for it.
				if(resource.getList()!=null && resource.getList().remove(underComment)){
					if(resource.getList().size()>0){
						undercommentnumber.setText(resource.getList().size()+" replies on this comment");
					}else{
						// When the removed reply was the only one, the screen returns to the empty
						// state.
						undercommentnumber.setText("no person replied to this comment");
						noresponse.setVisibility(View.VISIBLE);
						listresponsecomment.setVisibility(View.GONE);
					}
					if(adp!=null){
						adp.notifyDataSetChanged();
					}
				}
				

			}
		}
		){
			@Override
			protected Map<String, String> getParams(){
				Map<String, String> params=new HashMap<String, String>();
				// Duke requests take their whole parameter map from MapArgsRequest; other
				// endpoints get the tag, text, author name, author id and parent comment id.
				if(getURL().equals(ConfigURL.duke_URL)){
					params=MapArgsRequest.getMapForInsertUnderComment(underComment);
				}else {
					params.put("tag", insertundercomment);
					params.put("reponse", underComment.getReponse());
					params.put("nom", underComment.getNom_repondeur());
					params.put("id", underComment.getId_repondeur());
					params.put("id_com", underComment.getId_commentaire());
				}
				return params;
			}
};
// Queued under the tag "ddd"; the success listener does nothing, so the locally inserted reply
// stays as it is.
AppController.getInstance().addToRequestQueue(postRequest,"ddd");
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
