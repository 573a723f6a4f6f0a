/*
 * Supplies a three-entry option list to an ItemListDialog and acts on the chosen row. Row 0 opens
 * PhotoWallActivity for result with request code 4 and passes the maximum pick count. Row 1 builds
 * a timestamped JPEG target under the public DCIM/Camera folder, records its path in static state,
 * and starts the camera for result with request code 2. Row 2 sends a cancel callback to a hosting
 * WebActivity. Each handled row dismisses the dialog. The recorded path is exposed through
 * getPhotoPath so result-handling code can find the captured file without holding this listener.
 */
package cc.ralnedor.mall.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.mall.views.ItemListDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PhotoPickerOptionListener implements ItemListDialog.ItemListener {

    private Activity activity;
    /**
     * Static, so it is shared by every instance and outlives the listener; it holds the target of
     * the most recent camera choice and stays empty until the camera row is first chosen.
     */
    private static String photoPath = "";
    /**
     * Order must match the switch in onItemSelected: index 0 is the album, 1 the camera, 2 cancel.
     */
    private List<String> options = Arrays.asList("从相册选择", "拍照", "取消");
    /**
     * Forwarded unchanged as the "maxCount" extra to the album picker.
     */
    private int maxCount = 0;

    public PhotoPickerOptionListener(Activity activity , int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
    }

    @Override
    public void onItemSelected(Dialog dialog, int position) {

        // Any position other than 0, 1 or 2 matches no case, so nothing runs and the dialog stays
        // open.
        switch (position) {
            case 0:
                Intent intent = new Intent(activity, PhotoWallActivity.class);
                intent.putExtra("maxCount" , maxCount);
                // request code 4: pick from album
                activity.startActivityForResult(intent, 4);
                dialog.dismiss();
                break;
            case 1:
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                String folder = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath()
                        + "/Camera/";
                // Names have one-second resolution, so two camera choices within the same second
                // produce the same file name.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()) + ".jpg";
                File file = new File(folder);
                // Creates the Camera folder and any missing parents before the camera is asked to
                // write into it.
                if (!file.exists()) {
                    file.mkdirs();
                }

                File out = new File(file, fileName);
                // Recorded before launching so the path is already set when the capture result
                // comes back; each camera choice overwrites the previous value.
                photoPath = folder + fileName;
                // 7.0起file://地址不能交给相机, 改用FileProvider
                Uri uri = Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", out)
                        : Uri.fromFile(out);
                // Lets the camera app write to the URI, which the FileProvider content URI
                // requires.
                getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // "output" is the standard extra key telling the camera to save the full-size
                // image at this URI.
                getImageByCamera.putExtra("output", uri);
                // request code 2: take photo with camera
                activity.startActivityForResult(getImageByCamera,
                        2);
                dialog.dismiss();
                break;
            case 2:
                // Only a WebActivity host receives the JavaScript cancel callback; any other
                // activity just sees the dialog close.
                if (activity instanceof WebActivity) {
                    ((WebActivity) activity).callJsCallback("1",
                            "cancel");
                }
                dialog.dismiss();
                break;
        }

    }

    @Override
    public List<String> getItems() {
        return options;
    }

    /**
     * Returns the most recent camera target, or "" if the camera row was never chosen; the file
     * exists only if the camera actually saved there.
     */
    public static String getPhotoPath() {
        return photoPath;
    }

}
