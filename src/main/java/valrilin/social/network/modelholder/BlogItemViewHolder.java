/*
 * Binds one suggested-blog card inside a horizontal list: a round profile image, a cover image and
 * the blog title. Each image uses a bundled drawable when its file name contains "defaul";
 * otherwise it is loaded with Glide from the blog folder URL. Follow, open-detail and close taps
 * are passed to the adapter listener, and the holder registers itself as the snap listener of a
 * GravitySnapHelper.
 */
package valrilin.social.network.modelholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.adapter.SuggestBlogAdapter;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.GravitySnapHelper;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

public class BlogItemViewHolder extends RecyclerView.ViewHolder implements
		GravitySnapHelper.SnapListener {

	private SuggestBlogAdapter adapter;
    /**
     * Package-private and raw-typed; onBind replaces it on every bind, so clicks always use the
     * latest adapter listener.
     */
    SuggestBlogAdapter.OnClickItemListener listener;
	private ArrayList<Blog> mList;
	private RecyclerView re;
	private TextView abonnersugbtn;
	private AppCompatImageView imageblogsugimg, closeblogsug;
	private CircleImageView imageblogsugimg2;
	private AppCompatTextView nomblogsuggestion;
	private SessionManager session;
	private SQLiteHandler sqLiteHandler;

	public BlogItemViewHolder(View itemView) {
		super(itemView);

		abonnersugbtn = (TextView) itemView.findViewById(R.id.abonnersugbtn);
		imageblogsugimg = (AppCompatImageView) itemView.findViewById(R.id.imageblogsugimg);
		imageblogsugimg2 = (CircleImageView) itemView.findViewById(R.id.imageblogsugimg2);
		closeblogsug = (AppCompatImageView) itemView.findViewById(R.id.closeblogsug);
		nomblogsuggestion = (AppCompatTextView) itemView.findViewById(R.id.nomblogsuggestion);

		session = new SessionManager(itemView.getContext());
		sqLiteHandler = new SQLiteHandler(itemView.getContext());

	}

	/**
	 * Rebuilds both images and the title from the feed and re-registers the click handlers, which
	 * a recycled holder needs.
	 */
	public void onBind(Blog feed, int position, SuggestBlogAdapter.OnClickItemListener<SearchItem> listener) {

		this.listener = listener;
			if (feed.getMedia_profil().contains("defaul")) {
				imageblogsugimg2
						.setImageResource(R.drawable.ic_blog_icon);
			} else {
				// For blog id 7 and file p.jpg the URL is URL_BLOG_FOLDER + "7/p.jpg";
				// thumbnail(0.01f) shows a 1% scale copy while the full image loads.
				GlideApp
						.with(itemView.getContext())
						.load(ConfigURL.URL_BLOG_FOLDER+feed.getId_blog()+"/"+feed.getMedia_profil())
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								// Returning false lets Glide apply its own failure handling from
								// the options given below.
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								imageblogsugimg2.setImageDrawable(resource);
								return false;
							}
						})
						.thumbnail(0.01f)
						.apply(Options.fetchImage(Options.PROFIL,
								R.drawable.photo_profil_blog, null))
						.into(imageblogsugimg2);
			}

			// The cover uses the same "defaul" test, with photo_couverture as the bundled image;
			// the network load still passes photo_profil_blog to Options.fetchImage.
			if (feed.getMedia_couveture().contains("defaul")) {
				imageblogsugimg
						.setImageResource(R.drawable.photo_couverture);
			} else {
				GlideApp
						.with(itemView.getContext())
						.load(ConfigURL.URL_BLOG_FOLDER+feed.getId_blog()+"/"+feed.getMedia_couveture())
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								imageblogsugimg.setImageDrawable(resource);
								return false;
							}
						})
						.thumbnail(0.01f)
						.apply(Options.fetchImage(Options.PROFIL,
								R.drawable.photo_profil_blog, null))
						.into(imageblogsugimg);
			}

			// The title may hold HTML markup, which Utils.fromHtml turns into styled text.
			nomblogsuggestion.setText(Utils.fromHtml(feed.getTitre()));

			eventHandler(feed, position);


		// START gravity aligns snapped items to the leading edge, and this holder receives the
		// snap callbacks.
		new GravitySnapHelper(Gravity.START, false, this)
				.attachToRecyclerView(re);


	}


	/**
	 * Actions go to the adapter listener with codes 0, 1 and 2, and the current adapter position
	 * at click time.
	 */
	private void eventHandler(final Blog feed, final int position) {
		/** abonner  **/
		abonnersugbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read at click time, so it stays right after items above it are
				// removed; NO_POSITION means the item is being removed or not yet laid out, and
				// the tap is ignored.
				int pos = getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) return;
				listener.OnClick(pos, feed, 0);
			}
		});
		/** ouvrir detail blog  **/
		imageblogsugimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int pos = getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) return;
				listener.OnClick(pos, feed, 1);
			}
		});

		/** close **/
		closeblogsug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int pos = getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) return;
				// An IndexOutOfBoundsException thrown while the listener handles the close is
				// printed and swallowed, so the tap cannot crash the list.
				try {
					listener.OnClick(pos, feed, 2);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onSnap(int position) {

	}
}
