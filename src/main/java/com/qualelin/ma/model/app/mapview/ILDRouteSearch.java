package com.qualelin.ma.model.app.mapview;

import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;

/**
 * T is the result type handed out by the route search delegate.
 */
public abstract interface ILDRouteSearch<T> {
    public abstract SearchDataDelegate<T> getSearchDelegate();
}
