package a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs an action once the given permissions are granted, asking for them first when they are not.
 */
public class PermissionHelper {

    private final String[] permissions;
    private final Runnable onGranted;
    private final int requestCode;

    public PermissionHelper(String[] permissions, Runnable onGranted, int requestCode) {
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.requestCode = requestCode;
    }

    /**
     * Runs the action when every permission is granted, else requests them; the answer comes to
     * the activity's onRequestPermissionsResult with the request code.
     */
    public void runOrRequest(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        onGranted.run();
    }

    /**
     * Tells the user that the permission was refused.
     */
    public void showDenied(Activity activity) {
        Toast.makeText(activity, "Permission denied! Please allow it to continue.", Toast.LENGTH_LONG).show();
    }
}
