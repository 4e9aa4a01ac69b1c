/*
 * Builds Glide RequestOptions presets for loading images at fixed sizes. Every builder sets
 * DiskCacheStrategy.ALL and Priority.IMMEDIATE. The fetchImage overloads treat a placeholder of -1
 * as no placeholder and a null transformation as none. The two type-based overloads pick crop and
 * size from the PROFIL, FEED and COUVERTURE codes.
 */
package valrilin.social.network.utils;

import android.support.annotation.DrawableRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import valrilin.social.network.R;
import valrilin.social.network.transformations.BitmapTransformation;
import valrilin.social.network.transformations.RoundedCornersTransformation;

public final class Options {
    /*constant Types to optimize and fetch images*/
     public static final int PROFIL =5210;
     public static final int FEED =5510;
     public static final int COUVERTURE =5910;
     public static final int NOSIZE =5991;

    /*options pre-made to optimize image fetching*/
    public static RequestOptions photoCouvertureOptions() {
        // Cover preset: a 1500x1500 target, the photo_couverture drawable as placeholder, center
        // crop, and a RoundedCornersTransformation(45, 0, BOTTOM).
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.override(1500,1500);
        requestOptions.placeholder(R.drawable.photo_couverture);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        requestOptions.priority(Priority.IMMEDIATE);
        requestOptions.transform(new RoundedCornersTransformation(45,0,RoundedCornersTransformation.CornerType.BOTTOM));
        return requestOptions;
    }

    /**
     * Profile preset: 130x130 with fit-center, and no placeholder or transformation.
     */
    public static RequestOptions photoProfilOptions() {
        RequestOptions option=new RequestOptions();
        option.override(130,130);
        option.fitCenter();
        option.priority(Priority.IMMEDIATE);
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        return option;
    }

    /**
     * Takes explicit dimensions and always center-crops; pass -1 to skip the placeholder and null
     * to skip the transformation.
     */
    public static RequestOptions fetchImage(int width, int height, @DrawableRes int placeholder, BitmapTransformation bitmapTransformation){
        RequestOptions option=new RequestOptions();
        option.override(width, height);
        option.centerCrop();
        if(placeholder!=-1){
            option.placeholder(placeholder);
        }
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        option.priority(Priority.IMMEDIATE);
        if(bitmapTransformation!=null){
            option.transform(bitmapTransformation);
        }
        return option;
    }

    public static RequestOptions fetchImage(int type, @DrawableRes int placeholder, BitmapTransformation bitmapTransformation){
        RequestOptions option=new RequestOptions();
        // PROFIL gives center crop at 130x130, FEED only a 900x900 override, and COUVERTURE
        // center-inside at 1500x1500. Any other code, such as NOSIZE, matches no case and sets no
        // size or scaling.
        switch (type){
            case PROFIL:
                option.centerCrop();
                option.override(130, 130);
            break;
            case FEED:
                option.override(900, 900);
            break;
            case COUVERTURE:
                option.centerInside();
                option.override(1500, 1500);
        }
        if(placeholder!=-1){
            option.placeholder(placeholder);
        }
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        option.priority(Priority.IMMEDIATE);
        if(bitmapTransformation!=null){
            option.transform(bitmapTransformation);
        }
        return option;
    }

    public static RequestOptions fetchImage(int type, @DrawableRes int placeholder) {
        RequestOptions option = new RequestOptions();
        // Unlike the three-argument overload, this one overrides every type to 130x130 below.
        // PROFIL adds center crop and then circle crop, COUVERTURE only center crop, and other
        // codes such as FEED get no crop.
        switch (type) {
            case PROFIL:
                option.centerCrop();
                option.circleCrop();
                break;
            case COUVERTURE:
                option.centerCrop();
        }
        option.override(130, 130);
        if (placeholder != -1) {
            option.placeholder(placeholder);
        }
        option.diskCacheStrategy(DiskCacheStrategy.ALL);
        option.priority(Priority.IMMEDIATE);
        return option;
    }
}
