/*
 * Drives the photo editor through Robolectric the way a user reaches it. The route goes from the
 * launcher through Splash and MenuFoto to the camera or the gallery, and a white 400x300 JPEG is
 * written wherever the app asked for it. The result is then fed back to MenuFoto, and open()
 * builds the Editor that MenuFoto started. The Gallery provider answers both the media store and a
 * document authority from one shared static file. The tests then cover cover-fitting, pen and
 * marker strokes, undo, turns, saving, sharing and navigation. Files are left in external storage
 * and are shared by the tests that run in one environment.
 */
package com.dravitec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTest {

    /**
     * A plain white 400x300 JPEG, as a camera would write it. Robolectric's media store does not
     * decode files: it is told the photo's size.
     */
    static void writePhoto(File file) throws IOException {
        // The hint is keyed by this file's URI, so it reaches only decodes that go through that
        // same URI.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), 400, 300);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is uniformly white, so the pixel checks below can treat white as "no
            // stroke here".
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    static File photoFile(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The folder is created first, so the photo can be written even on empty external storage.
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Splash, MenuFoto, then the camera writing a 400x300 photo, which starts Editor. */
    static void takePhoto() throws IOException {
        MenuFoto menuFoto = tap(launch(), R.id.start_foto, MenuFoto.class);
        menuFoto.findViewById(R.id.foto).performClick();
        Intent capture = nextStarted();
        // EXTRA_OUTPUT is the file that CargarImagen chose, so the photo lands exactly where
        // MenuFoto will look for it.
        writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // With RESULT_OK the result reaches the same MenuFoto that started the capture, and it
        // starts Editor; openEditor picks that Editor up.
        shadowOf(menuFoto).receiveResult(capture, Activity.RESULT_OK, null);
    }

    static Editor openEditor() throws IOException {
        takePhoto();
        // open() runs setup, so Editor gets laid out and its photo is loaded before the tests read
        // it.
        return open(Editor.class);
    }

    static int pixel(Editor editor, int x, int y) {
        // The bitmap is made from the whole card view, so each sampled pixel combines the photo
        // and the strokes in card coordinates.
        return Editor.getBitmapFromView(editor.tarjeta).getPixel(x, y);
    }

    static void drag(View view, float y) {
        // The drag is one straight horizontal stroke from x=40 to x=280 at height y, so x=160 is
        // its midpoint ((40+280)/2).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 280, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 280, y, 0));
    }

    static boolean shows(View view, int drawable) {
        // Drawables loaded from the same resource share one constant state, so this tells which
        // resource the ImageView currently shows.
        return ((ImageView) view).getDrawable().getConstantState()
                .equals(view.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void aCameraPictureOpensTheEditorEvenAfterReCreation() throws IOException {
        ActivityController<MenuFoto> controller = Robolectric.buildActivity(MenuFoto.class).setup();
        controller.get().findViewById(R.id.foto).performClick();
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The name "x" is never created; it only yields the ShoppingList_temp folder, which is
        // where the capture file has to sit.
        assertEquals(photoFile("ShoppingList_temp", "x").getParentFile(), output.getParentFile());

        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull("a cancel stays", nextStarted());
        // A cancel starts nothing and leaves MenuFoto running, so the user can try again.
        assertFalse(controller.get().isFinishing());

        // The system may re-create MenuFoto while the camera is open.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Round-tripping the bundle through a Parcel forces CargarImagen through its Parcelable
        // form, as a process death would. A Bundle kept in memory could hand back the very same
        // object.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The app's class loader is needed to rebuild the CargarImagen inside the bundle.
        Bundle restored = parcel.readBundle(MenuFoto.class.getClassLoader());
        MenuFoto again = Robolectric.buildActivity(MenuFoto.class).setup(restored).get();

        writePhoto(output);
        // The new instance gets the old capture intent, so only the restored cargarImagen knows
        // which file to read.
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), open(Editor.class).getIntent().getStringExtra("img"));
        assertTrue(again.isFinishing());
    }

    /**
     * The gallery and the media provider: one picture, whose file the DATA column names. Under
     * another authority it is a document provider, which has no DATA column.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static so the provider instance that Robolectric creates and the test see
         * the same file; openGallery sets it before registering.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Under the media-store authority the single column is DATA, which holds the file
            // path. Under any other authority it is "_display_name", so the app finds no DATA
            // column there.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.AUTHORITY.equals(uri.getAuthority())
                    ? MediaStore.Images.Media.DATA : "_display_name"});
            // Every query returns this one row, whatever the URI path, projection, selection or
            // order.
            cursor.addRow(new Object[] {picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The URI and the mode are ignored, so a stream from either authority reads the same
            // JPEG.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picture in the gallery, then Splash and MenuFoto, whose gallery button starts the picker. */
    static MenuFoto openGallery() throws IOException {
        Gallery.picture = photoFile("DCIM", "picked.jpg");
        writePhoto(Gallery.picture);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MenuFoto menuFoto = tap(launch(), R.id.start_foto, MenuFoto.class);
        menuFoto.findViewById(R.id.gal).performClick();
        return menuFoto;
    }

    @Test
    public void aGalleryPictureOpensTheEditorWithItsFile() throws IOException {
        MenuFoto menuFoto = openGallery();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Gallery answers any media URI the same way, so this URI only needs the media authority.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(menuFoto).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(Gallery.picture.getPath(), open(Editor.class).getIntent().getStringExtra("img"));
    }

    @Test
    public void picturesWithoutAFileOrForAnotherRequestLoadNothingAndCrashNothing() throws IOException {
        // The document authority is registered first; openGallery then adds the media one, so both
        // are served.
        Robolectric.setupContentProvider(Gallery.class, "com.example.documents");
        MenuFoto menuFoto = openGallery();
        Intent picked = new Intent().setData(Uri.parse("content://com.example.documents/document/7"));
        shadowOf(menuFoto).receiveResult(nextStarted(), Activity.RESULT_OK, picked);
        // Without a DATA column there is no path to give Editor, so MenuFoto neither starts
        // anything nor finishes.
        assertNull("a document with no file path stays", nextStarted());
        assertFalse(menuFoto.isFinishing());

        // A result with request code 1 and no data intent returns null rather than throwing.
        assertNull(menuFoto.cargarImagen.localOnActivityResult(1, Activity.RESULT_OK, null,
                Activity.RESULT_OK, Activity.RESULT_CANCELED, menuFoto, 1000));
        // The media uri's path is no file, so the picture has no EXIF to read: it is kept as it is.
        assertNotNull(CargarImagen.loadBitmap(Uri.parse("content://media/external/images/media/7"), menuFoto, 100, 100));
    }

    @Test
    public void aTurnBeforeThePhotoIsShownDoesNothing() throws IOException {
        takePhoto();
        // Not laid out yet: the photo is loaded on the first layout pass.
        Editor editor = Robolectric.buildActivity(Editor.class, nextStarted()).create().get();
        // A turn pressed before the first layout pass finds no photo; it must not crash and must
        // leave bmpFoto null.
        editor.findViewById(R.id.girar).performClick();
        assertNull(editor.bmpFoto);
    }

    @Test
    public void thePhotoIsCoverFittedInTheCard() throws IOException {
        Editor editor = openEditor();
        View card = editor.tarjeta;
        ViewGroup.LayoutParams fitted = editor.fondo.getLayoutParams();
        // Cover fit for a 400x300 photo: its height matches the card and its width is height*4/3.
        // With a card 320 wide and 300 high, the photo becomes 400x300 and sits at x =
        // -(400-320)/2 = -40. The offset is negative only while the card is narrower than 4:3.
        assertEquals(card.getHeight(), fitted.height);
        assertEquals(fitted.height * 4 / 3, fitted.width);
        assertTrue(editor.fondo.getX() < 0);
        assertEquals(-(fitted.width - card.getWidth()) / 2, (int) editor.fondo.getX());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragDrawsAStrokeAndUndoRemovesIt() throws IOException {
        Editor editor = openEditor();
        // The drawing view is the first child of contenido.
        View drawing = ((ViewGroup) editor.findViewById(R.id.contenido)).getChildAt(0);
        drag(drawing, 100);
        assertEquals(Color.parseColor("#336295"), pixel(editor, 160, 100));
        editor.findViewById(R.id.deshacer).performClick();
        // Undo's redraw is read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        // OR-ing 0x0F0F0F into the pixel hides small JPEG noise near white. For example,
        // 0xFFFAFBF9 | 0x0F0F0F = 0xFFFFFFFF = Color.WHITE.
        assertEquals(Color.WHITE, pixel(editor, 160, 100) | 0x0F0F0F);
        // A second undo empties the strokes; the pen's colour is still the current one.
        editor.findViewById(R.id.deshacer).performClick();
        assertEquals(Color.parseColor("#336295"), ((DrawView) drawing).getColorActual());
        ((DrawView) drawing).vaciarBMP();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void penAndMarkerSwitchTheirImagesAndPaints() throws IOException {
        Editor editor = openEditor();
        View drawing = ((ViewGroup) editor.findViewById(R.id.contenido)).getChildAt(0);
        editor.findViewById(R.id.rotu).performClick();
        assertTrue(shows(editor.rotu, R.drawable.rotu_on) && shows(editor.pincel, R.drawable.boli_off));
        drag(drawing, 100);
        // The pixel is sampled 20 px below a stroke drawn at y=100, so only a wide stroke reaches
        // it.
        int marker = pixel(editor, 160, 120);
        // Yellow at half opacity over white keeps red and green near 255 and lands blue between
        // the two extremes. Opaque yellow would give blue near 0, and no marker at all near 255.
        assertTrue("wide, yellow and half transparent", Color.blue(marker) > 100 && Color.blue(marker) < 180
                && Color.red(marker) > 240 && Color.green(marker) > 240);

        editor.findViewById(R.id.pincel).performClick();
        assertTrue(shows(editor.rotu, R.drawable.rotu_off) && shows(editor.pincel, R.drawable.boli_on));
        drag(drawing, 200);
        assertEquals(Color.parseColor("#336295"), pixel(editor, 160, 200));
        // The pen stroke at y=200 does not reach 20 px below it, which shows the pen is narrower
        // than the marker.
        assertEquals("thin", Color.WHITE, pixel(editor, 160, 220) | 0x0F0F0F);
    }

    @Test
    public void eachTurnIsNinetyDegrees() throws IOException {
        Editor editor = openEditor();
        editor.findViewById(R.id.girar).performClick();
        // After one turn the photo is 300 wide and portrait, so cover fit now matches the card's
        // width instead of its height.
        assertEquals(300, editor.bmpFoto.getWidth());
        assertEquals(editor.tarjeta.getWidth(), editor.fondo.getLayoutParams().width);
        editor.findViewById(R.id.girar).performClick();
        // A second turn brings back 400x300, so each press turns 90 degrees and two of them turn
        // 180.
        assertEquals(400, editor.bmpFoto.getWidth());
        assertEquals(300, editor.bmpFoto.getHeight());
    }

    @Test
    public void saveWritesTheCardAndShareSendsIt() throws IOException {
        Editor editor = openEditor();
        editor.findViewById(R.id.guardar).performClick();
        assertEquals(editor.getString(R.string.ok_saving), ShadowToast.getTextOfLatestToast());
        File[] saved = photoFile("ShoppingList", "x").getParentFile().listFiles();
        // The ShoppingList folder holds exactly one file afterwards; the name "x" only locates the
        // folder.
        assertEquals(1, saved.length);
        // The saved width equals the card's width, so save writes the edited card, not the
        // 400-wide original photo.
        assertEquals(editor.tarjeta.getWidth(), android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        editor.findViewById(R.id.compartir).performClick();
        // Share starts a chooser, and the SEND intent is wrapped in its EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }

    @Test
    public void homeAndBackGoToMenuFotoAndOnToSplash() throws IOException {
        // Home from Editor starts MenuFoto.
        tap(openEditor(), R.id.home, MenuFoto.class);
        // Each openEditor goes again from the launcher, so Back here starts from a fresh Editor.
        openEditor().onBackPressed();
        // Back from MenuFoto starts Splash.
        open(MenuFoto.class).onBackPressed();
        open(Splash.class);
    }
}
