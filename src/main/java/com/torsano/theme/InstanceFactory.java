/*
 * Dagger factory that builds a new ListViewThemeResolver on each get(); EventBusHolder holds one
 * shared factory.
 */
package com.torsano.theme;

import dagger.internal.Factory;

public final class InstanceFactory implements Factory<ListViewThemeResolver> {
	@Override
	public final ListViewThemeResolver get() {
		return new ListViewThemeResolver();
	}

	public static final class EventBusHolder {
		public static final InstanceFactory INSTANCE = new InstanceFactory();
	}
}
