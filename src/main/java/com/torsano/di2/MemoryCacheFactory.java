/*
 * Supplies a new Picasso LruCache capped at 13824000 bytes on each get call, with no dependencies.
 */
package com.torsano.di2;

import com.squareup.picasso.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MemoryCacheFactory implements Factory<LruCache> {
  public static final class InstanceHolder {
    /**
     * One shared instance is enough because the factory has no fields.
     */
    public static final MemoryCacheFactory INSTANCE = new MemoryCacheFactory();
  }

  @Override
  public LruCache get() {
    return Preconditions.checkNotNullFromProvides(new LruCache(13824000));
  }
}
