/*
 * Lets the user change the profile photo, and open name editing, for the uid passed in the
 * launching intent. Tapping the avatar opens an action sheet. The gallery, or the camera after a
 * permission check, returns an image through EasyImage. That image is cropped into a square file
 * in the cache directory, and the crop's URI is stored on the matching User row and displayed.
 * Each onResume reloads the name and avatar from the database by uid, so changes made in the name
 * editing screen appear on return.
 */
package com.elreria.azuresphere.pages.diving.profile;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.imageSlider.Tricks.ViewPagerEx;
import com.elreria.azuresphere.models.UserDao;
import com.elreria.azuresphere.models.entity.User;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.utils.CommonUtils;
import com.elreria.azuresphere.utils.ImageUtils;
import com.baoyz.actionsheet.ActionSheet;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class ProfileEditingActivity extends BaseActivity
        implements ViewPagerEx.OnPageChangeListener {

    private static final String TAG = "ProfileEditingActivity";

    /**
     * Request code for the camera permission, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Read from the "uid" long extra in onCreate, or -1 when absent; it selects the User row in
     * every query and names the avatar cache file.
     */
    private long uid = 0;
    private static String[] PERMISSIONS_ARRAY = {
            android.Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_editing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.profileEditing);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        setupDatabase();

        uid = getIntent().getLongExtra("uid", -1);

        // Configure EasyImage
        EasyImage.configuration(this)
                .setCopyTakenPhotosToPublicGalleryAppFolder(false)
                .setCopyPickedImagesToPublicGalleryAppFolder(false)
                .setAllowMultiplePickInGallery(false);

        // Register ActionSheet Listener and Call
        ViewGroup containerAvatar = (ViewGroup) findViewById(R.id.containerAvatar);
        containerAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Titles are looked up by name and added gallery first, so index 0 in
                // onOtherButtonClick is the gallery and any other index is the camera.
                int resId = getResources().getIdentifier("camera", "string", getPackageName());
                String camera = getString(resId);
                resId = getResources().getIdentifier("gallery", "string", getPackageName());
                String gallery = getString(resId);

                ActionSheet.createBuilder(ProfileEditingActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(gallery, camera)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                if (index == 0) {
                                    EasyImage.openGallery(ProfileEditingActivity.this, 0);
                                } else {
                                    // Without the permission, the camera is not opened here;
                                    // onRequestPermissionsResult opens it once the request is
                                    // granted.
                                    if (ActivityCompat.checkSelfPermission(ProfileEditingActivity.this, android.Manifest.permission.CAMERA)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Camera permission has not been granted. Request it directly.
                                        ActivityCompat.requestPermissions(ProfileEditingActivity.this,
                                                PERMISSIONS_ARRAY, REQUEST_CAMERA);
                                    } else {
                                        EasyImage.openCamera(ProfileEditingActivity.this, 0);
                                    }
                                }
                            }
                        }).show();
            }
        });

        ViewGroup containerName = (ViewGroup) findViewById(R.id.containerName);
        containerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newActIntent = new Intent();
                newActIntent.setClass(ProfileEditingActivity.this, ProfileNameEditingActivity.class);
                newActIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                newActIntent.putExtra("uid", uid);
                startActivity(newActIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so that a name saved in ProfileNameEditingActivity shows when
        // the user comes back.
        setUserInfo(uid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, marking each one as handled; only the home arrow closes the
        // screen.
        return true;
    }

    /**
     * プロファイル情報を設定する。
     *
     * @param uid ユーザID
     */
    private void setUserInfo(long uid) {

        //ユーザが存在するかどうかのチェックが必要（データベース)

        UserDao userDao = getDaoSession().getUserDao();
        // unique() expects at most one row for the uid; with no row, the views keep their layout
        // content.
        QueryBuilder<User> queryBuilder = userDao.queryBuilder();
        queryBuilder.where(UserDao.Properties.Uid.eq(uid));
        User userInfo = queryBuilder.unique();

        if (userInfo != null) {
            TextView txtTitle = (TextView) findViewById(R.id.txtProfileName);
            txtTitle.setText(CommonUtils.null2Empty(userInfo.getName()));

            // A null or empty avatar leaves the image view unchanged.
            if (userInfo.getAvatar() == null || userInfo.getAvatar().isEmpty()) {
            } else {
                setAvatar(userInfo.getAvatar());
            }
        }
        // The application flag is set on every call, whether or not a user row was found.
        AzureSphereApplication.getInstance().setNeedUpdateUserProfile(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage checks its own request codes first; a picked image starts a crop, and the
        // crop's result comes back to this method under Crop.REQUEST_CROP.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles != null && imageFiles.size() > 0) {
                    File imageFile = imageFiles.get(0);
                    // Only the first file is used, since multiple picking is turned off in
                    // onCreate.
                    processAvatarImage(imageFile, "avatar" + uid);
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // Only the camera source can leave a photo file behind when the user cancels.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ProfileEditingActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        // The crop's output URI is the cache file chosen in processAvatarImage.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(data);
            Log.d(TAG, "AVATAR>" + uri.getQuery());
            saveAvatarImage(uri);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clear the configuration
        EasyImage.clearConfiguration(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // Received permission result for camera permission.
            // Check if the only required permission has been granted

            boolean permissionError = false;
            // Any denied entry closes the whole screen; an empty results array finds no denial and
            // falls through to opening the camera.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionError = true;
                    break;
                }
            }

            if (permissionError) {
                finish();
            } else {
                EasyImage.openCamera(this, 0);
            }
        }
    }

    /**
     * The same cache file name is reused for each uid, so each crop overwrites the previous file.
     */
    private void processAvatarImage(File imageFile, String cacheFileName) {

        // The crop writes to the app's cache directory through a file URI; the output is square,
        // at most 256 by 256 pixels, and the result arrives in onActivityResult.
        File cache = new File(getCacheDir(), cacheFileName);
        Uri outUri = Uri.fromFile(cache);

        Crop.of(Uri.fromFile(imageFile), outUri)
                .asSquare()
                .withMaxSize(256, 256)
                .start(this);
    }

    /**
     * アバターの値を設定する。
     *
     * @param uriPath URIパス
     */
    private void setAvatar(String uriPath) {

        // The URI is opened through the content resolver and decoded; a read or decode failure is
        // only logged and the previous image stays.
        if (uriPath != null) {
            ContentResolver cr = getContentResolver();
            ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
            try {
                Bitmap bmpImage = ImageUtils.getPicFromBytes(ImageUtils.readStream(cr.openInputStream(Uri.parse(uriPath))), null);
                imgAvatar.setImageBitmap(bmpImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * アバターの値を永続化する。
     *
     * @param imageUri 画像URI
     */
    private void saveAvatarImage(Uri imageUri) {

        //ユーザ情報を変更する。（写真）
        UserDao userDao = getDaoSession().getUserDao();
        QueryBuilder<User> queryBuilder = userDao.queryBuilder();
        queryBuilder.where(UserDao.Properties.Uid.eq(uid));
        User userInfo = queryBuilder.unique();

        // The URI string is saved only when a User row with this uid exists, but the image is
        // displayed either way.
        if (userInfo != null) {
            //存在すれば上書き
            userInfo.setAvatar(CommonUtils.null2Empty(imageUri.toString()));
            userDao.update(userInfo);
        }
        setAvatar(imageUri.toString());
    }
}
