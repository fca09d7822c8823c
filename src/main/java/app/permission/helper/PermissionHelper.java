/*
 * Gives permission-related platform checks on top of four abstract hooks that a subclass fills in,
 * chiefly a Context. The package manager, AppOpsManager, package name and target SDK are read from
 * that Context on first use and then cached in fields. checkOp reads an app-op through reflection,
 * and canInstallPackages chooses between that path and PackageManager by OS level and target SDK.
 */
package app.permission.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class PermissionHelper {

    public PackageManager packageManager;
    public AppOpsManager appOpsManager;
    public String packageName;
    public int targetSdkVersion;
    

    public abstract boolean shouldShowRationale(String permission);
    
    public abstract Context getContext();
    
    public abstract void startActivity(Intent intent);
    
    public abstract void startActivityForResult(Intent intent, int requestCode);

    // 通过反射调用 AppOpsManager.checkOpNoThrow，出错时视为已允许
    public final boolean checkOp(String permission) {
        // The op code comes from the AppOpsManager constant whose name is passed in, and
        // checkOpNoThrow is then called for this app's uid and package; any failure on the way
        // leaves result true.
        int uid = getContext().getApplicationInfo().uid;
        boolean result = true;
        try {
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Field field = AppOpsManager.class.getDeclaredField(permission);
            int opcode = (Integer) field.get(Integer.class);
            Object obj = method.invoke(getAppOpsManager(), opcode, uid, getPackageName2());
            int mode = (Integer) obj;
            // Allowed and foreground modes, plus raw mode 5, count as granted; any other mode
            // gives false.
            result = (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_FOREGROUND || mode == 5);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 用于检测安装权限
     */
    public final boolean canInstallPackages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getTargetSdkVersion() < Build.VERSION_CODES.O) {
                return checkOp("OP_REQUEST_INSTALL_PACKAGES");
            } else {
                return getPackageManager2().canRequestPackageInstalls();
            }
        } else {
            return true;
        }
    }

    public int getTargetSdkVersion() {
        // The field starts at 0, so the first call reads the value from ApplicationInfo; a stored
        // value below 14 is read again on every call.
        if (this.targetSdkVersion < 14) {
            this.targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
        }
        return this.targetSdkVersion;
    }

    public final PackageManager getPackageManager2() {
        if (packageManager == null) {
            this.packageManager = getContext().getPackageManager();
        }
        return this.packageManager;
    }

    public final AppOpsManager getAppOpsManager() {
        if (this.appOpsManager == null) {
            this.appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        }
        return this.appOpsManager;
    }

    public String getPackageName2() {
        if (this.packageName == null) {
            this.packageName = getContext().getApplicationContext().getPackageName();
        }
        return this.packageName;
    }
}
