/*
 * Holds string tags as key-value pairs, filled only through a one-shot Builder and read through
 * unmodifiable views or converted to and from Tag lists by SobekDataUtilities.
 */
package com.belravel.sobek.agent.android;

import com.belravel.sobek.data.SobekDataUtilities;
import com.belravel.sobek.data.xjc.Tag;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SobekTags
{

	private final Map<String, String> tagMap;

	private SobekTags()
	{

		this.tagMap = new HashMap<>();

	}

	/**
	 * The view is read-only but backed by the map, not a copy.
	 */
	public Map<String, String> getTagMap()
	{
		return Collections.unmodifiableMap(tagMap);
	}

	public Set<Map.Entry<String, String>> getTagSet()
	{
		return Collections.unmodifiableSet(tagMap.entrySet());
	}

	public List<Tag> toTags()
	{
		return SobekDataUtilities.buildTags(tagMap);
	}

	public void fillTags(final List<Tag> tags)
	{
		SobekDataUtilities.fillTags(tags, tagMap);
	}

	public static SobekTags.Builder newBuilder()
	{
		return new SobekTags.Builder();
	}

	public static class Builder
	{

		private SobekTags obj;

		private Builder()
		{
			obj = new SobekTags();
		}

		public SobekTags.Builder addTag(final String k,
										final String v)
		{
			// A repeated key keeps the last value put.
			obj.tagMap.put(k, v);
			return this;
		}

		public SobekTags.Builder addTag(final String k,
										final Number v)
		{
			obj.tagMap.put(k, v.toString());
			return this;
		}

		public SobekTags.Builder addTag(final String k,
										final Boolean v)
		{
			// A null Boolean is stored as "false", whereas a null Number throws
			// NullPointerException in toString.
			final String vs = ((v != null) && v) ? ("true") : ("false");
			obj.tagMap.put(k, vs);
			return this;
		}

		public SobekTags build()
		{
			final SobekTags o = obj;
			// Clearing obj hands the map off: a later addTag throws NullPointerException and a
			// second build returns null, so the returned tags cannot be changed through this
			// builder.
			obj = null;
			return o;
		}

	}

}
