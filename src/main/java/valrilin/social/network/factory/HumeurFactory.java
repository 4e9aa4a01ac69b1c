/*
 * Builds a Humeur for a numeric code through a lazily created single instance. Each code from 1 to
 * 17 pairs an icon drawable with a label read from the app's string resources.
 */
package valrilin.social.network.factory;

import android.content.Context;

import valrilin.social.network.R;
import valrilin.social.network.model.Humeur;
import valrilin.social.network.volley.AppController;

public class HumeurFactory {

    private static HumeurFactory instance = null;

    private HumeurFactory() {

    }

    public static HumeurFactory getInstance() {

        if (instance == null) {
            instance = new HumeurFactory();
        }
        return instance;
    }

    /**
     * The first argument is the code as text, so getHumeur(10) yields id "10" with
     * R.drawable.a_faim and the text of R.string.hungry. A new object is created on every call.
     */
    public Humeur getHumeur(int number) {

        // Labels are looked up through the application context on each call, so they follow the
        // resource configuration in effect at that moment, such as the locale.
        Context context = AppController.getInstance().getApplicationContext();

        switch (number) {
            case 1:
                return new Humeur("1", R.drawable.joyeux, context.getResources().getString(R.string.happy));
            case 2:
                // Code 2 uses R.drawable.tres_bien, the same drawable that EmojiFactory returns
                // for unknown emoji paths.
                return new Humeur("2", R.drawable.tres_bien, context.getResources().getString(R.string.good));
            case 3:
                return new Humeur("3", R.drawable.amoureux, context.getResources().getString(R.string.in_love));
            case 4:
                return new Humeur("4", R.drawable.fou, context.getResources().getString(R.string.crazy));
            case 5:
                return new Humeur("5", R.drawable.choque, context.getResources().getString(R.string.chocked));
            case 6:
                return new Humeur("6", R.drawable.decu, context.getResources().getString(R.string.desapointed));
            case 7:
                return new Humeur("7", R.drawable.degoute, context.getResources().getString(R.string.disgust));
            case 8:
                return new Humeur("8", R.drawable.triste, context.getResources().getString(R.string.sad));
            case 9:
                return new Humeur("9", R.drawable.en_colere, context.getResources().getString(R.string.angry));
            case 10:
                return new Humeur("10", R.drawable.a_faim, context.getResources().getString(R.string.hungry));
            case 11:
                return new Humeur("11", R.drawable.malade, context.getResources().getString(R.string.sick));
            case 12:
                return new Humeur("12", R.drawable.cool, context.getResources().getString(R.string.cool));
            case 13:
                return new Humeur("13", R.drawable.fatigue, context.getResources().getString(R.string.sleepy));
            case 14:
                return new Humeur("14", R.drawable.diabolique, context.getResources().getString(R.string.devilish));
            case 15:
                return new Humeur("15", R.drawable.perdu, context.getResources().getString(R.string.lost));
            case 16:
                return new Humeur("16", R.drawable.angelique, context.getResources().getString(R.string.angelic));
            case 17:
                return new Humeur("17", R.drawable.malicieux, context.getResources().getString(R.string.wicked));
            // Codes outside 1 to 17, including 0 and negatives, return null, unlike
            // BackgroundFactory.getBackground(int), which returns an empty string.
            default:
                return null;
        }
    }
}
