/*
 * Binds each Amis in a list to a row built from the resource layout. Each row shows a circular
 * avatar fetched through Volley's shared ImageLoader, the bold full name, and the apropos text or
 * a placeholder. Recycled rows arrive as convertView and are rebound in place. When the adapter is
 * built with isMyProfil true, tapping a row opens ProfilAmis for that friend.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.activity.ProfilAmis;
import valrilin.social.network.cache.VolleyHelper;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.volley.ConfigURL;

public class AmisAdapter extends ArrayAdapter<Amis> {
    private final List<Amis> items;
    int resource;
    Context context;

    boolean myprofil;
    public AmisAdapter(Context context, int resource, List<Amis> items, boolean isMyProfil) {
        super(context, resource, items);
        this.context = context;
        myprofil=isMyProfil;
        this.resource = resource;
        this.items = items;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout contactsView;
        final Amis contact = getItem(position);

        // A fresh row is a LinearLayout wrapper with the resource inflated inside it, which is why
        // a recycled convertView can be cast back to LinearLayout.
        if (convertView == null) {
            contactsView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(resource, contactsView, true);

        } else {
            contactsView = (LinearLayout) convertView;
        }
        CircleImageView contactImage = (CircleImageView) contactsView.findViewById(R.id.image_amis);
        // For example, id 42 and avatar a.jpg give URL_USER_FOLDER + "42/profil/130X130/a.jpg".
        String avatar = ConfigURL.URL_USER_FOLDER +contact.getId()+"/profil/130X130/"+contact.getAvatar();

        contactImage.setMaxWidth(80);
        contactImage.setMaxHeight(80);

        ImageLoader imageLoader = VolleyHelper.getImageLoader();
        // The image request from the previous bind is kept as a tag on the view. Cancelling it
        // stops an older request for a recycled row from landing on the image after the new one.
        // The new container is stored under the same key for the next rebind, and ic_user shows
        // while loading and on error.
        Object previous = contactImage.getTag(R.id.image_amis);
        if (previous instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) previous).cancelRequest();
        }
        contactImage.setTag(R.id.image_amis, imageLoader.get(avatar,ImageLoader.getImageListener(contactImage, R.drawable.ic_user,
                R.drawable.ic_user)));

        TextView contactName = (TextView) contactsView.findViewById(R.id.contactName);
        contactName.setTypeface(null, Typeface.BOLD);
        // Sizes are given in raw pixels, so they do not scale with screen density or the user's
        // font setting.
        contactName.setTextSize(TypedValue.COMPLEX_UNIT_PX,18);

        TextView contactPhone = (TextView) contactsView.findViewById(R.id.contactPhone);
        contactPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX,14);

        contactName.setText(contact.getNom()+" "+contact.getPrenom());
        // Only an exactly empty apropos gets the "Non précisé" placeholder; whitespace-only text
        // is shown as it is.
        if(contact.getApropos().equals("")){
            contactPhone.setText("Non précisé");
        }else {
            contactPhone.setText(contact.getApropos());
        }

        // myprofil is fixed per adapter, so either every row gets a click listener or none does.
        if(myprofil) {

            contactsView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, ProfilAmis.class);
                    // The whole Amis object goes under the key "id", not just its identifier.
                    intent.putExtra("id", contact);
                    context.startActivity(intent);
                }
            });
        }
        return contactsView;

    }


}
