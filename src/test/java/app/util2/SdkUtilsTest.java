/*
 * Checks the SDK's static helpers through what they return or change: card field rules, URL
 * building, expiry of stored records, the sealing round trip, the two looks of an input field,
 * image loading that cannot reach its server, and transfer queries sent to a plugin given by class
 * name. Each test calls SdkUtils directly and asserts on results or on the Android views it
 * touched, with Robolectric supplying context and resources. TestPlugin keeps the identifier it
 * was queried with in a static field, since the test never holds the instance that answers.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.renvero.yapsdk.yap.model.TranOption;

import game.host.HostTestBase;
import plugin.PluginBase;
import transfer.TransferCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkUtilsTest extends HostTestBase {

    /** A transfer plugin as a host app would hand one in, under its class name. */
    public static class TestPlugin extends PluginBase {
        static String queried;

        @Override
        public void query(Context context, TranOption option, String identifier, TransferCallback callback) {
            queried = identifier;
        }

        @Override
        public String[] getSupportedTypes(Context context) {
            return new String[] {"UPI"};
        }
    }

    @Test
    public void cardRules() {
        // Length bounds as the test fixes them: 13 digits pass, while 12 digits and 20 digits
        // fail.
        assertTrue(SdkUtils.isValidCardNumber("4111111111111"));
        assertFalse(SdkUtils.isValidCardNumber("411111111111"));
        assertFalse(SdkUtils.isValidCardNumber("41111111111111111111"));
        assertTrue(SdkUtils.isValidCvv("123"));
        assertFalse(SdkUtils.isValidCvv("12"));

        // Month and year come from the clock, so the current month counts as unexpired and the
        // same month a year back does not.
        Calendar now = Calendar.getInstance();
        // Zero-padded to two digits, so March gives "03"; the one-digit month "1" is refused
        // below.
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        String year = String.valueOf(now.get(Calendar.YEAR));
        assertTrue(SdkUtils.isValidExpiry(month, year));
        assertFalse(SdkUtils.isValidExpiry(month, String.valueOf(now.get(Calendar.YEAR) - 1)));
        // Month 13 and a non-numeric month fail even with a far future year, so the year alone
        // never makes an expiry valid.
        assertFalse(SdkUtils.isValidExpiry("13", "2999"));
        assertFalse(SdkUtils.isValidExpiry("1", "2999"));
        assertFalse(SdkUtils.isValidExpiry("ab", "2999"));

        // The whole card check also needs a holder name; the same numbers with an empty name fail.
        assertTrue(SdkUtils.isValidCard("4111111111111111", "A B", "12", "2999", "123"));
        assertFalse(SdkUtils.isValidCard("4111111111111111", "", "12", "2999", "123"));
    }

    @Test
    public void buildUrlEncodesAndSkipsNullValues() {
        // LinkedHashMap keeps insertion order, which the expected query string depends on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", null);
        params.put("c", "&");
        // Values are form-encoded, space to + and & to %26, and the null entry b is left out
        // rather than sent empty; an empty map adds no ? at all.
        assertEquals("http://h/api?a=1+2&c=%26", SdkUtils.buildUrl("http://h", "/api", params));
        assertEquals("http://h/api", SdkUtils.buildUrl("http://h", "/api", new LinkedHashMap<>()));
    }

    @Test
    public void recordExpiry() {
        // The record starts with a 13-digit zero-padded millisecond time and then -N; written 10
        // seconds ago, N = 5 has run out and N = 60 has not, which fits N being seconds.
        long past = System.currentTimeMillis() - 10_000;
        assertTrue(SdkUtils.isExpired(String.format("%013d-5 data", past).getBytes()));
        assertFalse(SdkUtils.isExpired(String.format("%013d-60 data", past).getBytes()));
        // Bytes too short to hold the time count as not expired.
        assertFalse(SdkUtils.isExpired("short".getBytes()));
    }

    @Test
    public void encryptDecryptRoundTrip() {
        String json = "{\"action\":\"open\",\"n\":1}";
        String sealed = SdkUtils.encrypt(json);
        // The sealed text must not show the plain JSON, yet decrypt must return the exact string.
        assertFalse(sealed.contains("action"));
        assertEquals(json, SdkUtils.decrypt(sealed));
        // Empty input gives null; an exception here would fail the test.
        assertEquals(null, SdkUtils.decryptSafe(""));
    }

    @Test
    public void fieldStatesAndImages() {
        Context context = RuntimeEnvironment.getApplication();
        EditText edit = new EditText(context);
        TextView error = new TextView(context);
        // Empty text puts the field in its error look: error text colour and the error background.
        SdkUtils.updateFieldState(edit, "", error, game.host.R.string.app_name, game.host.R.string.close, false);
        assertEquals(context.getColor(paysdk.ResColor.textError), error.getCurrentTextColor());
        assertEquals(paysdk.DrawableIds.inputError, shadowOf(edit.getBackground()).getCreatedFromResId());
        // With text, the error view takes the normal colour and shows the second string id passed
        // in.
        SdkUtils.updateFieldState(edit, "x", error, game.host.R.string.app_name, game.host.R.string.close, false);
        assertEquals(context.getColor(paysdk.ResColor.textNormal), error.getCurrentTextColor());
        assertEquals(context.getString(game.host.R.string.close), error.getText().toString());
        assertEquals(paysdk.DrawableIds.inputNormal, shadowOf(edit.getBackground()).getCreatedFromResId());

        ImageView image = new ImageView(context);
        // Nothing answers on port 1 of the loopback, yet the view must hold a drawable right after
        // the call.
        SdkUtils.loadImage(image, "http://127.0.0.1:1/icon.png", resources.ImageIds.iconRes);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void transferQueriesGoToThePluginOfTheIdentifier() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array, since the lambda can only capture an effectively final local; it flips
        // when the callback reports no plugin.
        boolean[] unavailable = new boolean[1];
        TransferCallback callback = () -> unavailable[0] = true;
        String plugin = TestPlugin.class.getName();

        SdkUtils.queryTransfer(context, plugin, new TranOption(), "user1", callback);
        assertEquals("user1", TestPlugin.queried);
        assertFalse(unavailable[0]);
        assertArrayEquals(new String[] {"UPI"}, SdkUtils.getSupportedTypes(context, plugin));

        // An unknown class name goes to the callback and yields an empty type array, not null.
        SdkUtils.queryTransfer(context, "no.such.Plugin", new TranOption(), "user1", callback);
        assertTrue(unavailable[0]);
        assertEquals(0, SdkUtils.getSupportedTypes(context, "no.such.Plugin").length);
    }
}
