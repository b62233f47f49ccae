/*
 * Base for agents that keeps the user callbacks for subclasses to use.
 */
package com.belravel.sobek.agent.android;

public abstract class AbstractSobekAgent
	implements SobekAgent
{

	protected final SobekAgentUserCallbacks cbs;

	public AbstractSobekAgent(final SobekAgentUserCallbacks cbs)
	{
		this.cbs = cbs;
	}

}
