/*
 * Walks the first run screen by screen: resolves the launcher activity from the package manager,
 * opens it, and after each screen follows the intent it started until one starts nothing. Each
 * screen is pictured and its visible views dumped under target/screens, named by a running
 * counter; an intro slider found on a screen is paged through and then passed with its begin
 * button.
 */
package valrilin.social.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.daimajia.slider.library.SliderLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stub server, then the app as Android starts it (the Application, then the
 * manifest's launcher activity), walking on through the screens a first run passes. Each screen is
 * left in target/screens as a picture and a dump of its views.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    /**
     * Counter behind the file prefix; each save increments it first, so names start at 01.
     */
    private int count;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching MAIN and LAUNCHER in this package; get(0) throws if none
        // matches.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // setClassName makes the launcher intent explicit, which open needs to read the class
        // name.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = open(launcher);
        while (screen != null) {
            save(screen);
            // Advances the main looper's clock 1.5 s so that delayed work runs before the next
            // started intent is read.
            idleFor(1500);
            SliderLayout intro = screen.findViewById(R.id.slider);
            if (intro != null) {
                // Page 0 was saved above, so pages 1 to 3 follow, each given 300 ms to slide in
                // before its picture.
                for (int page = 1; page < 4; page++) {
                    intro.setCurrentPosition(page);
                    idleFor(300);
                    save(screen);
                }
                screen.findViewById(R.id.bBegin).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // null when the screen started nothing, which ends the walk.
            screen = next == null ? null : open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the intent must be explicit.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    private void save(Activity screen) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // E.g. the third screen saved, an ActivityLogin, becomes "03-ActivityLogin".
        String name = String.format("%02d-%s", ++count, screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view not yet laid out still yields a 1
        // by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            dump(root, "", out);
        }
        System.out.println("screen " + name);
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id return View.NO_ID, which is negative, so only positive ids are
        // looked up by entry name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and EditTexts are TextViews too, so their text is written as well.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down indents two more spaces.
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
