/*
 * Runs image loads one after another, each as a CachedImageLoader. submitSync starts a load at
 * once when the queue is idle and otherwise queues an ImageRequest. onSyncFinished gives the
 * result to the current load's listener, then starts the oldest queued request or marks the queue
 * idle. The class also encodes the current time as an 8-byte big-endian long and decodes it back.
 * It orders cached image info by last access, exposes a lock object, and starts a cleaner thread
 * from init.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SyncQueue {
   /**
    * True while a load is running or requests wait; only onSyncFinished clears it, and only when
    * the queue is empty.
    */
   private static boolean initialized = false;
   private static Vector pendingQueue = new Vector();
   /**
    * Listener of the load that is running now; onSyncFinished reports the result to it.
    */
   private static ImageResponseListener currentListener;
   private static Object lock = new Object();

   /**
    * Synchronized on the class, the same monitor onSyncFinished holds while it takes the next
    * request or clears the flag. A submit therefore either lands in the queue or finds the flag
    * already cleared.
    */
   public static synchronized void submitSync(ImageResponseListener callback, Long imageId, Integer width, Integer height) {
      if(!initialized) {
         initialized = true;
         startSync(callback, imageId, width, height, false);
      } else {
         ImageRequest request = new ImageRequest();
         request.handler = callback;
         request.imageId = imageId;
         request.width = width;
         request.height = height;
         pendingQueue.addElement(request);
      }
   }

   private static byte[] encodeCurrentTime() {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);

      try {
         dos.writeLong(System.currentTimeMillis());
      } catch (IOException e) {
         ;
      }

      return bos.toByteArray();
   }

   private static long decodeTimestamp(byte[] body) {
      ByteArrayInputStream bis = new ByteArrayInputStream(body);
      DataInputStream dis = new DataInputStream(bis);

      try {
         // Reads the first 8 bytes as a big-endian long; a body shorter than 8 bytes throws
         // EOFException, which is logged and returned as 0.
         return dis.readLong();
      } catch (IOException e) {
         GameShell.getLogger().error("Error parsing timestamp from RMS");
         return 0L;
      }
   }

   private static void startSync(ImageResponseListener callback, Long imageId, Integer width, Integer height, boolean includeAll) {
      // The listener is recorded before the loader starts, so the finished result is reported to
      // this request's listener.
      currentListener = callback;
      (new CachedImageLoader(imageId, callback, width, height, false)).start();
   }

   public static void init() {
      (new RmsImageCleaner()).start();
   }

   static Object getLock() {
      return lock;
   }

   static byte[] currentTimeBytes() {
      return encodeCurrentTime();
   }

   static void onSyncFinished(ErrorInfo err, byte[] content) {
      // The listener runs before the class lock is taken and before the next queued load starts.
      ImageResponseListener callback = currentListener;
      if(callback != null) {
         callback.onResponse(err, content);
      }

      synchronized(SyncQueue.class) {
         if(pendingQueue.size() > 0) {
            // First in, first out: the oldest queued request starts next.
            ImageRequest request = (ImageRequest)pendingQueue.elementAt(0);
            pendingQueue.removeElementAt(0);
            startSync(request.handler, request.imageId, request.width, request.height, false);
         } else {
            initialized = false;
         }
      }

   }

   static void dispatchSync(Long imageId, Integer width, Integer height, boolean allowCached) {
      AvatarService.requestImage(new ServerImageResponder(imageId), imageId, width, height, allowCached);
   }

   static long parseTimestamp(byte[] body) {
      return decodeTimestamp(body);
   }

   // Newest first; an item whose timestamp is already present is skipped.
   static Vector sortByTimestamp(Vector items) {
      Vector sorted = new Vector();

      int position;
      for(int index = 0; index < items.size(); ++index) {
         CachedImageInfo item = (CachedImageInfo)items.elementAt(index);

         for(position = 0; position < sorted.size(); ++position) {
            long existing = ((CachedImageInfo)sorted.elementAt(position)).lastAccess;
            long current = item.lastAccess;
            // Example: lastAccess values 5, 9, 5 give [9, 5]. The 9 is inserted in front of the
            // first 5, and the second 5 ties with the stored 5 and is dropped.
            int comparison = existing > current?1:(existing < current?-1:0);
            if(comparison < 0) {
               sorted.insertElementAt(item, position);
               break;
            }

            if(comparison == 0) {
               break;
            }
         }

         // Reached only when the inner loop ran off the end, so the item is the oldest so far and
         // goes last; an empty list takes the first item here.
         if(position >= sorted.size()) {
            sorted.addElement(item);
         }
      }

      return sorted;
   }
}
