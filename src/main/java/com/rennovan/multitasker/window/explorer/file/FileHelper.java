/*
 * Maps file extensions to type ids, and those types to drawable icon ids for the explorer list.
 * The map is static and is filled by initMap the first time a FileHelper is constructed while the
 * map is empty. instance() hands out one lazily created shared object. Lookups are exact HashMap
 * matches on the keys added in initMap, which are all lower case, so "JPG" finds no entry and gets
 * the generic icon.
 */
package com.rennovan.multitasker.window.explorer.file;

import com.rennovan.multitasker.R;

import java.util.HashMap;

/**
 * Explorer Helper
 */
public class FileHelper
{
    /* Extension type ids */
    private static final int TYPE_AUDIO = 1;
    /**
     * The values only need to be distinct: getExtType returns them unchanged and getFileIconId
     * switches on them.
     */
    private static final int TYPE_WORD = 4;
    private static final int TYPE_WORD_CFT = 5;
    private static final int TYPE_HWP = 10;
    private static final int TYPE_IMAGE = 11;
    private static final int TYPE_APP = 12;
    private static final int TYPE_INTERNET = 13;
    private static final int TYPE_PDF = 14;
    private static final int TYPE_POWERPOINT = 16;
    private static final int TYPE_POWERPOINT_SS = 17;
    private static final int TYPE_RTF = 18;
    private static final int TYPE_TXT = 19;
    private static final int TYPE_VIDEO = 20;
    private static final int TYPE_EXCEL = 21;
    private static final int TYPE_EXCEL_X = 22;
    private static final int TYPE_ZIP = 23;

    /* Member variables for Manager */
    private static HashMap<String, Integer>   sExtTypeMap;
    /**
     * Created on the first instance() call. Constructing directly also works, since the map it
     * uses is static.
     */
    private static FileHelper sInstance = null;

    public static FileHelper instance()
    {
        if (sInstance == null)
        {
            sInstance = new FileHelper();
        }
        return sInstance;
    }

    public FileHelper()
    {
        if (sExtTypeMap == null)
        {
            sExtTypeMap = new HashMap<>();
        }

        // Filling only an empty map means extra instances neither duplicate nor reset the entries.
        if (sExtTypeMap.size() <= 0)
        {
            initMap();
        }
    }

    public String getFileExt(String fileName)
    {
        // Splits on the last dot: "a.tar.gz" gives "gz", "name." gives an empty string, ".hidden"
        // gives "hidden", and "README" gives null.
        int pos = fileName.lastIndexOf('.');
        if (pos == -1)
            return null;

        return fileName.substring(pos + 1);
    }

    public int getExtType(String ext)
    {
        // Unknown extensions, including null, return -1.
        if (!sExtTypeMap.containsKey(ext))
        {
            return -1;
        }
        return sExtTypeMap.get(ext);
    }

    public int getFileIconId(String ext)
    {
        // The generic icon is kept for unknown extensions and for types whose case below assigns
        // nothing.
        int iconResId = R.drawable.ico_file_etc;
        if (!sExtTypeMap.containsKey(ext))
        {
            return iconResId;
        }
        // Unboxing is safe here because containsKey was checked first.
        int type = sExtTypeMap.get(ext);

        switch (type)
        {
            case TYPE_IMAGE:
                iconResId = R.drawable.ico_file_img;
                break;

            case TYPE_AUDIO:
                iconResId = R.drawable.ico_file_audio;
                break;

            case TYPE_VIDEO:
                iconResId = R.drawable.ico_file_video;
                break;

            case TYPE_APP:
                iconResId = R.drawable.ico_file_install;
                break;

            case TYPE_INTERNET:
                iconResId = R.drawable.ico_file_internet;
                break;

            // HWP, PDF and RTF assign no icon, so they keep the generic one.
            case TYPE_HWP:
                break;

            case TYPE_PDF:
                break;

            case TYPE_WORD:
                iconResId = R.drawable.ico_file_word;
                break;

            case TYPE_WORD_CFT:
                iconResId = R.drawable.ico_file_word;
                break;

            case TYPE_EXCEL:
                iconResId = R.drawable.ico_file_sheet;
                break;

            case TYPE_EXCEL_X:
                iconResId = R.drawable.ico_file_sheet;
                break;

            case TYPE_POWERPOINT:
                iconResId = R.drawable.ico_file_ppt;
                break;

            case TYPE_POWERPOINT_SS:
                iconResId = R.drawable.ico_file_ppt;
                break;

            case TYPE_RTF:
                break;

            case TYPE_TXT:
                iconResId = R.drawable.ico_file_txt;
                break;

            case TYPE_ZIP:
                iconResId = R.drawable.ico_file_zip;
                break;

            default:
                break;
        }

        return iconResId;
    }

    public int getFolderIconId(boolean isUpDir)
    {
        int iconResId;

        if (isUpDir)
        {
            // The up-folder entry gets its own icon so it stands apart from ordinary folders.
            iconResId = R.drawable.ico_folder_up;
        }
        else
        {
            iconResId = R.drawable.ico_folder;
        }

        return iconResId;
    }

    /**
     * Keys are lower case with no dot; putting the same key twice would keep only the later type.
     */
    private void initMap()
    {
        /* Audio */
        sExtTypeMap.put("aac", TYPE_AUDIO);
        sExtTypeMap.put("amr", TYPE_AUDIO);
        sExtTypeMap.put("m4a", TYPE_AUDIO);
        sExtTypeMap.put("mid", TYPE_AUDIO);
        sExtTypeMap.put("midi", TYPE_AUDIO);
        sExtTypeMap.put("mmf", TYPE_AUDIO);
        sExtTypeMap.put("mp3", TYPE_AUDIO);
        sExtTypeMap.put("ogg", TYPE_AUDIO);
        sExtTypeMap.put("wav", TYPE_AUDIO);
        sExtTypeMap.put("wma", TYPE_AUDIO);

        /* Word */
        sExtTypeMap.put("doc", TYPE_WORD);
        sExtTypeMap.put("docx", TYPE_WORD_CFT);

        /* Hangul */
        sExtTypeMap.put("hwp", TYPE_HWP);

        /* PDF */
        sExtTypeMap.put("pdf", TYPE_PDF);

        /* PowerPoint */
        sExtTypeMap.put("ppt", TYPE_POWERPOINT);
        sExtTypeMap.put("pptx", TYPE_POWERPOINT_SS);

        /* Excel */
        sExtTypeMap.put("xls", TYPE_EXCEL);
        sExtTypeMap.put("xlsx", TYPE_EXCEL_X);

        /* Image */
        sExtTypeMap.put("bmp", TYPE_IMAGE);
        sExtTypeMap.put("gif", TYPE_IMAGE);
        sExtTypeMap.put("ico", TYPE_IMAGE);
        sExtTypeMap.put("img", TYPE_IMAGE);
        sExtTypeMap.put("jpeg", TYPE_IMAGE);
        sExtTypeMap.put("jpg", TYPE_IMAGE);
        sExtTypeMap.put("tga", TYPE_IMAGE);
        sExtTypeMap.put("pcx", TYPE_IMAGE);
        sExtTypeMap.put("png", TYPE_IMAGE);
        sExtTypeMap.put("wbmp", TYPE_IMAGE);

        /* Video */
        sExtTypeMap.put("3gp", TYPE_VIDEO);
        sExtTypeMap.put("3gpp", TYPE_VIDEO);
        sExtTypeMap.put("asf", TYPE_VIDEO);
        sExtTypeMap.put("avi", TYPE_VIDEO);
        sExtTypeMap.put("divx", TYPE_VIDEO);
        sExtTypeMap.put("k3g", TYPE_VIDEO);
        sExtTypeMap.put("m4v", TYPE_VIDEO);
        sExtTypeMap.put("mp4", TYPE_VIDEO);
        sExtTypeMap.put("mpg", TYPE_VIDEO);
        sExtTypeMap.put("mkv", TYPE_VIDEO);
        sExtTypeMap.put("skm", TYPE_VIDEO);
        sExtTypeMap.put("wmv", TYPE_VIDEO);

        /* App File */
        sExtTypeMap.put("apk", TYPE_APP);
        // "com", "exe" and "pkg" share the install icon with "apk".
        sExtTypeMap.put("com", TYPE_APP);
        sExtTypeMap.put("exe", TYPE_APP);
        sExtTypeMap.put("pkg", TYPE_APP);

        /* Internet */
        sExtTypeMap.put("htm", TYPE_INTERNET);
        sExtTypeMap.put("html", TYPE_INTERNET);
        sExtTypeMap.put("mht", TYPE_INTERNET);
        sExtTypeMap.put("mhtml", TYPE_INTERNET);

        /* TXT */
        sExtTypeMap.put("gul", TYPE_TXT);
        sExtTypeMap.put("asc", TYPE_TXT);
        sExtTypeMap.put("txt", TYPE_TXT);

        /* RTF */
        sExtTypeMap.put("rtf", TYPE_RTF);

        /* Zip */
        sExtTypeMap.put("zip", TYPE_ZIP);
    }
}
