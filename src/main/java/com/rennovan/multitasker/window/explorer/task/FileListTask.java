/*
 * Builds the entry list for one directory off the UI thread and loads it into a FileItemAdapter. A
 * caller sets the progress bar, and optionally a listener, then calls onCreateFileList with a
 * path. Each call runs a fresh CreateFileListTask: doInBackground fills that task's own list, and
 * onPostExecute, back on the UI thread, replaces the adapter contents, sorts them by the saved
 * sort preference, hides the progress bar and notifies the listener. The storage root path read at
 * construction decides whether an up-folder entry is added first.
 */
package com.rennovan.multitasker.window.explorer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.util.PhFileUtil;
import com.rennovan.multitasker.PhMultitaskerDefine.ExplorerDefine;
import com.rennovan.multitasker.PhMultitaskerDefine.FileType;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.window.explorer.file.FileItem;
import com.rennovan.multitasker.window.explorer.file.FileItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Class Name      : FileListTask
 * @Type            : class
 * @Description     : 해당 경로의 파일 리스트를 처리
 **/
public class FileListTask {

    /**
     * *******************************************************
     * Variables
     * ******************************************************
     */
    private Context mContext;

    /**
     * Must be set through setProgressBar before onCreateFileList, since the task shows and hides
     * it without a null check.
     */
    private ProgressBar mProgress;
    private FileItemAdapter mFileItemAdapter;

    private onFileListListener mFileListListener;

    /**
     * Captured once at construction; each listing compares its directory against it to decide
     * whether an up-folder entry is added.
     */
    private String mStrRootPath;

    /**
     * *******************************************************
     * Constructor
     * ******************************************************
     */
    public FileListTask(Context context, FileItemAdapter fileItemAdapter) {
        mContext = context;
        mFileItemAdapter = fileItemAdapter;
        mStrRootPath = PhFileUtil.getRootStoragePath();
    }

    public void setFileListListener(onFileListListener fileListListener) {
        mFileListListener = fileListListener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgress = progressBar;
    }

    /**
     * @Method       : onCreateFileList
     * @Return        : void
     * @Description   : 비동기 방식으로 디렉토리 관련 객체 생성
     * @param dir
     */
    public void onCreateFileList(String dir) {
        // Each call creates a new task, because an AsyncTask instance can run only once; each task
        // carries its own result list.
        new CreateFileListTask().execute(dir);
    }

    private class CreateFileListTask extends
            AsyncTask<String, Integer, Integer> {

        /**
         * Written only in doInBackground and read in onPostExecute, which the framework runs after
         * the background work finishes, so the two never touch it at the same time.
         */
        private List<FileItem> mFileItemList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            String dir = strings[0];

            // The match ignores case. Any directory other than the root gets an up-folder entry
            // first, whose path is the current directory.
            if (dir.compareToIgnoreCase(mStrRootPath) != 0) {
                // uplevel directory
                FileItem item = new FileItem();
                item.setType(FileType.FOLDER_UP);
                item.setName(ExplorerDefine.UPPER_FOLDER_PATH);
                item.setPath(dir);
                item.setIsFolder(true);
                mFileItemList.add(item);
            }

            File[] files = new File(dir).listFiles();
            // listFiles returns null when the path cannot be listed; the task then ends with only
            // the up-folder entry, if one was added.
            if (files == null) {
                return 0;
            }
            // listing, hidden files excluded
            for (File file : files) {
                // Names starting with a dot count as hidden and are skipped, as are entries that
                // no longer exist or cannot be read.
                if (file.getName().charAt(0) == '.') {
                    continue;
                }
                if (file.exists() == false || file.canRead() == false) {
                    continue;
                }

                FileItem item = new FileItem();
                // Every entry stores the parent directory as its path, not its own full path.
                item.setPath(dir);
                item.setTime(mContext, file.lastModified());
                // Folders get the FOLDER type and size 0; files get no type set here and their
                // length in bytes as size.
                if (file.isDirectory()) {
                    // directory
                    item.setType(FileType.FOLDER);
                    item.setIsFolder(true);
                    item.setName(file.getName());
                    item.setSize(0);
                } else {
                    // file
                    item.setIsFolder(false);
                    item.setNameWithExt(file.getName(), "");
                    item.setSize(file.length());
                }

                mFileItemList.add(item);
            }

            // The result code is always 0, and onPostExecute does not read it.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer nResult) {
            // The adapter is cleared before the empty check, so an empty or unreadable directory
            // leaves the list empty, and in that case the listener is not called.
            mFileItemAdapter.clear();

            if (mFileItemList.isEmpty()) {
                mProgress.setVisibility(View.GONE);
                return;
            }

            mFileItemAdapter.addList(mFileItemList);

            // The sort order comes from the saved preference, 0 when unset, and is applied after
            // the new entries are added.
            int nSortType = PhRuntimeConfig.INSTANCE.getIntPreference(mContext, PhPreference.EXPLORER_SORT_TYPE, 0);
            mFileItemAdapter.sortFileList(nSortType);

            mProgress.setVisibility(View.GONE);
            if (mFileListListener != null) {
                mFileListListener.onUpdatedList();
            }
        }
    }

    public interface onFileListListener {
        void onUpdatedList();
    }
}
