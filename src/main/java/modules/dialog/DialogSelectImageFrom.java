package modules.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bribevel.android.R;
import com.bribevel.android.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take the profile picture with the camera or pick it from the gallery. The answer
 * comes back to HomeActivity.onActivityResult, which turns it into a file path with the two static
 * callbacks.
 */
public class DialogSelectImageFrom extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public DialogSelectImageFrom(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_image_from);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_camera) {
            takePictureFromCamera();
        } else if (v.getId() == R.id.tv_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, HomeActivity.REQUEST_CODE_GALLEY);
        }
        dismiss();
    }

    public void takePictureFromCamera() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), HomeActivity.REQUEST_CODE_CAMERA);
    }

    /**
     * Copies the picked image into the app's cache and answers that file's path.
     */
    public static String galleryCallback(Activity activity, Intent data) throws IOException {
        File file = newImageFile(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    /**
     * Saves the camera's picture (the "data" extra) as a JPEG in the app's cache and answers its path.
     */
    public static String takePhotoCallback(Activity activity, Intent data) throws IOException {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File file = newImageFile(activity);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static File newImageFile(Activity activity) {
        return new File(activity.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
    }
}
