// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.entity.base;

/** Base of list items; type picks the item's view type. */
public class BaseListInfo {
    public int type;
}
