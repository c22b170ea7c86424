/*
 * Supplies the rows of an activity-chooser popup list from an ActivityChooserModel: one row per
 * activity, capped at maxActivityCount, optionally skipping the model's default activity, plus an
 * optional trailing "see all" footer row. Each setter changes state only when the value differs,
 * then calls notifyDataSetChanged so bound lists refresh. getCount, getItemViewType, getItem and
 * getView share one index mapping: type 1 is the footer at the last position, type 0 is an
 * activity, and positions shift by one when the default is hidden. A data model must be set before
 * the count or item methods run, since they call dataModel directly.
 */
package com.mivorio.dev378700.app452438;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * This class is an adapter for the activity list view.
 * </p>
 */
final class ActivityChooserAdapter extends BaseAdapter 
{
    /**
     * The owning chooser view, used for its context, its model observer and whether it is
     * currently shown.
     */
    final ActivityChooserView view;

    private ActivityChooserAdapter(ActivityChooserView activitychooserview)
    {
        view = activitychooserview;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    ActivityChooserAdapter(ActivityChooserView activitychooserview, byte ignored)
    {
        this(activitychooserview);
    }

    /**
     * Maximal number of visible activities.
     */
    private int maxActivityCount = 4;

    
    /**
     * Flag whether to show the default activity.
     */
    private boolean showDefaultActivity = true;
    
    /**
     * Flag whether to highlight the default activity.
     */
    private boolean highlightDefault;
    
    /**
     * Flag whether to show the "see all" list item.
     */
    private boolean showFooter;
    
    /**
     * Underlying data model.
     */
    private ActivityChooserModel dataModel;

    public final int measureContentWidth()
    {
        // Lifting the cap to Integer.MAX_VALUE makes getCount include every activity, so the width
        // covers all rows the popup could show; the old cap is restored before returning.
        int oldMaxActivityCount = maxActivityCount;
        maxActivityCount = Integer.MAX_VALUE;
        View itemView = null;
        int contentWidth = 0;
        // Both specs are UNSPECIFIED, so each row reports its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = getCount();
        for (int position = 0; position < count; position++)
        {
            // Passing the previous row back as convertView lets getView reuse it when its id
            // matches the row type, instead of inflating a view per position.
            itemView = getView(position, itemView, null);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, itemView.getMeasuredWidth());
        }

        maxActivityCount = oldMaxActivityCount;
        return contentWidth;
    }

    public final void setMaxActivityCount(int i)
    {
        if (maxActivityCount != i)
        {
            maxActivityCount = i;
            notifyDataSetChanged();
        }
    }

    public final void setDataModel(ActivityChooserModel activitychoosermodel)
    {
        // The old model is read through the owning view's adapter; it is unregistered only while
        // the view is shown, and an IllegalStateException from an observer that was not registered
        // is ignored.
        ActivityChooserModel activitychoosermodel1 = view.adapter.dataModel;
        if (activitychoosermodel1 != null && view.isShown())
        {
            try
            {
                activitychoosermodel1.unregisterObserver(view.modelDataSetObserver);
            }
            catch (IllegalStateException illegalstateexception) {}
        }

        dataModel = activitychoosermodel;
        // The new model is observed only while the view is shown, but the list is refreshed either
        // way.
        if (activitychoosermodel != null && view.isShown())
        {
            activitychoosermodel.registerObserver(view.modelDataSetObserver);
        }
        notifyDataSetChanged();
    }

    public final void setShowFooter(boolean flag)
    {
        if (showFooter != flag)
        {
            showFooter = flag;
            notifyDataSetChanged();
        }
    }

    public final void setShowDefaultActivity(boolean show, boolean highlight)
    {
        if (showDefaultActivity != show || highlightDefault != highlight)
        {
            showDefaultActivity = show;
            highlightDefault = highlight;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity()
    {
        return dataModel.getDefaultActivity();
    }

    public final int getActivityCount()
    {
        return dataModel.getActivityCount();
    }

    public final int getMaxActivityCount()
    {
        return maxActivityCount;
    }

    public final ActivityChooserModel getDataModel()
    {
        return dataModel;
    }
    
    public final boolean isShowDefaultActivity()
{
return showDefaultActivity;
}

    public final int getCount()
    {
        // Worked example: 6 activities with the default hidden gives 5, the cap of 4 gives 4, and
        // a footer makes 5 rows, positions 0 to 3 being activities and 4 the footer.
        int i = dataModel.getActivityCount();
        if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
        {
            i--;
        }
        int j = Math.min(i, maxActivityCount);
        if (showFooter)
        {
            j++;
        }
        return j;
    }

    public final Object getItem(int i)
    {
        switch (getItemViewType(i))
        {
        default:
            throw new IllegalArgumentException();

        case 1:
            return null;

        case 0:
        
        // With the default hidden, list position i maps to model index i+1, so position 0 shows
        // model entry 1 and model entry 0 is skipped.
        if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
            {
                i++;
            }
        return dataModel.getActivity(i);
        }
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final int getItemViewType(int i)
    {
        // Only the last position is the footer, and only when showFooter is set; with 5 rows and a
        // footer, position 4 is type 1.
        return !showFooter || i != getCount() - 1 ? 0 : 1;
    }

    public final View getView(int i, View view1, ViewGroup viewgroup)
    {
        switch (getItemViewType(i))
        {
        default:
            throw new IllegalArgumentException();

        case 1:
        
            // Footer rows are marked with id 1, so a recycled activity row is not reused as a
            // footer.
            if (view1 == null || view1.getId() != 1) 
            {
                view1 = LayoutInflater.from(view.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewgroup, false);
                view1.setId(1);
                ((TextView)view1.findViewById(R.id.abs__title)).setText(view.context.getString(R.string.activity_chooser_view_see_all));
            }
        return view1;

        case 0:
        
            // Activity rows keep the layout's item id; a recycled footer row has id 1, fails this
            // check and a fresh row is inflated.
            if (view1 == null || view1.getId() != R.id.abs__list_item)
            {
                view1 = LayoutInflater.from(view.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewgroup, false);
            }
            PackageManager packagemanager = view.context.getPackageManager();
            ImageView imageview = (ImageView)view1.findViewById(R.id.abs__icon);
            ResolveInfo resolveinfo = (ResolveInfo)getItem(i);
            imageview.setImageDrawable(resolveinfo.loadIcon(packagemanager));
            ((TextView)view1.findViewById(R.id.abs__title)).setText(resolveinfo.loadLabel(packagemanager));
            if (ActivityChooserView.supportsActivatedState)
            {
                // Only row 0 is activated, and only when the default is shown and highlighting is
                // on; clearing it otherwise matters because rows are recycled.
                if (showDefaultActivity && i == 0 && highlightDefault)
                {
                    view1.setActivated(true);
                }
                else
                {
                    view1.setActivated(false);
                }
            }
        return view1;
        }
    }

    public final int getViewTypeCount()
    {
        return 3;
    }

}
