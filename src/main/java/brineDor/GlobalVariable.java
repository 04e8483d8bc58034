package brineDor;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalVariable implements Serializable {

	private static final long serialVersionUID = -4080705183103942052L;

	/**
	 * Static, so one counter is shared by all threads and is never serialized with instances.
	 */
	public static AtomicInteger aInt = new AtomicInteger(0);
}
