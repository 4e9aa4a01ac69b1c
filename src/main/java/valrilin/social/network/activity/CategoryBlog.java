/*
 * Lets the user pick one of twelve blog categories from a grid of image buttons and then moves on
 * to BlogAddImageProfil. onCreate inflates the layout, initContent looks up every view, and
 * eventHandler attaches the listeners, in that order, because the listeners need the looked-up
 * views. A tap on any category button goes through oclOperations to bOperationsOnClick. That
 * method marks the tapped button as selected with its 02 drawable, resets the other eleven to
 * their 01 drawable, records the button's label in category and turns Next on. Pressing Next hands
 * category to the object from Blog.getBlog() and starts the next screen, and the back image
 * triggers onBackPressed.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.model.Blog;

/**
 * Screen for choosing one of twelve blog categories shown as image buttons. The chosen label is
 * kept in category and copied into the object from Blog.getBlog() when Next is pressed.
 */
public class CategoryBlog extends Activity
{
	/**
	 * The twelve category buttons, cast from the layout in initContent. They stay null until
	 * onCreate has run, so nothing may touch them earlier. bOperationsOnClick gives each one its
	 * 02 drawable when it is the selected button and its 01 drawable otherwise.
	 */
	ImageButton img_sport, img_arch, img_music, img_space, img_travel,
			img_culture, img_entr, img_cuisine, img_cars, img_animal,
			img_photography, img_science;
	/**
	 * Next control. bOperationsOnClick enables it and gives it white text on the bloglien color
	 * after a category button is tapped.
	 */
	private Button bNext;
	TextView down;
	/**
	 * Holds the label of the last tapped category, such as "Sport" or
	 * "Science". Only bOperationsOnClick assigns it.
	 */
	String category;

	/**
	 * An ImageView used as the back control; its listener in eventHandler calls onBackPressed.
	 */
	ImageView btn_back;
	/**
	 * One shared listener for all twelve category buttons. It is created when the activity object
	 * is constructed, before onCreate, and passes the tapped view to bOperationsOnClick, which
	 * tells the buttons apart by view id.
	 */
	OnClickListener oclOperations = new OnClickListener()
	{
		public void onClick(View v)
		{
			bOperationsOnClick(v);
		}
	};;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView must run before initContent, since findViewById searches the inflated
		// layout. Called earlier, every lookup would return null and eventHandler would fail on
		// its first setOnClickListener.
		setContentView(R.layout.category_blog);
		initContent();

	}

	/**
	 * Looks up the back image, the twelve category buttons, the tv5 text view and Next, then calls
	 * eventHandler last so that listeners are attached only once every field is set. Each cast
	 * assumes the layout declares the view with that type; a mismatch throws ClassCastException
	 * here.
	 */
	private void initContent()
	{

		btn_back = (ImageView) findViewById(R.id.btn_back);

		img_sport = (ImageButton) findViewById(R.id.img_sport);
		img_arch = (ImageButton) findViewById(R.id.img_arch);

		img_music = (ImageButton) findViewById(R.id.img_music);

		img_space = (ImageButton) findViewById(R.id.img_space);
		img_travel = (ImageButton) findViewById(R.id.img_travel);
		img_culture = (ImageButton) findViewById(R.id.img_culture);
		// The field img_entr is bound to the id img_entre; the two names differ, so search for
		// both when renaming.
		img_entr = (ImageButton) findViewById(R.id.img_entre);
		img_cuisine = (ImageButton) findViewById(R.id.img_cuisine);
		img_cars = (ImageButton) findViewById(R.id.img_cars);
		img_animal = (ImageButton) findViewById(R.id.img_animal);
		img_photography = (ImageButton) findViewById(R.id.img_photography);
		img_science = (ImageButton) findViewById(R.id.img_science);
		down = (TextView) findViewById(R.id.tv5);

		bNext = (Button) findViewById(R.id.next);

		eventHandler();
	}

	/**
	 * Attaches a dedicated listener to Next and to the back image, and the shared oclOperations to
	 * the twelve category buttons. A new category button must be added here as well as in
	 * initContent, in the condition of bNextOnClick and in every branch of bOperationsOnClick.
	 */
	private void eventHandler()
	{
		bNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bNextOnClick();
			}
		});
		img_sport.setOnClickListener(oclOperations);
		img_arch.setOnClickListener(oclOperations);
		img_music.setOnClickListener(oclOperations);
		img_space.setOnClickListener(oclOperations);
		img_travel.setOnClickListener(oclOperations);
		img_culture.setOnClickListener(oclOperations);
		img_entr.setOnClickListener(oclOperations);
		img_cuisine.setOnClickListener(oclOperations);
		img_cars.setOnClickListener(oclOperations);
		img_animal.setOnClickListener(oclOperations);
		img_photography.setOnClickListener(oclOperations);
		img_science.setOnClickListener(oclOperations);
		// Activity's default onBackPressed finishes this screen and returns to the previous one in
		// the back stack.
		btn_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onBackPressed();

			}
		});
	}

	/**
	 * Starts BlogAddImageProfil after storing the chosen category. If Next is pressed before any
	 * category tap, category still holds its null default, and that null is what setCategory
	 * receives.
	 */
	private void bNextOnClick()
	{
		// This checks only whether any category button is enabled, not which one was tapped. The
		// actual choice travels in category.
		if (img_science.isEnabled() || img_sport.isEnabled()
				|| img_arch.isEnabled() || img_music.isEnabled()
				|| img_space.isEnabled() || img_travel.isEnabled()
				|| img_culture.isEnabled() || img_entr.isEnabled()
				|| img_cuisine.isEnabled() || img_cars.isEnabled()
				|| img_animal.isEnabled() || img_photography.isEnabled())
		{

			// The intent names BlogAddImageProfil explicitly and carries no extras, so the
			// category reaches the next screen only through the object returned by Blog.getBlog().
			Intent intentprofilblogpic = new Intent(CategoryBlog.this,
					BlogAddImageProfil.class);
			// Stored before startActivity, so the value is already set when the new screen starts.
			Blog.getBlog().setCategory(category);
			startActivity(intentprofilblogpic);
			// overridePendingTransition has to follow startActivity directly to apply to that
			// transition. Here the new screen slides in with slide_in_right and the current one
			// leaves with slide_out_right.
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}

	}

	/**
	 * Handles a tap on any category button. Every branch paints all twelve buttons, so exactly one
	 * looks selected no matter which one was selected before. For example, after tapping Sport and
	 * then Science, the Science branch resets sport to sport01, sets science02 on the science
	 * button, and category changes from "Sport" to "Science".
	 */
	private void bOperationsOnClick(View v)
	{
		// Only ImageButton views are handled. Any other view passed here changes nothing, not even
		// the state of Next.
		if (v instanceof ImageButton)
		{
			ImageButton b = (ImageButton) v;
			// Buttons are matched by view id, so the ids in the layout must be distinct. Each
			// branch also sets category to the stored label, which can differ from the field name.
			if (b.getId() == img_animal.getId())
			{
				// The branches are separate ifs rather than else-if, so each tap evaluates all
				// twelve id comparisons. With distinct ids, only one body runs.
				category = "Animaux";
				img_animal.setBackgroundResource(R.drawable.animals02);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}

			if (b.getId() == img_sport.getId())
			{

				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport02);
				// Setting category in the middle of the drawable updates is harmless, because
				// nothing reads it until Next is pressed.
				category = "Sport";
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);

			}

			if (b.getId() == img_arch.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture02);
				category = "Architecture";
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}

			if (b.getId() == img_music.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music02);
				category = "Musique";
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}

			if (b.getId() == img_space.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space02);
				category = "Space";
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}
			if (b.getId() == img_travel.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel02);
				category = "Travel";
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);

			}
			if (b.getId() == img_culture.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture02);
				category = "Culture";
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}
			if (b.getId() == img_entr.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise02);
				category = "Entreprise";
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}
			if (b.getId() == img_cuisine.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine02);
				category = "Cuisine";
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);
			}
			if (b.getId() == img_cars.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars02);
				category = "Automobile";
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science01);

			}
			if (b.getId() == img_photography.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography02);
				category = "Photographie";
				img_science.setBackgroundResource(R.drawable.science01);
			}

			// This is the last branch. Whichever branch ran, execution continues to the steps
			// below that enable Next.
			if (b.getId() == img_science.getId())
			{
				img_animal.setBackgroundResource(R.drawable.animals01);
				img_sport.setBackgroundResource(R.drawable.sport01);
				img_arch.setBackgroundResource(R.drawable.architecture01);
				img_music.setBackgroundResource(R.drawable.music01);
				img_space.setBackgroundResource(R.drawable.space01);
				img_travel.setBackgroundResource(R.drawable.travel01);
				img_culture.setBackgroundResource(R.drawable.culture01);
				img_entr.setBackgroundResource(R.drawable.entreprise01);
				img_cuisine.setBackgroundResource(R.drawable.cuisine01);
				img_cars.setBackgroundResource(R.drawable.cars01);
				img_photography.setBackgroundResource(R.drawable.photography01);
				img_science.setBackgroundResource(R.drawable.science02);
				category = "Science";
			}

			// Reached after every ImageButton tap, even one whose id matched no branch. In that
			// case Next turns on while category keeps its previous value, which is null if no
			// earlier tap matched.
			bNext.setEnabled(true);
			// getResources().getColor turns the color resource id into the packed ARGB int that
			// setTextColor and setBackgroundColor expect. Passing the R.color id directly would be
			// read as a raw color value.
			bNext.setTextColor(getResources().getColor(R.color.white));
			bNext.setBackgroundColor(getResources()
					.getColor(R.color.bloglien));
		}
	}

}
