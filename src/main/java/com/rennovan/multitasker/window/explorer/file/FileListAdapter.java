/*
 * Renders FileItem entries as list rows and refreshes the ListView when FileListTask reports a new
 * listing through onUpdatedList. Each row shows an icon, a name, a size and a date, and folders
 * hide the info view. Whether the extension is appended to the name comes from a boolean
 * preference read once at construction, and setShowingExt can change it afterwards. Rows are
 * recycled, with a FileItemWrapper holder kept in each view's tag.
 */
package com.rennovan.multitasker.window.explorer.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.explorer.task.FileListTask;

import java.util.List;

/**
 * T is generic, but getView casts every item to FileItem, so the list must hold FileItems.
 */
public class FileListAdapter<T> extends ArrayAdapter<T> implements FileListTask.onFileListListener
{
    private static final String KEY_EXPLORER_SHOW_EXT = "explorer_show_ext";

    /* Member variables for Utility */
    private boolean mIsShowExt;
    private Context mContext;
    /**
     * Scratch holder, reassigned on every getView call; it refers only to the row being bound at
     * that moment.
     */
    private FileItemWrapper mFileItemWrapper;
    private View.OnTouchListener mTouchListener;


    public FileListAdapter(Context context, int resourceId, List<T> objects)
    {
        super(context, resourceId, objects);

        mContext = context;

        /* Read Explorer File List Config */
        mIsShowExt = PhRuntimeConfig.INSTANCE.getBooleanPreference(mContext, KEY_EXPLORER_SHOW_EXT, false);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A row is inflated and its child views looked up only when no recycled view is given;
        // later calls reuse them from the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.component_explorer_filelist_item, parent, false);

            mFileItemWrapper = new FileItemWrapper();

            mFileItemWrapper.mRlInfoView =  convertView.findViewById(R.id.explorer_filelist_rl_info);
            mFileItemWrapper.mTvName = (TextView) convertView.findViewById(R.id.explorer_filelist_tv_name);
            mFileItemWrapper.mTvSize = (TextView) convertView.findViewById(R.id.explorer_filelist_tv_size);
            mFileItemWrapper.mTvDate = (TextView) convertView.findViewById(R.id.explorer_filelist_tv_date);
            mFileItemWrapper.mIvIcon = (ImageView) convertView.findViewById(R.id.explorer_filelist_iv_icon);

            convertView.setTag(mFileItemWrapper);
        }
        else
        {
            mFileItemWrapper = (FileItemWrapper) convertView.getTag();
        }

        FileItem fileItem = (FileItem) getItem(position);
        String fileName = fileItem.getName();
        // With the preference on, name "report" and ext "pdf" show as "report.pdf"; getExt must
        // not be null here.
        if (mIsShowExt && !fileItem.getExt().isEmpty())
        {
            fileName += "." + fileItem.getExt();
        }

        mFileItemWrapper.mPosition = position;
        mFileItemWrapper.mIvIcon.setImageResource(fileItem.getIconResId());
        mFileItemWrapper.mTvName.setText(fileName);
        mFileItemWrapper.mTvSize.setText(fileItem.getSizeString());
        mFileItemWrapper.mTvDate.setText(fileItem.getTimeString());
        // Recycled rows may come from either kind of entry, so visibility is set in both branches;
        // GONE also frees the space the info view took.
        if (fileItem.isFolder())
        {
            mFileItemWrapper.mRlInfoView.setVisibility(View.GONE);
        }
        else
        {
            mFileItemWrapper.mRlInfoView.setVisibility(View.VISIBLE);
        }

        // Applied on every bind; until setTouchListener is called this is null, which clears any
        // listener on the row.
        convertView.setOnTouchListener(mTouchListener);

        return convertView;
    }


    /* Override Functions for onFileListListener */

    @Override
    public void onUpdatedList()
    {
        // ArrayAdapter keeps the list object it was given, so this redraws whatever the task added
        // to that shared list.
        notifyDataSetChanged();
    }

    /* Public Functions for utility */

    public void setTouchListener(View.OnTouchListener touchListener)
    {
        mTouchListener = touchListener;
    }

    public void setShowingExt(boolean isShow)
    {
        // Takes effect on the next getView pass, for example after onUpdatedList, and is not
        // written back to the preference.
        mIsShowExt = isShow;
    }

    /* Inner Class Definition */

    public class FileItemWrapper
    {
        /**
         * Holds -1 until the row is first bound, then the position last bound.
         */
        public int   mPosition = -1;

        public View  mRlInfoView;
        public TextView   mTvName;
        public TextView   mTvSize;
        public TextView   mTvDate;
        public ImageView  mIvIcon;
    }
}
