/*
 * Kinds of data source a MediaPlayerWrapper records; it starts at NONE.
 */
package com.mivorio.dev378700.app452438;

public enum DataSourceType {
    NONE, FILE_DESCRIPTOR, PATH_OR_URL, CONTENT_URI;
}
