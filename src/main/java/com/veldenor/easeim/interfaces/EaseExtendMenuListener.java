package com.veldenor.easeim.interfaces;

/**
 * Single-method callback for extend menu clicks, keyed by each item's id.
 */
public interface EaseExtendMenuListener {


    /**
     * extend menu item click event
     * @param itemId
     * the id you set for this item
     */
    void OnExtendItemClicked(int itemId);
}
