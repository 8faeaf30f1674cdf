/*
 * Lists the permissions the shown package requests. onCreate resolves each requested name into a
 * PermissionInfo through the PackageManager and keeps the request order. onCreateView binds that
 * list to a ListView whose rows show a label and an icon chosen by permission name, and tapping a
 * row shows the permission's description in a toast. A text above the list changes depending on
 * whether any permission was resolved. The list is built once per fragment instance, in onCreate,
 * and every later row binding reads it.
 */
package myapps.app.appdetails.fragments;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import myapps.app.R;

public class AppDetailsPermissionFragment extends AbstractAppDetailsFragment {
    /**
     * Filled in getPackagePermissions and read by the row binding, the click toasts and
     * setPermissionsDescription.
     */
    private List<PermissionInfo> permissionInfos;
    /**
     * Taken from the host activity in onCreate and used for lookups, labels and descriptions.
     */
    private PackageManager pm;
    private TextView permissionsDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("RM", "onCreate");
        super.onCreate(savedInstanceState);
        // super.onCreate must run first so that packageInfo is already unpacked, and pm must be
        // set before getPackagePermissions uses it.
        pm = getActivity().getPackageManager();

        //prendere le permissions
        getPackagePermissions();
    }

    /**
     * Must run after onCreate has filled permissionInfos. The adapter is given that list, so its
     * row count is the list size, and getView indexes the same list by position.
     */
    private void createPermissionList(View view) {
        //prendere la lista
        ListView permissionsList = (ListView) view.findViewById(R.id.fragment_app_details_package_permissions_list);

        //create adapter view
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.permissions_list_single_row, permissionInfos) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                //view from list_single_row.xml
                if (convertView == null) {
                    // A recycled row is reused as it is; only a new row is inflated, with
                    // attachToRoot false because the ListView adds rows itself.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.permissions_list_single_row, parent, false);
                }

                //imposto il testo
                TextView textView = (TextView) convertView.findViewById(R.id.permissions_list_single_row_label);
                // loadLabel uses the permission's label if it has one and its name otherwise.
                textView.setText(permissionInfos.get(position).loadLabel(pm));

                ImageView permissionImageView = (ImageView) convertView.findViewById(R.id.permissions_list_single_row_icon);
                // The icon depends only on the permission name and is looked up in
                // setImagePermission.
                setImagePermission(permissionImageView, permissionInfos.get(position).name);


                //mostrare Toast
                convertView.setOnClickListener(new View.OnClickListener() {
                    // This listener is set anew on every bind and replaces the one from the row's
                    // previous position, so a recycled row toasts the description of the
                    // permission it now shows.
                    @Override
                    public void onClick(View view) {
                        // The description is loaded when the row is tapped, not when it is bound.
                        Toast.makeText(getActivity(), permissionInfos.get(position).loadDescription(pm), Toast.LENGTH_LONG).show();
                    }
                });
                //return the view
                return convertView;
            }
        };

        //impostare l'adapter sulla lista
        permissionsList.setAdapter(adapter);
    }

    /**
     * Builds the list in the requested order. requestedPermissions is null when the app requests
     * none, and packageInfo is null when the package was not found; both leave the list empty.
     * Names not defined on this device throw NameNotFoundException and are skipped, so the list
     * can be shorter than the request.
     */
    private void getPackagePermissions() {
        // A new list is made on each call, so the adapter has to be built after this runs, since
        // it keeps the list it was given.
        permissionInfos = new ArrayList<>();

        //prendere le permissions richieste
        String permissions[] = (packageInfo != null) ? packageInfo.requestedPermissions : null;

        if (permissions != null) {
            //scorrere i permessi e prendere l'info in permissionInfos
            for (String permission : permissions) {
                try {
                    // Each name is looked up on its own, so an unknown name drops only that entry;
                    // for example, 5 requested names with 1 unknown leave 4 rows.
                    permissionInfos.add(pm.getPermissionInfo(permission, PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("RM", "onCreateView");

        // Inflated without attaching; createPermissionList then binds this view to the list built
        // in onCreate.
        View view = inflater.inflate(R.layout.fragment_app_details_permission, container, false);

        //creare la lista
        createPermissionList(view);
        // Must be assigned before setPermissionsDescription, which writes to it.
        permissionsDescription = (TextView) view.findViewById(R.id.fragment_app_details_package_permissions_description);
        setPermissionsDescription();
        return view;
    }

    /**
     * Called after permissionsDescription is set. It picks the normal description when at least
     * one permission was resolved, and the empty text when none was, for instance when every
     * requested name failed to resolve.
     */
    public void setPermissionsDescription() {
        if (permissionInfos.size() > 0) {
            // Resources are read through the host activity, so this needs the fragment to be
            // attached.
            permissionsDescription.setText(getActivity().getResources().getString(R.string.package_permissions_description));
        } else {
            permissionsDescription.setText(getActivity().getResources().getString(R.string.package_permissions_description_empty));
        }
    }

    private void setImagePermission(ImageView icon, String permission) {
        // A switch on a String compares with equals, so only exact full names match. Several names
        // share one icon, such as the two location permissions or the SMS ones.
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
                icon.setImageResource(R.drawable.ic_my_location_black_24dp);
                break;

            case "android.permission.ACCESS_COARSE_LOCATION":
                icon.setImageResource(R.drawable.ic_my_location_black_24dp);
                break;

            case "android.permission.WAKE_LOCK":
                icon.setImageResource(R.drawable.ic_phone_android_black_24dp);
                break;

            case "android.permission.VIBRATE":
                icon.setImageResource(R.drawable.ic_vibration_black_24dp);
                break;

            case "android.permission.WRITE_CONTACTS":
                icon.setImageResource(R.drawable.ic_contact_phone_black_24dp);
                break;

            case "android.permission.ACCESS_NETWORK_STATE":
                icon.setImageResource(R.drawable.ic_wifi_black_24dp);
                break;

            case "android.permission.BATTERY_STATS":
                icon.setImageResource(R.drawable.ic_battery_std_black_24dp);
                break;

            case "android.permission.BLUETOOTH":
                icon.setImageResource(R.drawable.ic_bluetooth_black_24dp);
                break;

            case "android.permission.BROADCAST_SMS":
                icon.setImageResource(R.drawable.ic_sms_black_24dp);
                break;

            case "com.google.android.gm.permission.WRITE_GMAIL":
                icon.setImageResource(R.drawable.ic_mail_black_24dp);
                break;

            case "com.google.android.gm.permission.READ_GMAIL":
                icon.setImageResource(R.drawable.ic_mail_black_24dp);
                break;

            case "android.permission.CALL_PHONE":
                icon.setImageResource(R.drawable.ic_local_phone_black_24dp);
                break;

            case "android.permission.CAMERA":
                icon.setImageResource(R.drawable.ic_camera_black_24dp);
                break;

            case "android.permission.CHANGE_CONFIGURATION":
                icon.setImageResource(R.drawable.ic_cached_black_24dp);
                break;

            case "android.permission.GET_ACCOUNTS":
                icon.setImageResource(R.drawable.ic_people_black_24dp);
                break;

            // INTERNET uses the same icon as ACCESS_NETWORK_STATE.
            case "android.permission.INTERNET":
                icon.setImageResource(R.drawable.ic_wifi_black_24dp);
                break;

            case "android.permission.MANAGE_ACCOUNTS":
                icon.setImageResource(R.drawable.ic_people_black_24dp);
                break;

            case "android.permission.READ_EXTERNAL_STORAGE":
                icon.setImageResource(R.drawable.ic_sd_storage_black_24dp);
                break;

            case "android.permission.WRITE_EXTERNAL_STORAGE":
                icon.setImageResource(R.drawable.ic_sd_storage_black_24dp);
                break;

            case "android.permission.READ_CONTACTS":
                icon.setImageResource(R.drawable.ic_phone_forwarded_black_24dp);
                break;

            case "android.permission.READ_CALL_LOG":
                icon.setImageResource(R.drawable.ic_phone_forwarded_black_24dp);
                break;

            case "android.permission.READ_CALENDAR":
                icon.setImageResource(R.drawable.ic_event_note_black_24dp);
                break;

            case "android.permission.READ_HISTORY_BOOKMARKS":
                icon.setImageResource(R.drawable.ic_save_black_24dp);
                break;

            case "android.permission.READ_SMS":
                icon.setImageResource(R.drawable.ic_sms_black_24dp);
                break;

            case "android.permission.READ_PROFILE":
                icon.setImageResource(R.drawable.ic_person_black_24dp);
                break;

            case "android.permission.RECEIVE_SMS":
                icon.setImageResource(R.drawable.ic_sms_black_24dp);
                break;

            case "android.permission.RECEIVE_MMS":
                icon.setImageResource(R.drawable.ic_mms_black_24dp);
                break;

            case "android.permission.RECORD_AUDIO":
                icon.setImageResource(R.drawable.ic_keyboard_voice_black_24dp);
                break;

            case "android.permission.SEND_SMS":
                icon.setImageResource(R.drawable.ic_sms_black_24dp);
                break;

            case "android.permission.SET_ALARM":
                icon.setImageResource(R.drawable.ic_notifications_black_24dp);
                break;

            case "android.permission.WRITE_SMS":
                icon.setImageResource(R.drawable.ic_sms_black_24dp);
                break;

            case "android.permission.GLOBAL_SEARCH":
                icon.setImageResource(R.drawable.ic_language_black_24dp);
                break;

            case "android.permission.WRITE_SECURE_SETTINGS":
                icon.setImageResource(R.drawable.ic_security_black_24dp);
                break;

            // Any name not listed, including permissions defined by apps, gets the fallback icon.
            default:
                icon.setImageResource(R.drawable.ic_report_problem_black_24dp);
                break;
        }
    }

}
