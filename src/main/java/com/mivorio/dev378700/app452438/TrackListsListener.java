/*
 * Callback that receives a list of tracks and a list of track lists together once they are loaded.
 */
package com.mivorio.dev378700.app452438;

import java.util.List;

public interface TrackListsListener
{
  void onResultsLoaded(List tracks, List trackLists);
}
