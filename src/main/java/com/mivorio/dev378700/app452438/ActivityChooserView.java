/*
 * Builds the share action's split button and its popup list around an ActivityChooserAdapter that
 * wraps the model. Clicks, long clicks, item picks and popup dismissal all go to one
 * ActivityChooserListener. Adapter changes call updateAppearance to show or hide the default
 * button, and while the popup is open a global layout listener is attached to this view. The model
 * must be set before showPopupUnchecked, which otherwise throws, and the model observer is
 * registered only between attach and detach.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share action's view: a button for the top-ranked target of an {@link ActivityChooserModel}
 * and a button that opens a popup list of the others. A long click on the default button lets the
 * user pick a new default.
 */
class ActivityChooserView extends ViewGroup {
    /**
     * Rows are highlighted as activated only where views have that state.
     */
    static final boolean supportsActivatedState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    final Context context;
    final ActivityChooserAdapter adapter;
    /**
     * Created once with the view so that the very instance registered on attach can be
     * unregistered on detach.
     */
    final DataSetObserver modelDataSetObserver = new ChooserDataObserver(this);
    /**
     * Added when the popup opens and removed when it is dismissed through dismissPopup or the view
     * detaches.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ChooserLayoutListener(this);
    private final ActivityChooserListener callbacks;
    private final View activityChooserContent;
    /**
     * Kept so updateAppearance can put the background back after clearing it while the default
     * button is hidden.
     */
    private final Drawable activityChooserContentBackground;
    final FrameLayout defaultActivityButton;
    private final ImageView defaultActivityButtonImage;
    final FrameLayout expandActivitiesButton;
    private final ImageView expandActivitiesButtonImage;
    private final int listPopupMaxWidth;
    /**
     * Created lazily by getListPopupWindow; go through that method rather than reading the field.
     */
    private ListPopupWindow listPopupWindow;
    PopupWindow.OnDismissListener onDismissListener;
    ActionProvider mProvider;
    /**
     * While true the popup also lists the current default target, even though that target has its
     * own button.
     */
    boolean isSelectingDefaultActivity;
    /**
     * Rows the popup shows before its "see all" row.
     */
    int initialActivityCount = 4;

    ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        // Inflation must come first: every findViewById below searches the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        callbacks = new ActivityChooserListener(this, (byte) 0);
        activityChooserContent = findViewById(R.id.abs__activity_chooser_view_content);
        activityChooserContentBackground = activityChooserContent.getBackground();
        defaultActivityButton = (FrameLayout) findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(callbacks);
        defaultActivityButton.setOnLongClickListener(callbacks);
        defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);
        expandActivitiesButton = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
        expandActivitiesButton.setOnClickListener(callbacks);
        expandActivitiesButtonImage = (ImageView) expandActivitiesButton.findViewById(R.id.abs__image);
        adapter = new ActivityChooserAdapter(this, (byte) 0);
        // Any change the adapter reports refreshes the default and expand buttons.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateAppearance();
            }
        });
        Resources resources = context.getResources();
        // Worked example: on a 720-pixel-wide screen with a dialog width of 320 px the cap is
        // max(360, 320) = 360, and showPopupUnchecked clamps the measured row width to it.
        listPopupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
                resources.getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth));
    }

    /**
     * Shows the targets of this model; an open popup is reopened on it.
     */
    public void setActivityChooserModel(ActivityChooserModel dataModel) {
        adapter.setDataModel(dataModel);
        // An open popup is closed and reopened so its rows and width match the new model; it comes
        // back at initialActivityCount even if it had been expanded.
        if (isShowingPopup()) {
            dismissPopup();
            showPopupUnchecked(initialActivityCount);
        }
    }

    public void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
        expandActivitiesButtonImage.setImageDrawable(drawable);
    }

    /**
     * The provider is told when the popup opens and closes.
     */
    public void setProvider(ActionProvider provider) {
        mProvider = provider;
    }

    /**
     * Opens the popup with at most maxActivityCount rows; with more targets than that, the last
     * row is "see all". The default target is listed only when it has no button of its own or a
     * new default is being picked.
     */
    void showPopupUnchecked(int maxActivityCount) {
        if (adapter.getDataModel() == null) {
            throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }
        // The listener is removed again in dismissPopup and onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        final boolean defaultActivityButtonShown = defaultActivityButton.getVisibility() == VISIBLE;
        final int activityCount = adapter.getActivityCount();
        // The default button already stands for one target. With maxActivityCount 4 and the button
        // showing, 5 targets fit without a footer (5 > 5 is false), while 6 turn the footer on and
        // list 3 rows plus the footer.
        final int maxActivityCountOffset = defaultActivityButtonShown ? 1 : 0;
        // Integer.MAX_VALUE means list everything; testing it first also keeps maxActivityCount +
        // 1 from overflowing.
        if (maxActivityCount != Integer.MAX_VALUE && activityCount > maxActivityCount + maxActivityCountOffset) {
            adapter.setShowFooter(true);
            // One slot goes to the "see all" footer, so one fewer target row is shown.
            adapter.setMaxActivityCount(maxActivityCount - 1);
        } else {
            adapter.setShowFooter(false);
            adapter.setMaxActivityCount(maxActivityCount);
        }
        ListPopupWindow popupWindow = getListPopupWindow();
        // If the popup is already showing, only the counts above change; the default-row choice,
        // width and show() happen on first opening.
        if (!popupWindow.isShowing()) {
            if (isSelectingDefaultActivity || !defaultActivityButtonShown) {
                adapter.setShowDefaultActivity(true, defaultActivityButtonShown);
            } else {
                adapter.setShowDefaultActivity(false, false);
            }
            // The width comes from measuring the adapter's rows and never exceeds
            // listPopupMaxWidth.
            popupWindow.setContentWidth(Math.min(adapter.measureContentWidth(), listPopupMaxWidth));
            popupWindow.show();
            if (mProvider != null) {
                mProvider.subUiVisibilityChanged(true);
            }
        }
    }

    void dismissPopup() {
        // Does nothing when the popup is closed, so the layout listener is removed only together
        // with an open popup.
        if (isShowingPopup()) {
            getListPopupWindow().dismiss();
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            // ViewTreeObserver methods throw IllegalStateException once the observer is no longer
            // alive, so it is checked first.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        }
    }

    boolean isShowingPopup() {
        return getListPopupWindow().isShowing();
    }

    /**
     * The model is observed only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityChooserModel dataModel = adapter.getDataModel();
        if (dataModel != null) {
            dataModel.registerObserver(modelDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityChooserModel dataModel = adapter.getDataModel();
        if (dataModel != null) {
            try {
                dataModel.unregisterObserver(modelDataSetObserver);
            } catch (IllegalStateException e) {
                // Not registered.
            }
        }
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without the default button the expand button fills the action bar's height.
        if (defaultActivityButton.getVisibility() != VISIBLE) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        measureChild(activityChooserContent, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(activityChooserContent.getMeasuredWidth(), activityChooserContent.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        activityChooserContent.layout(0, 0, right - left, bottom - top);
        // Each layout pass reapplies the current row limit to an open popup. A closed one goes
        // through dismissPopup, which does nothing while the popup is hidden.
        if (getListPopupWindow().isShowing()) {
            showPopupUnchecked(adapter.getMaxActivityCount());
        } else {
            dismissPopup();
        }
    }

    ListPopupWindow getListPopupWindow() {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(this);
            // Modal, so the popup takes touch and key input while it is shown.
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(callbacks);
            listPopupWindow.setOnDismissListener(callbacks);
        }
        return listPopupWindow;
    }

    /**
     * The expand button works only when there is a row to list; the default button shows the
     * top-ranked target whenever there is one.
     */
    private void updateAppearance() {
        // The expand button is enabled from the adapter's row count, not from getActivityCount.
        expandActivitiesButton.setEnabled(adapter.getCount() > 0);
        if (adapter.getActivityCount() > 0) {
            defaultActivityButton.setVisibility(VISIBLE);
            // The icon is reloaded from the package manager on every change, so a newly top-ranked
            // target shows at once.
            defaultActivityButtonImage.setImageDrawable(adapter.getDefaultActivity().loadIcon(context.getPackageManager()));
        } else {
            defaultActivityButton.setVisibility(GONE);
        }
        // The framed background goes with two buttons; with only the expand button it is cleared.
        if (defaultActivityButton.getVisibility() == VISIBLE) {
            activityChooserContent.setBackgroundDrawable(activityChooserContentBackground);
        } else {
            activityChooserContent.setBackgroundDrawable(null);
        }
    }
}
