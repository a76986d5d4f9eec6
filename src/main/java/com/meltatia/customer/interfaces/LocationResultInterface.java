/*
 * searchResult carries the picked location, the label to update and the address text for it.
 * dispatchTouchEvent follows Activity's signature and returns whether the event was consumed.
 */
package com.meltatia.customer.interfaces;

import android.location.Location;
import android.view.MotionEvent;

import com.meltatia.customer.custom.CustomTextView;

/**
 * Receives the place picked in the search dialog (fromWhichClassCode: 1 pick-up, 2 drop) and the
 * touch events its host activity forwards to the map screen.
 */
public interface LocationResultInterface {
    void searchResult(Location loc, CustomTextView addressTv, String address,
                      boolean isFavouriteLoc, int fromWhichClassCode);

    boolean dispatchTouchEvent(MotionEvent event);
}
