/*
 * Tests the list screen by storing lists in the app's preference layout and opening list 1 through
 * Splash and Menu. Each test then checks both the rows on screen and the keys written back. For
 * list n, n_Productos_size counts the entries and n_Productos_k holds them, with k=0 the title.
 * n_Comprado_k is 1 or 0 for bought. In the scroll view, row k shows product k, and row 0 is the
 * title strip. The tests cover adding, toggling, deleting with a shift up, renaming, deleting the
 * list, saving, sharing, the keyboard and navigation.
 */
package com.dravitec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;

public class ListaTest extends AppTest {

    /** Opens list 1 (milk bought, eggs, bread bought) as a user does: Splash, Menu, its row. */
    static Lista openList() {
        // A second list is stored so that deleting list 1 has a later list to move into its place.
        // "* milk" is stored as " milk" with bought 1.
        MenuTest.store(new String[] {"Shop", "* milk", " eggs", "* bread"}, new String[] {"Other"});
        MenuTest.row(MenuTest.openMenu(), 1).performClick();
        return open(Lista.class);
    }

    static ViewGroup productRow(Lista lista, int k) {
        // The scroll view's single child holds the rows, and row k matches product index k.
        return (ViewGroup) ((ViewGroup) ((ScrollView) lista.findViewById(R.id.ScrollIngredientes)).getChildAt(0)).getChildAt(k);
    }

    static boolean shownBought(Lista lista, int k) {
        ImageView check = (ImageView) productRow(lista, k).getChildAt(0);
        TextView text = (TextView) productRow(lista, k).getChildAt(1);
        // getCreatedFromResId tells which drawable resource the check image was built from.
        int image = shadowOf(check.getDrawable()).getCreatedFromResId();
        boolean struck = (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
        // The check image and the strikethrough have to agree; the method fails if they don't and
        // otherwise returns the strike state.
        assertEquals(image == R.drawable.comprado, struck);
        return struck;
    }

    @Test
    public void productsShowWithTheirBoughtState() {
        Lista lista = openList();
        assertEquals("Shop", ((TextView) lista.findViewById(R.id.titulo_lista)).getText().toString());
        String[] names = {" milk", " eggs", " bread"};
        boolean[] bought = {true, false, true};
        // k starts at 1 because row 0 is the title strip, not a product.
        for (int k = 1; k <= 3; k++) {
            assertEquals(names[k - 1], ((TextView) productRow(lista, k).getChildAt(1)).getText().toString());
            assertEquals(bought[k - 1], shownBought(lista, k));
        }
        // The add panel stays hidden on a list that already has products.
        assertEquals(View.GONE, lista.findViewById(R.id.vista_add_product).getVisibility());
    }

    @Test
    public void addingAProductStoresItWithALeadingSpace() {
        Lista lista = openList();
        lista.findViewById(R.id.abrir_view_add).performClick();
        assertEquals(View.VISIBLE, lista.findViewById(R.id.vista_add_product).getVisibility());
        EditText nuevo = lista.findViewById(R.id.producto_nuevo);

        lista.findViewById(R.id.add_product).performClick();
        assertNull("an empty product is ignored", nextStarted());
        // The size stays 4, counting the title and three products.
        assertEquals(4, prefs().getInt("1_Productos_size", 0));

        nuevo.setText("cheese");
        // Adding restarts Lista, so the new row is checked on the new instance.
        Lista again = tap(lista, R.id.add_product, Lista.class);
        assertEquals(5, prefs().getInt("1_Productos_size", 0));
        // The new product goes at index 4, the old size, with a leading space and not bought.
        assertEquals(" cheese", prefs().getString("1_Productos_4", null));
        assertEquals(0, prefs().getInt("1_Comprado_4", -1));
        assertEquals(" cheese", ((TextView) productRow(again, 4).getChildAt(1)).getText().toString());
    }

    @Test
    public void tappingTheCheckImageTogglesBought() {
        Lista lista = openList();
        View check = productRow(lista, 1).getChildAt(0);
        check.performClick();
        // Each tap flips the stored state: 1 becomes 0 here, and the second tap makes it 1 again.
        assertEquals(0, prefs().getInt("1_Comprado_1", -1));
        assertFalse(shownBought(lista, 1));
        check.performClick();
        assertEquals(1, prefs().getInt("1_Comprado_1", -1));
        assertTrue(shownBought(lista, 1));
    }

    @Test
    public void longPressAndYesDeletesAProductAndTheLaterOnesMoveUp() {
        Lista lista = openList();
        // A long press on row 2's text (eggs) asks before deleting; the positive answer deletes.
        productRow(lista, 2).getChildAt(1).performLongClick();
        MenuTest.answer(DialogInterface.BUTTON_POSITIVE);

        // The size drops from 4 to 3, and bread moves from index 3 to 2 together with its bought
        // state.
        assertEquals(3, prefs().getInt("1_Productos_size", 0));
        assertEquals(" milk", prefs().getString("1_Productos_1", null));
        assertEquals(" bread", prefs().getString("1_Productos_2", null));
        assertEquals(1, prefs().getInt("1_Comprado_2", -1));
        // Deleting a product restarts Lista.
        Lista again = open(Lista.class);
        assertEquals(" bread", ((TextView) productRow(again, 2).getChildAt(1)).getText().toString());
        assertTrue(shownBought(again, 2));
    }

    @Test
    public void theTitleEditSavesButNotWhenEmpty() {
        Lista lista = openList();
        EditText title = lista.findViewById(R.id.titulo_lista);
        View confirm = lista.findViewById(R.id.editarTexto);
        title.performClick();
        // Tapping the title shows the confirm button.
        assertEquals(View.VISIBLE, confirm.getVisibility());

        title.setText("");
        confirm.performClick();
        assertEquals("Shop", prefs().getString("1_Productos_0", null));
        // An empty title keeps the stored one and leaves the confirm button showing.
        assertEquals(View.VISIBLE, confirm.getVisibility());

        title.setText("Weekend");
        confirm.performClick();
        assertEquals("Weekend", prefs().getString("1_Productos_0", null));
        assertEquals(View.GONE, confirm.getVisibility());
        // The title strip that only the saved picture shows follows the rename.
        assertEquals("Weekend", ((TextView) productRow(lista, 0).getChildAt(0)).getText().toString());
    }

    @Test
    public void theTrashAndYesDeletesTheListAndGoesToMenu() {
        Lista lista = openList();
        lista.findViewById(R.id.eliminar).performClick();
        MenuTest.answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting list 1 drops Listas_size from 2 to 1, and "Other" moves down into slot 1.
        assertEquals(1, prefs().getInt("Listas_size", 0));
        assertEquals("Other", prefs().getString("1_Productos_0", null));
        open(Menu.class);
    }

    @Test
    public void saveWritesAPictureAndShareSendsIt() throws Exception {
        Lista lista = openList();
        // The picture folder is named by R.string.slug under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), lista.getString(R.string.slug));
        lista.findViewById(R.id.guardar).performClick();
        // The looper is moved on 100 ms so that delayed posted work runs before the folder is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name is saved_ followed by digits, with a .jpg extension.
        assertTrue(saved[0].getName().matches("saved_\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // The bytes FF D8 are the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        lista.findViewById(R.id.compartir).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        // The shared file sits in the same folder as saved pictures.
        assertEquals(folder, new File(stream.getPath()).getParentFile());
    }

    @Test
    public void enterInAnInEditTextHidesTheKeyboard() {
        Lista lista = openList();
        lista.findViewById(R.id.abrir_view_add).performClick();
        InputMethodManager imm = (InputMethodManager) lista.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the add panel brings up the soft keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // An ENTER key-down in the InEditText is enough to hide it.
        lista.findViewById(R.id.producto_nuevo).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void homeAndBackGoToMenu() {
        // Home from Lista starts Menu; Back does the same.
        tap(openList(), R.id.home, Menu.class);
        Lista lista = openList();
        lista.onBackPressed();
        open(Menu.class);
    }
}
