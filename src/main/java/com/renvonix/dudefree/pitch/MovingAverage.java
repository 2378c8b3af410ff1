/*
 * Keeps the last SIZE integers in a circular buffer with a running sum, so average gives the
 * integer mean of up to SIZE recent values.
 */
package com.renvonix.dudefree.pitch;

import java.util.LinkedList;
import java.util.Queue;

public class MovingAverage {
	private int[] samples;
	private int sum;
	private int index;
	private int count;
	private final int SIZE;
	private final Queue values = new LinkedList();

	public MovingAverage(int size) {
		sum = 0;
		index = 0;
		count = 0;
		SIZE = size;
		samples = new int[SIZE];
	}

	public void add(Integer value) {
		if (count < SIZE)
			count++;
		// Subtracting the overwritten slot keeps sum equal to the buffer total; with size 2
		// holding 3 and 5, adding 7 gives sum 12 and average 6.
		sum = sum - samples[index];
		samples[index] = value.intValue();
		sum = sum + samples[index];
		index = 1 + index;
		if (index == SIZE)
			index = 0;
	}

	public String toString() {
		String s = "";
		s = s + " sum:" + sum + " counter:" + count + " ";
		for (int i = 0; i < samples.length; i++)
			s = s + samples[i] + " ";

		return s;
	}

	public int average() {
		return count != 0 ? sum / count : 0;
	}

	public int getCount() {
		return count;
	}

	public int getSize() {
		return SIZE;
	}

	public void reset() {
		samples = new int[SIZE];
		sum = 0;
		count = 0;
	}
}
