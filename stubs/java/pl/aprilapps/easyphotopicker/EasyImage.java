// Stands in for EasyImage: picks images through the system's gallery and camera intents and hands the files to the callbacks.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the request type, the camera file's path and the options in private SharedPreferences, so
 * handleActivityResult can read them after the picker returns. Gallery images are first copied
 * into an EasyImage folder in the cache. The public-gallery options add further copies, and the
 * files handed back stay the cache ones.
 */
public class EasyImage {

    public enum ImageSource { GALLERY, CAMERA }

    private static final int REQ_GALLERY = 0x3a11;
    private static final int REQ_CAMERA = 0x3a12;
    private static final String KEY_TYPE = "type", KEY_PHOTO = "photo", KEY_MULTIPLE = "multiple",
            KEY_COPY_TAKEN = "copyTaken", KEY_COPY_PICKED = "copyPicked";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void clearConfiguration(Context context) {
        prefs(context).edit().remove(KEY_MULTIPLE).remove(KEY_COPY_TAKEN).remove(KEY_COPY_PICKED).apply();
    }

    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, prefs(activity).getBoolean(KEY_MULTIPLE, false));
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(intent, REQ_GALLERY);
    }

    public static void openCamera(Activity activity, int type) {
        File photo = new File(folder(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PHOTO, photo.getPath()).apply();
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        return path != null && new File(path).exists() ? new File(path) : null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_GALLERY && requestCode != REQ_CAMERA) return;
        ImageSource source = requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA;
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        List<File> files = new ArrayList<>();
        try {
            if (source == ImageSource.CAMERA) {
                files.add(new File(prefs.getString(KEY_PHOTO, "")));
                prefs.edit().remove(KEY_PHOTO).apply();
            } else {
                ClipData clip = data.getClipData();
                if (clip == null) {
                    files.add(copy(activity.getContentResolver().openInputStream(data.getData()), folder(activity)));
                } else {
                    for (int i = 0; i < clip.getItemCount(); i++)
                        files.add(copy(activity.getContentResolver().openInputStream(clip.getItemAt(i).getUri()), folder(activity)));
                }
            }
            if (prefs.getBoolean(source == ImageSource.CAMERA ? KEY_COPY_TAKEN : KEY_COPY_PICKED, false)) {
                File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
                gallery.mkdirs();
                for (File file : files) copy(new FileInputStream(file), gallery);
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(files, source, type);
    }

    private static File folder(Context context) {
        File folder = new File(context.getCacheDir(), "EasyImage");
        folder.mkdirs();
        return folder;
    }

    private static File copy(InputStream in, File folder) throws IOException {
        if (in == null) throw new IOException("no image");
        File file = new File(folder, "image_" + System.nanoTime() + ".jpg");
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return file;
    }

    public static class Configuration {

        private final SharedPreferences prefs;

        Configuration(Context context) {
            prefs = prefs(context);
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            prefs.edit().putBoolean(KEY_COPY_TAKEN, copy).apply();
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            prefs.edit().putBoolean(KEY_COPY_PICKED, copy).apply();
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            prefs.edit().putBoolean(KEY_MULTIPLE, allow).apply();
            return this;
        }
    }
}
