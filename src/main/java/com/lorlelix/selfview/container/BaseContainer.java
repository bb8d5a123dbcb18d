package com.lorlelix.selfview.container;

/**
 * Item type of itemAdapter.BaseAdapter. The list items the adapters cast to extend it.
 */
public class BaseContainer {
}
