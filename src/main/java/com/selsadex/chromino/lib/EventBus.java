/*
 * Contract for registering subscribers and posting event objects to them.
 */
package com.selsadex.chromino.lib;

public interface EventBus {
	void register(Object subscriber);
	void unregister(Object subscriber);
	void post(Object event);
}
