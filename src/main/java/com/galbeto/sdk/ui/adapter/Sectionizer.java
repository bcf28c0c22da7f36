/*
 * Gives the section title that the item belongs to.
 */
package com.galbeto.sdk.ui.adapter;

public interface Sectionizer<T> {

	String getSectionTitleForItem(T item);
}
