/*
 * Displays media items in Android ImageViews through the shared Universal Image Loader singleton.
 * getImageLoader configures that singleton once, with a hash-named LRU disk cache under the app
 * media directory. loadPhotoImage picks a local file, a local thumbnail or a server download URL,
 * then displays it through that loader. The local, video and displayVideo loaders call
 * ImageLoader.getInstance() directly, so the singleton must already be initialised, for example by
 * MediaModel.initModel or an earlier loadPhotoImage call. Voice items and missing files get fixed
 * drawable resources instead of loaded images.
 */
package com.qualelin.ma.model.app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.AppLog;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 多媒体文件加载工具
 * 
 */

public class MediaLoadUtil {

    /**
     * Cached reference to the library singleton, filled lazily by getImageLoader.
     */
    private static ImageLoader imageLoader;

    /**
     * Returns the singleton and initialises it the first time it is found not inited; later calls
     * skip configuration, so the options built here apply only once.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        // The singleton can exist without being initialised, so the init state is checked
        // separately from the null check.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config;
            // Default display options: memory and disk caching, EXIF orientation applied,
            // placeholder drawables for loading, empty URI and failure, and decoding downsampled
            // by powers of two toward the view size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnLoading(R.drawable.model_media_icon_loading) // 加载中
                    .showImageForEmptyUri(R.drawable.model_media_icon_empty) // 空字符串
                    .showImageOnFail(R.drawable.model_media_icon_error) // 加载失败
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 获取图片会按照这个参数计算应该返回怎样的图片缩放
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                    .build();

            // The custom configuration uses a 320x480 memory cache limit, 3 threads, 13% of memory
            // and a LIFO queue so the most recent request loads first; building the disk cache can
            // throw, and the catch then falls back to the library defaults so the loader is still
            // initialised.
            try {
                // 尝试自定义：目录及磁盘缓存文件名
                config = new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(options) // 默认图片显示配置
                        .memoryCacheExtraOptions(320, 480) // 缓存图片的最大尺寸
                        .diskCache(new LruDiskCache(new File(
                                getMediaDir()),
                                createDiskCache(), 1024 * 1024 * 1024L)) // 磁盘缓存 ,1G
                        .threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13) // 线程池最大线程数
                        .tasksProcessingOrder(QueueProcessingType.LIFO).build();
            } catch (Exception e) {
                e.printStackTrace();
                // 使用：默认的
                config = new ImageLoaderConfiguration.Builder(context).build();
            }

            // Initialises the singleton with whichever configuration was built, after which the
            // getInstance() calls elsewhere in this class can display images.
            imageLoader.init(config);
        }
        return imageLoader;
    }

    /**
     * Disk cache files are named from the hash code of the image URI rather than the URI text.
     */
    private static FileNameGenerator createDiskCache() {
        return new HashCodeFileNameGenerator();
    }

    /**
     * Disk cache directory, taken from the app media path.
     */
    private static String getMediaDir() {
        return AppPath.MEDIADIR.toString();
    }

    public static void loadPhotoImage(final ImageView imageView,
            MediaBean media,
            MediaDLRule owner,
            ProgressBar progessBar,
            boolean isThum) {
        SimpleImageLoadingListener listener = null;
        try {
            // For full-size images the suffix is empty, so the existence checks and the download
            // URL use the plain path and URL.
            String suffix = isThum ? owner.getThumbSuffix() : "";
            String filePath = media.getFile();
            String url;
            listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            };
            if (!TextUtils.isEmpty(filePath)
                    && (new File(filePath).exists()
                    || ((isThum && new File(filePath + suffix).exists())))) {
                url = "file://" + (new File(filePath).exists() ? filePath : filePath + suffix);
            } else if (!TextUtils.isEmpty(media.getUrl())) {
                // The suffix is set on the clone, and the download URL is built from that clone.
                MediaBean bean = media.clone();
                bean.setUrl(media.getUrl() + suffix);
                url = MediaReq.getDownLoadUrl(bean, owner);
            } else {
                url = "file://" + filePath;
            }
            // Only a progress bar that is already visible is driven: the replacement listener
            // shows it on start and hides it on complete, failure or cancel, so it does not stay
            // shown after the request ends.
            if (progessBar != null && progessBar.getVisibility() == View.VISIBLE) {
                final ProgressBar bar = progessBar;
                listener = new SimpleImageLoadingListener() {
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        bar.setVisibility(View.VISIBLE);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        bar.setVisibility(View.GONE);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        bar.setVisibility(View.GONE);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        bar.setVisibility(View.GONE);
                    }
                };

            }
            // Goes through getImageLoader rather than getInstance, so this call also initialises
            // the loader if nothing has yet.
            getImageLoader(imageView.getContext()).displayImage(url,
                    imageView,
                    listener);
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadPhotoImage]" + e.getMessage(), e);
        }
    }

    /**
     * Local-only display: tries the original file first; if that fails and the media is an Image,
     * retries with its thumbnail; if that also fails the view is cleared. Without a file path it
     * goes straight to the thumbnail; with neither, the view is left as it was.
     */
    public static void loadPhotoImageLocal(final ImageView imageView, MediaBean media) {
        try {
            // Media that is not an Image has no thumbnail path, so every fallback below is skipped
            // for it.
            final Image image = media instanceof Image ? (Image) media : null;

            // 加载图片（原图）
            if (!TextUtils.isEmpty(media.getFile())) {
                ImageLoader.getInstance().displayImage(
                        "file://".trim() + media.getFile().trim(),
                        imageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // 加载缩略图
                                if (image != null) {
                                    ImageLoader.getInstance()
                                            .displayImage("file://"
                                                            + image.getThumbnailPath(),
                                                    (ImageView) view,
                                                    new SimpleImageLoadingListener() {

                                                        // Second failure clears the original imageView,
                                                        // replacing the error placeholder with no image.
                                                        @Override
                                                        public void onLoadingFailed(
                                                                String imageUri, View view,
                                                                FailReason failReason) {
                                                            super.onLoadingFailed(
                                                                    imageUri, view, failReason);
                                                            // 清除图片
                                                            imageView.setImageDrawable(null);
                                                        }
                                                    });
                                }
                            }
                        });
            } else if (image != null
                    && !TextUtils.isEmpty(image.getThumbnailPath())) {
                ImageLoader.getInstance().displayImage("file://"
                                + image.getThumbnailPath(),
                        imageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // 清除图片
                                imageView.setImageDrawable(null);
                            }
                        });
            }
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadPhotoImageLocal]" + e.getMessage(), e);
        }
    }

    /**
     * Shows a voice or video item with an overlay icon in pIcon. When the local file exists, voice
     * items get the volume icon (large when isDel) and video items their own frame plus the video
     * overlay icon; a missing file shows the to-load placeholder. In delete mode the click
     * listener goes to the overlay when the file exists and to the image itself when it is
     * missing.
     */
    public static void loadVideoSoundImage(ImageView imageView,
            MediaBean media,
            ImageView pIcon,
            boolean isDel,
            View.OnClickListener listener) {
        try {
            if (!TextUtils.isEmpty(media.getFile())
                    && new File(media.getFile()).exists()) {
                pIcon.setVisibility(View.VISIBLE);
                if (media.getType() == MediaType.VOICE.typeID()) {
                    loadSoundImage(imageView, media, isDel);
                    // Voice items show a transparent overlay, but pIcon stays visible so it can
                    // still receive the delete click.
                    pIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    loadVideoImage(imageView, media);
                    pIcon.setImageResource(R.drawable.model_media_icon_vidio);
                }
                if (isDel) {
                    pIcon.setOnClickListener(listener);
                    // Removing the image's listener leaves the overlay as the only click target in
                    // delete mode.
                    imageView.setOnClickListener(null);
                }
            } else {
                loadImage(imageView, R.drawable.model_media_icon_toload);
                if (isDel) {
                    imageView.setOnClickListener(listener);
                }
            }
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadVideoSoundImage]" + e.getMessage(), e);
        }
    }

    /**
     * Sets a fixed volume drawable, the larger one when big is true, without going through the
     * image loader.
     */
    public static void loadSoundImage(ImageView imageView,
            MediaBean media,
            boolean big) {
        loadImage(imageView, big ? R.drawable.model_media_icon_media_volume_big
                : R.drawable.model_media_icon_media_volume2);

    }

    /**
     * Hands the video file path to the shared loader as a file URI; any exception is logged rather
     * than thrown.
     */
    public static void loadVideoImage(final ImageView imageView, MediaBean media) {
        try {
            ImageLoader.getInstance().displayImage("file://"
                    + media.getFile(), imageView);
        } catch (Exception e) {
            AppLog.error(MediaLoadUtil.class, "[loadVideoImage]" + e.getMessage(), e);
        }
    }

    /**
     * Three cases: no video gives a flat colour drawable; no thumbnail path asks the system
     * MediaStore for a MINI_KIND thumbnail, passing the bean's ID as the video id and blocking the
     * calling thread; otherwise the stored thumbnail file is loaded through the shared loader.
     */
    public static void displayVideo(ImageView imageView, final Image video) {
        if (video == null)
            imageView.setImageDrawable(new ColorDrawable(-3422270));
        else if (TextUtils.isEmpty(video.getThumbnailPath())) {
            imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(imageView.getContext().getContentResolver(),
                    video.getID(), MediaStore.Video.Thumbnails.MINI_KIND, null));
        } else
            ImageLoader.getInstance().displayImage("file://" + video.getThumbnailPath(), imageView);

    }

    /**
     * Direct resource assignment, bypassing the image loader and its caches.
     */
    public static void loadImage(final ImageView imageView, int imgRes) {
        imageView.setImageResource(imgRes);
    }
}
