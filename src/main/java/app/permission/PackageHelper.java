/*
 * Wraps a Context's package manager and permission checks, returning the platform's own results.
 * For unknown packages the lookups let NameNotFoundException escape to the caller.
 * isCallerInstantApp uses Binder's calling uid with the platform's instant-app queries to decide
 * whether the current IPC caller is an instant app.
 */
package app.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public int checkCallingOrSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String pkgName) {
        return context.getPackageManager().checkPermission(permission, pkgName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flag) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flag);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName,0));
    }

    /**
     * Looks up the ApplicationInfo once and takes both label and icon from it; an unknown package
     * throws before either is read.
     */
    public Pair<CharSequence, Drawable> getAppLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName,0);
        return Pair.create(/* label = */   context.getPackageManager().getApplicationLabel(appInfo), /* icon = */ context.getPackageManager().getApplicationIcon(appInfo));
    }

    public PackageInfo getPackageInfo(String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkgName, flags);
    }

    public boolean isCallerInstantApp() {
        // When the caller has this process's own uid, the question is about this app itself, so it
        // is answered directly.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(context);
        }
        // Other callers are turned from a uid into a package name, which the package manager's
        // instant-app check needs; this path runs only on Android O and later.
        if (PlatformVersion.isAtLeastO()) {
            String instantAppPackageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (instantAppPackageName != null) {
                return context.getPackageManager().isInstantApp(instantAppPackageName);
            }
        }
        // Older platforms, and uids that have no name, give false.
        return false;
    }
}
