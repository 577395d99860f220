/*
 * Lists saved favorites and lets the user edit or delete one through dialogs. The list is loaded
 * from the favorite database in onCreate and shared with the adapter, and each dialog gets a
 * listener that reloads the list after a change. Tapping a row opens the edit dialog with that
 * item fetched anew; tapping a row's delete icon opens the delete dialog with the id stored in the
 * icon's tag.
 */
package com.rennovan.multitasker.window.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennovan.baseframe.PhBaseFragment;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.dialog.PhMultitaskerDialog;
import com.rennovan.multitasker.dialog.PhMultitaskerDialogType;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

import java.util.ArrayList;

public class PhFavoriteFragment extends PhBaseFragment {
    public static final String TAG = "PhFavoriteFragment";

    private ArrayList<PhFavoriteItem> mFavoriteList;
    private PhFavoriteListAdapter mFavoriteAdapter;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhFavoriteFragment.this.onItemClick(position);
        }
    };
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the item's id, set by PhFavoriteListAdapter when the row is bound, not
            // the row position.
            onDeleteClick((int)v.getTag());
        }
    };

    public PhFavoriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen can open while no web window has opened the database.
        PhFavoriteManager.INSTANCE.init(getActivity());
        // This list object is handed to the adapter, so later updates must change it in place.
        mFavoriteList = PhFavoriteManager.INSTANCE.getFavoriteItems(getActivity());
        mFavoriteAdapter = new PhFavoriteListAdapter<PhFavoriteItem>(getActivity(), mFavoriteList);
        // Set before onCreateView attaches the adapter, so every bound row gets the delete
        // listener.
        mFavoriteAdapter.setDeleteListener(mDeleteListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, null);
        ListView listView = (ListView)view.findViewById(R.id.listview);
        listView.setAdapter(mFavoriteAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        return view;
    }

    private void onItemClick(int position) {
        PhMultitaskerDialog.onFavoriteListener favoriteListener = new PhMultitaskerDialog.onFavoriteListener() {
            @Override
            public void onFavoriteChanged() {
                onUpdateFavorite();
            }
        };

        // The lookup key is the tapped item's own database id.
        PhFavoriteItem item = PhFavoriteManager.INSTANCE.getFavoriteItem(getActivity(), mFavoriteList.get(position).getId());
        onDialog(PhMultitaskerDialogType.EDIT_FAVORITE, item, favoriteListener);
    }

    private void onDeleteClick(int id) {
        PhMultitaskerDialog.onFavoriteListener favoriteListener = new PhMultitaskerDialog.onFavoriteListener() {
            @Override
            public void onFavoriteChanged() {
                onUpdateFavorite();
            }
        };

        onDialog(PhMultitaskerDialogType.DELETE_FAVORITE, id, favoriteListener);
    }

    private void onUpdateFavorite() {
        // Clears and refills the same list instead of assigning a new one, because the adapter
        // keeps the list it was given; a new list would leave the screen showing old rows.
        mFavoriteList.clear();
        ArrayList<PhFavoriteItem> items = PhFavoriteManager.INSTANCE.getFavoriteItems(getActivity());
        for (PhFavoriteItem item : items) {
            mFavoriteList.add(item);
        }
        mFavoriteAdapter.notifyDataSetChanged();
    }
}
