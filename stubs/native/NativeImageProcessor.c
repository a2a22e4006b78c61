/* Stand-in for the photo filter library's native part: the empty native library
 * libNativeImageProcessor.so that the screens' System.loadLibrary("NativeImageProcessor") loads.
 * The filters themselves are done in Java (stubs/java/com/zomato/photofilters). */
