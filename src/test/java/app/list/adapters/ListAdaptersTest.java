/*
 * Renders each payment list adapter in a RecyclerView inside a plain Robolectric activity and
 * checks the bound rows' text, icon resource or drawable and icon tag. It then clicks rows and
 * compares what the listeners recorded. ClickGuard's static lastClick is shared by all adapters,
 * so click waits out INTERVAL after each tap. The reset after each test puts the last click a full
 * interval before time zero.
 */
package app.list.adapters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.NBModel;
import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.UpiClient;
import com.renvero.yapsdk.yap.model.Walts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import game.host.HostTestBase;
import game.host.R;
import guard.ClickGuard;
import nativelist.NativeListHost;
import res.DrawableIds;
import res.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListAdaptersTest extends HostTestBase {
    /**
     * Every listener in these tests appends here, so the order of entries is the order of accepted
     * clicks.
     */
    final List<Object> clicks = new ArrayList<>();
    // icon URLs on the stand-in server (server_url); none is served, so the placeholder stays
    final String icons = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "icons/";

    @After
    public void resetClickGuard() {
        ClickGuard.lastClick = -ClickGuard.INTERVAL;
    }

    /** Shows the adapter in a RecyclerView, the content of a plain activity. */
    static RecyclerView show(RecyclerView.Adapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the layout pass, so view holders exist for the positions looked up
        // afterwards; findViewHolderForAdapterPosition returns null for rows that are not laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static TextView text(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.text);
    }

    static ImageView icon(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.icon);
    }

    static int iconRes(RecyclerView list, int position) {
        // The resource id the icon's drawable was loaded from, as Robolectric's shadow records it.
        return shadowOf(icon(list, position).getDrawable()).getCreatedFromResId();
    }

    static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // past the guard's interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.INTERVAL));
    }

    HeaderListAdapter listening(HeaderListAdapter adapter) {
        // Records the position and the entry's name, not its displayed text.
        adapter.listener = (view, data, position) -> clicks.add(position + " " + data.getName());
        return adapter;
    }

    @Test
    public void paymentListsShowSectionsAndItemsAndReportClicks() {
        HeaderListData section = new HeaderListData("Saved");
        RecyclerView cards = show(listening(new CardListAdapter(Arrays.asList(section,
            new Card("Add a card", null, true), new Card("Visa", "**** 1111", false)))));
        assertEquals("Saved", text(cards, 0).getText().toString());
        assertEquals("Add a card", text(cards, 1).getText().toString());
        assertEquals(DrawableIds.addCardIcon, iconRes(cards, 1));
        assertEquals("**** 1111", text(cards, 2).getText().toString());
        assertEquals(DrawableIds.cardIcon, iconRes(cards, 2));

        RecyclerView banks = show(listening(new NBModelListAdapter(Arrays.asList(section,
            new NBModel("State Bank", "SBI", icons + "sbi.png")))));
        assertEquals("State Bank", text(banks, 1).getText().toString());
        // The bank's code, not its icon URL, becomes the icon's tag.
        assertEquals("SBI", icon(banks, 1).getTag(ViewIds.iconTag));
        assertEquals(DrawableIds.nbIconPlaceholder, iconRes(banks, 1));

        RecyclerView wallets = show(listening(new WaltsListAdapter(Arrays.asList(section,
            new Walts("PayWallet", "PW", icons + "pw.png")))));
        assertEquals("PayWallet", text(wallets, 1).getText().toString());
        assertEquals("PW", icon(wallets, 1).getTag(ViewIds.iconTag));
        // Wallets get the generic placeholder, not the bank one.
        assertEquals(DrawableIds.iconPlaceholder, iconRes(wallets, 1));

        Drawable upiIcon = new ColorDrawable(0xff6a1b9a);
        RecyclerView upi = show(listening(new UpiClientListAdapter(Arrays.asList(section, new UpiClient("UPI App", upiIcon)))));
        assertEquals("UPI App", text(upi, 1).getText().toString());
        // A UPI client's drawable is set on the icon itself.
        assertSame(upiIcon, icon(upi, 1).getDrawable());

        click(cards, 2);
        click(banks, 1);
        click(wallets, 1);
        click(upi, 1);
        // Position 0 is the section row, which reports nothing.
        click(upi, 0);
        // The Visa entry is recorded by name at position 2, even though its row shows the second
        // string.
        assertEquals(Arrays.asList("2 Visa", "1 State Bank", "1 PayWallet", "1 UPI App"), clicks);
    }

    @Test
    public void nativeListShowsSectionsAndIconRowsAndReportsToItsHost() {
        NativeListData[] rows = new NativeListData[4];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new NativeListData();
            // viewType is the row index, so each of the types 0 to 3 appears once.
            rows[i].viewType = i;
            rows[i].data = "row " + i;
        }
        Drawable ready = new ColorDrawable(0xff00897b);
        // Row 2 has both a ready drawable and a URI, while row 3 has only a URI.
        rows[2].iconDrawable = ready;
        rows[2].iconUri = icons + "two.png";
        rows[3].iconUri = icons + "three.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeListAdapter adapter = new NativeListAdapter(activity);
        adapter.items.addAll(Arrays.asList(rows));
        NativeListHost host = new NativeListHost();
        host.itemListener = clicks::add;
        // Clicks are reported through host.itemListener, so both the host and its listener must be
        // set.
        adapter.host = host;
        RecyclerView list = show(adapter);

        assertEquals("row 0", text(list, 0).getText().toString());
        assertEquals("row 1", text(list, 1).getText().toString());
        assertSame(ready, icon(list, 2).getDrawable());
        // With a drawable present the URI is not tagged; a URI-only row is tagged with its URI and
        // shows the placeholder.
        assertEquals(null, icon(list, 2).getTag(ViewIds.iconTag));
        assertEquals("row 3", text(list, 3).getText().toString());
        assertEquals(rows[3].iconUri, icon(list, 3).getTag(ViewIds.iconTag));
        assertEquals(DrawableIds.iconPlaceholder, iconRes(list, 3));

        click(list, 3);
        click(list, 0);
        // Clearing the listener, then the host, makes the next clicks on row 2 report nothing and
        // not throw.
        host.itemListener = null;
        click(list, 2);
        adapter.host = null;
        click(list, 2);
        assertEquals(Arrays.asList(rows[3], rows[0]), clicks);
    }

    @Test
    public void anyEntryNotOfTheListsItemTypeIsASection() {
        Card card = new Card("Visa", "**** 1111", false);
        NBModel bank = new NBModel("State Bank", "SBI", null);
        List entries = Arrays.asList(new HeaderListData("Section"), card, bank);
        RecyclerView cards = show(new CardListAdapter(entries));
        // Cards get type 2 and every other entry, the bank included, gets type 1 as a section row,
        // so the bank's name shows as section text.
        assertEquals(Arrays.asList(1, 2, 1), viewTypes(cards));
        assertEquals("State Bank", text(cards, 2).getText().toString());
        // Each adapter gives type 2 only to its own item class; the wallet adapter finds none
        // among these entries.
        assertEquals(Arrays.asList(1, 1, 2), viewTypes(show(new NBModelListAdapter(entries))));
        assertEquals(Arrays.asList(1, 1, 1), viewTypes(show(new WaltsListAdapter(entries))));
    }

    static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    @Test
    public void aSecondClickWithinTheIntervalIsDropped() {
        RecyclerView cards = show(listening(new CardListAdapter(Arrays.asList(new Card("Visa", "**** 1111", false)))));
        // The second tap comes 100 ms short of INTERVAL and is dropped; the third comes exactly
        // INTERVAL after the first and is accepted.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.INTERVAL - 100));
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, clicks.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, clicks.size());
        // The accepted third tap starts a new interval, so the guard reports blocked right away.
        assertTrue(ClickGuard.isBlocked());
    }
}
