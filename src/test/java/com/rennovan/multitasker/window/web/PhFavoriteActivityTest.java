/*
 * Drives PhFavoriteActivity under Robolectric after seeding the PhFavoriteManager singleton with
 * favorites. It then checks the rows the list adapter builds, the toolbar's up arrow, the delete
 * and edit dialogs, and the store's own read calls. The open helper must run first in each test,
 * because it initializes the store and fills mList, which row reads. confirm presses the newest
 * dialog's positive button and drains the main looper, so work posted by that click has run before
 * the test checks the list.
 */
package com.rennovan.multitasker.window.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhFavoriteActivityTest {

    private ListView mList;

    private PhFavoriteActivity open(String... titles) {
        PhFavoriteManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        for (String title : titles) {
            PhFavoriteItem item = new PhFavoriteItem();
            item.setTitle(title);
            item.setURL("http://" + title + ".example");
            item.setIcon(icon.toByteArray());
            PhFavoriteManager.INSTANCE.insert(item);
        }
        PhFavoriteActivity activity = Robolectric.buildActivity(PhFavoriteActivity.class).setup().get();
        mList = activity.findViewById(R.id.listview);
        return activity;
    }

    private View row(int position) {
        // Passes no view to reuse, so each call asks the adapter for a new row.
        return mList.getAdapter().getView(position, null, mList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSavedFavoritesAndHomeGoesBack() {
        PhFavoriteActivity activity = open("first", "second");
        assertEquals(2, mList.getAdapter().getCount());
        assertEquals("second", text(row(1), R.id.tv_favorite_title));
        assertEquals("http://second.example", text(row(1), R.id.tv_favorite_url));
        assertNotNull(((ImageView) row(1).findViewById(R.id.iv_favorite_icon)).getBackground());

        // a row reused for a favorite without an icon shows none
        PhFavoriteItem plain = new PhFavoriteItem();
        plain.setTitle("plain");
        // Inserted with no icon, then handed to the adapter as the third item read back from the
        // store.
        PhFavoriteManager.INSTANCE.insert(plain);
        ((PhFavoriteListAdapter) mList.getAdapter()).add(PhFavoriteManager.INSTANCE.getFavoriteItems(activity).get(2));
        // Reuses the row built for "second", which has an icon background, so a null background
        // shows the adapter clears it for an item without an icon.
        View reused = mList.getAdapter().getView(2, row(1), mList);
        assertNull(((ImageView) reused.findViewById(R.id.iv_favorite_icon)).getBackground());

        // the toolbar's up arrow
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_favorite);
        // The up arrow is found as the toolbar's ImageButton child, and clicking it must finish
        // the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteConfirmsThenTheTappedFavoriteIsEditedByItsId() {
        open("first", "second");
        row(0).findViewById(R.id.iv_favorite_delete).performClick();
        // The delete click opens a confirmation dialog; idling lets it show before confirm presses
        // its positive button.
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        assertEquals(1, mList.getAdapter().getCount());
        assertEquals("second", text(row(0), R.id.tv_favorite_title));

        // With "first" deleted, position 0 now holds "second". The click passes id 0 and the
        // dialog still shows "second", so the edit follows the tapped row.
        mList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = dialog.findViewById(R.id.et_title);
        assertEquals("second", title.getText().toString());
        title.setText("renamed");
        confirm();
        assertEquals("renamed", text(row(0), R.id.tv_favorite_title));
        // The rename reaches the store too, where the renamed favorite is now the first one read
        // back.
        assertEquals("renamed", PhFavoriteManager.INSTANCE.getFavoriteItems(RuntimeEnvironment.getApplication()).get(0).getTitle());
    }

    @Test
    public void theStoreReadsTheSavedFavorites() {
        PhFavoriteManager favorites = PhFavoriteManager.INSTANCE;
        favorites.init(RuntimeEnvironment.getApplication());
        // Expected empty because each Robolectric test starts with a new application and database.
        assertTrue(favorites.isEmpty());
        open("first", "second");
        assertEquals(false, favorites.isEmpty());

        android.database.Cursor all = favorites.getCursor();
        assertEquals(2, all.getCount());
        all.close();
        int id = favorites.getFavoriteItems(RuntimeEnvironment.getApplication()).get(1).getId();
        // The cursor is read without moving it, so getColumn must return it already on the
        // favorite's row.
        android.database.Cursor column = favorites.getColumn(id);
        assertEquals("http://second.example", column.getString(column.getColumnIndex("url")));
        column.close();
    }
}
