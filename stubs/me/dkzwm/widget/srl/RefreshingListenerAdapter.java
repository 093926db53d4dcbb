// Stand-in for the outside library SmoothRefreshLayout (me.dkzwm.widget.srl, 1.x API), which no
// package registry serves; written from this project's callers.
package me.dkzwm.widget.srl;

/** Base for refresh listeners: subclasses implement onRefreshBegin(boolean isRefresh). */
public abstract class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {
}
