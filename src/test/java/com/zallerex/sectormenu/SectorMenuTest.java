/*
 * Robolectric tests drive SectorMenu inside a real Activity through its action button and its item
 * image views, checking visibility, button icons, item layout, selection callbacks and where the
 * background goes. setUp builds a fresh menu before every test. show() looks up the button and the
 * items container again, so a test that swaps in another menu must go through it. Item icons are
 * identified by the resource id that the shadow records for each image's drawable.
 */
package com.zallerex.sectormenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectorMenuTest {
    private Activity activity;
    private SectorMenu menu;
    private View button;
    private RelativeLayout items;
    /**
     * Two separate instances, so assertSame can tell whether the open or the close icon is on the
     * button.
     */
    private final Drawable openIcon = new ColorDrawable(0xFF00AA00);
    private final Drawable closeIcon = new ColorDrawable(0xFFAA0000);
    /**
     * The two items differ in every field, so a swapped item or a swapped field makes an assertion
     * fail.
     */
    private final MenuItem first = new MenuItem(android.R.drawable.star_off,
            android.R.drawable.star_on, 10, 20, 40, 30);
    private final MenuItem second = new MenuItem(android.R.drawable.btn_plus,
            android.R.drawable.btn_minus, 60, 5, 32, 32);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        show(new SectorMenu(activity));
    }

    /**
     * The button and items fields would otherwise still point into the previous menu's views.
     */
    private void show(SectorMenu sectorMenu) {
        menu = sectorMenu;
        activity.setContentView(menu);
        button = menu.findViewById(R.id.ib_sector_menu_action);
        items = menu.findViewById(R.id.rl_sector_menu_items);
    }

    /**
     * Children sit in the order setItems added them, so the index matches the position in the
     * given list.
     */
    private ImageView item(int index) {
        return (ImageView) items.getChildAt(index);
    }

    /**
     * Only meaningful for drawables loaded from resources, which is how the item icons are set.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void createdInCodeOrFromLayoutTagShowsButtonAndHidesItems() {
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, items.getVisibility());

        // The attribute-set constructor mirrors inflation from a layout tag; here the background
        // attribute stays on the menu itself, unlike setBackground below.
        show(new SectorMenu(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff0000aa").build()));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, items.getVisibility());
        assertNotNull(menu.getBackground());
    }

    @Test
    public void closeIconShowsAtOnce() {
        menu.setActionCloseDrawable(closeIcon);
        assertSame(closeIcon, button.getBackground());
    }

    @Test
    public void tapsOnButtonOpenThenClose() {
        // The open icon is shown while the items are open and the close icon while they are
        // closed.
        menu.setActionOpenImage(openIcon);
        menu.setActionCloseDrawable(closeIcon);

        button.performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        assertSame(openIcon, button.getBackground());
        // Opening starts an animation on the items container.
        assertNotNull(items.getAnimation());

        button.performClick();
        assertEquals(View.GONE, items.getVisibility());
        assertSame(closeIcon, button.getBackground());
    }

    @Test
    public void setItemsAddsOneImagePerItemSizedAndPlacedInDp() {
        menu.setItems(Arrays.asList(first, second));

        assertEquals(2, items.getChildCount());
        MenuItem[] given = {first, second};
        for (int i = 0; i < given.length; i++) {
            assertEquals(given[i].getNicon(), iconOf(item(i)));
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) item(i).getLayoutParams();
            // The expected values come from dip2px itself, so this checks that each dp field is
            // converted and applied; the conversion is checked separately in the last test.
            assertEquals(menu.dip2px(given[i].getWidth()), params.width);
            assertEquals(menu.dip2px(given[i].getHeight()), params.height);
            assertEquals(menu.dip2px(given[i].getX()), params.leftMargin);
            assertEquals(menu.dip2px(given[i].getY()), params.topMargin);
        }
    }

    @Test
    public void secondSetItemsAddsOnlyTheNewItems() {
        menu.setItems(Arrays.asList(first));
        // The second call appends: the first item's view stays at index 0 and the new one goes to
        // index 1.
        menu.setItems(Arrays.asList(second));

        assertEquals(2, items.getChildCount());
        assertEquals(second.getNicon(), iconOf(item(1)));
    }

    @Test
    public void tapOnItemSelectsItRestoresThePreviousOneAndCloses() {
        List<MenuItem> selected = new ArrayList<>();
        menu.setItems(Arrays.asList(first, second));
        menu.setOnSelectListener(selected::add);

        // Opens the menu before each tap, because a selecting tap closes it again.
        menu.toggle();
        item(1).performClick();
        menu.toggle();
        item(0).performClick();

        // The listener gets items in tap order, and the earlier selection goes back to its normal
        // icon.
        assertEquals(Arrays.asList(second, first), selected);
        assertEquals(first.getSicon(), iconOf(item(0)));
        assertEquals(second.getNicon(), iconOf(item(1)));
        assertEquals(View.GONE, items.getVisibility());
    }

    @Test
    public void tapOnItemWithoutListenerChangesNothing() {
        menu.setItems(Arrays.asList(first, second));
        menu.toggle();

        // With no listener set, a tap neither swaps the icon nor closes the menu.
        item(1).performClick();

        assertEquals(second.getNicon(), iconOf(item(1)));
        assertEquals(View.VISIBLE, items.getVisibility());
    }

    @Test
    public void setBackgroundGoesToItemsArea() {
        Drawable background = new ColorDrawable(0xFF0000AA);
        // setBackground is sent on to the items container, so the menu view keeps none.
        menu.setBackground(background);
        assertSame(background, items.getBackground());
        assertNull(menu.getBackground());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dip2pxRoundsToNearestPixelAtScreenDensity() {
        // hdpi density is 1.5: 11 dp gives 16.5, which rounds to 17, and 0.3 dp gives 0.45, which
        // rounds to 0.
        assertEquals(17, menu.dip2px(11));
        assertEquals(0, menu.dip2px(0.3f));
    }
}
