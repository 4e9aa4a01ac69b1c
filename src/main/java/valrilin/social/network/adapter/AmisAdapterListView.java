/*
 * Binds each Amis to a row that shows only the bold full name and an avatar loaded through
 * GlideApp. Until the image arrives, the placeholder is chosen from the contact's sex by
 * PictureUtils. Recycled rows are rebound in place. When built with isMyProfil true, tapping a row
 * opens FragmentPagerActivity with the friend's id, country code, object and permission as extras.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.profil.FragmentPagerActivity;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class AmisAdapterListView  extends ArrayAdapter<Amis> {
    private Context context;
    private int resource;
    private boolean myprofil;

    public AmisAdapterListView(Context ctx, int resource, List<Amis> items, boolean isMyProfil) {
        super(ctx, resource, items);
        this.context = ctx;
        this.myprofil=isMyProfil;
        this.resource = resource;


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout contactsView;
        final Amis contact = getItem(position);

        // A new row wraps the inflated resource in a LinearLayout, so a recycled convertView is
        // cast back to LinearLayout.
        if (convertView == null) {
            contactsView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(resource, contactsView, true);

        } else {
            contactsView = (LinearLayout) convertView;
        }
        ImageView contactImage = (ImageView) contactsView.findViewById(R.id.iconimage);

        // For example, id 42 and avatar a.jpg give URL_USER_FOLDER + "42/profil/130x130/a.jpg".
        String photo = ConfigURL.URL_USER_FOLDER + contact.getId()+"/profil/130x130/"+contact.getAvatar();

        contactImage.setMaxWidth(80);
        contactImage.setMaxHeight(80);
        // Glide clears any earlier request bound to the same ImageView, so a recycled row does not
        // show the previous contact's picture once this load starts.
        GlideApp.with(context).load(photo).apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(contact.getSexe()), null)).into(contactImage);


        TextView contactName = (TextView) contactsView.findViewById(R.id.submenu);
        contactName.setTypeface(null, Typeface.BOLD);
        contactName.setText(contact.getNom()+" "+contact.getPrenom());
        if(myprofil) {

            contactsView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent inte = new Intent(context, FragmentPagerActivity.class);
                    inte.putExtra("identifiant",contact.getId());
                    inte.putExtra("code_pays",contact.getCode_pays());
                    inte.putExtra("user",contact);
                    inte.putExtra("perm",contact.getPermission());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the adapter's
                    // context is not an Activity.
                    inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(inte);

                }
            });
        }
        return contactsView;

    }
}
