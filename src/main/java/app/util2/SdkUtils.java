/*
 * Stateless static helpers. They build resource URIs and query URLs, switch form fields between
 * normal and error looks, and check card input by length and expiry. They also load images with
 * Glide, read the advertising id by binding to a Play services service, and parse byte records of
 * the form timestamp-dash-seconds-space. Other helpers encrypt and decrypt text with AES using a
 * key from KeyTable, and route transfer queries to plugins found through TranHistoryCache. A
 * nested trust manager defers to the platform trust store. Apart from the SyncLock monitor held
 * during query building, the helpers share no state.
 */
package app.util2;

import adid.AdIdResult;
import adid.AdServiceConnection;

import analytics.KeyTable;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import transfer.SyncLock;
import transfer.TransferCallback;

import payment.history.TranHistoryCache;

import plugin.PluginBase;

import paysdk.DrawableIds;
import paysdk.ResColor;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class SdkUtils {

    public static String resourceUri(Context context, int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }

    /**
     * Returns null both for a null order and for an order with no phone number.
     */
    public static String getPhoneNumber(TranOdr order) {

        String number = null;
        if (order != null) {
            number = order.getPhoneNumber();
        }
        return number;
    }

    /**
     * Applies the error background, the given message and the error text color together.
     */
    public static void setInvalidState(EditText editText, TextView errorTextView, int resId) {
        editText.setBackgroundResource(DrawableIds.inputError);
        errorTextView.setText(resId);
        errorTextView.setTextColor(ContextCompat.getColor(editText.getContext(), ResColor.textError));
    }

    /**
     * An empty value is always shown as an error; otherwise the invalid flag chooses between the
     * error look and the normal look with the hint text. For example, "4" with invalid=false shows
     * the hint, while "" shows the error even when invalid is false.
     */
    public static void updateFieldState(EditText editText, String value, TextView errorTextView, int errorResId, int hintResId, boolean invalid) {

        if (TextUtils.isEmpty(value)) {
            setInvalidState(editText, errorTextView, errorResId);
        } else if (!invalid) {
            editText.setBackgroundResource(DrawableIds.inputNormal);
            errorTextView.setTextColor(ContextCompat.getColor(editText.getContext(), ResColor.textNormal));
            errorTextView.setText(hintResId);
        } else {
            setInvalidState(editText, errorTextView, errorResId);
        }
    }

    /**
     * Reads the advertising id and the limit-ad-tracking flag from Google Play services.
     * Must not be called on the main thread.
     */
    public static AdIdResult getAdvertisingId(Context context) throws PackageManager.NameNotFoundException, RemoteException, IOException, InterruptedException {
        // The method blocks on a queue take below, so it refuses to run on the main thread rather
        // than freeze it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException when the Play Store package is absent, before any binding
        // is attempted.
        pm.getPackageInfo("com.android.vending", 0);
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false result means no connection exists, so the method throws before the try block and
        // has nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // the connection hands out its binder only once
            if (connection.retrieved) {
                throw new IllegalStateException();
            }
            connection.retrieved = true;
            // Blocks until the connection delivers the binder; may throw InterruptedException.
            IBinder adBinder = connection.binderQueue.take();
            String id;
            boolean isLAT;

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Transaction 1 returns the id string; readException rethrows any remote error
                // before the reply is read.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                adBinder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            // Fresh parcels are needed because the first pair was already recycled.
            data = Parcel.obtain();
            reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(1);
                adBinder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int means limit-ad-tracking is on.
                isLAT = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return new AdIdResult(id, isLAT);
        } finally {
            // Runs even if a transaction or the wait throws, so the binding is always released
            // once it was made.
            context.unbindService(connection);
        }
    }

    public static void loadImage(ImageView imageView, String url, int placeholder) {

        try {
            // A null view or an empty URL is a silent no-op.
            if (imageView == null || TextUtils.isEmpty(url)) {
                return;
            }

            // The same placeholder is shown while loading and when loading fails.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder);

            com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .listener(null)
                    .into(imageView);

        } catch (Exception e) {
            // Any exception from the Glide call is printed and swallowed, so callers never see it.
            e.printStackTrace();
        }

    }

    public static boolean isValidCardNumber(String cardNumber) {
        // Checks length only, 13 to 19 characters inclusive: "1234567890123" passes and a
        // 12-character string fails. There is no digit or checksum test.
        return (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 13 && cardNumber.length() <= 19);
    }

    public static boolean isValidCvv(String cvv) {
        // Exactly three characters; the characters themselves are not checked.
        return !TextUtils.isEmpty(cvv) && cvv.length() == 3;
    }

    public static boolean isValidExpiry(String expiryMonth, String expiryYear) {
        // The month must have two characters and the year four, so "03" passes this check and "3"
        // fails.
        if (TextUtils.isEmpty(expiryMonth) || (expiryMonth.length() != 2)) {
            return false;
        }
        if (TextUtils.isEmpty(expiryYear) || (expiryYear.length() != 4)) {
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;

            int month2 = Integer.parseInt(expiryMonth);
            int year2 = Integer.parseInt(expiryYear);
            if (month2 < 1 || month2 > 12) {
                return false;
            }
            // Compares yyyymm numbers, so the current month still counts as valid. Expiry
            // "06"/"2030" gives 203006 and passes while the current year*100+month is at most
            // 203006.
            return (year2 * 100 + month2) >= (100 * year + month);
        } catch (NumberFormatException e) {
            // Non-digit input such as "ab" returns false here instead of throwing.
            return false;
        }
    }

    /**
     * The owner must be non-empty and at most 46 characters; the checks short-circuit from left to
     * right.
     */
    public static boolean isValidCard(String cardNumber, String owner, String expiryMonth, String expiryYear, String cvv) {
        return isValidCardNumber(cardNumber) &&
                !TextUtils.isEmpty(owner) && owner.length() <= 46 &&
                isValidExpiry(expiryMonth, expiryYear) &&
                isValidCvv(cvv);
    }

    /**
     * Concatenates host and api with no separator. "?" and the query are added only when at least
     * one entry survives toQueryString.
     */
    public static String buildUrl(String host, String api, Map params) {

        String url = host + api;
        String param = toQueryString(params);
        if (!TextUtils.isEmpty(param)) {
            url += "?" + param;
        }
        return url;
    }

    private static String toQueryString(Map params) {
        // Iteration runs under the SyncLock class monitor, which any other code synchronizing on
        // that class also uses.
        synchronized (SyncLock.class) {
            StringBuilder build = new StringBuilder();
            boolean start = false;
            try {
                // Skips entries with a null key or value and URL-encodes only values, as UTF-8;
                // keys are appended as they are. {a="x y", b=null} gives a=x+y, and pair order
                // follows the map's iteration order.
                Set set = params.entrySet();
                Iterator iterator = set.iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();

                    if (key == null || value == null) {
                        continue;
                    }
                    if (start) {
                        build.append("&");
                    } else {
                        start = true;
                    }
                    build.append(key);
                    build.append("=");
                    build.append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (Exception e) {
                // A null map or a non-String entry throws here; the loop stops and whatever was
                // built so far is returned, possibly "".
                e.printStackTrace();
            }
            return build.toString();
        }
    }


    /**
     * Returns endPos-startPos bytes from startPos and leaves any tail beyond src zero-filled. A
     * 5-byte src with range 3..7 gives src[3], src[4], 0, 0. endPos below startPos throws
     * IllegalArgumentException.
     */
    public static byte[] copyRange(byte[] src, int startPos, int endPos) {

        int length = endPos - startPos;
        if (length < 0) {
            throw new IllegalArgumentException(startPos + " > " + endPos);
        }
        byte[] res = new byte[length];
        System.arraycopy(src, startPos, res, 0, Math.min(src.length - startPos, length));
        return res;
    }

    /**
     * Byte and char are both widened to int, so only chars 0 to 127 can match; returns the first
     * matching index or -1.
     */
    public static int indexOfByte(byte[] bytes, char ch) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Accepts data longer than 15 bytes with '-' at index 13 whose first space comes after index
     * 14. This means 13 leading bytes, a dash, then at least one byte before the space.
     */
    public static boolean isValidRecord(byte[] data) {
        return (data != null &&
                (data.length > 15) &&
                (data[13] == '-') &&
                (SdkUtils.indexOfByte(data, ' ') > 14));
    }

    /**
     * Null or empty input returns null without touching the cipher; any exception thrown by
     * decrypt also yields null.
     */
    public static String decryptSafe(String encrypted) {

        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            return decrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isExpired(byte[] data) {

        // Splits a valid record into the 13 bytes before the dash and the bytes between the dash
        // and the first space.
        String[] a = null;
        if (isValidRecord(data)) {
            a = new String[2];
            a[0] = new String(copyRange(data, 0, 13));
            a[1] = new String(copyRange(data, 14, SdkUtils.indexOfByte(data, ' ')));
        }
        if (a != null && a.length == 2) {
            String ts = a[0];
            while (ts.startsWith("0")) {
                ts = ts.substring(1);
            }
            // Non-numeric fields throw NumberFormatException to the caller.
            long tm1 = Long.parseLong(ts);
            long tm2 = Long.parseLong(a[1]);
            long ptm = System.currentTimeMillis();
            // The first field is read as milliseconds and the second as seconds. For the record
            // "1700000000000-3600 ...", the record expires once the clock passes 1700003600000.
            if (ptm > (tm1 + tm2 * 1000)) {
                return true;
            }
        }
        // Records that fail isValidRecord count as not expired.
        return false;
    }

    public static void queryTransfer(Context context, String identifier, TranOption option, String identifier2, TransferCallback cb) {

        // Missing input is reported through cb.onUnavailable rather than a return value, so cb
        // itself must be non-null.
        if (TextUtils.isEmpty(identifier2) || option == null || TextUtils.isEmpty(identifier)) {
            cb.onUnavailable();
            return;
        }
        // The plugin is chosen by identifier and answers through cb; when no plugin is found, the
        // caller gets onUnavailable.
        PluginBase plugin = TranHistoryCache.findHistoryType(identifier);
        if (plugin != null) {
            plugin.query(context, option, identifier2, cb);
        } else {
            cb.onUnavailable();
        }
    }

    public static String[] getSupportedTypes(Context context, String identifier) {

        // Never returns null: gives an empty array when no plugin matches or when the plugin
        // reports null.
        PluginBase plugin = TranHistoryCache.findHistoryType(identifier);
        if (plugin == null) {
            return new String[0];
        }
        String[] types = plugin.getSupportedTypes(context);
        if (types == null) {
            return new String[0];
        }
        return types;
    }

    public static int counterA;
    public static int counterB;

    public static String decrypt(String encrypted) {

        String key = KeyTable.lookupKey(KeyTable.randomIndex());
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            // The key's bytes serve as both the AES key and the IV, and an IV must match the
            // 16-byte block size, so cipher.init accepts only a 16-byte key string.
            byte[] raw = key.getBytes();
            // With NoPadding, the decoded input must be a whole number of 16-byte blocks, or
            // doFinal throws.
            byte[] src = Base64.decode(encrypted, Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(raw);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] decoded = cipher.doFinal(src);
            if (decoded == null) {
                return "";
            }
            /* for padding scheme NoPadding - cut the string at the first zero byte */
            int c = 0;
            // Decoded bytes 'h','i',0,0,... give "hi"; with no zero byte, the whole buffer is
            // kept.
            for (byte b : decoded) {
                if (b == 0) {
                    break;
                }
                c++;
            }
            return new String(decoded, 0, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String plainText) {

        String key = KeyTable.lookupKey(KeyTable.randomIndex());
        try {
            byte[] raw = key.getBytes();
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            /* for NoPadding */
            int blocksize = cipher.getBlockSize();
            int plainSize = plainText.getBytes().length;
            int minSize = 0;
            // Zero-fills up to the next block multiple, so with 16-byte blocks 20 bytes become 32
            // and 16 stay 16. decrypt cuts at the first zero byte, so text containing a zero byte
            // comes back truncated.
            if (plainSize % blocksize != 0) {
                minSize = plainSize + (blocksize - (plainSize % blocksize));
            } else {
                minSize = plainSize;
            }
            byte[] plain = new byte[minSize];
            System.arraycopy(plainText.getBytes(), 0, plain, 0, plainText.getBytes().length);
            /* end of NoPadding */
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(raw);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // A null plainText has already thrown inside the try by this point, so it yields null.
            byte[] encrypted = cipher.doFinal(plain);
            // Base64.DEFAULT inserts line breaks, which the Base64.DEFAULT decode in decrypt
            // accepts.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks certificates against the platform's default trust store.
     */
    public static class SystemTrustManager implements X509TrustManager {

        /**
         * Builds a fresh default-algorithm factory over the platform key store on every call and
         * returns its first X509 manager; failures surface as CertificateException.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // This method cannot throw a checked exception, so a lookup failure returns an empty
            // array.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }

}
