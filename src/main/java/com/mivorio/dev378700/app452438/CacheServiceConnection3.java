/*
 * Binding callback for the Audio58721 cache service. On connect it stores the service, sets
 * serviceBound and asks the service to load the activity's cache file. On disconnect it clears the
 * flag and the activity's cache state. Both paths call getSelectedIndex and discard its result.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
  implements ServiceConnection
{
  CacheServiceConnection3(Audio58721 audio58721)
  {
    audio = audio58721;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    audio.audioCacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).getService());
    audio.serviceBound = true;
    AudioCacheService localAudioCacheService = audio.audioCacheService;
    localAudioCacheService.requestLoad("Audio58721_cache.dat");
    audio.getSelectedIndex();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    audio.serviceBound = false;
    audio.clearCacheState();
    audio.getSelectedIndex();
  }
  final Audio58721 audio;
}
