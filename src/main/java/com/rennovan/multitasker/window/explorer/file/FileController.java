/*
 * Keeps the explorer's current directory path and turns list taps into either navigation or
 * opening a file. Folder taps replace the path and rebuild the listing through FileListTask, which
 * fills the FileItemAdapter built here. The list returned by getFileList is that same object, so a
 * view adapter built over it sees each new listing. File taps build an ACTION_VIEW intent from the
 * file's MIME info and start it through the context, cast to Service.
 */
package com.rennovan.multitasker.window.explorer.file;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ProgressBar;

import com.rennovan.baseframe.PhException;
import com.rennovan.baseframe.PhLog;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.baseframe.util.PhFileUtil;
import com.rennovan.baseframe.util.PhMimeUtil;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.explorer.task.FileListTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Explorer Controller
 */
public class FileController
{
    private final String TAG = FileController.class.getSimpleName();

    /* Member variables for utility */
    private Context mContext;
    /**
     * Starts at the home storage path and changes only in onUpdate.
     */
    private String mStrCurPath;

    /* Member variables for Manager */
    private FileItemAdapter mFileItemAdapter;
    private FileListTask mFileListTask;


    public FileController(Context context)
    {
        mContext = context;
        mFileItemAdapter = new FileItemAdapter();
        // The task shares this FileItemAdapter, so its results land in the list that getFileList
        // returns.
        mFileListTask = new FileListTask(mContext, mFileItemAdapter);
        mStrCurPath = PhFileUtil.getHomeStoragePath();
    }

    public void setFileListListener(FileListTask.onFileListListener listener)
    {
        mFileListTask.setFileListListener(listener);
    }

    public void setProgressBar(ProgressBar progressBar)
    {
        mFileListTask.setProgressBar(progressBar);
    }

    public ArrayList<FileItem> getFileList()
    {
        // Returns the live list rather than a copy.
        return mFileItemAdapter.getFileItems();
    }

    public List<FileItem> getSelectedFileItems()
    {
        return mFileItemAdapter.getSelectedFileItems();
    }

    public void onSelect(int position)
    {
        // The position must be within the list, or ArrayList.get throws IndexOutOfBoundsException.
        FileItem fileItem = mFileItemAdapter.getFileItem(position);
        String strFileName = fileItem.getAbsolutePath();

        try
        {
            if (fileItem.isFolder())
            {
                // The up-folder entry is also a folder; its getAbsolutePath yields the parent
                // directory, so going up uses this same branch.
                onUpdate(strFileName);
            }
            else
            {
                onExecute(strFileName);
            }
        }
        catch (PhException.NotExistException e)
        {
            // A missing file or folder is only logged, while an unsupported type below gets a
            // toast.
            PhLog.e(TAG, Log.getStackTraceString(e));
        }
        catch (PhException.NotSupportException e)
        {
            PhToastManager.INSTANCE.onMessage(mContext, R.string.msg_not_support_app);
        }
    }

    public void onRefresh()
    {
        try
        {
            // Re-lists the unchanged current path.
            onCreate();
        } catch (PhException.NotExistException e)
        {
            PhLog.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void onCreate() throws PhException.NotExistException
    {
        File file = new File(mStrCurPath);
        // The existence check runs before the task starts, so a missing path starts no listing.
        if (!file.exists())
        {
            throw new PhException.NotExistException();
        }

        mFileListTask.onCreateFileList(mStrCurPath);
    }

    private void onUpdate(String strFileName) throws PhException.NotExistException
    {
        // The path is assigned before onCreate checks it, so a missing folder still becomes the
        // current path and a later refresh throws again.
        mStrCurPath = strFileName;
        onCreate();
    }

    /**
     * mContext must be a Service, or the casts below throw ClassCastException.
     */
    private void onExecute(String strFileName) throws PhException.NotExistException, PhException.NotSupportException
    {
        /* Check File Exists */
        File file = new File(strFileName);

        if (!file.exists())
        {
            throw new PhException.NotExistException();
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context such
        // as a Service.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PhMimeUtil.MimeInfo mimeInfo = PhMimeUtil.getMimeInfo(mContext, strFileName);
        // Without MIME info the file cannot be matched to a viewer, so it is reported as not
        // supported.
        if (mimeInfo == null)
        {
            throw new PhException.NotSupportException();
        }

        // Not a media store type: open by file uri
        if (mimeInfo.mediaType == -1)
        {
            // The MATCH_DEFAULT_ONLY query below must find at least one handler before starting;
            // zero handlers leads to the not-supported toast.
            i.setDataAndType(mimeInfo.fileUri, mimeInfo.strMimeType);

            // Check if Start Target Activity
            if (mContext.getPackageManager()
                    .queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
                    .size() > 0)
            {
                try
                {
                    ((Service)mContext).startActivity(i);
                }
                catch (ActivityNotFoundException e)
                {
                    throw new ActivityNotFoundException();
                }
            }
            else
            {
                throw new PhException.NotSupportException();
            }
        }
        else
        {
            // Media-store files go by content uri and are started without the lookup; a missing
            // viewer is reported as not supported.
            i.setDataAndType(mimeInfo.contentUri, mimeInfo.strMimeType);
            try
            {
                ((Service)mContext).startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
                throw new PhException.NotSupportException();
            }
        }
    }
}
