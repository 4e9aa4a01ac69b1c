/*
 * Fetches the comments of one publication, together with the users tied to them, over a Volley
 * POST and keeps them in two lists. Building the object starts the request. The lists are filled
 * later, when the response callback runs, so callers must read them after that point and not right
 * after construction. Each entry of the response's "valeurs" array becomes a Comment or an Amis
 * through the two static parsers.
 */
package valrilin.social.network.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class CommentUser {

	/**
	 * The callback appends to whichever lists these fields hold when the response arrives.
	 * Replacing one with a setter before then makes the new list receive the results.
	 */
	private ArrayList<Comment> listComment= new ArrayList<Comment>();
	private ArrayList<Amis> listAmis = new ArrayList<Amis>();

	public CommentUser(String id) {
		getListComment(id);
	}
	
	/**
	 * Every listed key is required. getString throws JSONException when one is missing, and the
	 * caller then drops the rest of the response.
	 */
	public static Amis fetchAmisObject(JSONObject jobj) throws JSONException
	{
		Amis ami = new Amis();
		ami.setId(jobj.getString("id_utilisateur"));
		ami.setNom(jobj.getString("nom"));
		ami.setEmail(jobj.getString("email"));
		ami.setPrenom(jobj.getString("prenom"));
		ami.setTelephone(jobj.getString("telephone"));
		ami.setFonction(jobj.getString("fonction"));
		ami.setDescription(jobj.getString("description"));
		ami.setApropos(jobj.getString("apropos"));
		ami.setSexe(jobj.getString("sexe"));
		ami.setPays(jobj.getString("pays"));
		ami.setAdresse(jobj.getString("adresse"));
		ami.setDate_inscription(jobj.getString("date_inscription"));
		ami.setCode_pays(jobj.getString("code_pays"));
		ami.setDate_naissance(jobj.getString("date_naissance"));
		ami.setAvatar(jobj.getString("avatar"));
		ami.setPhoto_couverture(jobj.getString("photo_couverture"));
		return ami;
	
	}
	
	/**
	 * The "id" value must be readable as an int; the other fields are read as strings.
	 */
	public static Comment fetchCommentObject(JSONObject jobj) throws JSONException
	{
		Comment comment = new Comment();
		comment.setId(jobj.getInt("id"));
		comment.setUserId(jobj.getString("id_utilisateur"));
		comment.setNom_from(jobj.getString("nom_from"));
		comment.setCommentaire(jobj.getString("commentaire"));
		comment.setId_publication(jobj.getString("id_publication"));
		comment.setCreatedAt(jobj.getString("temps_commentaire"));
		return comment;
	}

	public ArrayList<Comment> getListComment() {
		return listComment;
	}

	public ArrayList<Amis> getListAmis() {
		return listAmis;
	}

	public void setListComment(ArrayList<Comment> listComment) {
		this.listComment = listComment;
	}

	public void setListAmis(ArrayList<Amis> listAmis) {
		this.listAmis = listAmis;
	}

	/**
	 * The request is queued and listComment is returned at once, so the returned list is empty at
	 * that moment and is filled in place when the response is handled. A second call before the
	 * first response clears the lists again, and both responses then append to them.
	 */
	public ArrayList<Comment> getListComment(final String id) {
		
		
		listAmis.clear();
		listComment.clear();
		StringRequest postRequest = new StringRequest(Request.Method.POST,ConfigURL.URL_REGISTER ,
				new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) 
			{

				// Any parsing failure is swallowed, and entries added before it are kept. For
				// example, if the third entry lacks "email", the first two stay in the lists.
				try 
				{

					JSONObject jObj = new JSONObject(response);
					// When "error" is true nothing is added, so both lists stay empty.
					Boolean error=jObj.getBoolean("error");
					if(!error)
					{
							JSONArray ja = jObj.getJSONArray("valeurs");
							for(int i=0;i< ja.length();i++)
							{
								JSONObject jobj = ja.getJSONObject(i);
								// entries without a "nom" are comments, the others are users
								if(jobj.isNull("nom"))
								{
									
									listComment.add(fetchCommentObject(jobj));
								}
								else
								{
									listAmis.add(fetchAmisObject(jobj));
								}
							}
					}
				}
				catch (Exception e)
				{
				}
			}
		},
		new Response.ErrorListener() 
		{
			// Network errors are ignored, which leaves both lists as they were after clearing.
			@Override
			public void onErrorResponse(VolleyError error) 
			{
			}
		}
		)
				{
			@Override
			protected Map<String, String> getParams() 
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("tag","showcomment");
				// The publication id goes in "col1", alongside the "showcomment" tag, to the
				// shared URL_REGISTER endpoint.
				params.put("col1",id);
				
				return params;
			}
				};
				
				// The request is queued through AppController under the tag "ddd", and the
				// listeners above run when Volley delivers the result.
				AppController.getInstance().addToRequestQueue(postRequest, "ddd");
		
		
		return listComment;
	}
	

}
