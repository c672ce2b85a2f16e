/*
 * Inflates every layout XML in the module's layout folder, in file name order, using one
 * Robolectric AppCompatActivity that wears the manifest's application theme. Each file name is
 * turned into a layout resource id. Failures are gathered with their innermost cause instead of
 * thrown, so one run reports every broken layout in a single final assertion. isMerge reads a
 * layout's root tag to decide whether to attach the layout to its parent.
 */
package app.norvator.tv.norvator;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every layout file of src/main/res/layout inflates in an activity that wears the manifest's
 * application theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutOfTheAppInflatesAgainstTheAppTheme() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder; listFiles gives null when the folder is missing.
        File[] files = new File("src/main/res/layout").listFiles((dir, name) -> name.endsWith(".xml"));
        assertTrue("no layout files found", files != null && files.length > 0);
        // Sorting keeps the failure list in the same order on every run.
        Arrays.sort(files);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        int theme = activity.getApplicationInfo().theme;
        assertNotEquals("the manifest names no application theme", 0, theme);
        // The theme is set while the activity is built but not yet created, so it is in place when
        // create runs.
        activity.setTheme(theme);
        controller.create();
        LayoutInflater inflater = activity.getLayoutInflater();

        List<String> failures = new ArrayList<>();
        for (File file : files) {
            // Drops the extension, so main.xml gives main, the resource name.
            String name = file.getName().substring(0, file.getName().length() - ".xml".length());
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // getIdentifier gives 0 when no layout of that name exists, so the file is reported
            // instead of inflated.
            if (id == 0) {
                failures.add(name + ": no layout resource");
                continue;
            }
            try {
                FrameLayout parent = new FrameLayout(activity);
                // A <merge> root inflates only into a parent it is attached to.
                inflater.inflate(id, parent, isMerge(activity.getResources().getLayout(id)));
            } catch (Throwable e) {
                // Walks to the innermost cause; the self check stops on a throwable that names
                // itself as its cause.
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
                failures.add(name + ": " + e + (cause != e ? " / caused by " + cause : ""));
            }
        }
        controller.destroy();
        assertTrue(failures.size() + " of " + files.length + " layouts do not inflate:\n"
                + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Steps past anything before the root element, then closes the parser; a document with no
     * element gives false.
     */
    private static boolean isMerge(XmlResourceParser parser) throws Exception {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // skip to the root element
        }
        boolean merge = type == XmlPullParser.START_TAG && "merge".equals(parser.getName());
        parser.close();
        return merge;
    }
}
