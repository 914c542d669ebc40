/*
 * Abstract ContentProvider base that holds a ThreadLocal Boolean, so each thread calling the
 * provider sees its own flag value.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<>();

}
