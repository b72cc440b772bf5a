/*
 * The answer comes back through a hidden fragment here, so the activity need not forward
 * onRequestPermissionsResult, whereas Nammu asks the caller to pass results on to it. The activity
 * form also requires a FragmentActivity here.
 */
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the Nammu permission library (not served here). A permission already held is
 * granted at once; otherwise a hidden fragment asks for it and hands the answer, grant or
 * refusal, to the callback.
 */
public class Nammu {

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        ask(activity, ((FragmentActivity) activity).getSupportFragmentManager(), permission, callback);
    }

    public static void askForPermission(Fragment fragment, String permission, PermissionCallback callback) {
        ask(fragment.requireActivity(), fragment.getChildFragmentManager(), permission, callback);
    }

    private static void ask(Activity activity, FragmentManager manager, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        RequestFragment request = new RequestFragment();
        request.permission = permission;
        request.callback = callback;
        manager.beginTransaction().add(request, "nammu-" + permission).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String permission;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.permissionGranted();
            } else {
                callback.permissionRefused();
            }
        }
    }
}
