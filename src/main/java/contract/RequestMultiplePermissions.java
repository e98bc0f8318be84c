package contract;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.d_2;

import c5.j_2;
import c5.n_2;

import d5.f0_2;
import d5.h_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import o5.g_2;
import o5.k_2;

/**
 * Every requested permission is checked up front, so a request that needs no prompt is answered
 * without starting an activity.
 */
public final class RequestMultiplePermissions extends ResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        return Companion.createIntent(input);
    }

    @Override
    public ResultContract.SyncResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        Map map;
        k_2.e(context, "context");
        k_2.e(input, "input");
        // An empty request is answered at once, with the same value as a refused or empty result
        // in parseResult.
        if (input.length == 0) {
            return new ResultContract.SyncResult<>(f0_2.g());
        }
        int length = input.length;
        int i = 0;
        boolean allGranted = false;
        int index = 0;
        while (true) {
            if (index >= length) {
                allGranted = true;
                break;
            } else if (!(d_2.a(context, input[index]) == 0)) {
                break;
            } else {
                index++;
            }
        }
        if (allGranted) {
            int capacity = r5.d_2.a(f0_2.d(input.length), 16);
            // LinkedHashMap keeps the request order; a duplicate name keeps its first position,
            // and its value stays TRUE.
            Map linkedHashMap = new LinkedHashMap(capacity);
            int length2 = input.length;
            while (i < length2) {
                j_2 pair = n_2.a(input[i], Boolean.TRUE);
                linkedHashMap.put(pair.c(), pair.d());
                i++;
            }
            map = linkedHashMap;
        } else {
            map = null;
        }
        if (map != null) {
            return new ResultContract.SyncResult<>(map);
        }
        // Null, not an empty map, is returned when any check failed.
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int i, Intent intent) {
        // -1 is Activity.RESULT_OK; any other code, including a cancelled request, gives the same
        // value as an empty request.
        if (i != -1) {
            return f0_2.g();
        }
        if (intent == null) {
            return f0_2.g();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return f0_2.g();
        }
        // Each grant code maps to TRUE only when it is 0, in the same order as the permission
        // names it is paired with.
        Collection arrayList = new ArrayList(intArrayExtra.length);
        for (int grantResult : intArrayExtra) {
            arrayList.add(Boolean.valueOf(grantResult == 0));
        }
        return f0_2.l(d5.n_2.F(h_2.l(stringArrayExtra), arrayList));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            k_2.e(input, "input");
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            k_2.d(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }
}
