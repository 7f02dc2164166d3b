package zenritec.cloudphotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import zenritec.cloudphotoframe.other.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharingActivityTest extends AppTestBase {

    @Test
    public void shareStoresThePictureAndOffersItsUri() throws Exception {
        Glob.final_bitmap = photo(40, 20);
        // setup() takes the activity through create, start and resume, so its button exists before
        // the click.
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().get();
        sharing.findViewById(R.id.picture_button).performClick();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stored = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding from the URI proves the picture was actually written where the URI points.
        Bitmap shared = BitmapFactory.decodeStream(sharing.getContentResolver().openInputStream(stored));
        assertEquals(40, shared.getWidth());
        assertEquals(20, shared.getHeight());
        // Stored as a JPEG: red, give or take.
        assertTrue(Color.red(shared.getPixel(5, 10)) > 240);
    }
}
