/*
 * Backs a pager of fragments with a database cursor, one page per row; getItem moves the cursor to
 * the row and lets the subclass build the fragment in createFragment. Each row's _id value serves
 * as its item id. instantiateItem records which id each live page object came from, so that
 * getItemPosition can look up its current position in idToPosition once that map is set. dataValid
 * guards every cursor access, and with a null cursor the page count is zero.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

// Cursor-backed FragmentPagerAdapter.
public abstract class CursorFragmentPagerAdapter extends FragmentPagerAdapter {
    protected Context context;
    protected Cursor cursor;
    protected boolean dataValid;
    protected int idColumn;
    protected SparseIntArray idToPosition;
    protected HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();

    public CursorFragmentPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);
        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        this.dataValid = cursorPresent;
        this.context = context;
        // A non-null cursor must have an _id column, because getColumnIndexOrThrow throws
        // IllegalArgumentException otherwise; -1 marks the case with no cursor.
        this.idColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the id mapping of the destroyed page so that itemIds stops holding a reference to
        // that object.
        itemIds.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return dataValid ? cursor.getCount() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (dataValid) {
            cursor.moveToPosition(position);
            fragment = createFragment(cursor);
        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        long retVal;
        if (dataValid && cursor.moveToPosition(position)) {
            // The id is read as an int and widened to long; when the cursor cannot move to the
            // position, the id falls back to the position-based one from the superclass.
            retVal = cursor.getInt(idColumn);
        } else {
            retVal = super.getItemId(position);
        }
        return retVal;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = POSITION_NONE;

        Integer id = itemIds.get(object);
        if (id != null && idToPosition != null) {
            // A page that is unknown in itemIds, or whose id is missing from idToPosition, yields
            // POSITION_NONE, so the pager treats that page as removed.
            position = idToPosition.get(id, POSITION_NONE);
        }

        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (dataValid) {
            if (cursor.moveToPosition(position)) {
                int itemId = cursor.getInt(idColumn);

                // The id is read before the superclass builds or reuses the page, because that
                // step may call getItem, which moves the cursor.
                Object object = super.instantiateItem(container, position);
                itemIds.put(object, Integer.valueOf(itemId));

                return object;
            } else {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
        } else {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
    }

    protected abstract Fragment createFragment(Cursor cursor);
}
