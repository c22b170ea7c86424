/*
 * Keeps one shared model per history file name: the activities that resolve a given intent, plus a
 * list of weighted choice records, with observers notified when the ranked list changes. get()
 * hands out the shared instance and, on its first call, queues a ServiceHost task on a
 * single-thread executor. setIntent fills the activity list from the package manager.
 * chooseActivity and setDefaultActivity append a record, which trims the list, queues a
 * PersistHistoryTask and re-sorts through the TrackListsListener. Instance state is guarded by
 * lock and the static map by LOCK; records can only be added after get() has run its read setup.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ActivityChooserModel extends DataSetObservable {
    /**
     * Maps each history file name to its model, so repeated get() calls with one name share a
     * single instance; HashMap also accepts a null name as a key.
     */
    private static final Map sRegistries = new HashMap();

    final Context context;
    final String historyFileName;
    final Object lock = new Object();
    /**
     * Holds ShareTargetEntry wrappers in the order left by the last sort; index 0 is what
     * getDefaultActivity returns and what setDefaultActivity compares against.
     */
    private final List activities = new ArrayList();
    /**
     * Oldest records come first, because trimHistory removes from the front; after each add at
     * most historyLimit entries remain.
     */
    final List historyRecords = new ArrayList();
    /**
     * Ranks activities from the history records inside sortAndNotify; if it is null, no sorting or
     * notification happens there.
     */
    private TrackListsListener historyImpl = new PackageRankSorter(
            this, (byte) 0);
    private int historyLimit = 50;
    /**
     * While true, the next get() may queue a read; get() clears it, and a write in
     * addHistoricalRecord sets it back.
     */
    private boolean canReadHistory = true;
    private boolean readHistoryDone = false;
    private static final Object LOCK = new Object();
    private static final Executor sExecutor = Executors
            .newSingleThreadExecutor();
    private OnChooseActivityListener listener;
    /**
     * Set whenever records change; the write step queues a PersistHistoryTask only while this is
     * true, then clears it.
     */
    boolean canWriteHistory = true;
    /**
     * A no-argument Handler uses the Looper of the thread that constructs the model, which is the
     * thread that first calls get() for this name.
     */
    final Handler handler = new Handler();

    private ActivityChooserModel(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        // Appends ".xml" unless the name is empty or already ends with it: "recents" becomes
        // "recents.xml". A null or empty name stays as given, and then no background read or write
        // is ever queued.
        if (!TextUtils.isEmpty(historyFileName)
                && !historyFileName.endsWith(".xml")) {
            this.historyFileName = historyFileName + ".xml";
        } else {
            this.historyFileName = historyFileName;
        }
    }

    static final String TAG = ActivityChooserModel.class.getSimpleName();

    /**
     * Returns the model registered under the name, creating it on first request. The map key is
     * the name as passed, before any ".xml" suffix is added.
     */
    public static ActivityChooserModel get(Context context, String historyFileName) {
        ActivityChooserModel dataModel;
        synchronized (LOCK) {
            dataModel = (ActivityChooserModel) sRegistries.get(historyFileName);
            if (dataModel == null) {
                dataModel = new ActivityChooserModel(context, historyFileName);
                sRegistries.put(historyFileName, dataModel);
            }
            synchronized (dataModel.lock) {
                // A read is queued only when both flags are set. Clearing canReadHistory stops
                // later get() calls from queueing again until a write re-enables it.
                if (dataModel.canReadHistory && dataModel.canWriteHistory) {
                    dataModel.canReadHistory = false;
                    dataModel.readHistoryDone = true;
                    if (!TextUtils.isEmpty(dataModel.historyFileName)) {
                        sExecutor.execute(new ServiceHost(dataModel, (byte) 0));
                    }
                }
            }
        }
        return dataModel;
    }

    /**
     * Appends the record, trims, persists and re-sorts, all under the lock; the return value is
     * that of ArrayList.add, which is true.
     */
    private boolean addHistoricalRecord(
            ActivityTimeWeight historicalRecord) {
        synchronized (lock) {
            final boolean added = historyRecords.add(historicalRecord);
            if (added) {
                canWriteHistory = true;
                trimHistory();
                synchronized (lock) {
                    // Models are only created inside get(), and its first call sets
                    // readHistoryDone, so this check passes for any model obtained there.
                    if (!readHistoryDone) {
                        throw new IllegalStateException(
                                "No preceding call to #readHistoricalData");
                    }
                    // canWriteHistory was set just above, so every added record queues a
                    // PersistHistoryTask when the file name is non-empty.
                    if (canWriteHistory) {
                        canWriteHistory = false;
                        canReadHistory = true;
                        if (!TextUtils.isEmpty(historyFileName)) {
                            sExecutor
                                    .execute(new PersistHistoryTask(this, (byte) 0));
                        }
                    }
                }
                sortAndNotify();
            }
            return added;
        }
    }

    /**
     * Re-ranks activities against a read-only view of the records, then notifies observers; with
     * no sorter or an empty activity list nothing is notified.
     */
    final void sortAndNotify() {
        synchronized (lock) {
            if (historyImpl != null && !activities.isEmpty()) {
                historyImpl.onResultsLoaded(activities, Collections
                        .unmodifiableList(historyRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Removes the oldest records until at most historyLimit remain: with a limit of 50 and 53
     * records, removeCount is 3 and index 0 is removed three times. Callers hold the lock.
     */
    final void trimHistory() {
        List oldHistoricalRecords = historyRecords;
        final int recordCount = oldHistoricalRecords.size();
        final int removeCount = recordCount - historyLimit;
        if (removeCount > 0) {
            canWriteHistory = true;
            for (int i = 0; i < removeCount; i++) {
                oldHistoricalRecords.remove(0);
            }
        }
    }

    public final int getActivityCount() {
        synchronized (lock) {
            return activities.size();
        }
    }

    /**
     * Matches by reference rather than equals, so only ResolveInfo objects handed out by this
     * model are found; otherwise it returns -1. It reads the list without taking the lock.
     */
    public final int findActivityIndex(ResolveInfo activity) {
        final List activities = this.activities;
        final int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            ShareTargetEntry currentActivity = (ShareTargetEntry) activities
                    .get(i);
            if (currentActivity.resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public final ResolveInfo getActivity(int index) {
        synchronized (lock) {
            return ((ShareTargetEntry) activities.get(index)).resolveInfo;
        }
    }

    private Intent historyIntent;

    /**
     * Passing the same intent instance again does nothing; otherwise the activity list is rebuilt.
     * A null intent clears the list and notifies directly, because sortAndNotify skips an empty
     * list.
     */
    public final void setIntent(Intent intent) {
        synchronized (lock) {
            if (historyIntent == intent) {
                return;
            }
            historyIntent = intent;
            activities.clear();
            if (historyIntent != null) {
                List resolveInfos = context.getPackageManager()
                        .queryIntentActivities(historyIntent, 0);
                final int resolveInfoCount = resolveInfos
                        .size();
                for (int i = 0; i < resolveInfoCount; i++) {
                    ResolveInfo resolveInfo = (ResolveInfo) resolveInfos
                            .get(i);
                    activities
                            .add(new ShareTargetEntry(
                                    ActivityChooserModel.this, resolveInfo));
                }
                sortAndNotify();
            } else {
                notifyChanged();
            }
        }
    }

    public final void setOnChooseActivityListener(
            OnChooseActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Builds an explicit intent for the chosen entry from a copy of the current intent. A listener
     * returning true consumes the choice: null is returned and no record is added. Otherwise a
     * record of weight 1.0 is stored.
     */
    public final Intent chooseActivity(int index) {
        ShareTargetEntry chosenActivity = (ShareTargetEntry) activities
                .get(index);
        ComponentName chosenName = new ComponentName(
                chosenActivity.resolveInfo.activityInfo.packageName,
                chosenActivity.resolveInfo.activityInfo.name);
        Intent choiceIntent = new Intent(historyIntent);
        choiceIntent.setComponent(chosenName);
        if (listener != null) {
            if (listener.onChooseActivity()) {
                return null;
            }
        }
        ActivityTimeWeight historicalRecord = new ActivityTimeWeight(
                chosenName, System.currentTimeMillis(), 1.0f);
        addHistoricalRecord(historicalRecord);
        return choiceIntent;
    }

    public final ResolveInfo getDefaultActivity() {
        synchronized (lock) {
            if (!activities.isEmpty()) {
                return ((ShareTargetEntry) activities.get(0)).resolveInfo;
            }
        }
        return null;
    }

    /**
     * Stores a record whose weight lifts the chosen entry relative to the current first entry: if
     * that entry weighs 3.0 and the chosen one 1.5, the record gets 3.0 - 1.5 + 5 = 6.5. A weight
     * of 1.0 is used only when slot 0 holds null.
     */
    public final void setDefaultActivity(int index) {
        ShareTargetEntry newDefaultActivity = (ShareTargetEntry) activities
                .get(index);
        ShareTargetEntry oldDefaultActivity = (ShareTargetEntry) activities
                .get(0);
        final float weight;
        if (oldDefaultActivity != null) {
            weight = oldDefaultActivity.weight
                    - newDefaultActivity.weight + 5;
        } else {
            weight = 1.0f;
        }
        ComponentName defaultName = new ComponentName(
                newDefaultActivity.resolveInfo.activityInfo.packageName,
                newDefaultActivity.resolveInfo.activityInfo.name);
        ActivityTimeWeight historicalRecord = new ActivityTimeWeight(
                defaultName, System.currentTimeMillis(), weight);
        addHistoricalRecord(historicalRecord);
    }
}
