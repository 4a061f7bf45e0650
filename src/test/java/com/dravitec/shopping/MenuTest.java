/*
 * Tests Menu, which lists the stored lists, and ListaNueva. The helpers write lists in the app's
 * preference layout, find the row for list n and answer the latest dialog. The long-press notice
 * is limited twice over. VariablesGlobales.avisoMostrado limits it per process, and AppTest resets
 * that flag before each test. The avisoHabilitado preference turns it off for good. The tests
 * cover opening, deleting with a shift down, cancelling, creating a list and navigation.
 */
package com.dravitec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {

    /** Stores lists as the app does: a title and, per list, products with their bought states. */
    static void store(String[]... lists) {
        // Each array is one list, and array n-1 becomes list n because the keys start at 1.
        android.content.SharedPreferences.Editor e = prefs().edit().putInt("Listas_size", lists.length);
        for (int n = 1; n <= lists.length; n++) {
            String[] list = lists[n - 1];
            e.putInt(n + "_Productos_size", list.length);
            for (int k = 0; k < list.length; k++) {
                // A leading "*" marks bought and is removed, so "*c1" is stored as "c1" with no
                // space, unlike " c2".
                boolean bought = list[k].startsWith("*");
                e.putString(n + "_Productos_" + k, bought ? list[k].substring(1) : list[k]);
                e.putInt(n + "_Comprado_" + k, bought ? 1 : 0);
            }
        }
        e.commit();
    }

    static Menu openMenu() {
        return tap(launch(), R.id.start, Menu.class);
    }

    /** The row of list n: the spacer comes first, then each list's row followed by its line. */
    static TextView row(Activity menu, int n) {
        ViewGroup rows = (ViewGroup) ((ScrollView) menu.findViewById(R.id.ScrollIngredientes)).getChildAt(0);
        // Child 0 is the spacer and each list takes two children, its row and then its line, so
        // list n sits at 2n-1. For example, list 2 is at index 3. The TextView is the row's first
        // child.
        return (TextView) ((ViewGroup) rows.getChildAt(2 * n - 1)).getChildAt(0);
    }

    static void answer(int button) {
        // After the button press the looper is idled so that the click's posted work, and any
        // activity it starts, are done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowTheStoredTitlesAndATapOpensThatList() {
        store(new String[] {"Food", " milk"}, new String[] {"Tools", " saw"});
        Menu menu = openMenu();
        assertEquals("Food", row(menu, 1).getText().toString());
        assertEquals("Tools", row(menu, 2).getText().toString());

        row(menu, 2).performClick();
        Lista lista = open(Lista.class);
        assertEquals("Tools", ((TextView) lista.findViewById(R.id.titulo_lista)).getText().toString());
        // Menu finishes once a list opens.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void longPressNoticeShowsOncePerProcessUntilTurnedOff() {
        store(new String[] {"Food"});
        openMenu();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());

        openMenu();
        // getShownDialogs counts every dialog shown in this test, so a second Menu in the same
        // process showed none.
        assertEquals("once per process", 1, ShadowDialog.getShownDialogs().size());

        ((CheckBox) notice.findViewById(R.id.skip)).setChecked(true);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Checking the skip box before OK stores avisoHabilitado as 1.
        assertEquals(1, prefs().getInt("avisoHabilitado", 0));

        // Clearing the flag acts as a new process; only the stored preference keeps the notice
        // away now.
        VariablesGlobales.avisoMostrado = false;
        openMenu();
        assertEquals("turned off for good", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noNoticeWithoutLists() {
        openMenu();
        // With no lists stored, no dialog is ever shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressAndYesDeletesTheListAndMovesTheLaterOnesDown() {
        // Deleting B, the second of three lists, must move C from slot 3 to slot 2 with its bought
        // states.
        store(new String[] {"A", " a1"}, new String[] {"B", " b1", " b2"}, new String[] {"C", "*c1", " c2", "*c3"});
        Menu menu = openMenu();
        row(menu, 2).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(2, prefs().getInt("Listas_size", 0));
        assertEquals("A", prefs().getString("1_Productos_0", null));
        // The size is 4: C's title and its three products.
        assertEquals(4, prefs().getInt("2_Productos_size", 0));
        String[] products = {"C", "c1", " c2", "c3"};
        int[] bought = {0, 1, 0, 1};
        for (int k = 0; k < 4; k++) {
            assertEquals(products[k], prefs().getString("2_Productos_" + k, null));
            assertEquals(bought[k], prefs().getInt("2_Comprado_" + k, -1));
        }
        // Deleting a list restarts Menu.
        Menu rebuilt = open(Menu.class);
        assertEquals("C", row(rebuilt, 2).getText().toString());
    }

    @Test
    public void longPressAndNoKeepsTheList() {
        store(new String[] {"A"});
        row(openMenu(), 1).performLongClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs().getInt("Listas_size", 0));
        // "No" keeps the list and starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void newListWithATitleIsStoredAfterTheLastAndOpened() {
        store(new String[] {"A", " a1"});
        ListaNueva nueva = tap(openMenu(), R.id.nueva_lista, ListaNueva.class);
        EditText title = nueva.findViewById(R.id.editText);
        // The title field is an InEditText.
        assertTrue(title instanceof InEditText);

        nueva.findViewById(R.id.button).performClick();
        // An empty title stores nothing and starts nothing.
        assertNull("an empty title stores nothing", nextStarted());
        assertEquals(1, prefs().getInt("Listas_size", 0));

        title.setText("Party");
        Lista lista = tap(nueva, R.id.button, Lista.class);
        // The new list's number is the old count plus one: 1 + 1 = 2. Its size is 1 because it
        // holds only its title.
        assertEquals(2, prefs().getInt("Listas_size", 0));
        assertEquals("Party", prefs().getString("2_Productos_0", null));
        assertEquals(1, prefs().getInt("2_Productos_size", 0));
        // Lista receives the new list's number as lista_seleccionada.
        assertEquals(2, lista.getIntent().getIntExtra("lista_seleccionada", 0));
        assertEquals("the add panel opens on an empty list",
                View.VISIBLE, lista.findViewById(R.id.vista_add_product).getVisibility());
    }

    @Test
    public void homeAndBackGoToSplash() {
        // Home from Menu starts Splash, and Back does the same.
        tap(openMenu(), R.id.home, Splash.class);
        Menu menu = openMenu();
        menu.onBackPressed();
        open(Splash.class);
        ListaNueva nueva = tap(openMenu(), R.id.nueva_lista, ListaNueva.class);
        nueva.onBackPressed();
        // Back from ListaNueva starts Menu.
        open(Menu.class);
    }
}
