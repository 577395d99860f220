/*
 * Tests the explorer window, and its file controller and list adapter, against a known tree in
 * external storage. setUp builds two folders, a hidden file and three files of set sizes and
 * modification times. It also makes AsyncTask work run inline, so a listing is complete once the
 * main looper is drained. Most tests open the window through OverlayRun and read rows straight
 * from its list adapter.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.explorer.file.FileController;
import com.rennovan.multitasker.window.explorer.file.FileItem;
import com.rennovan.multitasker.window.explorer.file.FileListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhExplorerWindowTest {

    private static final int ID = R.id.task_menu_btn_explorer;
    private File mRoot;
    private OverlayRun mRun;

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work then runs on the calling thread, so a listing finishes without
        // a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mRoot = Environment.getExternalStorageDirectory();
        // Music holds song.mp3, alpha is empty, and notes.txt, big.jpg and archive.zip have 300,
        // 5000 and 10 bytes. Folder times are set last because creating song.mp3 inside Music
        // would change Music's time.
        new File(mRoot, "Music").mkdirs();
        new File(mRoot, "Music/song.mp3").createNewFile();
        new File(mRoot, "alpha").mkdirs();
        new File(mRoot, ".hidden").createNewFile();
        write("notes.txt", 300, 3000_000L);
        write("big.jpg", 5000, 1000_000L);
        write("archive.zip", 10, 2000_000L);
        new File(mRoot, "Music").setLastModified(4000_000L);
        new File(mRoot, "alpha").setLastModified(5000_000L);
    }

    /**
     * Writes size zero bytes and then sets the modification time, which must come after the write
     * because writing updates it.
     */
    private void write(String name, int size, long time) throws Exception {
        File file = new File(mRoot, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(time);
    }

    /**
     * Starts a fresh overlay, opens the explorer from the notification and returns its file list;
     * mRun keeps the run for later calls.
     */
    private ListView open() throws Exception {
        mRun = new OverlayRun();
        mRun.press(NotiIntent.EXPLORER);
        return (ListView) mRun.view(ID, R.id.listview);
    }

    /**
     * Builds every row through the adapter rather than reading the list's children, so all entries
     * are seen even though the list is never laid out.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.explorer_filelist_tv_name)).getText().toString());
        }
        return names;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheHomeFolderFoldersFirstWithoutHiddenFiles() throws Exception {
        ListView list = open();
        // By default folders come first and then files, each in case-insensitive name order, with
        // extensions hidden and .hidden left out.
        assertEquals(List.of("alpha", "Music", "archive", "big", "notes"), names(list));

        // Folder rows hide the size and date block and show the folder icon; file rows show the
        // size in bytes and, for notes.txt, the text-file icon.
        View folder = row(list, 0);
        assertEquals(View.GONE, folder.findViewById(R.id.explorer_filelist_rl_info).getVisibility());
        assertEquals(R.drawable.ico_folder, shadowOf(((ImageView) folder.findViewById(R.id.explorer_filelist_iv_icon))
                .getDrawable()).getCreatedFromResId());
        View file = row(list, 4);
        assertEquals(View.VISIBLE, file.findViewById(R.id.explorer_filelist_rl_info).getVisibility());
        assertEquals("300 B", ((TextView) file.findViewById(R.id.explorer_filelist_tv_size)).getText().toString());
        assertTrue(((TextView) file.findViewById(R.id.explorer_filelist_tv_date)).getText().length() > 0);
        assertEquals(R.drawable.ico_file_txt, shadowOf(((ImageView) file.findViewById(R.id.explorer_filelist_iv_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sortTypeAndExtensionsFollowTheSettings() throws Exception {
        PhRuntimeConfig.INSTANCE.setIntPreference(RuntimeEnvironment.getApplication(), "explorer_sort_type", 2);
        PhRuntimeConfig.INSTANCE.setBooleanPreference(RuntimeEnvironment.getApplication(), "explorer_show_ext", true);
        ListView list = open();
        // Under type 2 the expected file order follows ascending size, 10, 300 then 5000 bytes.
        // Under type 1 both folders and files follow ascending modification time.
        assertEquals(List.of("alpha", "Music", "archive.zip", "notes.txt", "big.jpg"), names(list));

        PhRuntimeConfig.INSTANCE.setIntPreference(mRun.app, "explorer_sort_type", 1);
        // The new type shows in the list once the title bar menu entry 1201 has been tapped.
        mRun.popup(ID, 1201);
        assertEquals(List.of("Music", "alpha", "big.jpg", "archive.zip", "notes.txt"), names(list));
    }

    @Test
    public void foldersOpenAndTheUpperEntryGoesBack() throws Exception {
        ListView list = open();
        // Position 1 is Music; entering it lists an up entry named ".." first, shown with the
        // up-folder icon.
        list.performItemClick(null, 1, 0);
        OverlayRun.idle();
        assertEquals(List.of("..", "song"), names(list));
        assertEquals(R.drawable.ico_folder_up, shadowOf(((ImageView) row(list, 0).findViewById(R.id.explorer_filelist_iv_icon))
                .getDrawable()).getCreatedFromResId());

        // Choosing the up entry returns to the home folder with its five entries.
        list.performItemClick(null, 0, 0);
        OverlayRun.idle();
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void aFileOpensWithItsTypeOrToastsWhenNoAppCan() throws Exception {
        ListView list = open();
        // Position 4 is notes.txt; with no activity registered for its view intent, a toast
        // appears and no activity starts.
        list.performItemClick(null, 4, 0);
        assertEquals(mRun.app.getString(R.string.msg_not_support_app), ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(android.net.Uri.fromFile(new File(mRoot, "notes.txt")), "text/plain");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        // Registering an activity for exactly this view intent, with the file URI and text/plain
        // type, lets the next click start it.
        shadowOf(mRun.app.getPackageManager()).addResolveInfoForIntent(view, viewer);

        list.performItemClick(null, 4, 0);
        Intent started = shadowOf(mRun.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("text/plain", started.getType());
        assertEquals(new File(mRoot, "notes.txt").getAbsolutePath(), started.getData().getPath());

        // a picture the media store holds, with no viewer for it
        Robolectric.setupContentProvider(MediaStoreWithOnePicture.class, MediaStore.AUTHORITY);
        // With checkActivities on, starting an activity that nothing resolves would throw, so the
        // test expects the picture at position 3 to give the same toast instead.
        shadowOf(mRun.app).checkActivities(true);
        ShadowToast.reset();
        list.performItemClick(null, 3, 0);
        assertEquals(mRun.app.getString(R.string.msg_not_support_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Content provider registered under the media store authority that answers every query with
     * one image row, so a lookup finds a picture entry; its other operations change nothing.
     */
    public static class MediaStoreWithOnePicture extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly as many values as the projection has columns, so a caller must
            // ask for two columns, which take the two values in order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theControllerListsSelectedItemsAndTheAdapterShowsExtensionsOnRequest() throws Exception {
        // Built outside any window; onCreate starts a listing of the home folder, and the drained
        // looper completes it.
        FileController controller = new FileController(RuntimeEnvironment.getApplication());
        controller.setProgressBar(new ProgressBar(RuntimeEnvironment.getApplication()));
        controller.onCreate();
        OverlayRun.idle();
        assertEquals(5, controller.getFileList().size());
        controller.getFileList().get(1).setSelected(true);
        controller.getFileList().get(3).setSelected(true);
        // Selected items come back in list order: positions 1 and 3 are Music and big.
        List<FileItem> selected = controller.getSelectedFileItems();
        assertEquals(2, selected.size());
        assertEquals("Music", selected.get(0).getName());
        assertEquals("big", selected.get(1).getName());

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        FileListAdapter<FileItem> adapter = new FileListAdapter<>(RuntimeEnvironment.getApplication(),
                R.layout.component_explorer_filelist_item, controller.getFileList());
        list.setAdapter(adapter);
        // The adapter hides extensions until setShowingExt(true) is called, after which the same
        // row reads big.jpg.
        assertEquals("big", names(list).get(3));
        adapter.setShowingExt(true);
        assertEquals("big.jpg", names(list).get(3));

        // a file without an extension keeps its own name and path
        new File(mRoot, "README").createNewFile();
        // After the refresh README sorts last, at index 5, because names compare ignoring case,
        // and its name with extension is the bare name.
        controller.onRefresh();
        OverlayRun.idle();
        FileItem readme = controller.getFileList().get(5);
        assertEquals("README", readme.getNameWithExt());
        assertEquals(new File(mRoot, "README").getAbsolutePath(), readme.getAbsolutePath());
    }
}
