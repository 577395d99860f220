/*
 * Hosts a file-browser window. It inflates the explorer layout into the parent frame and binds a
 * ListView to the FileController's item list through a FileListAdapter. It then posts a message so
 * the first directory listing is built after the view is attached. Item taps go to
 * FileController.onSelect, and the popup menu's refresh entry goes to onRefresh. The window's
 * width and height are read from and saved to float preferences under explorer-specific keys,
 * falling back to the default dimensions.
 */
package com.rennovan.multitasker.window.explorer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rennovan.baseframe.PhException;
import com.rennovan.baseframe.PhLog;
import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.PhBaseWindow;
import com.rennovan.multitasker.window.explorer.file.FileController;
import com.rennovan.multitasker.window.explorer.file.FileItem;
import com.rennovan.multitasker.window.explorer.file.FileListAdapter;

public class PhExplorerWindow extends PhBaseWindow
{
    private final String TAG = PhExplorerWindow.class.getSimpleName();

    /**
     * Menu id registered in setPopupMenu and matched again in onClickPopupMenuItem; the two must
     * stay equal.
     */
    private static final int MENU_ID_REFRESH = 1201;
    private static final String KEY_WINDOW_EXPLORER_WIDTH = "window_explorer_width";
    private static final String KEY_WINDOW_EXPLORER_HEIGHT = "window_explorer_height";


    /* Member variables for handler */
    private Handler mCreateHandler = new Handler()
    {
        // Any message triggers the first listing, whatever its what value. The Handler is built
        // with no Looper argument, so it runs on the constructing thread's looper, and posting
        // defers onCreate until createAndAttachView has returned. A missing start directory is
        // only logged, which leaves the list empty.
        public void handleMessage(Message msg)
        {
            try
            {
                mFileController.onCreate();
            }
            catch (PhException.NotExistException e)
            {
                PhLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    /* Member variables for listener */
    private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The row position indexes the controller's list directly, because the adapter was
            // built over that same ArrayList object.
            mFileController.onSelect(position);
        }
    };

    private View.OnTouchListener mNoneTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning true consumes every touch, so the two column-title views react to nothing
            // and pass no event on.
            return true;
        }
    };

    /* Member variables for Manager */
    private FileController mFileController;


    public PhExplorerWindow(Context context, int windowId)
    {
        super(context, windowId);
        // The controller starts at the home storage path and owns the listing task.
        mFileController = new FileController(mContext);
    }

    @Override
    public void createAndAttachView(int viewType, FrameLayout parentView)
    {
        LayoutInflater layoutInflater = (LayoutInflater) parentView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The last argument true adds the inflated layout straight into parentView; the listing is
        // requested only after the base attach below.
        layoutInflater.inflate(R.layout.component_explorer, parentView, true);

        super.createAndAttachView(viewType, parentView);

        // The message value 0 carries no meaning; handleMessage ignores it.
        mCreateHandler.sendEmptyMessage(0);
    }

    @Override
    protected void setLayout()
    {
        super.setLayout();

        /* Disable table's item touch event */
        findViewById(R.id.explorer_tv_filelist_title_type).setOnTouchListener(mNoneTouchListener);
        findViewById(R.id.explorer_tv_filelist_title_name).setOnTouchListener(mNoneTouchListener);

        /* View File List */
        FileListAdapter<FileItem> fileItemAdapter = new FileListAdapter<FileItem>(mContext, R.layout.component_explorer_filelist_item,
                                                            mFileController.getFileList());

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(fileItemAdapter);
        listView.setOnItemClickListener(mListItemClickListener);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.explorer_filelist_progress);
        // The task receives the progress bar to show while it builds a listing.
        mFileController.setProgressBar(progressBar);

        /* Register Event Listener*/
        mFileController.setFileListListener(fileItemAdapter);
    }

    @Override
    protected void onClickPopupMenuItem(int menuItemId)
    {
        // The base class handles its own menu items first; ids not matched below fall through with
        // no action.
        super.onClickPopupMenuItem(menuItemId);

        switch (menuItemId)
        {
            case MENU_ID_REFRESH:
                mFileController.onRefresh();
                break;
        }
    }

    @Override
    public int getWidth()
    {
        // getDimension returns pixels as a float, and the stored value is also a float, so the
        // cast truncates (300.7 becomes 300).
        float defaultW = mContext.getResources().getDimension(R.dimen.window_default_width);
        // Each call overwrites mWindowSize.x with the stored value, discarding any size not yet
        // saved through setWindowSize.
        mWindowSize.x = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, KEY_WINDOW_EXPLORER_WIDTH, defaultW);

        return mWindowSize.x;
    }

    @Override
    public int getHeight()
    {
        float defaultH = mContext.getResources().getDimension(R.dimen.window_default_height);
        mWindowSize.y = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, KEY_WINDOW_EXPLORER_HEIGHT, defaultH);

        return mWindowSize.y;
    }

    @Override
    protected void setWindowSize()
    {
        /* Save Configruation */
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, KEY_WINDOW_EXPLORER_WIDTH, mWindowSize.x);
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, KEY_WINDOW_EXPLORER_HEIGHT, mWindowSize.y);
    }

    @Override
    protected void setPopupMenu()
    {
        super.setPopupMenu();

        addPopupMenuItem(MENU_ID_REFRESH, 0, R.string.popup_refresh);
    }
}
