package brineDor;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalVariable implements Serializable {

	private static final long serialVersionUID = -4080705183103942052L;

	/**
	 * Static, so one reader state is shared by all threads and is never serialized with instances.
	 */
	public static AtomicInteger readerState = new AtomicInteger(0);
}
