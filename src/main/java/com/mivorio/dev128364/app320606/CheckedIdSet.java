package com.mivorio.dev128364.app320606;

/**
 * Records which list item ids are checked and answers queries by id.
 */
public interface CheckedIdSet {
	/**
	 * Set a list id as checked.
	 */
	public void setChecked(long id);

	/**
	 * Return true if id is checked.
	 */
	public boolean isChecked(long id);
}
