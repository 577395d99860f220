/*
 * Owns the explorer's list of FileItem entries and reorders it in place. This is the one ArrayList
 * that FileController exposes and the view adapter displays. sortFileList splits the list into the
 * up-folder entry, folders and files, and sorts folders and files separately by the chosen key. It
 * then rebuilds the list with the up-folder entry first, then folders, then files. Direction comes
 * from mIsAscend, which starts true and has no setter here.
 */
package com.rennovan.multitasker.window.explorer.file;

import com.rennovan.multitasker.PhMultitaskerDefine.ExplorerDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileItemAdapter
{
    /**
     * Any other sortWay, including 0, sorts both folders and files by name.
     */
    private static final int SORT_DATE = 1;
    private static final int SORT_SIZE = 2;
    private static final int SORT_TYPE = 3;

    /* Member variables for utility */
    private ArrayList<FileItem> mFileItemList = new ArrayList<>();
    private boolean mIsAscend = true;

    public void addFileItem(FileItem fileItem)
    {
        mFileItemList.add(fileItem);
    }

    public void addList(List<FileItem> listFileItem)
    {
        mFileItemList.addAll(listFileItem);
    }

    public ArrayList<FileItem> getFileItems()
    {
        // Returns the live list; outside changes to it show up here and in the view adapter.
        return mFileItemList;
    }

    public FileItem getFileItem(int position)
    {
        return mFileItemList.get(position);
    }

    public List<FileItem> getSelectedFileItems()
    {
        // Builds a new list on each call, but the items in it are the same shared objects.
        List<FileItem> retList = new ArrayList<FileItem>();

        for (FileItem fileItem: mFileItemList)
        {
            if (fileItem.isSelected())
            {
                retList.add(fileItem);
            }
        }

        return retList;
    }

    public int getCount()
    {
        return mFileItemList.size();
    }

    public void clear()
    {
        mFileItemList.clear();
    }

    public void sortFileList(int sortWay)
    {
        /* Extract Folders and Files Lists */
        List<FileItem> foldersList = new ArrayList<>();
        List<FileItem> filesList = new ArrayList<>();
        FileItem upperDirItem = null;

        for (FileItem fileItem : mFileItemList)
        {
            if (fileItem.isFolder())
            {
                // If several entries carry the up-folder name, only the last is kept; the others
                // are lost when the list is cleared.
                if (fileItem.getName().compareTo(ExplorerDefine.UPPER_FOLDER_PATH) == 0)
                {
                    upperDirItem = fileItem;
                }
                else
                {
                    foldersList.add(fileItem);
                }
            }
            else
            {
                filesList.add(fileItem);
            }
        }
        // Cleared only after partitioning, because the loop above reads this same list.
        mFileItemList.clear();


        /* Sorting Folders and Files List */
        switch (sortWay)
        {
            // Folders have no meaningful size or extension, so under SIZE and TYPE they fall back
            // to name order.
            case SORT_SIZE:
                Collections.sort(foldersList, new NameCompare());
                Collections.sort(filesList, new SizeCompare());
                break;
            case SORT_TYPE:
                Collections.sort(foldersList, new NameCompare());
                Collections.sort(filesList, new TypeCompare());
                break;
            case SORT_DATE:
                Collections.sort(foldersList, new DateCompare());
                Collections.sort(filesList, new DateCompare());
                break;
            default:
                Collections.sort(foldersList, new NameCompare());
                Collections.sort(filesList, new NameCompare());
                break;
        }


        /* Merge Folders and Files List */
        if (upperDirItem != null)
        {
            mFileItemList.add(upperDirItem);
        }

        if (mIsAscend)
        {
            for (FileItem fileItem : foldersList)
            {
                mFileItemList.add(fileItem);
            }

            for (FileItem fileItem : filesList)
            {
                mFileItemList.add(fileItem);
            }
        }
        else
        {
            /* Insert at a fixed index so each list ends up reversed */
            int foldersPos = mFileItemList.size();
            // Each insert at one fixed index pushes earlier items back. Folders A, B, C inserted
            // at 1 after the up entry give [up, C, B, A], and files are then inserted at index 4.
            // The up entry stays first either way.
            for (FileItem fileItem : foldersList)
            {
                mFileItemList.add(foldersPos, fileItem);
            }

            int filesPos = mFileItemList.size();
            for (FileItem fileItem : filesList)
            {
                mFileItemList.add(filesPos, fileItem);
            }
        }
    }

    private class NameCompare implements Comparator<FileItem>
    {
        @Override
        public int compare(FileItem lhs, FileItem rhs)
        {
            // Case-insensitive, so "apple" sorts before "Banana"; Collections.sort is stable, so
            // equal names keep their earlier order.
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }

    private class SizeCompare implements Comparator<FileItem>
    {
        @Override
        public int compare(FileItem lhs, FileItem rhs)
        {
            return Long.compare(lhs.getSize(), rhs.getSize());
        }
    }

    private class TypeCompare implements Comparator<FileItem>
    {
        @Override
        public int compare(FileItem lhs, FileItem rhs)
        {
            // An empty extension sorts before any other.
            return lhs.getExt().compareToIgnoreCase(rhs.getExt());
        }
    }

    private class DateCompare implements Comparator<FileItem>
    {
        @Override
        public int compare(FileItem lhs, FileItem rhs)
        {
            // Compares whole seconds, so times of 1500 ms and 1999 ms both become 1 and count as
            // equal.
            return (int)(lhs.getTime() / 1000) - (int)(rhs.getTime() / 1000);
        }
    }
}
