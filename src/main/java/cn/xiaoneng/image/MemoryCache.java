/*
 * Holds decoded bitmaps in memory keyed by URL, bounded by total byte size rather than entry
 * count. The map is access-ordered, so get moves an entry to the end, and trimToSize, run after
 * every put, evicts from the front (least recently used) until the total fits. currentSize is the
 * sum of sizeOf over stored bitmaps, kept up to date by put and remove.
 */
package cn.xiaoneng.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache
{
  
  /**
   * 缓存上限为VM最大内存的 1/MEMORY_USABLE
   */
  private static final int MEMORY_USABLE = 8;
  
  /**
   * 默认缓存上限（字节）
   */
  private static final long DEFAULT_CACHESIZE = 500000;
  
  /**
   * The third argument true sets access order, so iteration runs from least to most recently used.
   */
  private Map<String, Bitmap> cache =
		  Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

  private long currentSize = 0;
  
  private long max_size = DEFAULT_CACHESIZE;
  
  /**
   * 设定缓存上限（字节）
   * @param max_size
   */
  public void setMaxSize(long max_size)
  {
	  this.max_size = max_size;
  }
  
  public MemoryCache()
  {
	  //取当前VM的最大内存的1/8作为缓存上限
	  long max = Runtime.getRuntime().maxMemory() / MEMORY_USABLE;
	  // E.g. a 256 MB heap gives a 32 MB limit, replacing the 500000-byte default.
	  setMaxSize(max);
  }
  
  public Bitmap get(String id)
  {
	  Bitmap b = null;
	  try
	  {
		 if(!cache.containsKey(id))
		 {
			 return null;
		 }
		 b = cache.get(id);
	  }catch(Exception e){
		  return null;
	  }
	  return b;
  }

  public void put(String id, Bitmap bitmap)
  {
    try
    {
      if (cache.containsKey(id))
      {
        // When a key is replaced, the old bitmap's size is subtracted first so it isn't counted
        // twice.
        currentSize -= sizeOf(cache.get(id));
      }
      cache.put(id, bitmap);
      currentSize += sizeOf(bitmap);
      trimToSize();
    }
    catch (Throwable th)
    {
      th.printStackTrace();
    }
  }

  private void trimToSize()
  {
    if (currentSize > max_size)
    {
      Iterator<Map.Entry<String, Bitmap>> mapIter = cache.entrySet().iterator();
      while (mapIter.hasNext())
      {
        Map.Entry<String, Bitmap> thisBmp = mapIter.next();
        currentSize -= sizeOf(thisBmp.getValue());
        mapIter.remove();
        // Stops as soon as the total fits, so only as many old entries as needed are dropped.
        if (currentSize <= max_size)
        {
          break;
        }
      }
    }
  }

  public void remove(String id)
  {
    currentSize -= sizeOf(cache.remove(id));
  }

  long sizeOf(Bitmap value)
  {
    if (value == null)
    {
      return 0;
    }
    // Bytes per row times rows, e.g. 1080 x 1920 in RGB_565 is 2160 x 1920 = 4147200 bytes.
    return value.getRowBytes() * value.getHeight();
  }
}
