/*
 * Collects playlist settings and four parallel track arrays through chained setters, then build()
 * turns them into a Playlist. A track that is not a podcast becomes one AudioItem. For each
 * PODCAST track, readFeed fetches its URL as RSS and splices the episodes into the track's place.
 * state and connection are volatile because cancel() runs on another thread. build checks state
 * between tracks and after shuffling. cancel disconnects the open connection, so a blocked read
 * fails with an IOException, which build reports as null without marking FAILED.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a Playlist from a screen's track arrays (files, titles, descriptions, types): each track
 * becomes one item, except a PODCAST track, whose RSS feed is read over HTTP and replaced by its
 * episodes. A screen builds with it directly (or builds the compact playlist without tracks that
 * its playlist manager expands); the manager expands on its worker thread, and cancel() from
 * another thread stops the build and aborts a feed being read.
 */
final class PlaylistExpander {
    /**
     * Applied to both connecting and reading, so a stalled feed fails after 15 seconds per phase
     * instead of holding up the build.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * The word boundaries reject digits inside longer numbers, and the first standalone four-digit
     * group wins; two-digit day and time groups never match.
     */
    private static final Pattern YEAR = Pattern.compile("\\b(\\d{4})\\b");
    /**
     * Compared with each start tag's namespace to pick out author elements; it is never fetched.
     */
    private static final String ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";

    /**
     * Stays PENDING until build starts. cancel can set CANCELLED at any moment, including before
     * build, which then returns null at once.
     */
    private volatile TaskState state = TaskState.PENDING;
    /**
     * The open feed connection, published so that cancel() on another thread can disconnect it;
     * null while no feed is being read.
     */
    private volatile HttpURLConnection connection;

    private String id;
    private String title = "";
    private String owner = "";
    private ExpandMode expandMode = ExpandMode.AUTOMATIC;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * The empty defaults make build produce an empty playlist when no tracks were set.
     */
    private String[] files = new String[0];
    private String[] titles = new String[0];
    private String[] descriptions = new String[0];
    private String[] types = new String[0];

    /**
     * The form a screen uses; the context is the screen, the tracks come from setResources.
     */
    PlaylistExpander(Context context) {
    }

    /**
     * The form a playlist manager uses, with the id and title of the compact playlist.
     */
    PlaylistExpander(String id, String title) {
        // The id is stored as given; Playlist itself turns a null id into an empty one.
        this.id = id;
        this.title = title;
    }

    PlaylistExpander setKey(String id) {
        this.id = id;
        return this;
    }

    PlaylistExpander setExpandMode(ExpandMode expandMode) {
        this.expandMode = expandMode;
        return this;
    }

    PlaylistExpander setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /**
     * The class name of the screen the playlist belongs to.
     */
    PlaylistExpander setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    /**
     * Parallel arrays, one entry per track; types hold TrackType names.
     */
    PlaylistExpander setTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        // The arrays are kept by reference. build indexes titles, descriptions and types by the
        // files index, so each one must be at least as long as files.
        this.files = files;
        this.titles = titles;
        this.descriptions = descriptions;
        this.types = types;
        return this;
    }

    PlaylistExpander setResources(Context context, int filesResId, int titlesResId, int descriptionsResId, int typesResId) {
        Resources res = context.getResources();
        return setTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId),
                res.getStringArray(descriptionsResId), res.getStringArray(typesResId));
    }

    /**
     * Returns the playlist, or null when cancelled or when a feed could not be read. A shuffled
     * playlist gets its first shuffle order here.
     */
    Playlist build() {
        // A cancel that arrived before build started wins, and nothing is built.
        if (state == TaskState.CANCELLED) {
            return null;
        }
        state = TaskState.RUNNING;
        Playlist playlist = new Playlist(id, title);
        playlist.owner = owner;
        playlist.expandMode = expandMode;
        playlist.playOrder = playOrder;
        playlist.repeatMode = repeatMode;
        try {
            for (int i = 0; i < files.length; i++) {
                // Cancellation is checked once per track. A cancel during a feed read shows up
                // instead as the IOException from the disconnected connection.
                if (state == TaskState.CANCELLED) {
                    return null;
                }
                // A podcast track is only a placeholder whose items collect the feed's episodes;
                // the episodes, not the placeholder, go into the playlist.
                AudioItem track = new AudioItem(playlist, (byte) 0);
                track.type = TrackType.valueOf(types[i]);
                track.url = files[i];
                track.title = titles[i];
                track.description = descriptions[i];
                if (track.type == TrackType.PODCAST) {
                    readFeed(playlist, track);
                    // Episodes keep their feed order and take the podcast's place. For example,
                    // tracks [A, a podcast with 3 episodes, B] give the items A, e1, e2, e3, B.
                    playlist.items.addAll(track.items);
                } else {
                    playlist.items.add(track);
                }
            }
        } catch (IOException e) {
            // An IOException caused by cancel() is not treated as a failure: the state stays
            // CANCELLED and nothing is printed.
            if (state != TaskState.CANCELLED) {
                e.printStackTrace();
                state = TaskState.FAILED;
            }
            return null;
        }
        if (playOrder == PlayOrder.SHUFFLE) {
            // The shuffle runs after every item is in, so the permutation covers all episodes.
            // currentIndex is still -1 here, so every index is shuffled.
            playlist.shuffle();
        }
        // A cancel that lands during the last track or during the shuffle is still honoured here.
        if (state == TaskState.CANCELLED) {
            return null;
        }
        state = TaskState.FINISHED;
        return playlist;
    }

    /**
     * Safe from any thread: a feed being read is disconnected.
     */
    void cancel() {
        // The state is set before disconnecting, so build already sees CANCELLED when the
        // resulting IOException arrives and does not report FAILED.
        state = TaskState.CANCELLED;
        // The volatile field is read once, so if readFeed's finally block clears it concurrently,
        // there is no NullPointerException between the check and the call.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    /**
     * Reads the RSS feed at feed.url into feed.items: one REMOTE item for each entry with an
     * enclosure, the feed's title as album, the entry's (or else the feed's) author as artist and
     * the year of its publication date.
     */
    private void readFeed(Playlist playlist, AudioItem feed) throws IOException {
        // openConnection does not connect yet. The connection is published before any network I/O,
        // so cancel can reach it.
        HttpURLConnection c = (HttpURLConnection) new URL(feed.url).openConnection();
        connection = c;
        try {
            // Covers a cancel that came before the connection was published, which cancel() had
            // nothing to disconnect.
            if (state == TaskState.CANCELLED) {
                throw new IOException("Cancelled");
            }
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode connects and sends the request. Any code other than 200 ends the
            // whole build with null.
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + feed.url);
            }
            InputStream in = c.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing is needed to tell the iTunes author elements apart from the
            // plain RSS ones.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser detect the encoding from the XML declaration.
            parser.setInput(in, null);
            String feedTitle = "";
            String feedAuthor = "";
            AudioItem episode = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                // RSS elements have no namespace; the author is iTunes'
                boolean rss = event == XmlPullParser.START_TAG && parser.getNamespace().length() == 0;
                boolean author = event == XmlPullParser.START_TAG && ITUNES.equals(parser.getNamespace())
                        && "author".equals(name);
                // Each item start discards any unfinished episode and begins a new REMOTE one.
                if (rss && "item".equals(name)) {
                    episode = new AudioItem(playlist, (byte) 0);
                    episode.type = TrackType.REMOTE;
                } else if (episode == null && parser.getDepth() == 3 && (author || (rss && "title".equals(name)))) {
                    // Channel level: its own title and author, not those of its image
                    if (author) {
                        // Depth counts rss as 1 and channel as 2, so a channel child sits at depth
                        // 3 while an image's title sits at depth 4.
                        feedAuthor = parser.nextText().trim();
                    } else {
                        feedTitle = parser.nextText().trim();
                    }
                } else if (episode != null && author) {
                    // An episode's own author takes precedence; the feed author fills in only when
                    // this is still empty at the item's end.
                    episode.author = parser.nextText().trim();
                } else if (episode != null && rss && "title".equals(name)) {
                    episode.title = parser.nextText().trim();
                } else if (episode != null && rss && "description".equals(name)) {
                    episode.description = parser.nextText().trim();
                } else if (episode != null && rss && "pubDate".equals(name)) {
                    // If no four-digit year is found, the year is left empty.
                    Matcher m = YEAR.matcher(parser.nextText());
                    episode.year = m.find() ? m.group(1) : "";
                } else if (episode != null && rss && "enclosure".equals(name)) {
                    // A later enclosure in the same item overwrites an earlier one, so the last
                    // one wins.
                    String url = parser.getAttributeValue(null, "url");
                    episode.url = (url != null) ? url.trim() : "";
                } else if (event == XmlPullParser.END_TAG && "item".equals(name) && episode != null) {
                    // Items without an enclosure URL are dropped. For example, a feed of five
                    // items, two of them lacking enclosures, yields three episodes.
                    if (episode.url.length() > 0) {
                        // The channel title and author are copied at each item's end, so they
                        // reach an episode only if they appear before that item in the feed.
                        episode.album = feedTitle;
                        if (episode.author.length() == 0) {
                            episode.author = feedAuthor;
                        }
                        feed.items.add(episode);
                    }
                    episode = null;
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are rethrown as IOException, so build handles them the same way as
            // network failures.
            throw new IOException("Unreadable feed " + feed.url, e);
        } finally {
            // The field is cleared before disconnecting so that a later cancel does not touch a
            // closed connection. disconnect runs on every path.
            connection = null;
            c.disconnect();
        }
    }
}
