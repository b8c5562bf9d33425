/*
 * Robolectric tests click through the help menu, the nested help levels, the manual and FAQ
 * screens, the in-app web page and the typed-address screen. After each click they check the
 * target class and extras of the intent that was started. A click is made on a view found by id,
 * and the started intent is then taken from the activity's shadow, which records starts without
 * launching the next screen. The web page test drives the page's chrome client and the back key by
 * hand, and the address test checks how typed text is turned into the URL that is opened.
 */
package com.tutk.AUS.Vtech;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.P2PCam264.WebViewActivity;
import com.tutk.P2PCam264.DELUX.InputEmailActivity;
import com.tutk.P2PCam264.vtech.AppManualActivity;
import com.tutk.P2PCam264.vtech.HelpActivity;
import com.tutk.P2PCam264.vtech.HelpLevenlActivity;
import com.tutk.P2PCam264.vtech.ShowManualActivity;
import com.tutk.P2PCam264.vtech.UserFaqActivity;
import com.tutk.P2PCam264.vtech.UserManualActivity;
import com.tutk.P2PCam264.vtech.Users921ManualActivity;
import com.tutk.P2PCam264.vtech.Users931ManualActivity;
import com.tutk.P2PCam264.vtech.UsersManualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, manuals, the web page and the address screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * Looks up a string resource from the application, so expected titles follow the loaded
     * resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks the view and gives the started intent, checked to open that class. */
    private static Intent click(Activity activity, int id, Class<?> opens) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click's
        // intent is read exactly once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void helpRowsOpenTheirPages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Rows ll2 to ll4 each open the web page with a title and one of the help URL constants;
        // for the FAQ row only the URL is checked.
        Intent manual = click(help, R.id.ll2, WebViewActivity.class);
        assertEquals(text(R.string.help_2), manual.getStringExtra("title"));
        assertEquals(HelpActivity.APP_MAUAL, manual.getStringExtra("url"));
        assertEquals(HelpActivity.FAQS, click(help, R.id.ll3, WebViewActivity.class).getStringExtra("url"));
        Intent contact = click(help, R.id.ll4, WebViewActivity.class);
        assertEquals(text(R.string.help_4), contact.getStringExtra("title"));
        assertEquals(HelpActivity.CONTACT_US, contact.getStringExtra("url"));
        // Row ll5 opens no in-app screen; it sends a plain view intent whose data is the update
        // link, so the system picks the handler.
        help.findViewById(R.id.ll5).performClick();
        Intent update = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(HelpActivity.CHECK_UPDATES, update.getDataString());
    }

    /**
     * Opens a help level of the given type and title, checks that the bar shows that title, taps
     * the first row and returns the intent the tap started.
     */
    private static Intent levelRow(int type, String title) {
        Intent intent = new Intent().putExtra("title", title).putExtra("type", type);
        HelpLevenlActivity level = Robolectric.buildActivity(HelpLevenlActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) level.findViewById(R.id.bar_text)).getText().toString());
        Wait.clickRow((ListView) level.findViewById(R.id.help_lv), 0);
        return shadowOf(level).getNextStartedActivity();
    }

    @Test
    public void helpLevelsOpenTheNextLevelOrThePage() {
        Robolectric.buildActivity(HelpActivity.class).setup();
        // In a type1 level the first row leads one level deeper, to type1_1 titled with the first
        // second-level entry.
        Intent deeper = levelRow(HelpActivity.type1, "Guides");
        assertEquals(HelpLevenlActivity.class.getName(), deeper.getComponent().getClassName());
        assertEquals(HelpActivity.type1_1, deeper.getIntExtra("type", -1));
        assertEquals(HelpActivity.level2_1[0], deeper.getStringExtra("title"));

        // In a type2 level the first row opens the web page with the FAQ URL directly, with no
        // further level.
        Intent faq = levelRow(HelpActivity.type2, "FAQ");
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(HelpActivity.FAQS, faq.getStringExtra("url"));

        // A type1_1 level is the last one: its first row opens the app manual page, titled with
        // the English string.
        Intent manual = levelRow(HelpActivity.type1_1, "Manual");
        assertEquals(HelpActivity.APP_MAUAL, manual.getStringExtra("url"));
        assertEquals(text(R.string.English), manual.getStringExtra("title"));
    }

    @Test
    public void manualRowsOpenTheirNextScreens() {
        // The manual type screen sends row ll1 and row ll2 to the two model manual screens.
        UsersManualActivity types = Robolectric.buildActivity(UsersManualActivity.class).setup().get();
        click(types, R.id.ll1, Users921ManualActivity.class);
        click(types, R.id.ll2, Users931ManualActivity.class);

        // Each of these three screens opens the manual viewer from both of its rows; only the
        // presence of a URL is checked.
        for (Class<? extends Activity> screen : new Class[]{Users921ManualActivity.class, Users931ManualActivity.class, AppManualActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertNotNull(click(activity, R.id.ll1, ShowManualActivity.class).getStringExtra("url"));
            assertNotNull(click(activity, R.id.ll2, ShowManualActivity.class).getStringExtra("url"));
        }
        UserManualActivity chapters = Robolectric.buildActivity(UserManualActivity.class).setup().get();
        // All eight chapter rows must pass a URL starting with "http".
        int[] rows = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7, R.id.ll8};
        for (int row : rows)
            assertTrue(click(chapters, row, ShowManualActivity.class).getStringExtra("url").startsWith("http"));
        UserFaqActivity faq = Robolectric.buildActivity(UserFaqActivity.class).setup().get();
        // The first FAQ row's URL must end in "faq".
        assertTrue(click(faq, R.id.ll1, ShowManualActivity.class).getStringExtra("url").endsWith("faq"));

        ShowManualActivity show = Robolectric.buildActivity(ShowManualActivity.class,
                new Intent().putExtra("url", "http://manuals.example/a")).setup().get();
        // The viewer loads exactly the URL given in its extra.
        assertEquals("http://manuals.example/a", shadowOf((WebView) show.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndStepsBack() {
        Intent intent = new Intent().putExtra("url", "http://help.example/page").putExtra("title", "Help page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Help page", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://help.example/page", shadowOf(web).getLastLoadedUrl());

        // Progress 40 shows a loading dialog and progress 100 hides it; the same latest dialog is
        // checked both times.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With history available, Back is expected to call goBack once and leave the page open
        // instead of finishing it.
        shadowOf(web).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // A URL ending in ".pdf" is not loaded directly; it is appended unchanged to an online
        // document viewer address.
        WebViewActivity pdf = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://help.example/m.pdf")).setup().get();
        assertEquals("https://docs.google.com/viewer?url=http://help.example/m.pdf",
                shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl());

        // without the optional extras the page opens empty
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // With no URL extra the web view is never told to load anything, so its last loaded URL
        // stays null.
        assertEquals(null, shadowOf((WebView) empty.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void typedAddressOpensTheWebPage() {
        InputEmailActivity activity = Robolectric.buildActivity(InputEmailActivity.class).setup().get();
        EditText address = activity.findViewById(R.id.input_address);
        address.setText("help.example/faq");
        activity.findViewById(R.id.goBtn).performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("http://help.example/faq", go.getStringExtra("url"));

        address.setText("http://help.example/x");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://help.example/x", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // An "https" address is kept as typed and is not given a second prefix.
        address.setText("https://help.example/secure");
        activity.findViewById(R.id.goBtn).performClick();
        assertEquals("https://help.example/secure", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
