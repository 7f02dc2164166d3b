/*
 * Builds a photo collage on a canvas layout: masked photo shapes, smiley clip art and text
 * stickers are stacked over a frame image picked from a horizontal list. At start a background
 * task passes the shared Glob.bitmap to addShape, which masks it with the current shape, adds it
 * as a ShapeView and records it in GlobalData.editItems under its view id. Later photos go through
 * the gallery picker and the crop screen and come back to addShape. Tapping a shape sets
 * itemSelected and selectedId; the shape list then re-masks that item's source bitmap, and a tap
 * on the bare canvas clears the selection. Confirming renders the canvas into Glob.final_bitmap
 * and opens the sharing screen.
 */
package zenritec.cloudphotoframe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import zenritec.cloudphotoframe.adapter.BgListAdapter;
import zenritec.cloudphotoframe.getter_setter.BgList;
import zenritec.cloudphotoframe.other.EditItem;
import zenritec.cloudphotoframe.other.ResourceIds;
import zenritec.cloudphotoframe.other.GlobalData;
import zenritec.cloudphotoframe.other.ClipArt;
import zenritec.cloudphotoframe.other.Glob;
import zenritec.cloudphotoframe.shape.ShapeView;
import zenritec.cloudphotoframe.sticker.StickerTextView;
import zenritec.cloudphotoframe.sticker.StickerView;

/**
 * Serves as the click listener for every navigation and menu view wired in initViews, and as the
 * BgItemClickListener the frame list adapter reports picks to.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, BgItemClickListener {

    RecyclerView frameRecyclerView;
    SeekBar opacitySeekBar;
    /**
     * Reassigned by each applyShapeMask call, which returns this field, so callers hold the same
     * bitmap the field points at until the next call replaces it.
     */
    Bitmap maskedBitmap;
    Bitmap maskBitmap;
    Bitmap sourceBitmap;
    /**
     * Made once by createSourceCopy as a mutable copy and set back to null in onDestroy.
     */
    Bitmap sourceBitmapCopy;
    ArrayList<Bitmap> frameBitmaps;
    FrameAdapter frameAdapter;
    ShapeAdapter shapeAdapter;
    StickerTextView stickerText;
    ClipArt clipArt;
    ShapeView shapeView;
    ImageView frameImage, shapeBackButton, frameBackButton;
    RelativeLayout editCanvas;
    LinearLayout navigationMenu, shapeMenu, frameMenu, addButton, shapeButton, frameButton, stickerButton, textButton, confirmButton, opacityShapeMenu;
    RecyclerView shapeRecyclerView;
    InterstitialAd mInterstitialAdMob;
    ImageView effectButton;
    boolean iseff = false;
    int initialFrame = 0;
    int selectedShape = 0;
    /**
     * Pre-incremented in addShape, so the first shape gets id 1; the clip art and sticker counters
     * are post-incremented and start at 0, so id values can repeat between kinds, and only shape
     * ids are matched against editItems.
     */
    int shapeIdCounter = 0;
    int clipArtIdCounter = 0;
    int stickerIdCounter = 0;
    /**
     * Set to -1 by a tap on the bare canvas, which the shape list treats as "nothing selected";
     * the starting 0 matches no shape, because shape ids begin at 1.
     */
    int selectedId = 0;
    int selectedShapeIndex = 0;
    int clickedFrameIndex = 0;
    boolean hasShape = false;
    boolean hasClipArt = false;
    boolean hasSticker = false;
    /**
     * Becomes true only when a shape is tapped; clip art and sticker taps, adding clip art or
     * text, and canvas taps all reset it, and both the shape menu button and the shape list refuse
     * to act while it is false.
     */
    boolean itemSelected = false;
    /**
     * Request code for the image picker; onActivityResult also handles 2 for text, 3 for smileys
     * and 9 for the crop screen.
     */
    private static final int PICK_FROM_FILE = 5;
    private BgList bgList;
    private RecyclerView.LayoutManager bg_layoutmanager;
    private ArrayList<BgList> arrayList_bg = new ArrayList<>();
    private BgListAdapter bgListAdapter;
    /**
     * Last smiley position passed to addSmiley, kept in a static field so it outlives this
     * instance.
     */
    public static int pos = 0;
    /**
     * Set to the picked image's URI just before the crop screen is started.
     */
    public static Uri mImageCaptureUri;


    /**
     * Fifteen frame drawables; onCreate wraps each one in a BgList for the frame list, and the
     * chosen id comes back through onBgItemClick.
     */
    int[] bg_id = new int[]{
            R.drawable.frame1,
            R.drawable.frame2,
            R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5,
            R.drawable.frame6,
            R.drawable.frame7,
            R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10,
            R.drawable.frame11,
            R.drawable.frame12,
            R.drawable.frame13,
            R.drawable.frame14,
            R.drawable.frame15
    };

    /**
     * Shows the picked frame straight from its resource id, without going through frameBitmaps or
     * showFrame.
     */
    @Override
    public void onBgItemClick(int drawableId) {
        frameImage.setImageResource(drawableId);
    }

    /**
     * initViews has to run before LoadImageTask, because the task's onPostExecute uses the canvas,
     * the seek bar and the shape list. The interstitial is created before loadAdmobAd, which calls
     * loadAd on that field.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        initViews();
        LoadImageTask loadImageTask = new LoadImageTask(this, Glob.bitmap);
        loadImageTask.execute();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager layoutmanager1 = new LinearLayoutManager(this);
        layoutmanager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        bg_layoutmanager = new LinearLayoutManager(this);
        frameRecyclerView.setLayoutManager(bg_layoutmanager);
        bg_layoutmanager.scrollToPosition(0);

        // This horizontal manager replaces the one set just above, so the frame list scrolls
        // sideways.
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecyclerView.setHasFixedSize(true);
        bgListAdapter = new BgListAdapter(arrayList_bg, this);

        // Fills the frame list in the same order as bg_id, after the adapter is built and before
        // it is attached.
        for (int frameId : bg_id) {
            bgList = new BgList();
            bgList.setImg_id(frameId);
            arrayList_bg.add(bgList);
        }
        frameRecyclerView.setAdapter(bgListAdapter);
    }

    /**
     * Draws the view's background, or plain white when it has none, and then the view tree onto an
     * ARGB_8888 bitmap of the view's current size. For example, a 1080x1440 canvas takes
     * 1080*1440*4 = 6,220,800 bytes. The view must already be laid out, since a zero width or
     * height makes createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The menu containers are registered as well, but onClick has no case for them, so a tap on
     * them runs none of its branches.
     */
    private void initViews() {
        frameImage = findViewById(R.id.imageFrame);
        editCanvas = findViewById(R.id.relative_edit);
        frameRecyclerView = findViewById(R.id.recyclerViewFrame);
        shapeRecyclerView = findViewById(R.id.recyclerViewShape);
        navigationMenu = findViewById(R.id.layout_navigation_menu);
        shapeMenu = findViewById(R.id.layout_shape);
        frameMenu = findViewById(R.id.layout_frame);
        opacityShapeMenu = findViewById(R.id.layout_opacity_shape);
        addButton = findViewById(R.id.btn_addNAVMENU);
        shapeButton = findViewById(R.id.btn_shapeNAVMENU);
        frameButton = findViewById(R.id.btn_frameNAVMENU);
        stickerButton = findViewById(R.id.btn_stickerNAVMENU);
        textButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);
        shapeBackButton = findViewById(R.id.btn_back_shape);
        frameBackButton = findViewById(R.id.btn_back_frame);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);
        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        navigationMenu.setOnClickListener(this);
        shapeMenu.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        editCanvas.setOnClickListener(this);
    }

    /**
     * Dispatches on the view id; an id with no case does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the bare canvas clears every selection. The navigation menu reappears only
            // if neither the shape menu nor the frame menu is open, and selectedId becomes -1 so
            // the shape list stops acting.
            case R.id.relative_edit:
                opacityShapeMenu.setVisibility(View.GONE);
                hideClipArtBorders();
                if (shapeMenu.getVisibility() == View.VISIBLE || frameMenu.getVisibility() == View.VISIBLE) {
                    navigationMenu.setVisibility(View.GONE);
                } else {
                    navigationMenu.setVisibility(View.VISIBLE);
                }
                itemSelected = false;
                refreshItems();
                setSelectedId(-1);
                break;
            case R.id.btn_back_frame:
                frameRecyclerView.scrollToPosition(0);
                frameMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            // Opens a GET_CONTENT chooser for any image type; the result is handled under
            // PICK_FROM_FILE in onActivityResult, which decodes the image and moves on to the crop
            // screen.
            case R.id.btn_addNAVMENU:
                PickImageClickListener mPickClickListener = new PickImageClickListener(this);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
                break;
            case R.id.btn_shapeNAVMENU:
                // With exactly one child in the canvas the shape menu stays closed. Otherwise it
                // opens only after a shape has been tapped.
                if (editCanvas.getChildCount() != 1) {
                    if (itemSelected) {
                        navigationMenu.setVisibility(View.GONE);
                        shapeMenu.setVisibility(View.VISIBLE);
                    } else
                        MDToast.makeText(this, "Please Tap to Select Image", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                } else
                    MDToast.makeText(this, "Please Add More Shape", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                break;
            case R.id.btn_frameNAVMENU:
                navigationMenu.setVisibility(View.GONE);
                frameMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_stickerNAVMENU:
                // The smiley screen returns a category and a position, which onActivityResult
                // passes to addSmiley under request code 3.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                break;
            case R.id.btn_textNAVMENU:
                // Clears shape borders, clip art borders and sticker controls before the text
                // screen opens; its result comes back under request code 2.
                deselectShapes();
                hideClipArtBorders();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                break;
            case R.id.btn_confirmNAVMENU:
                AlertDialog.Builder showAlert = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflaterAlert = LayoutInflater.from(getApplicationContext());
                View view = inflaterAlert.inflate(R.layout.native_dialoglayout, null);
                TextView alertTitle = view.findViewById(R.id.txt_titleMessage);
                TextView titleAlert = view.findViewById(R.id.txt_titleAlert);
                titleAlert.setText(R.string.native_confirmationtitle);
                alertTitle.setText(R.string.native_confirmmessage);
                showAlert.setView(view);
                // Because the dialog can't be cancelled, the back key and outside taps don't close
                // it, so one of its two buttons must be pressed.
                showAlert.setCancelable(false);
                showAlert.setPositiveButton("YES", new ShareDialogListener(this));
                showAlert.setNegativeButton("CANCEL", new CancelDialogListener(this));
                showAlert.show();
                break;
            case R.id.btn_back_shape:
                // Resets the list to its first shape so it opens at the start next time.
                shapeRecyclerView.scrollToPosition(0);
                shapeMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initFrameList() {
        // Runs on the LoadImageTask worker thread and swaps in a new list, which showFrame,
        // onPostExecute and FrameAdapter read afterwards.
        frameBitmaps = new ArrayList<>();
        if (frameBitmaps.size() == 0) {
            for (int i = 0; i < 20; i++) {
            }
        }
    }

    /**
     * Leaves the frame unchanged when frameBitmaps is empty; an index outside the list is caught
     * and reported with an error toast.
     */
    private void showFrame(int frameIndex) {
        try {
            if (frameBitmaps.size() != 0) {
                frameImage.setImageBitmap(frameBitmaps.get(frameIndex));
            }
        } catch (Exception e) {
            MDToast.makeText(this, "Something Went Wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Masks the bitmap with selectedShape and adds the result as a new ShapeView with the next
     * shape id. The EditItem stored in GlobalData.editItems keeps the view, the id, the original
     * and source bitmaps (both the given bitmap here) and the shape index. ShapeClickListener and
     * ShapeAdapter find the item through that id.
     */
    private void addShape(Bitmap bitmap) {
        deselectShapes();
        try {
            if (editCanvas.getChildCount() != 0) {
                deselectShapes();
            }
            sourceBitmap = bitmap;
            // The returned bitmap is the current maskedBitmap field; the EditItem below keeps its
            // own reference, so a later mask call that replaces the field doesn't affect this
            // shape.
            Bitmap shapeBitmap = applyShapeMask(selectedShape, bitmap);
            shapeView = new ShapeView(getApplicationContext(), shapeBitmap, opacitySeekBar, opacityShapeMenu, navigationMenu, shapeMenu, frameMenu);
            editCanvas.addView(shapeView);
            shapeIdCounter++;
            // The view id and the EditItem's viewId must come from the same counter value, because
            // the click listener and the shape list match view.getId() against getViewId().
            shapeView.setId(shapeIdCounter);
            EditItem editItem = new EditItem();
            editItem.setImageView(shapeView.getImageView());
            editItem.setViewId(shapeIdCounter);
            editItem.setOriginalBitmap(bitmap);
            editItem.setMaskedBitmap(shapeBitmap);
            editItem.setShapeIndex(selectedShape);
            editItem.setSourceBitmap(sourceBitmap);
            GlobalData.editItems.add(editItem);
            hasShape = true;
            // With hasShape now true, this hides the borders and controls of every item, the new
            // shape included.
            refreshItems();
            shapeView.setOnClickListener(new ShapeClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call with a non-null sourceBitmap makes a copy; later calls do nothing while
     * a copy exists. If memory runs out, the copy stays null.
     */
    public void createSourceCopy() {
        try {
            if (sourceBitmap != null && sourceBitmapCopy == null) {
                sourceBitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the tapped shape: it sets itemSelected, clears all borders, swaps the opacity menu
     * for the navigation menu, then copies the matching EditItem's id, original bitmap and shape
     * index into the activity.
     */
    class ShapeClickListener implements View.OnClickListener {
        final EditActivity activity;

        ShapeClickListener(EditActivity editActivity) {
            this.activity = editActivity;
        }

        public void onClick(View view) {
            this.activity.itemSelected = true;
            this.activity.refreshItems();
            if (this.activity.opacityShapeMenu.getVisibility() == View.VISIBLE) {
                this.activity.opacityShapeMenu.setVisibility(View.GONE);
                this.activity.navigationMenu.setVisibility(View.VISIBLE);
            }
            // The scan doesn't stop at a match; since shape ids are unique, at most one item
            // matches.
            for (int i = 0; i < GlobalData.editItems.size(); i++) {
                if (GlobalData.editItems.get(i).getViewId() == view.getId()) {
                    this.activity.setSelectedId(view.getId());
                    EditItem editItem = GlobalData.editItems.get(i);
                    this.activity.sourceBitmap = editItem.getOriginalBitmap();
                    this.activity.selectedShapeIndex = editItem.getShapeIndex();
                }
            }
        }
    }

    public int getSelectedId() {
        return this.selectedId;
    }

    public void setSelectedId(int i) {
        this.selectedId = i;
    }

    /**
     * Acts only on ShapeView children; clip art and stickers have their own hide methods.
     */
    public void deselectShapes() {
        for (int i = 0; i < this.editCanvas.getChildCount(); i++) {
            if (this.editCanvas.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) this.editCanvas.getChildAt(i)).hideBorder();
            }
        }
    }

    /**
     * Starts a PICK chooser under PICK_FROM_FILE only while external storage reports
     * MEDIA_MOUNTED; in any other state the tap does nothing.
     */
    class PickImageClickListener implements View.OnClickListener {
        final EditActivity activity;

        PickImageClickListener(EditActivity editActivity) {
            this.activity = editActivity;
        }

        public void onClick(View view) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                this.activity.startActivityForResult(Intent.createChooser(intent, this.activity.getApplicationContext().getString(R.string.selectfrom)), EditActivity.PICK_FROM_FILE);
            }
        }
    }

    /**
     * Draws the photo and then the mask with DST_IN, which keeps each photo pixel scaled by the
     * mask's alpha. For example, an opaque photo pixel under mask alpha 128 ends near alpha 128,
     * and under mask alpha 0 it becomes transparent. The mask resource is scaled to the photo's
     * exact size, so it stretches to the photo's aspect ratio.
     */
    private Bitmap applyShapeMask(int shapeIndex, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // shapeIndex must be a valid position in ResourceIds.shapeMasks; a larger index
                // throws an index exception, which the OutOfMemoryError catch does not handle.
                maskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), ResourceIds.shapeMasks[shapeIndex]), width, height, true);
                Canvas canvas = new Canvas(maskedBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // With a null input nothing is drawn, and the previous field value, or null, is returned.
        // If memory runs out after the blank bitmap was created, that blank bitmap is returned.
        return maskedBitmap;
    }

    /**
     * A crop result under request code 9 adds whatever Glob.bitmap holds at that moment as a new
     * shape.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers and screens add nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                addText(intent.getStringExtra("TEXT"), intent.getIntExtra("TEXT_COLOR", 0), intent.getIntExtra("TEXT_TYPEFACE_POS", 0), intent.getIntExtra("TEXT_PATTERN_POS", 0), intent.getBooleanExtra("TEXT_PATTERN_ENABLED", false), intent.getIntExtra("TEXT_SHADER_POS", 0), intent.getBooleanExtra("TEXT_SHADER_ENABLED", false));
            } else if (requestCode == 3) {
                addSmiley(intent.getStringExtra("CATAGORY_NAME"), intent.getIntExtra("SELECT_SMILEY_POSITION", 0));
            } else if (requestCode == PICK_FROM_FILE) {
                // Reads the file path from the "_data" column and decodes the full-size file into
                // Glob.bitmap for the crop screen. Providers with no path (documents, cloud) are
                // decoded from their stream instead.
                Uri data = intent.getData();
                String[] projection = new String[]{"_data"};
                Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // getColumnIndex gives -1 when the provider has no "_data" column, which sends
                    // the decode to the stream branch.
                    if (cursor.moveToFirst() && columnIndex != -1) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                if (picturePath != null) {
                    Glob.bitmap = BitmapFactory.decodeFile(picturePath);
                } else {
                    try (InputStream stream = getContentResolver().openInputStream(data)) {
                        Glob.bitmap = BitmapFactory.decodeStream(stream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the stream can't be read, the crop screen and the interstitial are
                        // skipped.
                        return;
                    }
                }
                EditActivity.mImageCaptureUri = intent.getData();
                Intent nextScreen = new Intent(this, CropActivity.class);
                startActivityForResult(nextScreen, 9);

                // Shown right after the crop screen is launched, and only if an ad has already
                // loaded.
                showGoogleInterstitial();
            } else if (requestCode == 9) {
                addShape(Glob.bitmap);
            }
        }
    }

    /**
     * Builds the full-screen interstitial with the ad unit id from string resources; only
     * onAdClosed does any work.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd fullScreenAd = new InterstitialAd(this);
        fullScreenAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        fullScreenAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one closes, so a later showGoogleInterstitial has
                // one ready.
                loadAdmobAd();
            }

            public void onAdOpened() {

            }
        });
        return fullScreenAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Walks the canvas children and hides the controls of each StickerView. Any exception stops
     * the walk, so children after that point keep their controls.
     */
    public void hideStickerControls() {
        int i = 0;
        while (true) {
            try {
                if (i < this.editCanvas.getChildCount()) {
                    if (this.editCanvas.getChildAt(i) instanceof StickerView) {
                        ((StickerView) this.editCanvas.getChildAt(i)).setControlItemsHidden();
                    }
                    i++;
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Never waits for an ad: if none is loaded, nothing is shown and the call returns.
     */
    private void showGoogleInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * category picks "1" to "8". Any other value leaves smileyId null, and unboxing it in
     * getDrawable throws. That exception, and an out-of-range position, are caught, so no clip art
     * is added. pos is stored even then.
     */
    private void addSmiley(String category, int position) {
        Integer smileyId = null;
        pos = position;
        try {
            if (category.equalsIgnoreCase("1")) {
                smileyId = ResourceIds.smileyCategory1[position];
            } else if (category.equalsIgnoreCase("2")) {
                smileyId = ResourceIds.smileyCategory2[position];
            } else if (category.equalsIgnoreCase("3")) {
                smileyId = ResourceIds.smileyCategory3[position];
            } else if (category.equalsIgnoreCase("4")) {
                smileyId = ResourceIds.smileyCategory4[position];
            } else if (category.equalsIgnoreCase("5")) {
                smileyId = ResourceIds.smileyCategory5[position];
            } else if (category.equalsIgnoreCase("6")) {
                smileyId = ResourceIds.smileyCategory6[position];
            } else if (category.equalsIgnoreCase("7")) {
                smileyId = ResourceIds.smileyCategory7[position];
            } else if (category.equalsIgnoreCase("8")) {
                smileyId = ResourceIds.smileyCategory8[position];
            }
            addClipArt(ContextCompat.getDrawable(getApplicationContext(), smileyId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the clip art and clears itemSelected, so the shape tools stay disabled until a shape is
     * tapped. refreshItems then hides every border, the new clip art's included.
     */
    private void addClipArt(Drawable drawable) {
        try {
            clipArt = new ClipArt(this, drawable, opacitySeekBar, navigationMenu, opacityShapeMenu, shapeMenu, frameMenu);
            editCanvas.addView(clipArt);
            itemSelected = false;
            hasClipArt = true;
            clipArt.setId(clipArtIdCounter++);
            refreshItems();
            clipArt.setOnClickListener(new ClipArtClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A clip art tap clears itemSelected but leaves selectedId as it was, so the shape list
     * refuses to act until a shape is tapped again.
     */
    class ClipArtClickListener implements View.OnClickListener {
        final EditActivity activity;

        ClipArtClickListener(EditActivity editActivity) {
            this.activity = editActivity;
        }

        public void onClick(View view) {
            this.activity.itemSelected = false;
            if (this.activity.opacityShapeMenu.getVisibility() == View.VISIBLE) {
                this.activity.opacityShapeMenu.setVisibility(View.GONE);
                this.activity.navigationMenu.setVisibility(View.VISIBLE);
            }
            this.activity.refreshItems();
        }
    }

    /**
     * typefacePos indexes GlobalData.fontFiles, which are loaded from the assets folder "style/".
     * The text box starts at a fixed 400x250 pixels.
     */
    private void addText(String text, int textColor, int typefacePos, int patternPos, boolean patternEnabled, int shaderPos, boolean shaderEnabled) {
        try {
            stickerText = new StickerTextView(this, opacitySeekBar, opacityShapeMenu, navigationMenu, shapeMenu, frameMenu);
            stickerText.settext(text);
            stickerText.settextcolor(textColor);
            // A position outside fontFiles, or a missing asset, throws before addView, so no
            // sticker is added.
            stickerText.settypeface(Typeface.createFromAsset(getAssets(), "style/" + GlobalData.fontFiles[typefacePos]));
            stickerText.setshader(patternPos, patternEnabled);
            stickerText.setColorCombinationShaderAddText(shaderPos, shaderEnabled);
            // Centred in the canvas at a fixed 400x250 pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            editCanvas.addView(stickerText, layoutParams);
            stickerText.setId(stickerIdCounter++);
            hasSticker = true;
            itemSelected = false;
            refreshItems();
            stickerText.setOnClickListener(new StickerClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reaction as a clip art tap: it clears itemSelected, closes the opacity menu and clears
     * every border and control.
     */
    class StickerClickListener implements View.OnClickListener {
        final EditActivity activity;

        StickerClickListener(EditActivity editActivity) {
            this.activity = editActivity;
        }

        public void onClick(View view) {
            this.activity.itemSelected = false;
            if (this.activity.opacityShapeMenu.getVisibility() == View.VISIBLE) {
                this.activity.opacityShapeMenu.setVisibility(View.GONE);
                this.activity.navigationMenu.setVisibility(View.VISIBLE);
            }
            this.activity.refreshItems();
        }
    }

    /**
     * Doesn't call super. Instead it restarts the start screen with NEW_TASK and CLEAR_TASK, which
     * finishes every activity in the task, this one included.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, StartingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void onResume() {
        super.onResume();
        try {
            // Rebuilds the frame adapter over whatever frameBitmaps holds each time the screen
            // resumes.
            this.frameAdapter = new FrameAdapter(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until at least one shape, clip art or text has been added; after that it hides
     * the borders and controls of every kind of item.
     */
    private void refreshItems() {
        if (this.hasSticker || this.hasShape || this.hasClipArt) {
            deselectShapes();
            hideClipArtBorders();
            hideStickerControls();
        }
    }

    public void hideClipArtBorders() {
        for (int i = 0; i < editCanvas.getChildCount(); i++) {
            if (editCanvas.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) editCanvas.getChildAt(i)).hideBorder();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // GlobalData.editItems is static and outlives this screen, so it is emptied here; the
        // other resets happen only when at least one shape was recorded.
        if (GlobalData.editItems.size() != 0) {
            GlobalData.editItems.clear();
            frameBitmaps.clear();
            sourceBitmap = null;
            sourceBitmapCopy = null;
            itemSelected = false;
            selectedShapeIndex = 0;
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        final EditActivity activity;

        CancelDialogListener(EditActivity editActivity) {
            this.activity = editActivity;
        }

        /**
         * Only closes the dialog; the canvas is left as it is.
         */
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    class ShareDialogListener implements DialogInterface.OnClickListener {
        final EditActivity activity;

        ShareDialogListener(EditActivity editActivity) {
            this.activity = editActivity;
        }

        /**
         * Borders and sticker controls are hidden before the canvas is drawn so they don't appear
         * in Glob.final_bitmap. A failure is printed, and the dialog is dismissed either way.
         */
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                this.activity.deselectShapes();
                this.activity.hideStickerControls();
                this.activity.hideClipArtBorders();
                Glob.final_bitmap = getBitmapFromView(editCanvas);
                Intent nextScreen = new Intent(EditActivity.this, SharingActivity.class);
                startActivity(nextScreen);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogInterface.dismiss();
        }
    }

    /**
     * Shows a progress dialog that can't be dismissed, runs initFrameList off the main thread and
     * passes the given bitmap through unchanged. onPostExecute then sets up the canvas, or shows
     * an error toast when the bitmap is null; the dialog is closed in both cases.
     */
    private class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
        final EditActivity activity;
        private Bitmap bitmap;
        ProgressDialog progressDialog;

        public LoadImageTask(EditActivity editActivity, Bitmap bitmap) {
            this.activity = editActivity;
            this.bitmap = bitmap;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(this.activity);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected Bitmap doInBackground(Object... objArr) {
            Bitmap sourceBitmap = null;
            try {
                activity.initFrameList();
                sourceBitmap = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sourceBitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The frame is shown before the first shape is added, so the shape lands on a
                // canvas whose frame is already set.
                this.activity.showFrame(this.activity.initialFrame);
                this.activity.addShape(bitmap);
                if (this.activity.frameBitmaps.size() != 0) {
                    this.activity.frameAdapter = new FrameAdapter(this.activity, this.activity);
                }
                // The shape list gets an adapter only when at least one mask resource exists.
                if (ResourceIds.shapeMasks.length > 0) {
                    this.activity.shapeAdapter = new ShapeAdapter(this.activity, this.activity.getApplicationContext(), ResourceIds.shapeMasks);
                    this.activity.shapeRecyclerView.setAdapter(this.activity.shapeAdapter);
                }
                // Must follow addShape, which sets sourceBitmap, the bitmap that gets copied.
                this.activity.createSourceCopy();
            } else {
                MDToast.makeText(EditActivity.this, "Something Went Wrong", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * One row per mask resource. Each position indexes both shapeMasks, which sets the row count,
     * and shapeThumbnails, which supplies the picture.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        final EditActivity activity;
        private Context context;
        private Integer[] shapeResources;

        public ShapeAdapter(EditActivity editActivity, Context context, Integer[] shapeResources) {
            this.activity = editActivity;
            this.context = context;
            this.shapeResources = shapeResources;
        }

        public int getItemCount() {
            return this.shapeResources.length;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public ShapeViewHolder createHolder(ViewGroup viewGroup, int i) {
            return new ShapeViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_shape_row, viewGroup, false));
        }

        /**
         * A row tap re-masks the selected shape and does nothing more when the canvas has a single
         * child, when no shape is selected, or when selectedId is -1.
         */
        public void onBindViewHolder(final ShapeViewHolder shapeViewHolder, final int position) {
            Glide.with(this.context).load(ResourceIds.shapeThumbnails[position]).into(shapeViewHolder.imageView);
            shapeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        int selectedId = activity.getSelectedId();
                        if (editCanvas.getChildCount() == 1) {
                            MDToast.makeText(EditActivity.this, "Please Add More Shape", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                        } else if (!activity.itemSelected) {
                            MDToast.makeText(EditActivity.this, "Please Tap to Select Image", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
                        } else if (selectedId != -1) {
                            for (int i = 0; i < GlobalData.editItems.size(); i++) {
                                if (GlobalData.editItems.get(i).getViewId() == selectedId) {
                                    EditItem editItem = GlobalData.editItems.get(i);
                                    // getAdapterPosition is read at click time, so the index
                                    // follows the row's current position rather than the one it
                                    // was bound at.
                                    editItem.setShapeIndex(shapeViewHolder.getAdapterPosition());
                                    Bitmap shapeBitmap = activity.applyShapeMask(editItem.getShapeIndex(), editItem.getSourceBitmap());
                                    ImageView imageView = editItem.getImageView();
                                    imageView.setBackground(null);
                                    imageView.setBackground(new BitmapDrawable(activity.getResources(), shapeBitmap));
                                    // The seek bar progress is used directly as the drawable
                                    // alpha, whose range is 0 to 255, so the new mask keeps the
                                    // opacity currently on the slider.
                                    imageView.getBackground().setAlpha(activity.opacitySeekBar.getProgress());
                                    if (iseff) {
                                        effectButton.performClick();
                                    }
                                    // The fields are cleared so the next applyShapeMask allocates
                                    // new bitmaps; the masked result stays referenced by the
                                    // view's background.
                                    if (activity.maskedBitmap != null) {
                                        activity.maskedBitmap = null;
                                        activity.maskBitmap = null;
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            final ShapeAdapter adapter;
            ImageView imageView;

            ShapeViewHolder(ShapeAdapter shapeAdapter, View view) {
                super(view);
                this.adapter = shapeAdapter;
                this.imageView = view.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }

    /**
     * Lists the bitmaps from the activity's frameBitmaps, using the list reference taken when the
     * adapter was built; a row tap records its index and shows that frame.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        final EditActivity activity;
        Context context;
        ArrayList<Bitmap> frameBitmaps;

        public FrameAdapter(EditActivity editActivity, Context context) {
            this.activity = editActivity;
            this.context = context;
            this.frameBitmaps = editActivity.frameBitmaps;
        }

        public int getItemCount() {
            return this.frameBitmaps.size();
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public FrameViewHolder createHolder(ViewGroup viewGroup, int i) {
            return new FrameViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_frame_row, viewGroup, false));
        }

        public void onBindViewHolder(FrameViewHolder frameViewHolder, final int position) {
            // Each bind creates a new 250x100 thumbnail without filtering, whatever the frame's
            // own proportions are.
            frameViewHolder.imageView.setImageBitmap(Bitmap.createScaledBitmap(this.frameBitmaps.get(position), 250, 100, false));
            frameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.clickedFrameIndex = position;
                    activity.showFrame(position);
                }
            });
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            final FrameAdapter adapter;
            ImageView imageView;

            public FrameViewHolder(FrameAdapter frameAdapter, View view) {
                super(view);
                this.adapter = frameAdapter;
                this.imageView = view.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }
}
