/*
 * Robolectric tests that load the app's packaged manifest and resources and check them through the
 * generated R class. They check that every R constant resolves to the entry it names and that the
 * manifest's label, icon, banner and theme match. They also check that share-menu icons have
 * platform name strings, that selectors swap drawables on press, and that the country group arrays
 * follow a name-comma-code format. All tests read the same Application and Resources fields, and
 * the selector checks share assertFollowsPressedState.
 */
package com.cynono.hght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Looks every resource up through R, as the app's screens do, in the manifest and resources aapt packaged. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyConstantResolvesToTheResourceOfItsName() throws Exception {
        int count = 0;
        // Each nested R class is one resource type, and each of its static fields is an id, which
        // is why getInt(null) needs no instance.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String where = type.getSimpleName() + "." + field.getName();
                // Comparing type and entry names catches any id that points at a different entry,
                // and the message names it as type.field.
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(where, field.getName(), res.getResourceEntryName(id));
                // Only strings, arrays and drawables get their content loaded; constants of every
                // other type get just the name checks.
                if (type == R.string.class) {
                    assertFalse(where, res.getString(id).trim().isEmpty());
                } else if (type == R.array.class) {
                    assertNotNull(where, res.getStringArray(id));
                } else if (type == R.drawable.class) {
                    assertNotNull(where, res.getDrawable(id, null));
                }
                count++;
            }
        }
        // This is the total number of constants across all R types, so adding or removing any
        // resource must update it.
        assertEquals(246, count);
    }

    @Test
    public void startsWithItsLabelIconBannerAndFullScreenTheme() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        // The label must match as an id and also as the text the package manager resolves from it.
        assertEquals(res.getString(R.string.app_name), app.getPackageManager().getApplicationLabel(info).toString());
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.drawable.app_banner, info.banner);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        // Applying the manifest theme to a fresh theme shows the window flags it really sets; with
        // a default of false, a missing attribute fails the test.
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(info.theme, true);
        TypedArray window = theme.obtainStyledAttributes(
                new int[] {android.R.attr.windowNoTitle, android.R.attr.windowFullscreen});
        assertTrue(window.getBoolean(0, false));
        assertTrue(window.getBoolean(1, false));
        window.recycle();
        assertNotNull(res.getDrawable(R.drawable.unity_static_splash, null));
    }

    @Test
    public void shareMenuNamesEveryPlatformWithAnIconAndHighlightsThePressedCell() throws Exception {
        int icons = 0;
        for (Field field : R.drawable.class.getFields()) {
            // If the prefix is absent, replace leaves the name unchanged and the next check skips
            // it.
            String platform = field.getName().replace("ssdk_oks_classic_", "");
            // This skips checkbox, progress bar and cell background drawables; platf.* covers both
            // the platform and platfrom spellings.
            if (platform.equals(field.getName()) || platform.matches("check_.*|progressbar|platf.*_cell_back.*")) {
                continue;
            }
            // The drawable ssdk_oks_classic_<name> needs a string ssdk_<name>, and a missing one
            // throws NoSuchFieldException.
            assertFalse(platform, res.getString(R.string.class.getField("ssdk_" + platform).getInt(null)).isEmpty());
            icons++;
        }
        assertEquals(44, icons);
        assertFollowsPressedState(R.drawable.ssdk_oks_classic_platform_cell_back,
                R.drawable.ssdk_oks_classic_platfrom_cell_back_sel, R.drawable.ssdk_oks_classic_platfrom_cell_back_nor);
    }

    @Test
    public void webSignInRetryButtonFollowsThePressedState() {
        assertFollowsPressedState(R.drawable.ssdk_weibo_retry_btn_selector,
                R.drawable.ssdk_weibo_retry_btn_press, R.drawable.ssdk_weibo_retry_btn_default);
    }

    @Test
    public void instapaperFormAsksForEmailAndPassword() {
        String html = res.getString(R.string.ssdk_instapager_login_html);
        assertTrue(html, html.contains("<input type=email") && html.contains("<input type=password"));
    }

    @Test
    public void countryGroupsHoldNamesOfTheirLetterWithACallingCode() throws Exception {
        // If any letter's group has no field, getField throws and the test fails.
        for (char letter = 'a'; letter <= 'z'; letter++) {
            int id = R.array.class.getField("smssdk_country_group_" + letter).getInt(null);
            for (String country : res.getStringArray(id)) {
                // For letter b, Bxyz,1234 passes, but Bxyz,0123 and Bxyz,12345 fail because the
                // code is one to four digits with no leading zero.
                assertTrue(country, country.matches("(?i)" + letter + "[^,]*,[1-9][0-9]{0,3}"));
            }
        }
        // Group x passes the loop only because it is empty, so its emptiness is pinned here.
        assertEquals(0, res.getStringArray(R.array.smssdk_country_group_x).length);
    }

    private void assertFollowsPressedState(int selector, int pressed, int normal) {
        Drawable states = res.getDrawable(selector, null);
        // Selectors are matched by state, so the pressed state must pick the pressed item's
        // resource.
        states.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(pressed, Shadows.shadowOf(states.getCurrent()).getCreatedFromResId());
        // An empty state set matches no state item, so the selector falls back to its default
        // item.
        states.setState(new int[0]);
        assertEquals(normal, Shadows.shadowOf(states.getCurrent()).getCreatedFromResId());
    }
}
