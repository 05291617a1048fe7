/*
 * Static, stateless helpers that wrap StringBuilder chains and string or number arithmetic, plus
 * one-line bridges to other calls: logging, exception creation, parcel reading, timeouts and
 * key-value storage. Methods that take a StringBuilder append to the caller's builder, and several
 * then return its whole contents.
 */
package app.util2;

import app.lib.remote.core.util.logging.Log;
import app.lib.remote.core.ipc.RemoteService;
import app.lib.storage.prefs.store.KeyValueStore;
import app.lib.storage.prefs.result.ResultHolder;
import app.lib.text.template.TemplatePart;
import app.ads.core.sdk.ScheduledRequest;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adcolony.sdk.u;
import com.appodeal.ads.utils.ActivityRule;
import com.my.target.ah;
import com.startapp.sdk.adsbase.infoevents.e;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class StringUtils {

    /**
     * Joins s1, s2 and s3 in order; capacity only presizes the builder, so an undersized value
     * still gives the full result.
     */
    public static String joinFourStrings(int capacity, String s1, String s2, String s3) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).toString();
    }

    public static void reportException(Throwable t, Context ctx) {
        new e(t).a(ctx);
    }

    public static StringBuilder newStringBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Appends str1, then sep, then str2, so "a", ':' and "b" add "a:b".
     */
    public static void appendWithSeparator(StringBuilder sb, String str1, char sep, String str2) {
        sb.append(str1);
        sb.append(sep);
        sb.append(str2);
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The returned exception carries neither msg nor cause; both reach only the log.
     */
    public static RemoteException createRemoteException(String msg, Throwable cause) {
        Log.logError(msg, cause);
        return new RemoteException();
    }

    public static String concatFourStrings(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * Values shift one key along: k1 gets i, k2 gets v1, k3 gets v2 and k4 gets v3, so i=1, v1=2,
     * v2=3, v3=4 give {k1=1, k2=2, k3=3, k4=4}. The raw map means no type checks apply.
     */
    public static void putIntEntries(int i, HashMap m, String k1, int v1, String k2, int v2, String k3, int v3, String k4) {
        m.put(k1, i);
        m.put(k2, v1);
        m.put(k3, v2);
        m.put(k4, v3);
    }

    public static ActivityRule createActivityRule(String name) {
        return new ActivityRule.Builder(name).build();
    }

    /**
     * The result is the builder's whole contents, so returnedStr is only its tail.
     */
    public static String appendAndGet(StringBuilder sb, String appendStr, String returnedStr) {
        sb.append(appendStr);
        sb.append(returnedStr);
        return sb.toString();
    }

    public static StringBuilder newBuilderFourStrings(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    /**
     * For "item", 3, "_" and 7 the result is "item3_7".
     */
    public static String buildKeyString(int capacity, String prefix, int idx, String suffix, int id) {
        return new StringBuilder(capacity).append(prefix).append(idx).append(suffix).append(id).toString();
    }

    /**
     * The parcel is recycled before the return, so the caller must not read from it afterwards.
     */
    public static RemoteService readFromParcel(Parcel in) {
        RemoteService result = RemoteService.Stub.asInterface(in.readStrongBinder());
        in.recycle();
        return result;
    }

    public static ScheduledRequest createTimeout(TimeUnit unit, long timeout, String tag) {
        // The timeout is converted to milliseconds first, so SECONDS with 5 passes 5000.
        return ScheduledRequest.create(tag, unit.toMillis(timeout));
    }

    public static String concatTwoStrings(int capacity, String s1, String s2) {
        return new StringBuilder(capacity).append(s1).append(s2).toString();
    }

    /**
     * For "id=", 4 and ";" the result is "id=4;".
     */
    public static String concatWithInt(String prefix, int value, String postfix) {
        return prefix + value + postfix;
    }

    public static StringBuilder newBuilderTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static String concatIntSuffix(String prefix, int value) {
        return prefix + value;
    }

    public static String appendIntAndGet(StringBuilder sb, int appendValue, String returnValue) {
        sb.append(appendValue);
        sb.append(returnValue);
        return sb.toString();
    }

    /**
     * Integer division truncates before d2 is added: base 10, s 3, d1 4, d2 1 give 30/4=7, then 8.
     * A d1 of zero throws ArithmeticException.
     */
    public static int computeScaledOffset(int base, int s, int d1, int d2) {
        return base * s / d1 + d2;
    }

    public static void logThrowable(Throwable t, StringBuilder sb) {
        sb.append(t.toString());
        ah.b(sb.toString());
    }

    public static u.a newRequestBuilder(String a, String b) {
        return new u.a().a(a).a(b);
    }

    /**
     * For x=1, mod1=2, mul1=3, mod2=4 and mul2=5 the result is (3*3+4)*5=65; int overflow wraps
     * without error.
     */
    public static int computeFormula(int x, int mod1, int mul1, int mod2, int mul2) {
        return ((x + mod1) * mul1 + mod2) * mul2;
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String postfix) {
        return new StringBuilder().append(prefix).append(value).append(postfix);
    }

    public static StringBuilder newBuilderThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static u.a newSingleRequestBuilder(String a) {
        return new u.a().a(a);
    }

    public static float lerp(float start, float end, float fraction, float base) {
        // For start 10, end 4, fraction 0.5 and base 2 the result is 6*0.5+2=5.
        return (start - end) * fraction + base;
    }

    /**
     * The fragment appears through string concatenation, so a null fragment appears as "null".
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String postfix) {
        return prefix + fragment + postfix;
    }

    public static void logMessage(String tag, String msg) {
        ah.a(tag + msg);
    }

    public static int lengthPlus(String s, int increment) {
        // String.valueOf turns null into "null", so null counts as length 4; "abc" with 2 gives 5.
        return String.valueOf(s).length() + increment;
    }

    public static String buildRecyclerMessage(RecyclerView rv, StringBuilder sb) {
        // The text starts with a space and calls rv's getters, so rv must not be null.
        sb.append(" " + rv + ", adapter:" + rv.getAdapter() + ", layout:" + rv.getLayoutManager() + ", context:" + rv.getContext());
        return sb.toString();
    }

    public static String appendTemplateText(TemplatePart stmt, StringBuilder sb) throws IOException {
        // The scaled offset and then the suffix are appended to the caller's builder, and its full
        // contents are returned.
        sb.append(stmt.getScaledOffset());
        sb.append(stmt.getSuffix());
        return sb.toString();
    }


    public static String concatLong(String text, long value) {
        // For "n=" and 5 the result is "n=5".
        return text + String.valueOf(value);
    }

    public static int computeAffine(int va, int ca, int cb, int x) {
        // For va 2, ca 3, cb 1 and x 4 the result is (6+1)*4=28.
        return (va * ca + cb) * x;
    }

    /**
     * The value is stored under the key store2 before the holder's result is read; any link
     * between the two comes from the objects passed in.
     */
    public static Object invokeAndGet(Long value, KeyValueStore store, String store2, ResultHolder holder) {
        store.putValue(store2, value);
        return holder.getResult();
    }

    public static void logFragment(String message, Fragment fragment) {
        String msg = message + fragment;
    }

    public static String concatTwo(String a, String String) {
        return a + String;
    }

    public static StringBuilder newBuilderWithChar(char ch) {
        return new StringBuilder().append(ch);
    }

    public static String buildStringWithInt(int capacity, String prefix, int value) {
        // For "v", 12 the result is "v12", whatever the capacity.
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }
}
