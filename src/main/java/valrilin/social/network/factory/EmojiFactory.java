/*
 * Maps an emoji image path to a bundled drawable resource id through a lazily created single
 * instance.
 */
package valrilin.social.network.factory;

import android.support.annotation.DrawableRes;

import valrilin.social.network.R;

public class EmojiFactory {

    private static EmojiFactory instance = null;

    private EmojiFactory() {

    }

    public static EmojiFactory getInstance() {

        if (instance == null) {
            instance = new EmojiFactory();
        }
        return instance;
    }

    /**
     * The full path must match exactly, spaces and case included. Any other path, or null, falls
     * back to R.drawable.tres_bien, so a drawable id is returned for every input.
     */
    @DrawableRes
    public int getEmoji(String path) {

        if (path == null)
            return R.drawable.tres_bien;

        switch (path) {
            case "images/post/emoji/smiley/Emoji Smiley-27.png":
                return R.drawable.emojimiley27;
            case "images/post/emoji/smiley/Emoji Smiley-28.png":
                return R.drawable.emojimiley28;
            case "images/post/emoji/smiley/Emoji Smiley-29.png":
                return R.drawable.emojimiley29;
            case "images/post/emoji/smiley/Emoji Smiley-31.png":
                return R.drawable.emojimiley31;
            default:
                return R.drawable.tres_bien;
        }
    }
}
