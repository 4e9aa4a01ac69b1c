/*
 * Translates between background image file names, the numbers 1 to 7 and the drawables bundled
 * with the app, through a lazily created single instance. getBackground(int) gives the file name
 * for a number, and getBackground(String, String) turns that name into a Background carrying the
 * same number, so both switches must list the same seven pairs.
 */
package valrilin.social.network.factory;

import valrilin.social.network.R;
import valrilin.social.network.model.Background;

public class BackgroundFactory {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BackgroundFactory instance = null;

    private BackgroundFactory() {

    }

    public static BackgroundFactory getInstance() {

        if (instance == null) {
            instance = new BackgroundFactory();
        }
        return instance;
    }

    /**
     * Returns null for a null or unrecognized name, and path is passed into the Background
     * unchanged. For example, "gradient_rose.jpg" gives id 3 with R.drawable.gradientpk.
     */
    public Background getBackground(String id_background, String path) {

        if (id_background == null)
            return null;

        switch (id_background) {
            case "gradient_green.jpg":
                return new Background(1, R.drawable.gradientg, path);
            case "gradient_blue.jpg":
                return new Background(2, R.drawable.gradientb, path);
            case "gradient_rose.jpg":
                return new Background(3, R.drawable.gradientpk, path);
            case "gradient_pind.jpg":
                return new Background(4, R.drawable.gradientpd, path);
            case "gradient_black.jpg":
                return new Background(5, R.drawable.gradientbk, path);
            case "gradient_violet.jpg":
                return new Background(6, R.drawable.gradientv, path);
            case "gradient_marin.jpg":
                return new Background(7, R.drawable.gradientm, path);
            default:
                return null;
        }
    }

    public String getBackground(int number) {

        switch (number) {
            case 1:
                return "gradient_green.jpg";
            case 2:
                return "gradient_blue.jpg";
            case 3:
                return "gradient_rose.jpg";
            case 4:
                return "gradient_pind.jpg";
            case 5:
                return "gradient_black.jpg";
            case 6:
                return "gradient_violet.jpg";
            case 7:
                return "gradient_marin.jpg";
            default:
                // Any number outside 1 to 7, including 0, yields an empty string rather than null.
                return "";
        }
    }
}
