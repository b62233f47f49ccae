package com.torsano.di2

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Named
import javax.inject.Singleton

@Module
internal object ImageModule {

    /**
     * Picasso work runs on a fixed pool of three threads made by createThread, so at most three
     * images are fetched or decoded at once.
     */
    @Provides
    @Singleton
    fun providePicasso(
        context: Context,
        cache: LruCache,
        downloader: OkHttp3Downloader,
    ): Picasso =
        Picasso.Builder(context)
            .defaultBitmapConfig(Bitmap.Config.RGB_565)
            .executor(Executors.newFixedThreadPool(3, ::createThread))
            .memoryCache(cache)
            .downloader(downloader)
            .indicatorsEnabled(false)
            .loggingEnabled(false)
            .build()

    /**
     * Uses 20% of the per-app heap limit: a 256 MB memory class gives 268,435,456 / 100 =
     * 2,684,354 (integer division), × 20 = 53,687,080 bytes.
     */
    @Provides
    @Singleton
    fun provideLargeImageCache(context: Context): LruCache {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Apps that request a large heap get largeMemoryClass, others the standard memoryClass;
        // both values are in megabytes.
        val memoryClass = if (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0) {
            activityManager.largeMemoryClass
        } else {
            activityManager.memoryClass
        }
        val availableBytes = (1024L * 1024L * memoryClass.toLong())
        val byteCount = (availableBytes / 100 * 20).toInt()
        return LruCache(byteCount)
    }

    /**
     * Sized like the large cache but at 10%, so a 256 MB memory class yields 26,843,540 bytes.
     */
    @Provides
    @Singleton
    @Named("small")
    fun provideSmallImageCache(context: Context): LruCache {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryClass = if (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0) {
            activityManager.largeMemoryClass
        } else {
            activityManager.memoryClass
        }
        val availableBytes = (1024L * 1024L * memoryClass.toLong())
        val byteCount = (availableBytes / 100 * 10).toInt()
        return LruCache(byteCount)
    }

    /**
     * Every pool thread is created at Thread.MAX_PRIORITY.
     */
    private fun createThread(runnable: Runnable): Thread =
        Thread(runnable).apply { priority = Thread.MAX_PRIORITY }
}
