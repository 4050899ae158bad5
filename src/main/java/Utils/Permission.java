/*
 * Gates an action on runtime permissions. check runs onGranted at once only when every permission
 * is already held. Otherwise it sends one request for the whole array and does not run onGranted,
 * so nothing here runs it after the answer arrives. notgrantedPermission gives the message shown
 * after a refusal.
 */
package Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs an action once a set of runtime permissions is held, and asks for them otherwise. The answer
 * to the request comes back to the activity's onRequestPermissionsResult with the request code.
 */
public class Permission {
    private final String[] permissions;
    private final Runnable onGranted;
    private final int requestCode;

    public Permission(String[] permissions, Runnable onGranted, int requestCode) {
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.requestCode = requestCode;
    }

    public void check(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission triggers the request and the return, so permissions
                // already held are asked for again along with it; an empty array skips the loop
                // and onGranted runs.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        onGranted.run();
    }

    public void notgrantedPermission(Activity activity) {
        Toast.makeText(activity, "Statuses can't be listed without storage access.", Toast.LENGTH_LONG).show();
    }
}
