/*
 * Parses each Redirect child of a node into an id and URL pair, kept in document order.
 * getRedirectYCUrl then picks one of them: the first when no id is given, otherwise the first
 * whose id matches regardless of case. It returns null when nothing applies.
 */
package com.belravel.nba.mobile.data;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class Redirects implements Serializable
{
	public ArrayList<Redirect> redirects;
	
	public Redirects(Node node)
	{
		redirects = new ArrayList<>();
		
		for(Node n : node.getChildrenWithName("Redirect"))
		{
			redirects.add(new Redirect(n.getAttributeWithName("Id"), n.text));
		}
	}
	
	/**
	 * @param id nullable that determines which redirect is returned if multiple exists
	 */
	public YCUrl getRedirectYCUrl(String id)
	{
		if (TextUtils.isEmpty(id))
		{
			/* Without an id the first redirect is used, if any */
			return redirects.isEmpty() ? null : redirects.get(0).getYcUrl();
		}
		else
		{
			// With duplicate ids the earliest entry wins; when no entry matches, the result is
			// null, just as for an empty list without an id.
			for (Redirect redirect: redirects)
			{
				if (redirect.getId().equalsIgnoreCase(id))
				{
					return redirect.getYcUrl();
				}
			}

			//Error scenario
			return null;
		}
	}

	/**
	 * As a non-static inner class, each Redirect holds a reference to its enclosing Redirects,
	 * which is serialized along with it.
	 */
	public class Redirect implements Serializable
	{
		public String id;
		public YCUrl ycUrl;

		public Redirect(String id, String ycUrl)
		{
			Log.d("Redirect", "Redirect() called with: id = [" + id + "], url = [" + ycUrl + "]");

			this.id = id;
			// The raw URL text is wrapped into a YCUrl once here, so callers always receive the
			// same object.
			this.ycUrl = new YCUrl(ycUrl);
		}

		public String getId()
		{
			return id;
		}

		public YCUrl getYcUrl()
		{
			return ycUrl;
		}
	}
}
