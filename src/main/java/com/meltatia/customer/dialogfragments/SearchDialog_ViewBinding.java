/*
 * Finds SearchDialog's recycler view, progress bar and favourites card in its inflated layout and
 * stores them in its fields, then nulls them on unbind. Every lookup is required, so a missing id
 * or a wrong view type throws during construction with the field named. unbind works once; a
 * second call throws because the target is already cleared.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;

public class SearchDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings were already released.
     */
    private SearchDialog target;

    @UiThread
    public SearchDialog_ViewBinding(SearchDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.lytCardFevLocList = Utils.findRequiredViewAsType(source, R.id.lyt_fev_loc, "field 'lytCardFevLocList'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taken into a local before the field is nulled, so the three views can still be cleared
        // on the released target.
        SearchDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressBar = null;
        target.lytCardFevLocList = null;
    }
}
