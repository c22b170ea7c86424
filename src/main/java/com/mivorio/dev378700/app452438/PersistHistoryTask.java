/*
 * Writes a chooser model's history records to XML in a private app file. run() takes a snapshot of
 * the records under the model's lock. It then opens the file and writes a historical-records root
 * with one historical-record element per entry, each with activity, time and weight attributes. If
 * opening or writing fails, the error is logged under the model's tag and the task ends there;
 * once the file is open, the stream is always closed.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a model's share history, oldest choice first, to its history file on the model's
 * executor, in the format {@link ServiceHost} reads.
 */
final class PersistHistoryTask implements Runnable {
    final ActivityChooserModel model;

    private PersistHistoryTask(ActivityChooserModel model) {
        this.model = model;
    }

    /**
     * The byte argument is unused; it only tells this constructor apart from the private one.
     */
    PersistHistoryTask(ActivityChooserModel model, byte ignored) {
        this(model);
    }

    @Override
    public final void run() {
        List records;
        // The copy is taken under the model's lock, so the slow file write runs without holding
        // the lock and sees a consistent list even if the model changes meanwhile.
        synchronized (model.lock) {
            records = new ArrayList(model.historyRecords);
        }
        FileOutputStream out;
        try {
            // MODE_PRIVATE replaces any earlier file, so each run rewrites the whole history
            // instead of appending to it.
            out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(ActivityChooserModel.TAG, "Error writing historical record file: " + model.historyFileName, e);
            // Nothing was opened, so there is nothing to close.
            return;
        }
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, null);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (int i = 0; i < records.size(); i++) {
                ActivityTimeWeight record = (ActivityTimeWeight) records.get(i);
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", record.componentName.flattenToString());
                serializer.attribute(null, "time", String.valueOf(record.time));
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e(ActivityChooserModel.TAG, "Error writing historical record file: " + model.historyFileName, e);
        } finally {
            try {
                // This runs whether serialization finished or threw partway, so the file handle is
                // released on every path after a successful open.
                out.close();
            } catch (IOException e) {
                // Whatever could be written is written.
            }
        }
    }
}
