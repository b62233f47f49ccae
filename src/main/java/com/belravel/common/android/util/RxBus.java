/*
 * Routes events between app components through RxJava subjects. The default singleton bus uses a
 * serialized PublishSubject, so it delivers only to current subscribers. Buses looked up by name
 * are created once per name on a BehaviorSubject, so a new subscriber at once receives the last
 * event posted. Subscribers register with an exact class and receive only non-null events of that
 * class, which lets removeLastStickyEvent stop a named bus from replaying its last event.
 */
package com.belravel.common.android.util;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

	public static final String VIDEO_QUEUE_BUS = "VIDEO_Q_BUS";

	public static final String MEDIA_QUEUE_CLEAR = "MEDIA_PLAYER_QUEUE_CLEAR";

	public static final String MEDIA_PLAYER_OPTIONS = "MEDIA_PLAYER_OPTIONS";

	public static final String LOYALTY_BUS = "LOYALTY_BUS";

	public static final String NETWORK_BUS = "NETWORK_BUS";

	public static final String ANALYTICS_BUS = "ANALYTICS_BUS";

    public static final String MODE_UPDATE_BUS = "MODE_UPDATE_BUS";

	private volatile static RxBus sInstance;
	/**
	 * Created lazily; maps each bus name to its bus. Entries are added only under the class lock
	 * and are never removed.
	 */
	private static HashMap<String, RxBus> namedBuses;

	private final Subject<Object, Object> mSubject;

	private RxBus() {
		mSubject = new SerializedSubject<>(PublishSubject.create());
	}

	private RxBus(Subject<Object, Object> subject) {
		mSubject = subject;
	}

	public static RxBus getInstance() {
		if (sInstance == null) {
			synchronized (RxBus.class) {
				if (sInstance == null) {
					sInstance = new RxBus();
				}
			}
		}
		return sInstance;
	}

	/**
	 * An unknown name makes createNamedBusSubject return null, and this method then throws
	 * RuntimeException. The containsKey check is repeated inside the lock so that two threads
	 * asking for the same new name end up sharing one bus.
	 */
	public static RxBus getNamedInstance(String name) {
		if (namedBuses == null) {
			synchronized (RxBus.class) {
				if (namedBuses == null)
					namedBuses = new HashMap<>();
			}
		}

		//check for existing and return, if not then create new bus instance
		RxBus rxBus;
		if (namedBuses.containsKey(name)) {
			rxBus = namedBuses.get(name);
		} else {
			synchronized (RxBus.class) {
				if (!namedBuses.containsKey(name)) {
					Subject<Object, Object> subject = createNamedBusSubject(name);
					if (subject == null) {
						throw new RuntimeException("UNSUPPORTED NAMED RXBUS " + name);
					}
					rxBus = new RxBus(subject);
					namedBuses.put(name, rxBus);
				} else {
					rxBus = namedBuses.get(name);
				}
			}
		}

		return rxBus;
	}

	private static Subject<Object, Object> createNamedBusSubject(String name) {
		switch (name) {
			case NETWORK_BUS:
				return BehaviorSubject.create();
			case LOYALTY_BUS:
				return BehaviorSubject.create();
			case MEDIA_QUEUE_CLEAR:
			case VIDEO_QUEUE_BUS:
			case MEDIA_PLAYER_OPTIONS:
				return BehaviorSubject.create();
			case ANALYTICS_BUS:
				return BehaviorSubject.create();
            case MODE_UPDATE_BUS:
                return BehaviorSubject.create();
		}
		return null;
	}

	public void post(Object event) {
		mSubject.onNext(event);
	}

	/**
	 * Posts null as the latest event. Because register filters null out, a later subscriber to a
	 * replaying subject receives nothing instead of the earlier event.
	 */
	public void removeLastStickyEvent() {
		mSubject.onNext(null);
	}

	/**
	 * Matching uses getClass().equals, so subclasses of eventType are not delivered. Unsubscribe
	 * the returned Subscription to stop receiving events.
	 */
	@SuppressWarnings("unchecked")
	public <T> Subscription register(final Class<T> eventType, Action1<T> action) {
		return mSubject.filter(new Func1<Object, Boolean>() {
			@Override
			public Boolean call(Object event) {
				return null != event;
			}
		}).filter(new Func1<Object, Boolean>() {
			@Override
			public Boolean call(Object event) {
				return event.getClass().equals(eventType);
			}
		}).map(new Func1<Object, T>() {
			@Override
			public T call(Object event) {
				return (T) event;
			}
		}).subscribe(action);
	}

}
