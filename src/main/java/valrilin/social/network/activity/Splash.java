/*
 * Shows a four-page swipeable introduction and, on its last page, a button that leaves it for
 * ActivityPrincipale. onCreate builds one SplashSliderView per drawable and pairs it by index with
 * an HTML description made from string resources. It turns off auto-cycling, so pages change only
 * when swiped. onPageSelected shows or hides the button through one Handler and one pending
 * Runnable, cancelling the previous Runnable so only the latest page selection takes effect.
 * Pressing the button clears the session's first flag and hands off to the next screen.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import valrilin.social.network.R;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import valrilin.social.network.multipleImageUtils.SliderTypes.SplashSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import valrilin.social.network.volley.AppController;

public class Splash extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private SliderLayout sliderLayout;
    private PagerIndicator pagerIndicator;
    /**
     * Its visibility is driven only by the Runnables posted in onPageSelected: shown on index 3,
     * hidden on every other page.
     */
    private Button bBegin;
    /**
     * The visibility change most recently posted; kept so the next page selection can cancel it
     * before it runs.
     */
    private Runnable task;
    private Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bBegin = (Button) findViewById(R.id.bBegin);
        // Slide images in display order. The loop below walks this array and reads strings at the
        // same index, so strings needs at least as many entries as list.
        int[] list = new int[]{R.drawable.ic_st_screen, R.drawable.ic_nd_screen, R.drawable.ic_rd_screen,R.drawable.ic_th_screen};
        // Each description is HTML with white headings and light grey body lines, so
        // SplashSliderView receives markup rather than plain text; entry i belongs to the image at
        // list[i].
        String[] strings = new String[]{"<h2><font color=\"#ffffff\">"+getResources().getString(R.string.firstfit)+"</font></h2> <br/> <br />  <font color=\"#e6e6e6\">"+getResources().getString(R.string.firstscreen3)+"</font> <br/><font color=\"#e6e6e6\">"+getResources().getString(R.string.firstscreen4)+"</font>",
                "<h2><font color=\"#ffffff\">"+getResources().getString(R.string.secondscreen1)+"</font></h2> <br />  <h2><font color=\"#ffffff\">"+getResources().getString(R.string.secondscreen2)+"</font> </h2> <br/> <br/> <font color=\"#e6e6e6\">"+getResources().getString(R.string.secondscreen3)+"</font><br/><font color=\"#e6e6e6\">"+getResources().getString(R.string.secondscreen4)+"</font>",
                "<h2><font color=\"#ffffff\">"+getResources().getString(R.string.thirdscreen1)+"</font></h2> <br />  <h2><font color=\"#ffffff\">"+getResources().getString(R.string.thirdscreen2)+"</font> </h2> <br/> <br/> <font color=\"#e6e6e6\">"+getResources().getString(R.string.thirdscreen3)+"</font><br/><font color=\"#e6e6e6\">"+getResources().getString(R.string.thirdscreen4)+"</font>",
                "<h2><font color=\"#ffffff\">"+getResources().getString(R.string.fourscreen1)};
        for (int i = 0; i < list.length; i++) {
            SplashSliderView textSliderView = new SplashSliderView(getApplicationContext());
            textSliderView.description(strings[i]).image(list[i]).setOnSliderClickListener(this);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        sliderLayout.setCustomIndicator(pagerIndicator);
        // These settings make paging manual: no custom animation, auto-cycle stopped, start on the
        // first slide and a zero cycle duration.
        sliderLayout.setCustomAnimation(null);
        sliderLayout.stopAutoCycle();
        sliderLayout.setCurrentPosition(0);
        sliderLayout.setDuration(0);
        // Registering this activity here is what lets onPageSelected toggle the begin button.
        sliderLayout.addOnPageChangeListener(this);
        bBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bBeginOnClick();
            }
        });
    }

    private void bBeginOnClick() {
        Intent intent = new Intent(this, ActivityPrincipale.class);
        // setFirst(false) is written to the session before leaving, and finish() drops the splash
        // from the back stack so Back from ActivityPrincipale does not return here.
        AppController.getInstance().getSession().setFirst(false);
        startActivity(intent);
        finish();
    }


    /**
     * Slides are registered with this listener, but a tap on one does nothing; pages change only
     * by swiping.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Created lazily on the first selection; the no-argument Handler binds to the looper of
        // the calling thread, the UI thread that delivers page callbacks.
        if (handler == null) {
            handler = new Handler();
        }
        // Cancelling the pending change matters for quick swipes: landing on page 3 and swiping
        // away within 150 ms removes the show task, so the button does not appear on another page.
        if (task != null) {
            handler.removeCallbacks(task);
        }
        // Index 3 is the last of the four slides; the button appears 150 ms after it is selected.
        if (position == 3) {
            task = new Runnable() {
                @Override
                public void run() {
                    bBegin.setVisibility(View.VISIBLE);
                }
            };
            handler.postDelayed(task, 150);
        } else {
            task = new Runnable() {
                @Override
                public void run() {
                    bBegin.setVisibility(View.GONE);
                }
            };
            // 00 is an octal literal equal to zero, so the hide is queued to run on the next
            // looper pass.
            handler.postDelayed(task, 00);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
