package i1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

import l4.f_2;

import r1.m_2;
import r1.s_2;

public final class MultiFunction implements t3.f_2, f_2.a_2, s_2.a_2 {

    // Selects which function this instance performs.
    public final int kind;

    public MultiFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final String c(Context context) {
        switch (kind) {
            case 5:
                // Kind 5 reports the target SDK version as text, or an empty string without
                // application info.
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    return String.valueOf(applicationInfo.targetSdkVersion);
                }
                return "";
            default:
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // No recorded installer yields an empty string rather than null.
                if (installerPackageName == null) {
                    return "";
                }
                return FirebaseCommonRegistrar.b(installerPackageName);
        }
    }

    @Override
    public final List a(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            default:
                // Advances the cursor; the result is true while another row exists.
                return ((Cursor) obj).moveToNext();
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                h1.b_2 format = s_2.f;
                // Only contexts with at least one event; distinct keeps each context to one row.
                return (List) s_2.m(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new m_2(0));
            }
            case 2: {
                Cursor cursor = (Cursor) obj;
                h1.b_2 format = s_2.f;
                // First column of the first row; an empty result gives 0.
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return 0L;
            }
            case 3: {
                Cursor cursor = (Cursor) obj;
                h1.b_2 format = s_2.f;
                // True when the query produced any row, without moving the cursor.
                return cursor.getCount() > 0;
            }
        }
    }
}
