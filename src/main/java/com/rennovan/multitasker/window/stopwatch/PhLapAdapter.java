/*
 * Binds each lap time string in the list to a row with one TextView, reusing recycled row views. A
 * new row keeps its TextView in a LapItemWrapper stored as the view's tag, so a recycled row skips
 * the findViewById lookup.
 */
package com.rennovan.multitasker.window.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennovan.multitasker.R;

import java.util.List;

public class PhLapAdapter<T> extends ArrayAdapter<T> {

    private LapItemWrapper mLapItemWrapper;

    public PhLapAdapter(Context context, List<T> objects) {
        super(context, R.layout.component_stopwatch_lap_list, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.component_stopwatch_lap_list, null);

            mLapItemWrapper = new LapItemWrapper();
            mLapItemWrapper.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(mLapItemWrapper);

        } else {
            mLapItemWrapper = (LapItemWrapper) convertView.getTag();
        }

        // Items are cast to String, so the list given as T must hold strings; the stopwatch window
        // passes its list of formatted lap times.
        String lapTime = (String) getItem(position);
        mLapItemWrapper.mTvTime.setText(lapTime);
        return convertView;
    }

    public class LapItemWrapper {
        public TextView mTvTime;
    }
}
