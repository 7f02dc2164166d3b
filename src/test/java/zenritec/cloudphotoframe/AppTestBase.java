/*
 * Supplies the Robolectric test fixtures: a two-colour photo, fake pick results served by
 * GalleryProvider, and helpers for common test actions. The helpers start the editor, run queued
 * main-looper work, send touches and render views to bitmaps. setUp clears the shared photo list
 * so items from one test do not carry into the next. resetGlide clears Glide's static instance
 * after each test.
 */
package zenritec.cloudphotoframe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import zenritec.cloudphotoframe.other.Glob;
import zenritec.cloudphotoframe.other.GlobalData;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: photos, a gallery to pick them from, and the editor with a photo. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int RED = Color.RED;
    static final int BLUE = Color.BLUE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread so background loads finish inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GlobalData.editItems.clear();
    }

    @After
    public void resetGlide() throws Exception {
        // Clears Glide's private static field by reflection so each test starts without the
        // previous test's instance.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    /** A photo whose left half is red and right half blue. */
    static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        // Integer division sets where blue starts: for width 5, blue covers columns 2 to 4.
        new Canvas(photo).drawRect(width / 2, 0, width, height, blue);
        return photo;
    }

    /** The gallery's answer to a pick: a content Uri whose "_data" column is a PNG file's path. */
    Intent galleryPick(Bitmap photo) throws Exception {
        return pick(photo, "gallery");
    }

    /**
     * A pick from a provider: "gallery" has the "_data" column, "documents" has no such column
     * and "cloud" answers no cursor; each opens the PNG file's stream.
     */
    Intent pick(Bitmap photo, String provider) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the given name as its authority, so the Uri built below
        // resolves to it.
        Robolectric.setupContentProvider(GalleryProvider.class, provider);
        // The file's absolute path follows the authority, so the provider can reopen the file from
        // uri.getPath(). For example, a gallery pick of /tmp/a.png has path /tmp/a.png.
        return new Intent().setData(Uri.parse("content://" + provider + file.getPath()));
    }

    static EditActivity startEditor(Bitmap photo) {
        Glob.bitmap = photo;
        // setup drives the activity through create, start and resume, and idle then runs the work
        // it posted.
        return idle(Robolectric.buildActivity(EditActivity.class).setup().get());
    }

    static <T> T idle(T result) {
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    static void touch(View view, int action, float x, float y) {
        // Both times are 0 and the coordinates are relative to the view, so callers give points
        // inside its bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static class GalleryProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // "cloud" answers no cursor, like a provider that does not support queries.
            if (uri.getAuthority().equals("cloud")) {
                return null;
            }
            boolean gallery = uri.getAuthority().equals("gallery");
            // Only "gallery" offers a file path column. Other names give a display name column
            // holding the file name.
            MatrixCursor cursor = new MatrixCursor(new String[]{gallery ? "_data" : "_display_name"});
            cursor.addRow(new Object[]{gallery ? uri.getPath() : uri.getLastPathSegment()});
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every authority opens the file at the Uri's path, read-only.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
