package com.mivorio.dev378700.app452438;

import android.database.DataSetObserver;

/**
 * ChooserDataObserver - Observer for ActivityChooserView data changes.
 */
final class ChooserDataObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    ChooserDataObserver(ActivityChooserView parent) {
        chooserView = parent;
    }

    @Override
    public final void onChanged() {
        // Passes each notification on to the view's adapter.
        super.onChanged();
        chooserView.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        chooserView.adapter.notifyDataSetInvalidated();
    }
}
