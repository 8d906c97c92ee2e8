package com.gp.wcis3D;

/**
 * Fixed-capacity circular buffer. head is the next write slot and tail the next read slot; size
 * tells full from empty when both are equal.
 */
class ExQueue
{
	private Object         []  queue;
	private int head, tail, size;

	/** Creates a new instance of ExQueue
	 */
	ExQueue (int capacity)
	{
		queue = new Object [capacity];
		head = 0;
		tail = 0;
		size = 0;
	}
	/** adds member to the queue head
	 */
	synchronized void add (Object val) throws InterruptedException
	{
		// Blocks producers while full; notifyAll wakes both waiting producers and waiting
		// consumers.
		while (size == queue.length)
		wait ();

		queue [head++] = val;
		head %= queue.length;
		size++;
		notifyAll();
	}
	/** gets member from the queue tail
	 */
	synchronized Object get ()	throws InterruptedException
	{
		while (size == 0)
		wait ();
		Object obj = queue [tail]; 
		// The slot is cleared so the queue holds no reference after removal.
		queue [tail++] = null;
		tail %= queue.length;
		size--;
		notifyAll();
		return obj;
	}
	/** returns queue contents
	 */
	synchronized Object [] contents()
	{
		Object result [] = new Object [size];
		if (size > 0) {
			synchronized(this) {
				// When wrapped, the copy is done in two parts. With capacity 4, tail 3 and size 2:
				// one element from index 3, then one from index 0.
				int m = Math.min (size, queue.length - tail);
				System.arraycopy (queue, tail, result, 0, m);
				if (m < size)
					System.arraycopy (queue, 0, result, m, size - m);
			}
		}
		return result;
	}
}
