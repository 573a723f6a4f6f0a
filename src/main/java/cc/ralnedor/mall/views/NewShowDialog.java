/*
 * Bottom sheet with camera, album and cancel buttons; each button closes it after launching its
 * action. Activities are started through the fragment, so results arrive in that fragment's
 * onActivityResult with request code 2 for the camera or 4 for the album. The capture path is
 * static, so it outlives the dialog and can be read through getCapturePath when the result comes
 * back.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.library.appimagepick.ui.PhotoWallActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发秀: camera (request 2, the photo written to getCapturePath()) or album (PhotoWallActivity,
 * request 4, up to 9 images). Started from the fragment, so the results come back to it.
 */
public class NewShowDialog extends Dialog implements View.OnClickListener {

    /**
     * Empty until the first camera tap; each tap replaces it with a new path named by the time.
     */
    private static String capturePath = "";
    private Fragment fragment;
    private Callback callback;

    public NewShowDialog(Fragment fragment, int theme, Callback callback) {
        super(fragment.getActivity(), theme);
        this.fragment = fragment;
        this.callback = callback;
        setContentView(R.layout.dialog_new_show);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.new_show_camera).setOnClickListener(this);
        findViewById(R.id.new_show_album).setOnClickListener(this);
        findViewById(R.id.new_show_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_show_camera) {
            // Photos go to the public DCIM Camera folder, which is created if missing. The file
            // name is the local time in yyyyMMddHHmmss form, so two taps in the same second
            // produce the same name.
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
            new File(folder).mkdirs();
            capturePath = folder + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore extra that tells the camera app where to write the
            // full-size image.
            intent.putExtra("output", Uri.fromFile(new File(capturePath)));
            fragment.startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.new_show_album) {
            Intent intent = new Intent(fragment.getActivity(), PhotoWallActivity.class);
            intent.putExtra("maxCount", 9);
            fragment.startActivityForResult(intent, 4);
        }
        dismiss();
    }

    /** 最近一次拍照的文件路径 */
    public static String getCapturePath() {
        return capturePath;
    }

    public interface Callback {
    }
}
