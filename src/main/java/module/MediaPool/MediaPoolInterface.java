package module.MediaPool;

/**
 * A pool of media (images) loaded from the media server and kept in a cache.
 *
 * @param <C> the context the pool is initialised with
 * @param <B> the type of a loaded image
 * @param <K> the cache holding the loaded images
 */
public interface MediaPoolInterface<C, B, K> {

    /**
     * The sizes an image can be requested at, in density independent pixels.
     * A loaded image is scaled down to fit in the box, keeping its aspect ratio.
     */
    enum ImageResource {
        THUMBNAIL(80, 80),
        THUMBNAIL_LARGE(160, 160),
        BRAND_ICON(40, 40),
        BRAND_ICON_LARGE(64, 64);

        private final int width;
        private final int height;

        ImageResource(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Receives a requested resource, on the main thread.
     *
     * @param <B> the type of a loaded image
     */
    interface MediaPoolCallbackInterface<B> {
        /**
         * @param resource the requested url and its image; the image is null when it could not be loaded
         */
        void onResourceLoaded(AbstractResource<B> resource);
    }

    /**
     * Prepares the pool; must be called before any other method.
     */
    void init(C context);

    /**
     * Loads the image at url (absolute, or relative to the media server) scaled to size and hands it
     * to callback, from the cache when it is there, else after downloading it.
     */
    void requestResource(String url, ImageResource size, MediaPoolCallbackInterface<B> callback);

    /**
     * @return the image of url at size when it is in the cache, else null
     */
    B getCachedResource(String url, ImageResource size);

    /**
     * @return the cache of the loaded images, null before init
     */
    K getCache();
}
