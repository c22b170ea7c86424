/*
 * Runs as one task: it opens the history file, parses it with a pull parser into
 * ActivityTimeWeight records, then, under the model's lock, merges them into the model's list and,
 * when the list grew, posts trimming and re-ranking to the handler. The context, file name, lock,
 * record list, write flag and handler all belong to the model, so the list is only touched while
 * holding model.lock.
 */
package com.mivorio.dev378700.app452438;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a model's share history file ({@code historical-records} of {@code historical-record}
 * elements with activity, time and weight) on the model's executor, merges it in front of the
 * choices made since, then trims and re-ranks on the model's handler.
 */
final class ServiceHost implements Runnable {
    final ActivityChooserModel model;

    private ServiceHost(ActivityChooserModel model) {
        this.model = model;
    }

    /**
     * The byte argument is never read; it only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    ServiceHost(ActivityChooserModel model, byte ignored) {
        this(model);
    }

    @Override
    public final void run() {
        FileInputStream in;
        try {
            in = model.context.openFileInput(model.historyFileName);
        } catch (FileNotFoundException e) {
            // No choice has been written yet.
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int type = XmlPullParser.START_DOCUMENT;
            // Skips the prolog up to the first start tag; an empty document stops at END_DOCUMENT,
            // whose name is null, so the check below throws.
            while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                type = parser.next();
            }
            if (!"historical-records".equals(parser.getName())) {
                throw new XmlPullParserException("Share records file does not start with historical-records tag.");
            }
            List readRecords = new ArrayList();
            while (true) {
                type = parser.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // Closing tags and whitespace text between records are passed over; any other
                // start tag must be historical-record.
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }
                if (!"historical-record".equals(parser.getName())) {
                    throw new XmlPullParserException("Share records file not well-formed.");
                }
                // A missing or non-numeric time or weight makes parseLong or parseFloat throw
                // NumberFormatException, which leaves run without reaching the merge.
                readRecords.add(new ActivityTimeWeight(parser.getAttributeValue(null, "activity"),
                        Long.parseLong(parser.getAttributeValue(null, "time")),
                        Float.parseFloat(parser.getAttributeValue(null, "weight"))));
            }
            synchronized (model.lock) {
                // The file holds the older choices, so they go first and the ones made since
                // follow in their order; a record already in the file is not added twice.
                Set merged = new LinkedHashSet(readRecords);
                merged.addAll(model.historyRecords);
                // Equal sizes mean every file record was already in the list under
                // ActivityTimeWeight's equality; for example 3 file records all already held give
                // 3 == 3, so nothing changes and no re-rank is posted.
                if (merged.size() == model.historyRecords.size()) {
                    return;
                }
                // The list is rebuilt in the merged order, file records first.
                model.historyRecords.clear();
                model.historyRecords.addAll(merged);
                // Set only when the merge added records; an unchanged list leaves the flag as it
                // was.
                model.canWriteHistory = true;
                // Trimming and ranking run later on the handler's thread, and take the lock again
                // there because this block has released it by then.
                model.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (model.lock) {
                            model.trimHistory();
                            model.sortAndNotify();
                        }
                    }
                });
            }
        } catch (XmlPullParserException | IOException e) {
            // Read and parse failures are only logged; they happen before the merge, so the model
            // keeps the records it had.
            Log.e(ActivityChooserModel.TAG, "Error reading historical record file: " + model.historyFileName, e);
        } finally {
            try {
                // Runs on every path after the file opened, including the early return inside the
                // lock.
                in.close();
            } catch (IOException e) {
                // The records are already read.
            }
        }
    }
}
