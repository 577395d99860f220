/*
 * Holds one explorer list entry. Its fields are the name and extension kept apart, a directory
 * path, size and modified time with display strings computed when set, folder and selection flags,
 * and a type id. setNameWithExt decides how a raw file name splits into name and extension, and
 * getAbsolutePath joins them back onto the path. The icon is looked up through the shared
 * FileHelper on every getIconResId call.
 */
package com.rennovan.multitasker.window.explorer.file;

import android.content.Context;

import com.rennovan.baseframe.util.PhFileUtil;
import com.rennovan.multitasker.PhMultitaskerDefine.ExplorerDefine;
import com.rennovan.multitasker.PhMultitaskerDefine.FileType;

public class FileItem
{
    /* Member variables for utility */
    private String mStrName;
    private String mStrExt;
    private String mStrPath;
    private String mStrSize;
    private String mStrTime;
    private long mSize;
    private long mUpdateTime;
    private int mType;
    private int mIconResId;

    private boolean mIsFolder;
    private boolean mIsSelected;

    public FileItem()
    {
        // Name, path and extension start empty so that joining and comparing them never meets null
        // before the setters run; the size and time strings stay null until setSize and setTime.
        mStrName = "";
        mStrPath = "";
        mStrExt = "";
    }


    public void setType(int type)
    {
        mType = type;
    }

    public int getType()
    {
        return mType;
    }

    public void setName(String str)
    {
        mStrName = str;
    }

    public String getName()
    {
        return mStrName;
    }

    public void setPath(String str)
    {
        mStrPath = str;
    }

    public String getPath()
    {
        return mStrPath;
    }

    public void setExt(String str)
    {
        mStrExt = str;
    }

    public String getExt()
    {
        return mStrExt;
    }

    public void setSize(long size)
    {
        mSize = size;
        // The display string is computed once here, so it changes only when setSize is called
        // again.
        mStrSize = PhFileUtil.getSizeString(size);
    }

    public long getSize()
    {
        return mSize;
    }

    public String getSizeString()
    {
        return mStrSize;
    }

    public void setTime(Context context, long time)
    {
        mUpdateTime = time;
        mStrTime = PhFileUtil.getTimeString(context, time);
    }

    public long getTime()
    {
        return mUpdateTime;
    }

    public String getTimeString()
    {
        return mStrTime;
    }

    public void setIsFolder(boolean isFolder)
    {
        mIsFolder = isFolder;
    }

    public boolean isFolder()
    {
        return mIsFolder;
    }

    public void setSelected(boolean isSelected)
    {
        mIsSelected = isSelected;
    }

    public boolean isSelected()
    {
        return mIsSelected;
    }

    public int getIconResId()
    {
        if (mIsFolder)
        {
            // The up-folder entry is recognised by its name, not by mType.
            if (mStrName.compareTo(ExplorerDefine.UPPER_FOLDER_PATH) == 0)
            {
                mIconResId = FileHelper.instance().getFolderIconId(true);
            } else
            {
                mIconResId = FileHelper.instance().getFolderIconId(false);
            }
        }
        else
        {
            mIconResId = FileHelper.instance().getFileIconId(mStrExt);
        }

        return mIconResId;
    }

    public String getNameWithExt()
    {
        String strFullName = mStrName;
        // Folders never get an extension appended; name "notes" with ext "txt" gives "notes.txt".
        if (!mIsFolder && mStrExt.length() > 0)
        {
            strFullName += ("." + mStrExt);
        }

        return strFullName;
    }

    public void setNameWithExt(String strName, String strExt)
    {
        int pos = strName.lastIndexOf('.');

        if (strExt == null || strExt.length() == 0)
        {
            // With no expected extension, the name splits at the last dot only if that dot is not
            // the first character, leaves at most 5 characters after it, and is not the last
            // character. "photo.jpeg" (length 10, dot at 5 > 4) gives "photo" and "jpeg".
            // "archive.backup" (dot at 7, not > 8) and ".profile" stay whole. In that case mStrExt
            // keeps its earlier value.
            if (pos > 0 && pos > strName.length() - 6 && pos != strName.length() - 1)
            {
                mStrName = strName.substring(0, pos);
                mStrExt = strName.substring(pos + 1);
            }
            else
            {
                mStrName = strName;
            }
        }
        else
        {
            if (pos > -1)
            {
                String strNewExt = strName.substring(pos + 1);

                // With an expected extension, the name splits only when the text after the last
                // dot matches it ignoring case, and the file's own spelling is kept: ("Doc.PDF",
                // "pdf") gives "Doc" and "PDF".
                if (strNewExt == null || strNewExt.length() == 0 || !strNewExt.equalsIgnoreCase(strExt))
                {
                    mStrName = strName;
                }
                else
                {
                    mStrName = strName.substring(0, pos);
                    mStrExt = strNewExt;
                }
            }
            else
            {
                mStrName = strName;
            }

            // The expected extension fills mStrExt only while it is still empty. ("Doc.txt",
            // "pdf") keeps the name "Doc.txt" and sets the ext to "pdf", so getNameWithExt gives
            // "Doc.txt.pdf".
            if (mStrExt != null && mStrExt.length() == 0)
            {
                mStrExt = strExt;
            }
        }
    }

    /**
     * For the up folder the last segment is dropped: "/a/b/" gives "/a/". An empty extension yields path
     * + name, with "/" for a folder; otherwise name and ext are joined with a dot.
     */
    public String getAbsolutePath()
    {
        String strAbsPath = mStrPath;
        if (mType == FileType.FOLDER_UP)
        {
            // mStrPath must end in "/" and be non-empty; "/" reduces to an empty string, and an
            // empty path makes substring throw StringIndexOutOfBoundsException.
            strAbsPath = strAbsPath.substring(0, strAbsPath.length() - 1);
            strAbsPath = strAbsPath.substring(0, strAbsPath.lastIndexOf("/") + 1);
        }
        else if (mStrExt == null || mStrExt.length() == 0)
        {
            strAbsPath += (mStrName + (mIsFolder ? "/" : ""));
        }
        else
        {
            strAbsPath += (mStrName + "." + mStrExt);
        }

        return strAbsPath;
    }
}
