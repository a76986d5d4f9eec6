/*
 * Callers pass the row's adapter position, and implementers check view for null before using it.
 */
package com.meltatia.customer.interfaces;

import android.view.View;

/**
 * A row of a list was tapped; a null view means the row at position was removed.
 */
public interface CustomClickListner {
    void onItemClick(View view, int position);
}
