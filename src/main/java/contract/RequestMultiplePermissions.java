/*
 * Builds the permission-request intent, answers without launching when every requested permission
 * is already held, and turns the returned grant arrays into a map from permission name to granted.
 * createIntent passes the call to Companion.createIntent, which stores the names under the
 * PERMISSIONS extra. parseResult reads that same extra back, together with the grant-results
 * extra, to pair each name with its outcome.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    /**
     * Single Companion instance that holds the static createIntent helper used by createIntent
     * below.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    /**
     * Gives a result without launching in only two cases: an empty array gives an empty map, and
     * an array whose every name already checks as PERMISSION_GRANTED maps each name to TRUE.
     * Otherwise it returns null, so the request is launched. For example, {CAMERA, RECORD_AUDIO}
     * with only CAMERA held stops at index 1 and returns null.
     */
    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        Map<String, Boolean> map;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        if (input.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(MapsKt.emptyMap());
        }
        int length = input.length;
        int i = 0;
        boolean allGranted = false;
        int index = 0;
        // Stops at the first permission that is not granted; allGranted becomes true only when
        // index runs past the last element.
        while (true) {
            if (index >= length) {
                allGranted = true;
                break;
            } else if (ContextCompat.checkSelfPermission(context, input[index]) != PackageManager.PERMISSION_GRANTED) {
                break;
            } else {
                index++;
            }
        }
        if (allGranted) {
            // The map is sized from input.length so every entry fits, and never below 16 buckets.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            Map<String, Boolean> linkedHashMap = new LinkedHashMap<>(capacity);
            while (i < length) {
                // The LinkedHashMap keeps input order, and a duplicate name simply overwrites its
                // earlier TRUE entry.
                Pair<String, Boolean> pair = TuplesKt.to(input[i], Boolean.TRUE);
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
                i++;
            }
            map = linkedHashMap;
        } else {
            map = null;
        }
        if (map != null) {
            return new ActivityResultContract.SynchronousResult<>(map);
        }
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // Any code but RESULT_OK, including a cancelled request, gives the same value as an empty
        // request.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        // Both arrays must be present; if either extra is missing, the result is the same empty
        // map.
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return MapsKt.emptyMap();
        }
        // Each grant code maps to TRUE only when it is PERMISSION_GRANTED, in the same order as the
        // permission names it is paired with.
        Collection<Boolean> arrayList = new ArrayList<>(intArrayExtra.length);
        for (int grantResult : intArrayExtra) {
            arrayList.add(grantResult == PackageManager.PERMISSION_GRANTED);
        }
        // zip pairs names and flags by position and stops at the shorter list, so extra names or
        // codes are dropped; toMap keeps the last flag for a repeated name.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(stringArrayExtra), arrayList));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The caller's array is put in as is under the PERMISSIONS extra, with the
            // REQUEST_PERMISSIONS action.
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            // Throws if putExtra returned null, so callers always get a non-null intent.
            Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }
}
